/*
 * Feeds a RecyclerView from one mixed list of Header, Song and Folder objects kept by the
 * ListAdapter, which diffs each new list with ExcludeDiffCallback. getItemViewType maps each
 * element's class to a code, onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder passes only the position on to the holder. The holder then reads its element
 * back from getCurrentList and fills its views. Add and delete clicks go to the folder listener or
 * the song listener, each checked for null, while removeFolder and updateList submit new lists
 * with updateCallback.
 */
package com.search.music.ui.exclude.item.exclude.adapter;

import ads.MusicUtils;

import listener.ExcludeAdapterListener;
import listener.ExcludeListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Header;
import com.search.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.browser.base.BaseHolder;

import diff.ExcludeDiffCallback;

public class ExcludeAdapter extends ListAdapter {

    private final Context context;
    private final ExcludeListener folderListener;
    private final ExcludeAdapterListener songListener;
    /**
     * Passed to every submitList call, so it runs after each list update has been committed.
     */
    private Runnable updateCallback;

    public ExcludeAdapter(Context context, ExcludeListener folderListener, ExcludeAdapterListener songListener, Runnable updateCallback) {
        super(new ExcludeDiffCallback());
        this.context = context;
        this.folderListener = folderListener;
        this.songListener = songListener;
        this.updateCallback = updateCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is a BaseHolder, so this cast holds for all
        // holders of this adapter.
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(@NonNull BaseHolder holder, final int position) {
        // Binding depends on the position alone: each holder looks its element up in the current
        // list rather than being given the element.
        holder.setBoundPosition(position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These codes must match getItemViewType: 1 gives a song row, 2 a folder row, and any
        // other value, including 0, gives a header row.
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_with_delete_button, parent, false));
        } else if (viewType == 2) {
            return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_multi_selection, parent, false));
        } else {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_header, parent, false));
        }
    }

    public class HeaderViewHolder extends BaseHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.iv_add)
        AppCompatImageView ivAdd;

        @BindView(R.id.iv_delete)
        AppCompatImageView ivDelete;

        public HeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only fills the row when the element is a Header. If the element at this position is
         * another type, the views keep whatever text they showed before.
         */
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);

            List<Object> listExclude = getCurrentList();
            // Guards against a position that no longer fits the current list, for example after a
            // shorter list was submitted.
            if (position < 0 || position >= listExclude.size()) {
                return;
            }
            Object object = listExclude.get(position);
            if (object instanceof Header) {
                final Header header = (Header) object;
                tvTitle.setText(header.name);
                // A click listener is set only when the add icon is shown. A hidden icon keeps any
                // listener from an earlier bind, but it receives no clicks while it is gone.
                if (header.isHideAddButton()) {
                    ivAdd.setVisibility(View.GONE);
                } else {
                    ivAdd.setVisibility(View.VISIBLE);
                    ivAdd.setOnClickListener(view -> onAddHeader(header, view));
                }
                // The lambda captures this bind's header, so a click after a rebind acts on the
                // new element rather than the old one.
                ivDelete.setOnClickListener(view -> onDeleteHeader(header, view));
            }
        }

        /**
         * Song-list headers send the add click to songListener, and every other header sends it to
         * folderListener with the header itself.
         */
        private void onAddHeader(Header header, View view) {
            if (header.isSongList()) {
                if (songListener != null) {
                    songListener.onAddClicked();
                }
            } else {
                if (folderListener != null) {
                    folderListener.onHeaderSelected(header);
                }
            }
        }

        /**
         * On a song-list header the delete icon calls songListener.onFoldersClicked, while on any
         * other header it calls folderListener.onExcludeHeader.
         */
        private void onDeleteHeader(Header header, View view) {
            if (header.isSongList()) {
                if (songListener != null) {
                    songListener.onFoldersClicked();
                }
            } else {
                if (folderListener != null) {
                    folderListener.onExcludeHeader(header);
                }
            }
        }
    }

    public class SongViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_delete)
        ImageView ibItemSongDelete;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        public SongViewHolder(@NonNull final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onPositionChanged() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);

            List<Object> listExclude = getCurrentList();
            if (position < 0 || position >= listExclude.size()) {
                return;
            }
            Object object = listExclude.get(position);
            if (object instanceof Song) {
                final Song song = (Song) object;
                String absolutePath = song.getData();
                // The divider follows a static preference flag that is read at each bind, so rows
                // pick up a change only when they are bound again.
                if (PreferenceHelper.hideDivLine) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }
                MusicUtils.loadSongCoverDefault(context, song, ivItemSongAvatar);
                tvItemSongTitle.setText(song.getTitle());
                tvItemSongArtist.setText(song.getArtistName());
                // The duration is passed through MusicUtils.formatDuration before it is shown.
                tvItemSongDuration.setText(MusicUtils.formatDuration(song.getDuration()));
                ibItemSongDelete.setOnClickListener(view -> onDeleteSong(song, view));
            }
        }

        /**
         * Deleting a song is reported through onSongClicked with the song that was captured at
         * bind time.
         */
        private void onDeleteSong(final Song song, final View view) {
            if (songListener != null) {
                songListener.onSongClicked(song);
            }
        }
    }

    public class FolderViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.ib_item_delete)
        ImageView ibItemDelete;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.iv_folder_more)
        View ivFolderMore;
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.ib_item_add)
        ImageButton ibItemAdd;
        @BindView(R.id.content_folder)
        ViewGroup contentFolder;
        @BindView(R.id.container_folder)
        ViewGroup containerFolder;

        /**
         * The shared folder layout is set to delete-only mode here, once per holder: the more
         * icon, the checkbox and the add button are hidden, and the delete button is shown.
         */
        public FolderViewHolder(@NonNull final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivFolderMore.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            ibItemAdd.setVisibility(View.GONE);
            ibItemDelete.setVisibility(View.VISIBLE);
            containerFolder.setEnabled(true);
            // The outer container stays enabled while the inner content is disabled.
            contentFolder.setEnabled(false);
        }

        @Override
        protected void onPositionChanged() {
            tvItemFolderTitle.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);

            List<Object> listExclude = getCurrentList();
            if (position < 0 || position >= listExclude.size()) {
                return;
            }
            Object object = listExclude.get(position);
            if (object instanceof Folder) {
                final Folder folder = (Folder) object;
                if (PreferenceHelper.hideDivLine) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }
                tvItemFolderTitle.setText(folder.getName());
                tvItemFolderTitle.setVisibility(View.VISIBLE);
                // The label counts songIncludeList entries. It is the number plus R.string.songs.
                String countTitle = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.songs));
                if (folder.songIncludeList.size() > 1) {
                    countTitle = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.songs));
                }
                tvCount.setText(countTitle);
                // Every folder row shows the same default folder drawable, which is passed both as
                // the image and as its fallback.
                MusicUtils.loadAnyImage(context, R.drawable.ic_folder_default, R.drawable.ic_folder_default, ivItemFolderAvatar);
                ibItemDelete.setOnClickListener(view -> onDeleteFolder(folder, view));
            }
        }

        /**
         * Only reports the removal to folderListener. The row stays in the list until removeFolder
         * or updateList submits a list without it.
         */
        private void onDeleteFolder(final Folder folder, final View view) {
            if (folderListener != null) {
                folderListener.onItemRemoved(folder);
            }
        }
    }

    /**
     * Works on a copy because getCurrentList returns a read-only list, and ListAdapter needs a new
     * list instance to compute a diff.
     */
    public void removeFolder(Folder folder) {
        if (!MusicUtils.isCollectionEmpty(getCurrentList())) {
            List<Object> objects = new ArrayList<>(getCurrentList());
            // indexOf matches by equals, so a Folder that is not in the list leaves the list
            // unchanged and nothing is submitted.
            int index = objects.indexOf(folder);
            if (index >= 0) {
                objects.remove(index);
                // Only the header is left, so drop it too
                if (objects.size() == 1) {
                    objects.remove(0);
                }
                updateList(objects);
            }
        }
    }

    public void updateList(List<Object> folders) {
        // The diff runs in the background. The current list and the rows change only once it
        // commits, and then updateCallback runs.
        submitList(folders, updateCallback);
    }

    @Override
    public int getItemViewType(int position) {
        // On an empty list this falls through to the superclass, which returns 0. That value also
        // selects a header holder.
        if (!MusicUtils.isCollectionEmpty(getCurrentList())) {
            Object object = getCurrentList().get(position);
            if (object instanceof Folder) {
                return 2;
            } else if (object instanceof Song) {
                return 1;
            } else if (object instanceof Header) {
                return 0;
            }
        }
        // Elements that are not a Folder, Song or Header also end up here and get a header holder,
        // which then leaves them unfilled.
        return super.getItemViewType(position);
    }
}
