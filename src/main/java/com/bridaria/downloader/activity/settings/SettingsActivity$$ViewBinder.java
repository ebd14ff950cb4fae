/*
 * Connects SettingsActivity's layout to its fields and click handlers. bind looks up each view by
 * id in source, casts it into the matching public field of the target, and wraps a click callback
 * in a DebouncingOnClickListener. Nine views feed onItemClick, where the target switches on the
 * clicked id, and the back arrow feeds onBack. unbind clears the same nine fields that bind
 * assigned, so it belongs after bind, and it leaves the click-only views alone because they have
 * no field.
 */
package com.bridaria.downloader.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridaria.downloader.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only has to live long enough to attach the
        // listener to the view just found.
        View view;
        // findRequiredView fails with an error quoting this description when the layout lacks the
        // id, so a missing row stops binding instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.siv_exit, "field 'siv_exit' and method 'onItemClick'");
        target.siv_exit = finder.castView(view, R.id.siv_exit, "field 'siv_exit'");
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a double tap does not fire the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because onItemClick picks its action from the
                // view's id.
                target.onItemClick(v
                );
            }
        });
        // Views bound only as fields get no listener; the target reaches them through these
        // references, for example in applyThemeColors.
        target.ll_settings = finder.castView(finder.findRequiredView(source, R.id.ll_settings, "field 'll_settings'"), R.id.ll_settings, "field 'll_settings'");
        view = finder.findRequiredView(source, R.id.iv_back_settings, "field 'iv_back_settings' and method 'onBack'");
        target.iv_back_settings = finder.castView(view, R.id.iv_back_settings, "field 'iv_back_settings'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        target.layout_title_bar = finder.castView(finder.findRequiredView(source, R.id.layout_title_bar, "field 'layout_title_bar'"), R.id.layout_title_bar, "field 'layout_title_bar'");
        target.tv_title_settings = finder.castView(finder.findRequiredView(source, R.id.tv_title_settings, "field 'tv_title_settings'"), R.id.tv_title_settings, "field 'tv_title_settings'");
        target.ll_settings_item_child = finder.castView(finder.findRequiredView(source, R.id.ll_settings_item_child, "field 'll_settings_item_child'"), R.id.ll_settings_item_child, "field 'll_settings_item_child'");
        view = finder.findRequiredView(source, R.id.siv_set_language, "field 'siv_set_language' and method 'onItemClick'");
        target.siv_set_language = finder.castView(view, R.id.siv_set_language, "field 'siv_set_language'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        view = finder.findRequiredView(source, R.id.siv_privacy_safety, "field 'siv_privacy_safety' and method 'onItemClick'");
        target.siv_privacy_safety = finder.castView(view, R.id.siv_privacy_safety, "field 'siv_privacy_safety'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        view = finder.findRequiredView(source, R.id.siv_about, "field 'siv_about' and method 'onItemClick'");
        target.siv_about = finder.castView(view, R.id.siv_about, "field 'siv_about'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        // The share, download, feedback, rate and disclaimer rows are needed only for their
        // clicks, so they are looked up but not stored, and unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.siv_share, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        view = finder.findRequiredView(source, R.id.siv_download, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        view = finder.findRequiredView(source, R.id.siv_feedback, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        view = finder.findRequiredView(source, R.id.siv_rate_us, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
        view = finder.findRequiredView(source, R.id.siv_disclaimer, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v
                );
            }
        });
    }

    /**
     * Nulling the fields drops the activity's references to the views; it does not remove the
     * click listeners set in bind.
     */
    @Override
    public void unbind(T target) {
        target.siv_exit = null;
        target.ll_settings = null;
        target.iv_back_settings = null;
        target.layout_title_bar = null;
        target.tv_title_settings = null;
        target.ll_settings_item_child = null;
        target.siv_set_language = null;
        target.siv_privacy_safety = null;
        target.siv_about = null;
    }
}
