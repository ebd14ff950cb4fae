/*
 * Binds the required ll_root_view container of a WebViewActivity to its public field through
 * ButterKnife, and clears that field on unbind.
 */
package com.bridaria.downloader.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bridaria.downloader.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_root_view, "field 'll_root_view'");
    target.ll_root_view = finder.castView(view, R.id.ll_root_view, "field 'll_root_view'");
  }

  @Override
  public void unbind(T target) {
    target.ll_root_view = null;
  }
}
