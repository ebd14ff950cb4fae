/*
 * Fills TabListViewHolder's five view fields from an item row. Four views are found by id and cast
 * to their declared types, and the close area is stored as is; unbind nulls the same five.
 */
package com.bridaria.downloader.activity.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.bridaria.downloader.R;

public class CTabListAdapter$TabListViewHolder$$ViewBinder<T extends CTabListAdapter.TabListViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the field when the row layout lacks the id,
        // so a mismatch shows up as soon as the holder is created.
        target.ll_tab_list_item = finder.castView(finder.findRequiredView(source, R.id.ll_tab_list_item, "field 'll_tab_list_item'"), R.id.ll_tab_list_item, "field 'll_tab_list_item'");
        target.iv_tab_icon = finder.castView(finder.findRequiredView(source, R.id.iv_tab_icon, "field 'iv_tab_icon'"), R.id.iv_tab_icon, "field 'iv_tab_icon'");
        target.tv_tab_item = finder.castView(finder.findRequiredView(source, R.id.tv_tab_item, "field 'tv_tab_item'"), R.id.tv_tab_item, "field 'tv_tab_item'");
        // tab_item_close is declared as a plain View, so castView is not needed.
        target.tab_item_close = finder.findRequiredView(source, R.id.tab_item_close, "field 'tab_item_close'");
        target.iv_tab_item_close = finder.castView(finder.findRequiredView(source, R.id.iv_tab_item_close, "field 'iv_tab_item_close'"), R.id.iv_tab_item_close, "field 'iv_tab_item_close'");
    }

    /**
     * Clearing the fields releases the holder's references to its views.
     */
    @Override
    public void unbind(T target) {
        target.ll_tab_list_item = null;
        target.iv_tab_icon = null;
        target.tv_tab_item = null;
        target.tab_item_close = null;
        target.iv_tab_item_close = null;
    }
}
