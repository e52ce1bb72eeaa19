/*
 * Adapter for the horizontal strip of recent folders, reading from a list that the caller owns and
 * refills. Each holder shows the folder name, chooses the blacklist or plain folder icon by asking
 * the folder DAO whether the folder's id is excluded, and sends a tap to the listener's
 * openFolder.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.core.AppComponent;
import com.search.music.data.models.Folder;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseViewHolder;
import com.search.music.utils.AppUtils;
import ads.ClickListener;

import java.util.List;

public class RecentFolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Held by reference and never copied, so the caller's changes appear after it notifies the
     * adapter.
     */
    private List<Folder> folders;
    private FolderClickListener listener;

    public RecentFolderAdapter(Context context, List<Folder> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All per-row work is done by the holder, using the position to index the shared list.
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_folder, parent, false));
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.rl_recent_folder)
        LinearLayout rlRecentFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clearTitle() {
            tvItemFolderTitle.setText("");
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());

            // The DAO is queried on every bind, so the icon follows the folder's current exclusion
            // state each time the row is shown.
            if (AppComponent.getInstance()
                    .getFolderDao()
                    .isExcludeFolder(folder.getId())) {
                AppUtils.loadImage(context, R.drawable.folder_blacklist_yel, R.drawable.folder_blacklist_yel, ivItemFolderAvatar);
            } else {
                AppUtils.loadImage(context, R.drawable.ic_folder_yel, R.drawable.ic_folder_yel, ivItemFolderAvatar);
            }

            // A new listener is set on every bind and replaces the old one, so a recycled row
            // opens the folder it now shows.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // With a null listener, taps are ignored.
                    if (listener != null) {
                        listener.openFolder(folder);
                    }
                }
            });
        }
    }
}
