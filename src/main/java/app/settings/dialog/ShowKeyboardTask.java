/*
 * Opens the soft keyboard for an edit field on the developer screen through InputMethodManager. It
 * then places the cursor after the last character, so typing appends to any existing text.
 */
package app.settings.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bridaria.downloader.activity.settings.DeveloperActivity;

public class ShowKeyboardTask implements Runnable {
    public final DeveloperActivity activity;
    public final EditText text;

    public ShowKeyboardTask(DeveloperActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(text, 0);
        text.setSelection(text.getText().length());
    }
}
