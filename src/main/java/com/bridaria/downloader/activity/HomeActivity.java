/*
 * Hosts the two-page main screen: a download page and a file list page in a ViewPager driven by a
 * sliding tab strip. initView builds both fragments and the adapter. It may then show a privacy
 * consent dialog, starts an SDK, preloads an exit native ad when a config switch is on, and
 * schedules an upgrade task. Shared text or clipboard contents reach handleIntent from onStart and
 * onNewIntent, and go to the download fragment once the adapter exists. Back presses and the title
 * button act differently depending on the visible page. A rating event can schedule a star-rating
 * dialog.
 */
package com.bridaria.downloader.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.app.main.activity.GdprConfirmListener;
import b.app.main.activity.GdprDismissListener;
import b.app.main.activity.PolicyClickListener;
import b.app.main.ad.ExitAdCallback;
import b.app.main.ad.ExitAdHolder;
import app.config.ConfigManager;
import b.app.main.upgrade.UpgradeAppTask;
import core.AppHolder;
import base.util.StringUtil;
import b.d.a.NativeAdHolder;
import b.d.a.NativeAdLoadedListener;
import b.d.a.NativeAdLogListener;
import b.d.b.b.d.a.AppUtil;
import b.sdk.core.SdkInitializer;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.hot.utils.SPUtils;
import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.R;
import com.bridaria.downloader.activity.ins.DownloadFragment;
import com.bridaria.downloader.activity.ins.HomePageAdapter;
import com.bridaria.downloader.activity.ins.myfile.MyFileListFragment;
import com.bridaria.downloader.activity.settings.FeedbackActivity;
import com.bridaria.downloader.activity.settings.SettingsActivity;
import com.bridaria.downloader.analyze.AnalyticsUtil;
import com.bridaria.downloader.base.ABaseFragment;
import com.bridaria.downloader.base.BaseActivity;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.constant.EEventConstants;
import com.bridaria.downloader.utils.ChannelUtil;
import com.bridaria.downloader.utils.CommonUtil;
import com.bridaria.downloader.widget.ClickColorSpan;
import com.bridaria.downloader.widget.PagerSlidingTabStrip;
import com.bridaria.downloader.widget.dialog.ACustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

