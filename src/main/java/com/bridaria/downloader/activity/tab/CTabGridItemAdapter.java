/*
 * Renders open browser tabs as grid cards in a RecyclerView. onCreateViewHolder inflates a card,
 * and its holder resizes the card to a square from gridWidth. onBindViewHolder fills the title,
 * colors, badge and icon from the BrowserTab at that position and wires the card and its close
 * area to itemListener. context, items, itemListener and gridWidth are public fields the caller
 * sets, and context has to be set before binding because the color lookups use it.
 */
package com.bridaria.downloader.activity.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.webview.BrowserTab;
import app.webview.listener.TabActionListener;

import app.settings.BrowserSettings;
import base.util.StringUtil;

import com.bridaria.downloader.R;
import com.bridaria.downloader.utils.ImageUtil;

import java.util.List;

/**
 * 打开网页适配器
 */
public class CTabGridItemAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<BrowserTab> items;
    public TabActionListener itemListener;
    /**
     * Zero keeps the card size from the layout; any other value is the cell width in pixels.
     */
    public int gridWidth;

    public TabItemViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_tab, parent, false);
        return new TabItemViewHolder(view);
    }

    public void onBindViewHolder(TabItemViewHolder holder, final int position) {
        final BrowserTab tab = items.get(position);
        // A null tab returns before any view is touched or any listener is attached.
        if (tab == null) {
            return;
        }

        holder.tvTitle.setText(tab.getDisplayTitle());

        // Loaded tabs always use the idle background and badge; only tabs not marked loaded switch
        // the badge with night mode.
        if (tab.loaded) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.theme_color_3));
            holder.layoutItem.setBackgroundResource(R.drawable.grid_layout_bg_idle);
            holder.ivBadge.setImageResource(R.drawable.grid_layout_find_close_selector_idle);
        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.theme_color_a));
            holder.layoutItem.setBackgroundResource(R.drawable.grid_layout_bg);
            if (BrowserSettings.isNightMode()) {
                holder.ivBadge.setImageResource(R.drawable.grid_layout_find_close_selector_idle);
            } else {
                holder.ivBadge.setImageResource(R.drawable.grid_layout_find_close_selector);
            }
        }

        // Stored bytes become the icon; without them the bitmap is cleared so a recycled holder
        // does not keep another tab's icon, and a plain color fills in.
        if (tab.pendingBytes != null) {
            ImageUtil.loadBytes(holder.ivIcon, tab.pendingBytes);
        } else {
            holder.ivIcon.setImageBitmap(null);
            int color = BrowserSettings.isNightMode() ? R.color.theme_color_1 : R.color.theme_color_3;
            holder.ivIcon.setBackgroundResource(color);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Only the position is reported; the listener resolves which tab it means.
                    itemListener.onTabSelected(position);
                }
            }
        });

        // The close area has its own listener and reports onTabClose rather than onTabSelected.
        holder.frameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onTabClose(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TabItemViewHolder) holder, position);
    }

    /**
     * The holder is an inner class so its constructor can read the adapter's gridWidth at creation
     * time; changing gridWidth later affects only holders created afterwards.
     */
    public class TabItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public FrameLayout frameContainer;
        public LinearLayout layoutItem;
        public ImageView ivBadge;
        public View rootView;

        public TabItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            frameContainer = itemView.findViewById(R.id.frame_container);
            layoutItem = itemView.findViewById(R.id.ll_item);
            ivBadge = itemView.findViewById(R.id.iv_badge);

            if (gridWidth != 0) {
                int margin = (int) StringUtil.getDimension(R.dimen.dp_5);
                // Example: with gridWidth 200 px and dp_5 resolving to 10 px, the card is 180 x
                // 180 with 10 px on every side, filling the 200 px cell exactly.
                int newWidth = gridWidth - (margin * 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newWidth);
                params.setMargins(margin, margin, margin, margin);
                params.gravity = Gravity.CENTER;
                layoutItem.setLayoutParams(params);
            }
        }
    }
}
