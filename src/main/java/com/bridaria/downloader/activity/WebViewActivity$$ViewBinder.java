package com.bridaria.downloader.activity;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the root container for the WebView. The layout must contain this ID.
 */
public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230993, "field 'll_root_view'");
    target.ll_root_view = finder.castView(view, 2131230993, "field 'll_root_view'");
  }

  /**
   * Clears the field so the view can be released after unbind.
   */
  @Override
  public void unbind(T target) {
    target.ll_root_view = null;
  }
}
