/*
 * Base for the app's fragments. Subclasses give a layout and override hooks, which onCreateView
 * calls in a fixed order each time the view is built. Subclasses receive EventInfo posts on the
 * main thread while registered, between onCreate and onDestroy.
 */
package com.bridaria.downloader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bridaria.downloader.bean.EventInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Inflates getLayoutId(), binds its views and hands each bus event to onEvent. */
public abstract class ABaseFragment extends Fragment {

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events also arrive while the view is
        // destroyed but the fragment lives; onEvent code may find its views gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before the hooks, so initView and initData can use bound fields; both run
        // again whenever the view is recreated.
        ButterKnife.bind(this, view);
        initTabManager(view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers each posted EventInfo here on the main thread, so onEvent may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInfo(EventInfo eventInfo) {
        onEvent(eventInfo);
    }

    public void initTabManager(View rootView) {
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public void onEvent(EventInfo eventInfo) {
    }

    public void onBackPressed() {
    }
}
