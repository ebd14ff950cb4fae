/*
 * Lists open tabs as numbered rows and highlights the tab that TabManager reports as current.
 * updateTabs replaces the list and redraws it. onBindViewHolder writes each row's title and
 * selection colors and forwards taps to listener as a select or close with the row position. Page
 * changes are forwarded to the same listener. The adapter reads the current index from the shared
 * TabManager instance.
 */
package com.bridaria.downloader.activity.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.webview.BrowserTab;
import app.webview.PageChangeListener;
import app.webview.TabManager;
import app.webview.listener.TabActionListener;

import base.util.StringUtil;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bridaria.downloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一览页面 适配器
 */
public class CTabListAdapter extends RecyclerView.Adapter implements PageChangeListener {
    public final LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount and binding work before updateTabs is called.
     */
    public List<BrowserTab> tabs = new ArrayList<>();
    public final TabManager tabManager;
    public TabActionListener listener;

    public void setListener(TabActionListener itemListener) {
        this.listener = itemListener;
    }

    public CTabListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        tabManager = TabManager.getInstance(context);
    }

    public TabListViewHolder createTabViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_tab, parent, false);
        return new TabListViewHolder(view);
    }

    public void onBindViewHolder(TabListViewHolder holder, final int position) {
        final BrowserTab tab = tabs.get(position);
        if (tab != null) {
            // The title is numbered from one: position 0 with title "News" shows "1.News". A null
            // tab skips the title, but the rest of the row is still styled and wired.
            holder.tv_tab_item.setText(position + 1 + "." + tab.getDisplayTitle());
        }

        // Only the row whose position equals currentIndex is selected and drawn in white; every
        // other row gets the normal colors, so each bind resets both states on recycled rows.
        if (tabManager.currentIndex == position) {
            holder.ll_tab_list_item.setSelected(true);
            holder.tv_tab_item.setTextColor(StringUtil.getColor(R.color.white));
            holder.iv_tab_item_close.setColorFilter(StringUtil.getColor(R.color.white));
            holder.iv_tab_icon.setColorFilter(StringUtil.getColor(R.color.white));
        } else {
            holder.ll_tab_list_item.setSelected(false);
            holder.tv_tab_item.setTextColor(StringUtil.getColor(R.color.btn_bottom_normal_text_color));
            holder.iv_tab_item_close.setColorFilter(StringUtil.getColor(R.color.black_set));
            holder.iv_tab_icon.setColorFilter(StringUtil.getColor(R.color.btn_bottom_press_text_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });

        // The close area reports the same position through onTabClose instead of onTabSelected.
        holder.tab_item_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClose(position);
                }
            }
        });


        // The row background is set again on every bind.
        holder.applyItemBackground();
    }

    @Override
    public int getItemCount() {
        return tabs != null ? tabs.size() : 0;
    }

    public void updateTabs(List<BrowserTab> tabs) {
        // A null or empty list is ignored, so the adapter keeps showing the previous tabs; a new
        // list is held by reference, not copied.
        if (tabs != null && tabs.size() > 0) {
            this.tabs = tabs;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TabListViewHolder) holder, position);
    }

    @Override
    public void onPageChanged(int index) {
        if (listener != null) {
            listener.onPageChanged(index);
        }
    }

    /**
     * Returning false never claims a touch, so gestures stay with the views.
     */
    @Override
    public boolean shouldInterceptTouch(int x, int y) {
        return false;
    }

    public class TabListViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_tab_list_item)
        public LinearLayout ll_tab_list_item;
        @Bind(R.id.iv_tab_icon)
        public ImageView iv_tab_icon;
        @Bind(R.id.tv_tab_item)
        public TextView tv_tab_item;
        @Bind(R.id.tab_item_close)
        public View tab_item_close;
        @Bind(R.id.iv_tab_item_close)
        public ImageView iv_tab_item_close;

        public TabListViewHolder(View viewRoot) {
            super(viewRoot);
            // ButterKnife.bind fills the @Bind fields through the matching ViewBinder, so they are
            // set before applyItemBackground or onBindViewHolder uses them.
            ButterKnife.bind(this, viewRoot);
        }

        public void applyItemBackground() {
            ll_tab_list_item.setBackground(StringUtil.getDrawable(R.drawable.bg_table_item));
        }
    }

}
