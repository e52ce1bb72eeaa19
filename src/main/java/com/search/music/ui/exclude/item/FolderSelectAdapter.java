/*
 * Shows a list of folders as selectable rows and keeps the user's choice in its own
 * selectedFolders list. Rows read that list on every bind to set their checkbox, and row clicks
 * add folders to it or remove them. The show and info buttons forward the folder and its position
 * to the FolderSelectListener given at construction. blacklistMode is fixed when the adapter is
 * created and only decides which icons each new row gets.
 */
package com.search.music.ui.exclude.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Folder;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseViewHolder;
import com.search.music.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The caller's list is stored by reference, not copied, so the owner can refill it in place
     * and then call notifyDataSetChanged.
     */
    private List<Folder> folders;
    /**
     * Selection lives here, not in the rows, so it survives recycling. Membership is tested with
     * List.contains, so Folder equality decides whether two entries count as the same folder.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private Context context;
    private FolderSelectListener listener;
    private boolean blacklistMode = false;

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so later clicks and clearSelection change what callers
     * hold.
     */
    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The icons are chosen once per holder. Blacklist mode gives the show drawable and the
            // blacklist folder image, and the other mode gives the hide icon and the plain folder
            // image.
            if (blacklistMode) {
                btnShow.setImageResource(R.drawable.show);

                AppUtils.loadImage(itemView.getContext(), R.drawable.folder_blacklist_yel, R.drawable.folder_blacklist_yel, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                AppUtils.loadImage(itemView.getContext(), R.drawable.ic_folder_yel, R.drawable.ic_folder_yel, ivItemFolderAvatar);

            }
        }

        @Override
        protected void clearContent() {
            // Only the two text views are reset here, because bind sets the checkbox again every
            // time.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // The checkbox is set both ways on every bind, because a recycled row still holds the
            // checked state of the folder it showed before.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // A click on the row toggles the folder: a selected folder is removed and unchecked,
            // and any other folder is added and checked. The listener is not told about these
            // clicks.
            itemView.setOnClickListener(v -> {
                if (selectedFolders.contains(folder)) {
                    selectedFolders.remove(folder);
                    cbItemFolderSelected.setChecked(false);
                } else {
                    selectedFolders.add(folder);
                    cbItemFolderSelected.setChecked(true);
                }
            });
            // The show button puts the folder into the selection, at most once, before calling the
            // listener, so code that reads getSelectedFolders afterwards finds it there. The
            // checkbox is not updated by this button.
            btnShow.setOnClickListener(v -> {
                if (!selectedFolders.contains(folder)) {
                    selectedFolders.add(folder);
                }
                listener.onShowClick(position, folder);
            });
            btnInfo.setOnClickListener(v -> {
                listener.onInfoClick(position, folder);
            });

        }

    }

    public void clearSelection() {
        // Every row is redrawn after the list is emptied, so each checkbox ends up unchecked.
        selectedFolders.clear();
        notifyDataSetChanged();
    }
}
