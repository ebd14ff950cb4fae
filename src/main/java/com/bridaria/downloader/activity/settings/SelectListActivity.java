/*
 * Builds the rows in code from items: each is a TextView with 16dp padding, and the one equal to
 * current is bold, coloured, selected and marked with a check. Any status other than
 * STATUS_LANGUAGE leaves items empty, so the screen shows no rows. A tap on a row passes its plain
 * text, without the check, to onItemSelected.
 */
package com.bridaria.downloader.activity.settings;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.BrowserSettings;
import app.settings.dialog.CloseDialogListener;
import app.settings.dialog.ConfirmExitListener;

import com.bridaria.downloader.R;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list to pick one entry from; status 2 (the only list today) is the app's language: the default
 * entry first, then the languages of R.array.language_names. The current one is marked; tapping
 * another asks to confirm, and ConfirmExitListener stores it and closes the app.
 */
public class SelectListActivity extends BaseActivity {
    public static final int STATUS_LANGUAGE = 2;

    public LinearLayout ll_select_list;
    public int status;
    public List<String> items = new ArrayList<>();
    public String current;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_list;
    }

    @Override
    public void initView(View root) {
        // Without a "status" extra the screen opens as the language list.
        status = getIntent().getIntExtra("status", STATUS_LANGUAGE);
        ll_select_list = findViewById(R.id.ll_select_list);
        if (status == STATUS_LANGUAGE) {
            ((TextView) findViewById(R.id.tv_title_settings)).setText(R.string.settings_language);
            // The default entry sits at index 0, ahead of the entries of R.array.language_names in
            // that array's order.
            items.add(getString(R.string.language_default));
            items.addAll(Arrays.asList(getResources().getStringArray(R.array.language_names)));
            // TextUtils.equals accepts null, so a current that is null or matches no entry just
            // marks no row.
            current = BrowserSettings.getLanguageName();
        }
        // 16 dp in pixels for this device: at density 2.0 it gives 32 px, used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (final String item : items) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            boolean selected = TextUtils.equals(item, current);
            row.setSelected(selected);
            // The check is added only to the shown text; onItemSelected gets item, so comparisons
            // with current still match.
            row.setText(selected ? item + "  \u2713" : item);
            row.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            row.setTextColor(getResources().getColor(selected ? R.color.theme_color_3 : R.color.black));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(item);
                }
            });
            ll_select_list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The current entry needs nothing; another one is confirmed in a dialog first. */
    public void onItemSelected(String text) {
        // Compares against the plain entry text, so tapping the marked row opens no dialog.
        if (TextUtils.equals(text, current)) {
            return;
        }
        // The message is R.string.settings_language_confirm formatted with the chosen text; both
        // listeners get this activity, and the OK listener also gets the text.
        new ACustomDialog.Builder(this)
                .setMessage(getString(R.string.settings_language_confirm, text))
                .setNegativeButton(R.string.dialog_button_cancel, new CloseDialogListener(this))
                .setPositiveButton(R.string.dialog_button_ok, new ConfirmExitListener(this, text))
                .create()
                .show();
    }
}