/** 主界面 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.sliding_tab)
    public PagerSlidingTabStrip sliding_tab;

    @Bind(R.id.tv_logo)
    public TextView tv_logo;

    @Bind(R.id.iv_status)
    public ImageView iv_status;

    @Bind(R.id.viewpager)
    public ViewPager viewpager;

    /**
     * Created in initView; handleIntent and getMyFileListFragment treat null as not yet
     * initialised.
     */
    public HomePageAdapter pageAdapter;

    /**
     * Both fragment fields are assigned inside the list initialiser in initView, so they are the
     * same instances handed to the adapter, download fragment first.
     */
    public DownloadFragment downloadFragment;
    public MyFileListFragment myFileFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public int getTitleResId() {
        return StringUtil.getColor(R.color.home_status_bar);
    }

    @Override
    public void initView(View root) {
        setBackEnabled(false);
        // A double-brace initialiser: an anonymous ArrayList subclass whose instance block adds
        // each fragment and assigns its field in the same expression.
        ArrayList<ABaseFragment> fragments = new ArrayList<ABaseFragment>() {{
            add(downloadFragment = new DownloadFragment());
            add(myFileFragment = new MyFileListFragment());
        }};
        pageAdapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(pageAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        viewpager.setOffscreenPageLimit(2);
        sliding_tab.setViewPager(viewpager);
        // Page changes are observed through the tab strip rather than registered on the pager
        // directly; onPageSelected then swaps the status icon.
        sliding_tab.setOnPageChangeListener(this);
        // The consent dialog appears only while the stored flag privacy_policy_dialog is true
        // (true when unset) and CommonUtil.isEU() holds; nothing in this method clears the flag.
        if (SPUtils.getBoolean("privacy_policy_dialog", true) && CommonUtil.isEU()) {
            View view = View.inflate(HomeActivity.this, R.layout.dialog_privacy, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_privacy_content);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());//支持点击事件
            tvContent.setHighlightColor(StringUtil.getColor(android.R.color.transparent));//点击背景设置透明色
            String allText = StringUtil.getString(R.string.privacy_policy_content);
            String subText = StringUtil.getString(R.string.privacy_policy_link_text);
            SpannableStringBuilder builder = new SpannableStringBuilder(allText);
            // Searching from offset 0, every occurrence of the link text inside the policy text
            // becomes a clickable span.
            setClickableSpan(allText, subText, builder, new PolicyClickListener(this), 0);
            tvContent.setText(builder);
            // The same map is logged with DISPLAY first and then overwritten to CANCEL before it
            // is handed to both dialog listeners, so they start out holding CANCEL.
            HashMap<String, String> params = new HashMap<>();
            params.put("dialog_event_type", "DISPLAY");
            AnalyticsUtil.logEventMap("gdpr", params);
            params.put("dialog_event_type", "CANCEL");
            new ACustomDialog.Builder(this)
                    .setView(view)
                    .setCustomStyle(1)
                    .setCloseIcon()
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.privacy_policy_ok), new GdprConfirmListener(this, params))
                    .setDismissListener(new GdprDismissListener(this, params))
                    .create()
                    .show();
        }
        // Runs on every initView, whether or not the consent dialog was shown.
        SdkInitializer.init();

        // When ad_exit_switch is on, a large native ad is requested now and kept in the static
        // ExitAdHolder.nativeAd. Both listeners receive that same holder object, so load results
        // land where other code reads it.
        if (ConfigManager.getInstance().getBoolean("ad_exit_switch")) {
            ExitAdHolder.nativeAd = new NativeAdHolder();
            ExitAdHolder.nativeAd.size = NativeAdHolder.Size.LARGE;
            NativeAdHolder adState = ExitAdHolder.nativeAd;
            // The loader is built with the application context from AppHolder, not with this
            // activity.
            Context context = AppHolder.getInstance().context;
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
            builder.forNativeAd(new NativeAdLoadedListener(adState));
            VideoOptions videoOptions =
                    new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions =
                    new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new NativeAdLogListener(adState));
            AdLoader adLoader = builder.build();
            adLoader.loadAd(AppUtil.newAdRequest());
            ExitAdHolder.nativeAd.callback = new ExitAdCallback();
        }
        // A null or empty upgrade_new_app value skips the upgrade task. Otherwise UpgradeAppTask
        // runs 2 * 1000 = 2000 ms later on the application handler, with this activity passed in.
        final String appUrl = ConfigManager.getInstance().getString("upgrade_new_app");
        if (!TextUtils.isEmpty(appUrl)) {
            AppApplication.handler.postDelayed(new UpgradeAppTask(this, appUrl), 2 * 1000);
        }
    }

    /**
     * Fetches the page at index 1 from the adapter and casts it. Returns null until initView has
     * created the adapter.
     */
    public MyFileListFragment getMyFileListFragment() {
        if (pageAdapter != null) {
            return (MyFileListFragment) pageAdapter.getFragment(1);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the download page and any other position the file list, so the status icon
        // follows the selected page.
        if (position == 0) {
            iv_status.setImageResource(R.drawable.ic_status_download);
        } else {
            iv_status.setImageResource(R.drawable.ic_status_files);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // handleIntent is posted to the decor view so it runs after the current start pass.
        // Because this happens on every start, the clipboard is checked again each time the
        // activity becomes visible.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handleIntent(getIntent());
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onStart's re-run handles getIntent(): it must be this new intent.
        setIntent(intent);
        String action = intent.getAction();
        // Only ACTION_SEND intents that carry EXTRA_TEXT (action compared ignoring case) are
        // handled directly here. Other intents are left to the handleIntent that onStart posts.
        if (null != action && action.equalsIgnoreCase(Intent.ACTION_SEND) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            handleIntent(intent);
        }
    }

    /**
     * The URL defaults to AppUtil.clipboardText() and is replaced by shared text when present. It
     * is only handled after initView has created the adapter, and only when both checks accept it.
     * The pager then switches to the download page first.
     */
    public final void handleIntent(Intent intent) {
        String url = AppUtil.clipboardText();
        String action = intent.getAction();
        if (null != action && action.equalsIgnoreCase(Intent.ACTION_SEND) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            url = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        if (pageAdapter != null && downloadFragment.isDownloadable(url) && AppUtil.isAlive(HomeActivity.this)) {
            viewpager.setCurrentItem(0);
            downloadFragment.setUrlAndDownload(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_title_action, R.id.iv_settings})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_action:
                // On the download page the title button launches whichever of two hard-coded
                // packages is installed, checking the first before the second. On the file list
                // page it forwards to MyFileListFragment.onTitleClick.
                if (viewpager.getCurrentItem() == 0) {
                    // Any exception thrown by the lookup or launch below is caught and only
                    // printed.
                    try {
                        String packageName = "video.like";
                        String packageName2 = "video.like.lite";
                        boolean hasPackage = AppUtil.isInstalled(packageName);
                        if (!hasPackage) {
                            hasPackage = AppUtil.isInstalled(packageName2);
                            packageName = packageName2;
                        }
                        Intent intent = AppHolder.getInstance().context.getPackageManager()
                                .getLaunchIntentForPackage(hasPackage ? packageName : null);
                        // NEW_TASK together with RESET_TASK_IF_NEEDED brings the other app up in
                        // its own task, the way a launcher start does.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (myFileFragment != null) {
                        myFileFragment.onTitleClick();
                    }
                }
                break;
            case R.id.iv_settings:
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        // The rating prompt is scheduled 3000 ms after EVT_RATE_STAR, but only until has_5_star
        // is stored.
        if (eventInfo.getId() == EEventConstants.EVT_RATE_STAR && !SPUtils.getBoolean("has_5_star")) {
            AppApplication.handler.postDelayed(praiseTask, 3000);
        }
    }

    /**
     * A single shared runnable. Posting it again while a post is pending queues another run, and
     * its message and selectedIndex fields keep their values between runs.
     */
    public final PraiseRunnable praiseTask = new PraiseRunnable();

    public class PraiseRunnable implements Runnable {
        /**
         * Optional dialog body text. It is reset to empty at the end of every run, whether or not
         * a dialog was shown.
         */
        public String message = "";
        /**
         * Index 0 to 4 of the last star tapped. It starts at 0, changes only on a star tap and is
         * never reset.
         */
        public int selectedIndex = 0;

        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            // Nothing is shown once the activity is finishing, but message is still cleared at the
            // end.
            if (!isFinishing()) {
                SPUtils.put("5_star_version_v2", 15);
                AnalyticsUtil.logEvent("praise_dialog", "praise_pv");
                View view = StringUtil.inflate(R.layout.dialog_praise);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                Button tv_button = (Button) view.findViewById(R.id.tv_button);
                ImageView iv_emotion = (ImageView) view.findViewById(R.id.iv_emotion);
                // The action button stays disabled until a star has been tapped, so selectedIndex
                // always reflects a tap in this dialog before it is read.
                tv_button.setEnabled(false);
                ImageView iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
                ImageView iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
                ImageView iv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
                ImageView iv_star4 = (ImageView) view.findViewById(R.id.iv_star4);
                ImageView iv_star5 = (ImageView) view.findViewById(R.id.iv_star5);
                ArrayList<ImageView> iv_star_list = new ArrayList<>();
                iv_star_list.add(iv_star1);
                iv_star_list.add(iv_star2);
                iv_star_list.add(iv_star3);
                iv_star_list.add(iv_star4);
                iv_star_list.add(iv_star5);

                // Scales the fifth star from 0.9 to 1.1 and back to 0.9 within each 1000 ms cycle,
                // repeating indefinitely.
                PropertyValuesHolder scaleXPropertyValuesHolder =
                        PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.1f, 0.9f);
                PropertyValuesHolder scaleYPropertyValuesHolder =
                        PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.1f, 0.9f);
                ObjectAnimator scale5Animator = ObjectAnimator.ofPropertyValuesHolder(iv_star5,
                        scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);
                scale5Animator.setRepeatMode(-1);
                scale5Animator.setDuration(1000);
                scale5Animator.setRepeatCount(ValueAnimator.INFINITE);
                scale5Animator.start();

                if (!TextUtils.isEmpty(message)) {
                    tv_content.setText(message);
                }
                // Has no built-in buttons and cannot be cancelled. Its dismiss listener logs
                // praise_close and stores has_5_star as true, which onEvent checks before
                // scheduling another prompt.
                final ACustomDialog dialog = new ACustomDialog.Builder(HomeActivity.this)
                        .setView(view)
                        .setCustomStyle(1)
                        .setButtonContainerVisible(View.GONE)
                        .setCloseIcon()
                        .setCancelable(false)
                        .setDismissListener(new ACustomDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                AnalyticsUtil.logEvent("praise_dialog", "praise_close");
                                SPUtils.put("has_5_star", true);
                            }
                        })
                        .create();
                dialog.show();
                for (int index = 0; index < iv_star_list.size(); index++) {
                    // Each listener captures its own copy of the index, because the changing loop
                    // variable cannot be captured.
                    final int starIndex = index;
                    ImageView iv_star = iv_star_list.get(index);
                    iv_star.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_button.setEnabled(true);
                            // Tapping star k lights stars 0 through k and dims the rest. For
                            // example, tapping the third star (index 2) lights indices 0, 1 and 2
                            // and shows ic_face_2.
                            for (int i = 0; i < iv_star_list.size(); i++) {
                                if (i <= starIndex) {
                                    iv_star_list.get(i).setImageDrawable(StringUtil.getDrawable(R.drawable.ic_star_on));
                                } else {
                                    iv_star_list.get(i).setImageDrawable(StringUtil.getDrawable(R.drawable.ic_star_off));
                                }
                            }
                            // Indices 0 and 1 share the first face; indices 2, 3 and 4 each get
                            // their own.
                            if (starIndex < 2) {
                                iv_emotion.setImageDrawable(StringUtil.getDrawable(R.drawable.ic_face_1));
                            } else if (starIndex == 2) {
                                iv_emotion.setImageDrawable(StringUtil.getDrawable(R.drawable.ic_face_2));
                            } else if (starIndex == 3) {
                                iv_emotion.setImageDrawable(StringUtil.getDrawable(R.drawable.ic_face_3));
                            } else if (starIndex == 4) {
                                iv_emotion.setImageDrawable(StringUtil.getDrawable(R.drawable.ic_face_4));
                            }
                            selectedIndex = starIndex;
                        }
                    });
                }
                tv_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Up to four stars opens feedback, five stars opens the store rating
                        if (selectedIndex <= 3) {
                            Intent intent = new Intent(HomeActivity.this, FeedbackActivity.class);
                            intent.putExtra("praise_dialog", selectedIndex);
                            HomeActivity.this.startActivity(intent);
                        } else {
                            ChannelUtil.rateUs(HomeActivity.this);
                        }
                        // Both routes close the dialog explicitly, since the dialog cannot be
                        // cancelled.
                        dialog.forceDismiss();
                    }
                });
            }
            // Cleared so that text set for one prompt does not carry over into the next run.
            message = "";
        }
    }

    @Override
    public void onBackPressed() {
        // On the file list page the back press goes to that fragment instead of leaving. On the
        // download page AppApplication.handleBack decides what happens.
        if (viewpager.getCurrentItem() == 1) {
            ABaseFragment listFragment = pageAdapter.getFragment(1);
            listFragment.onBackPressed();
        } else {
            AppApplication.handleBack(this);
        }
    }

    /**
     * Recursive: after a match at index, the next search starts at index + 1, so every occurrence
     * gets its own span. For example, allText "a-b-b" with subText "b" gets spans over 2..3 and
     * 4..5; the third search returns -1 and the recursion stops.
     */
    public final void setClickableSpan(String allText, String subText, SpannableStringBuilder builder, ClickColorSpan.OnClickListener listener, int start) {
        int index = allText.indexOf(subText, start);
        if (index != -1) {
            builder.setSpan(new ClickColorSpan(StringUtil.getColor(R.color.policy_link), listener), index, index + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setClickableSpan(allText, subText, builder, listener, index + 1);
        }
    }
}
