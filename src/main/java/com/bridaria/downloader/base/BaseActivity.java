/*
 * Builds each activity in a fixed order in onCreate: inflate and set the layout, wire an optional
 * back arrow, bind views and set up the window. It then runs the initView, applyThemeColors and
 * onViewReady hooks, and only then registers on EventBus, so no event reaches onEvent before the
 * views are ready. Subclasses override getLayoutId or getLayoutResId, because the default of 0
 * names no layout.
 */
package com.bridaria.downloader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import b.base.util.WindowUtil;
import butterknife.ButterKnife;

import com.bridaria.downloader.R;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.utils.PermissionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets the layout, binds its views (a title bar's back arrow finishes), colours the status bar and
 * hands each bus event to onEvent.
 */
public abstract class BaseActivity extends FragmentActivity {
    public boolean backEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(root);
        // Layouts without iv_back_settings get no handler. The arrow calls finish directly, so
        // backEnabled only governs the system back key.
        View back = root.findViewById(R.id.iv_back_settings);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        ButterKnife.bind(this);
        WindowUtil.setup(this, getTitleResId());
        initView(root);
        applyThemeColors();
        onViewReady();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInfo(EventInfo eventInfo) {
        onEvent(eventInfo);
    }

    /**
     * One of this and getLayoutResId must be overridden; inflating id 0 throws
     * Resources.NotFoundException.
     */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /** The status bar colour; 0 leaves it transparent. */
    public int getTitleResId() {
        return 0;
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        // When disabled, the system back key does nothing at all.
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    public void initView(View root) {
    }

    public void applyThemeColors() {
    }

    public void onViewReady() {
    }

    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the framework's own handling, so permission results for these activities
        // reach PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(requestCode, grantResults);
    }
}
