/*
 * RecyclerView adapter that shows a flat list of FileInfo entries, drawing directories as folder
 * rows and every other entry as a song row, with an optional checkbox selection mode. It keeps its
 * own copy of the list, and setItems, removeItem and clearItems each refresh the whole list after
 * changing it. getItemViewType maps isDirectory to 0 or 1, onCreateViewHolder picks the holder
 * from that type, and onBindViewHolder passes the position to BaseHolder.setBoundPosition, which
 * each inner holder overrides to fill its row. Folder selection is kept as a set of paths and
 * reported to the FileItemListener. Song selection is stored on each FileInfo and counted, then
 * reported through SongItemListener.onSortChanged.
 */
package com.search.music.ui.folder.tree;

import app.songmenu.SongItemListener;

import com.bumptech.glide.Glide;

import ads.MusicUtils;
import ads.ClickListener;

import utils.FileUtils;

import app.folder.view.FileItemListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.browser.base.BaseHolder;

public class FileMemoryAdapter2 extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and to load strings, theme colors and images in both holders.
     */
    private Context context;
    private final FileItemListener folderListener;
    private final SongItemListener songListener;
    /**
     * Paths of folders whose checkbox is ticked. Folder rows read it on every bind and change it
     * when the user taps a checkbox.
     */
    private Set selectedFolderPaths;
    /**
     * In this mode folder rows show a checkbox, and song rows swap their more button for a
     * checkbox.
     */
    private boolean checkBoxMode;

    /**
     * Number of ticked songs. The song checkbox listener raises and lowers it, clearSelection sets
     * it to zero, and onSortChanged receives it.
     */
    private int checkedSongCount = 0;

    /**
     * The adapter's own list. The constructor and setItems both replace it with a fresh copy
     * rather than keeping the caller's list.
     */
    private List<FileInfo> items;

    public FileMemoryAdapter2(Context context, List<FileInfo> items, FileItemListener fListener, SongItemListener sListener) {
        selectedFolderPaths = new HashSet();
        this.context = context;
        // A null list yields an empty adapter. The copy means later changes to the caller's list
        // do not reach the rows.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        this.songListener = sListener;
        this.folderListener = fListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BaseHolder subclasses.
        bindHolder((BaseHolder) holder, position);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Clear Selections of the wrapper songs list
     */
    public void clearSelection() {

        // reset the status
        if (items != null) {
            // The flags live on the FileInfo objects themselves. The list copy is shallow, so
            // anything else holding these objects sees the reset too.
            for (FileInfo fi : items) {
                fi.isCheckBoxSelected = false;
            }
        }

        checkedSongCount = 0;
        if (songListener != null) {
            // The listener is told the count is now 0.
            songListener.onSortChanged(checkedSongCount);
        }
        notifyDataSetChanged();
    }

    /**
     * Item binding
     */
    public void bindHolder(BaseHolder baseHolder, int i) {
        // All row filling happens in the holder's setBoundPosition override.
        baseHolder.setBoundPosition(i);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 (non-directory) gets the song row, and any other type, which is 0 for
        // directories, gets the folder row.
        if (i == 1) {
            return new SongViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_song_selectable, viewGroup, false));
        }
        return new FileMemoryAdapter2.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_file_folder, viewGroup, false));
    }

    /**
     * Removes the item at the position if it is still the given one
     */
    public void removeItem(FileInfo fileItem, int position) {
        boolean isCollectionEmpty = MusicUtils.isCollectionEmpty(this.items);
        if (isCollectionEmpty) {
            return;
        }
        // The identity check protects against a stale position. For example, with the list [A, B],
        // removeItem(B, 1) removes B, but removeItem(B, 0) does nothing. A position at or past the
        // end is also ignored.
        if (this.items.size() > position && this.items.get(position) == fileItem) {
            this.items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<FileInfo> list) {
        // Unlike the constructor, this expects a non-null list, because copying null throws.
        this.items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setSelectedFolderPaths(Set paths) {
        // The set is rebuilt from the given paths, so the caller's set is not shared. No refresh
        // is requested here, so visible checkboxes change on their next bind.
        selectedFolderPaths = new HashSet();
        selectedFolderPaths.addAll(paths);
    }

    public void setCheckBoxMode(boolean checkBoxMode) {
        this.checkBoxMode = checkBoxMode;
        // Leaving selection mode clears song flags and the song count. The folder paths in
        // selectedFolderPaths stay as they are.
        if (!checkBoxMode) {
            clearSelection();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 0 for directories and 1 for everything else. These values must match the test in
        // onCreateViewHolder.
        return ((FileInfo) this.items.get(i)).isDirectory ? 0 : 1;
    }

    // Holder
    public class ViewHolder extends BaseHolder implements FileInfo.OnChange {
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.ib_item_add)
        ImageButton ibItemAdd;
        @BindView(R.id.ib_item_delete)
        ImageButton ibItemDelete;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.v_div_line)
        View vDivLine;

        @BindView(R.id.content_folder)
        ViewGroup contentFolder;
        @BindView(R.id.container_folder)
        ViewGroup containerFolder;

        /**
         * Entry currently shown by this row. It is replaced on each bind, and the listeners read
         * it at click time.
         */
        private FileInfo folderInfo;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Folder rows in this adapter never show the more, add or delete buttons.
            ibItemFolderMore.setVisibility(View.GONE);
            ibItemAdd.setVisibility(View.GONE);
            ibItemDelete.setVisibility(View.GONE);
            // Only the outer container is enabled here. bindFolder may disable it in selection
            // mode.
            containerFolder.setEnabled(true);
            contentFolder.setEnabled(false);
            tvItemFolderTitle.setEnabled(false);
            // Checkbox visibility is taken from the mode when the holder is created; bindFolder
            // updates it on every bind.
            checkBox.setVisibility(checkBoxMode ? View.VISIBLE : View.GONE);
        }

        /**
         * Fills the row from folderInfo: divider, checkbox and its listener, title, count text and
         * icon.
         */
        private void bindFolder() {
            String str;
            final String path = folderInfo.getPath();
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            checkBox.setVisibility(checkBoxMode ? View.VISIBLE : View.GONE);
            if (checkBoxMode) {
                // While selecting, a folder with no subfolders gets a disabled container, so
                // tapping the row does not reach its click listener.
                containerFolder.setEnabled(folderInfo.subFolders > 0);
                // The listener is replaced on each bind and reads folderInfo only when the check
                // changes.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed filters out changes made by setChecked during binding, so only
                        // a user tap updates the path set and notifies the listener.
                        if (buttonView.isPressed()) {
                            boolean selected;
                            if (isChecked) {
                                selectedFolderPaths.add(folderInfo.getPath());
                                selected = true;
                            } else {
                                selectedFolderPaths.remove(folderInfo.getPath());
                                selected = false;
                            }
                            if (folderListener != null) {
                                // getPosition gives the holder's position at the time of the tap,
                                // which may differ from the position captured at bind time.
                                folderListener.onItemSelectionChanged(folderInfo, getPosition(), selected);
                            }
                        }
                    }
                });
            } else {
                containerFolder.setEnabled(true);
            }
            tvItemFolderTitle.setText(folderInfo.getName());
            // Without a path, only the title is written. The counts, checkbox and icon are left as
            // they were.
            if (path == null) {
                return;
            }

            // directories show their counts and the folder icon
            if (folderInfo.isDirectory || new File(folderInfo.getPath()).isDirectory()) {
                // A folder with no songs and no subfolders gets a message that depends on the
                // selection mode.
                if (folderInfo.childSongs.size() <= 0 && folderInfo.subFolders <= 0) {
                    if (checkBoxMode) {
                        tvCount.setText(context.getString(R.string.no_audio_files));
                    } else {
                        tvCount.setText(context.getString(R.string.empty_folder));
                    }
                } else {
                    // Example: 2 subfolders and 1 song give "2 folders_label 1 song_label". 0
                    // subfolders and 3 songs give " 3 songs_label", with a leading space, because
                    // the space is added whenever songs exist.
                    StringBuilder sb = new StringBuilder("");
                    if (folderInfo.subFolders > 0) {
                        // The singular label is formatted first, then replaced by the plural when
                        // the count is greater than 1.
                        str = String.format(Locale.getDefault(), "%d %s", folderInfo.subFolders, context.getString(R.string.folder_label));
                        if (folderInfo.subFolders > 1) {
                            str = String.format(Locale.getDefault(), "%d %s", folderInfo.subFolders, context.getString(R.string.folders_label));
                        }
                        sb.append(str);
                    }
                    if (folderInfo.childSongs.size() > 0) {
                        sb.append(" ");
                        str = String.format(Locale.getDefault(), "%d %s", folderInfo.childSongs.size(), context.getString(R.string.song_label));
                        if (folderInfo.childSongs.size() > 1) {
                            str = String.format(Locale.getDefault(), "%d %s", folderInfo.childSongs.size(), context.getString(R.string.songs_label));
                        }
                        sb.append(str);
                    }
                    tvCount.setText(sb);
                }
                // The tick is restored from the path set. The listener above ignores this change
                // because the checkbox is not pressed.
                checkBox.setChecked(selectedFolderPaths.contains(folderInfo.getPath()));
                MusicUtils.loadAnyImage(context, R.drawable.ic_folder_tree, R.drawable.ic_folder_tree, ivItemFolderAvatar);
                return;
            }
            // A non-directory path that FileUtils.isImageFile accepts gets the audio file icon.
            // Otherwise the avatar is left unchanged.
            if (FileUtils.isImageFile(path)) {
                MusicUtils.loadAnyImage(context, R.drawable.ic_audio_file, R.drawable.ic_audio_file, ivItemFolderAvatar);
            }
        }

        private void onFolderMoreClick(int i, View view) {
            if (folderListener != null) {
                folderListener.onItemMenuClick(view, folderInfo, i);
            }
        }

        /** Resets the title of the Holder */
        @Override
        protected void onPositionChanged() {
            // Clears only the title, leaving the counts, icon and checkbox as they are.
            tvItemFolderTitle.setText("");
        }

        /**
         * Binds the folder at the position
         */
        @Override
        public void setBoundPosition(final int i) {
            super.setBoundPosition(i);
            folderInfo = (FileInfo) items.get(i);
            // A WeakReference lets the FileInfo reach this holder without keeping it reachable
            // after the row is gone.
            folderInfo.visual = new WeakReference<>(this);
            bindFolder();
            // Both click handlers report the position i captured at this bind.
            ibItemFolderMore.setOnClickListener(view -> onFolderMoreClick(i, view));
            containerFolder.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    if (folderListener != null) {
                        folderListener.onItemClick(view, folderInfo, i);
                    }
                }
            });
        }

        @Override
        public void onDataChange() {
            // Posting to the row's view runs the redraw on the UI thread, whatever thread calls
            // onDataChange.
            itemView.post(() -> bindFolder());
        }
    }

    /**
     * Song row for every non-directory entry. It shows cover, title, artist, duration, a playing
     * indicator and, in selection mode, a checkbox.
     */
    public class SongViewHolder extends BaseHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            /** Tint the wave icon with the theme color */
            ivWave.setColorFilter(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));

            /** Collapse the more button when there is no listener */
            if (songListener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        /**
         * Handles the onMoreClicked event of an item in a list
         *
         * @param song the song corresponding to the view in which the more button was clicked
         * @param i    the position of the item in the list
         * @param view the more button
         */
        private void onMoreClick(final Song song, int i, final View view) {
            if (songListener != null) {
                // The view's tag is set to the long -1 before the listener receives the view.
                view.setTag((long) -1);
                songListener.onSongMenuClicked(view, song, i);
            }
        }

        /**
         * Handles the onClick event of an item in a list
         *
         * @param song the song of the clicked row
         * @param i    the position of the item in the list
         * @param view the full area view
         */
        private void onRowClick(Song song, int i, View view) {
            if (songListener != null) {
                songListener.onSongClicked(song, i);
            }
        }

        /* Reset the default views */
        @Override
        protected void onPositionChanged() {
            // Clears the three text fields only. The cover, wave and checkbox are left as they
            // are.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void setBoundPosition(final int i) {
            super.setBoundPosition(i);
            final Song song = ((FileInfo) items.get(i)).song;
            // An entry with no song keeps whatever the recycled row displayed and only drops its
            // listeners, so callbacks from an earlier binding cannot fire.
            if (song == null) {
                ibItemSongMore.setOnClickListener(null);
                itemView.setOnClickListener(null);
                checkbox.setOnCheckedChangeListener(null);
                return;
            }
            final FileInfo fileInfo = (FileInfo) items.get(i);
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            /** Load image */
            MusicUtils.loadSongCoverDefault(context, song, ivItemSongAvatar);

            // set the title
            tvItemSongTitle.setText(song.getTitle());
            // set the artist and duration
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(String.valueOf(MusicUtils.formatDuration(song.getDuration())));

            // The row of the song the player currently holds, matched by data, shows the wave:
            // loaded through Glide while playing, static while paused. Other rows hide the wave
            // and set the title to the primary text color. getCurrentSong must return a song here.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                if (MusicPlayer.isPlayingNow()) {
                    Glide.with(context).load(R.raw.wave_playing).into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.ic_wave_static);
                }
            } else {
                ivWave.setVisibility(View.GONE);
                tvItemSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_primary)));
            }

            // more buttons click listener
            ibItemSongMore.setOnClickListener(moreView -> onMoreClick(song, i, moreView));

            /** Songs click listener */
            itemView.setOnClickListener(view -> onRowClick(song, i, view));

            // In selection mode the checkbox takes the place of the more button.
            if (checkBoxMode) {
                ibItemSongMore.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
                // clear first so that setChecked does not trigger the previous listener
                checkbox.setOnCheckedChangeListener(null);
                // set status
                checkbox.setChecked(fileInfo.isCheckBoxSelected);
                // set listener
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The count changes only on a real flip. For example, with the flag false
                        // and the count 0, a tick sets the flag to true, raises the count to 1 and
                        // reports 1.
                        if (fileInfo.isCheckBoxSelected == isChecked) {
                            return;
                        }
                        fileInfo.isCheckBoxSelected = isChecked;
                        if (isChecked) {
                            checkedSongCount++;
                        } else {
                            checkedSongCount--;
                        }
                        if (songListener != null) {
                            songListener.onSortChanged(checkedSongCount);
                        }
                    }
                });
            } else {
                // Outside selection mode the checkbox is hidden, and its listener is left in
                // place.
                ibItemSongMore.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            }
        }
    }
}
