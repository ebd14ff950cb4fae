/*
 * Attaches the home screen's views and click handlers to a HomeActivity instance by resource id
 * through ButterKnife. bind looks up four required views and casts them into the target's public
 * fields. It also routes taps on the title-action button and the settings icon to the target's
 * onClick. unbind clears the four fields again.
 */
package com.bridaria.downloader.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridaria.downloader.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field or method that needed the view, for the error
    // ButterKnife raises when that id is absent from the layout.
    view = finder.findRequiredView(source, R.id.sliding_tab, "field 'sliding_tab'");
    target.sliding_tab = finder.castView(view, R.id.sliding_tab, "field 'sliding_tab'");
    view = finder.findRequiredView(source, R.id.tv_logo, "field 'tv_logo'");
    target.tv_logo = finder.castView(view, R.id.tv_logo, "field 'tv_logo'");
    view = finder.findRequiredView(source, R.id.iv_status, "field 'iv_status'");
    target.iv_status = finder.castView(view, R.id.iv_status, "field 'iv_status'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.btn_title_action, "method 'onClick'");
    // Both buttons share the target's single onClick, which switches on the view id. The
    // debouncing listener filters out repeated taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_settings, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listeners set in bind stay on their views.
    target.sliding_tab = null;
    target.tv_logo = null;
    target.iv_status = null;
    target.viewpager = null;
  }
}
