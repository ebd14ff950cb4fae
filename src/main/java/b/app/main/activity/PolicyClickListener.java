/*
 * Handles a tap on the privacy link text by sending a view intent for the privacy policy address
 * string resource, started from the home activity.
 */
package b.app.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.widget.ClickColorSpan;

/** Opens the privacy page. */
public class PolicyClickListener implements ClickColorSpan.OnClickListener {
    public final HomeActivity activity;

    public PolicyClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Starting the intent throws when no app can handle the link. The exception is caught and
        // printed, so the tap does nothing instead of crashing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
