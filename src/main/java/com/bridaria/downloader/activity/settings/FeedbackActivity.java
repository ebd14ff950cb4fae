package com.bridaria.downloader.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bridaria.downloader.R;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.widget.XToast;

/**
 * Feedback from the rating prompt (extra "praise_dialog": the index of the tapped star): the text
 * and the star count go to the feedback address through a mail chooser.
 */
public class FeedbackActivity extends BaseActivity {
    public static final String FEEDBACK_EMAIL = "feedback@mail.example";

    public EditText et_feedback;
    /** The tapped star's index, 0 to 4; -1 when not opened from the rating prompt. */
    public int starIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(View root) {
        starIndex = getIntent().getIntExtra("praise_dialog", -1);
        et_feedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** An empty text only shows a toast; else the mail chooser opens and the screen closes. */
    public void send() {
        String text = et_feedback.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            XToast.showToast(R.string.feedback_empty_tips);
            return;
        }
        if (starIndex >= 0) {
            text = text + "\n\n" + getString(R.string.feedback_stars, starIndex + 1);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.settings_feedback)));
        finish();
    }
}
