/*
 * Base for tab fragments: initTabManager stores the shared TabManager for the host activity in
 * tabManager, and onEvent does nothing, so subclasses override only what they use.
 */
package com.bridaria.downloader.activity.tab;

import android.view.View;

import app.webview.TabManager;

import com.bridaria.downloader.base.ABaseFragment;
import com.bridaria.downloader.bean.EventInfo;

public abstract class BTabABaseFragment extends ABaseFragment {
    public View rootView;
    public TabManager tabManager;
    public enum BehaviorMode {
        DEFAULT,
        IGNORE
    }

    @Override
    public void initTabManager(View rootView) {
        tabManager = TabManager.getInstance(getActivity());
    }

    @Override
    public void onEvent(EventInfo event) {
    }
}
