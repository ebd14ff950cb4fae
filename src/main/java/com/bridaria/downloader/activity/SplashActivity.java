/*
 * Shows a fade-in splash and then opens HomeActivity. onCreate sets AppApplication.launchState to
 * 1, hands a SplashInitTask to the shared executor and starts the animation. The switch to the
 * home screen is tied to the end of the animation, not to completion of the init task.
 */
package com.bridaria.downloader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import b.app.main.activity.SplashInitTask;
import app.config.ConfigManager;
import b.base.util.WindowUtil;

import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;

public class SplashActivity extends FragmentActivity {
    public LinearLayout animLayout;

    public void showSplashAnimation() {
        super.setContentView(R.layout.activity_splash);

        final ImageView logoImage = findViewById(R.id.icon);
        animLayout = findViewById(R.id.ll_anim);

        AnimatorSet animatorSet = new AnimatorSet();
        // The animation layout fades from transparent to opaque over 1500 ms with deceleration.
        // The end listener then navigates to the home screen.
        ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(animLayout, "alpha", 0, 1.0f).setDuration(1500);
        animatorSet.play(logoAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                navigateToHome();
            }
        });
        animatorSet.start();
    }

    public final void navigateToHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack. The override applies no enter animation
        // and the system fade_out as the exit animation.
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.launchState = 1;
        SplashInitTask initTask = new SplashInitTask(this);
        AppApplication.executor.execute(initTask);
        showSplashAnimation();
        // Runs after showSplashAnimation has already set the content view.
        WindowUtil.setup(this, 0);
        ConfigManager.getInstance();
    }
}
