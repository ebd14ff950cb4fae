/*
 * Connects the views of DownloadFragment's layout to its public fields and sends clicks on two of
 * those views to its onClick method, using the Butter Knife Finder. bind runs against the inflated
 * layout and unbind clears the fields afterwards. Every lookup is required, so a missing id makes
 * binding fail with an error built from the quoted description.
 */
package com.bridaria.downloader.activity.ins;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridaria.downloader.R;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the source; the quoted string only names the
    // field or method in that error message.
    view = finder.findRequiredView(source, R.id.ll_download_button, "field 'll_download_button'");
    target.ll_download_button = finder.castView(view, R.id.ll_download_button, "field 'll_download_button'");
    // The description names both a field and a method because btn_download is stored on the target
    // and also gets a click listener.
    view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'onClick'");
    target.btn_download = finder.castView(view, R.id.btn_download, "field 'btn_download'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_download, "field 'll_download'");
    target.ll_download = finder.castView(view, R.id.ll_download, "field 'll_download'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spin_kit'");
    target.spin_kit = finder.castView(view, R.id.spin_kit, "field 'spin_kit'");
    view = finder.findRequiredView(source, R.id.et_facebook_url, "field 'et_facebook_url'");
    target.et_facebook_url = finder.castView(view, R.id.et_facebook_url, "field 'et_facebook_url'");
    view = finder.findRequiredView(source, R.id.download_task_view, "field 'download_task_view'");
    target.download_task_view = finder.castView(view, R.id.download_task_view, "field 'download_task_view'");
    view = finder.findRequiredView(source, R.id.ll_download_guide, "field 'll_download_guide'");
    target.ll_download_guide = finder.castView(view, R.id.ll_download_guide, "field 'll_download_guide'");
    view = finder.findRequiredView(source, R.id.fl_web_container, "field 'fl_web_container'");
    target.fl_web_container = finder.castView(view, R.id.fl_web_container, "field 'fl_web_container'");
    view = finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'");
    target.fl_ad_container = finder.castView(view, R.id.fl_ad_container, "field 'fl_ad_container'");
    // ll_download_1 has no field on the target, only a click handler, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.ll_download_1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls each bound field so the fragment stops holding the old view tree; the click listeners
    // stay on the views themselves.
    target.ll_download_button = null;
    target.btn_download = null;
    target.ll_download = null;
    target.spin_kit = null;
    target.et_facebook_url = null;
    target.download_task_view = null;
    target.ll_download_guide = null;
    target.fl_web_container = null;
    target.fl_ad_container = null;
  }
}
