/*
 * A RecyclerView adapter for folder rows that also supplies section names and titles for the
 * fast-scroll bar. The row count and each row's data come from folders. filteredFolders, set from
 * outside, feeds only the section text, the Σ count on the pinned row and getExcludedCount. Each
 * bind sets the divider, the name, the song count and the icon, then picks which of two nested
 * containers takes clicks, based on the pinned preference, pinnedPosition and addMode. All clicks
 * are passed to FolderItemListener.
 */
package com.search.music.ui.folder.list;

import ads.MusicUtils;
import ads.ClickListener;

import folderselection.FolderItemListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import app.base.BaseRecyclerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.sorts.FolderSort;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends BaseRecyclerAdapter implements FastScrollRecyclerView.SectionIndexer2 {

    private final Context context;
    private final List<Folder> folders;
    private final boolean addMode;

    private final FolderItemListener listener;

    private List<Folder> filteredFolders;
    /**
     * -1 matches no row, since bound positions are never negative.
     */
    private int pinnedPosition = -1;

    public FolderAdapter(Context context, boolean addMode, List<Folder> folds, FolderItemListener folderMenuListener) {
        this.context = context;
        this.addMode = addMode;
        this.folders = folds;
        this.listener = folderMenuListener;
    }

    /**
     * Counts above 1 use the plural string and all others the singular, e.g. 3 gives "3 " plus
     * songs, while 0 or 1 gives the number plus song. The same folder drawable serves as
     * placeholder and error image.
     */
    public static void bindFolderInfo(Context context, Folder folder, TextView folderName, TextView songCount, ImageView ivAvatar) {
        folderName.setText(folder.getName());
        String songs_format = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.song));
        songCount.setText(folder.songIncludeList.size() > 1
                ? String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.songs))
                : songs_format);
        MusicUtils.loadAnyImage(context, R.drawable.ic_music_folder, R.drawable.ic_music_folder, ivAvatar);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolder, a BaseHolder.
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public List<String> getSectionNames() {
        // Null entries are skipped, so the returned names can be fewer than filteredFolders.
        if (this.filteredFolders == null) {
            return new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (Folder folder : this.filteredFolders) {
            if (folder != null) {
                names.add(folder.getName());
            }
        }
        return names;
    }

    public int getPinnedPosition() {
        return pinnedPosition;
    }

    public List<Folder> getFilteredFolders() {
        return filteredFolders;
    }

    /**
     * E.g. 10 folders with 7 filtered gives 3; this needs setFilteredFolders to have been called
     * first.
     */
    public int getExcludedCount() {
        return this.folders.size() - this.filteredFolders.size();
    }

    /**
     * The row work happens in ViewHolder.setBoundPosition, which this call dispatches to.
     */
    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public String getSectionTitle(int position) {
        // A title appears only under name sort: the first character in upper case, e.g. "jazz"
        // gives "J". Other sorts, null or empty names, and positions past the filtered list give
        // "".
        if (position >= this.filteredFolders.size()) {
            return "";
        }
        if (PreferenceHelper.getFolderSort(context) == FolderSort.NAME) {
            Folder folder = this.filteredFolders.get(position);
            if (folder != null && folder.getName() != null && folder.getName().length() != 0) {
                return String.valueOf(folder.getName().charAt(0)).toUpperCase();
            }
        }
        return "";
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    /**
     * Removes by equality and animates just that row; it does nothing when the folder is not
     * present or MusicUtils reports the list empty.
     */
    public void removeFolder(Folder folder) {
        if (!MusicUtils.isCollectionEmpty(folders)) {
            int index = folders.indexOf(folder);
            if (index >= 0) {
                this.folders.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void setPinnedPosition(int pinnedPosition) {
        this.pinnedPosition = pinnedPosition;
    }

    public void setFilteredFolders(List<Folder> folders) {
        this.filteredFolders = folders;
    }

    @Override
    public int getItemCount() {
        // Uses the full list, not filteredFolders, so every folder gets a row.
        return this.folders.size();
    }

    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_pin_folder)
        TextView tvPinFolder;
        @BindView(R.id.iv_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.iv_item_folder_pin)
        ImageButton ibItemFolderPin;
        @BindView(R.id.ll_item_folder_more)
        View llItemFolderMore;
        @BindView(R.id.ib_item_add)
        ImageButton ibItemAdd;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.content_folder)
        ViewGroup contentFolder;
        @BindView(R.id.containerFolder)
        ViewGroup containerFolder;
        @BindView(R.id.divLine)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onMoreClick(Folder folder, View view) {
            if (listener != null) {
                listener.onFolderClick(view, folder, getAdapterPosition());
            }
        }

        private void onPinClick(Folder folder, View view) {
            if (listener != null) {
                listener.onFolderMore(folder);
            }
        }

        @Override
        protected void onPositionChanged() {
            // Clears the title only; setBoundPosition fills it again through bindFolderInfo.
            this.tvItemFolderTitle.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // The position indexes folders, the same list getItemCount uses, not filteredFolders.
            Folder folder = (Folder) folders.get(position);
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            bindFolderInfo(context, folder, this.tvItemFolderTitle, this.tvCount, this.ivItemFolderAvatar);
            // A folder pinned in preferences, and any row that is not pinnedPosition, takes clicks
            // on the outer containerFolder. The pinnedPosition row instead shows a Σ badge with
            // the filtered count (e.g. 4 filtered gives "Σ 4") and takes clicks on the inner
            // contentFolder.
            if (PreferenceHelper.isFolderPinned(context, folder.getPath())) {
                this.tvPinFolder.setVisibility(View.GONE);
                this.contentFolder.setClickable(false);
                this.contentFolder.setEnabled(false);
                this.containerFolder.setClickable(true);
                this.containerFolder.setEnabled(true);
            } else if (pinnedPosition == position) {
                this.tvPinFolder.setVisibility(View.VISIBLE);
                if (filteredFolders.size() > 1) {
                    this.tvPinFolder.setText(String.format(Locale.getDefault(), "%s %d", "\u03a3", Integer.valueOf(filteredFolders.size())));
                } else {
                    this.tvPinFolder.setText(String.format(Locale.getDefault(), "%s %d", "\u03a3", Integer.valueOf(filteredFolders.size())));
                }
                this.contentFolder.setClickable(true);
                this.contentFolder.setEnabled(true);
                this.containerFolder.setClickable(false);
                this.containerFolder.setEnabled(false);
                this.contentFolder.setOnClickListener(new ClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (listener != null) {
                            // getAdapterPosition is read at click time, so it reflects moves made
                            // after binding rather than the position this row was bound at.
                            listener.onFolderAction(folder, ViewHolder.this.getAdapterPosition());
                        }
                    }
                });
            } else {
                this.tvPinFolder.setVisibility(View.GONE);
                this.contentFolder.setClickable(false);
                this.contentFolder.setEnabled(false);
                this.containerFolder.setClickable(true);
                this.containerFolder.setEnabled(true);
            }
            // Add mode overrides the choice above: both containers are disabled, only the add
            // button reports onFolderAction, and the more/pin area is hidden. The early return
            // skips the listeners below.
            if (addMode) {
                this.contentFolder.setClickable(false);
                this.contentFolder.setEnabled(false);
                this.containerFolder.setClickable(false);
                this.containerFolder.setEnabled(false);
                this.ibItemAdd.setVisibility(View.VISIBLE);
                this.llItemFolderMore.setVisibility(View.GONE);
                this.ibItemAdd.setOnClickListener(new ClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (listener != null) {
                            listener.onFolderAction(folder, ViewHolder.this.getAdapterPosition());
                        }
                    }
                });
                return;
            }
            this.ibItemAdd.setVisibility(View.GONE);
            this.llItemFolderMore.setVisibility(View.VISIBLE);
            // The more button reports the row view and its current adapter position through
            // onFolderClick.
            this.ibItemFolderMore.setOnClickListener((view) -> {
                this.onMoreClick(folder, view);
            });
            // The icon follows the folder's own isPinned field, which is separate from the
            // preference check used above for clickability.
            if (folder.isPinned) {
                this.ibItemFolderPin.setImageDrawable(context.getDrawable(R.drawable.ic_pinned_on));
            } else {
                this.ibItemFolderPin.setImageDrawable(context.getDrawable(R.drawable.ic_pinned));
            }
            // The pin button sends the folder to listener.onFolderMore.
            this.ibItemFolderPin.setOnClickListener((view) -> {
                this.onPinClick(folder, view);
            });
            // Set on every bind outside add mode, but it only fires when containerFolder was
            // enabled in the branches above.
            this.containerFolder.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onFolderAction(folder, ViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
