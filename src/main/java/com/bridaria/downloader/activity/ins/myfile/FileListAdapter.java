/*
 * Binds the fragment's download list to RecyclerView rows. The adapter reads the fragment's
 * downloadList and editMode on every count and bind, and keeps no copy of the data. A tap on a row
 * goes back to the fragment with that row's adapter position. The size column shows the total
 * bytes, or the bytes downloaded so far when the total is unknown, formatted by RequestHelper.
 */
package com.bridaria.downloader.activity.ins.myfile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.common.download.RequestHelper;

import com.bridaria.downloader.R;
import com.hot.downloader.DownloadBean;

/** The rows of MyFileListFragment.downloadList: file name, size and, in edit mode, the check mark. */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    public final MyFileListFragment fragment;

    public FileListAdapter(MyFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before the fragment sets the list.
        return fragment.downloadList == null ? 0 : fragment.downloadList.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root's layout parameters, and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_file, parent, false);
        return new FileViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        DownloadBean bean = fragment.downloadList.get(position);
        holder.tv_file_name.setText(bean.getFileName());
        holder.tv_file_size.setText(formatSize(bean));
        // The check mark shows only in edit mode. Its selected state follows the bean's checked
        // flag even while hidden, so switching modes needs only a rebind.
        holder.iv_check.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
        holder.iv_check.setSelected(bean.isChecked());
    }

    /** The file's size: the total bytes, the downloaded bytes when the total is unknown. */
    public static String formatSize(DownloadBean bean) {
        // A negative total means the size is unknown. For example, a total of -1 with 5,242,880
        // bytes downloaded formats 5,242,880, while a total of 0 is shown as 0.
        long size = bean.getTotalBytes() >= 0 ? bean.getTotalBytes() : bean.getDownloadedBytes();
        return RequestHelper.formatSize(size);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv_file_name;
        public final TextView tv_file_size;
        public final View iv_check;

        public FileViewHolder(View itemView, final MyFileListFragment fragment) {
            super(itemView);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            tv_file_size = itemView.findViewById(R.id.tv_file_size);
            iv_check = itemView.findViewById(R.id.iv_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so rows that moved after binding still
                    // report their current item. During a layout change it can be NO_POSITION
                    // (-1), which is passed on unchanged.
                    fragment.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
