/*
 * Lists a folder's entries as selectable rows in a RecyclerView. getItemViewType returns 1 for an
 * entry that carries a song and 0 otherwise, and onCreateViewHolder inflates a matching holder.
 * onBindViewHolder passes through bindViewHolder to each holder's setBoundPosition, which reads
 * the entry from files. A tap on a song row toggles that song in the selectedSongs set, while a
 * tap on any other row goes to FolderClickListener. The selection survives setFiles for songs that
 * are still listed. SelectionListener is told of count changes after single toggles and after bulk
 * changes.
 */
package com.search.music.ui.folder.tree.selection;

import ads.MusicUtils;
import ads.ClickListener;

import utils.FileUtils;

import browser.FolderClickListener;

import app.browser.base.BaseHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class FileSelectionAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, and setFiles and clearAll clear and refill that same
     * list in place.
     */
    private final List files;
    private final FolderClickListener listener;
    /**
     * Selected songs, matched by Song equality; shared by both holders, the bulk methods and
     * isAllSelected.
     */
    private final Set selectedSongs = new HashSet<>();
    /**
     * Number of entries with a song, counted on each setFiles; isAllSelected compares the
     * selection size against it.
     */
    private int songCount = 0;
    private final SelectionListener selectionListener;

    public interface SelectionListener {
        /**
         * Receives the toggled song and the selection size after the toggle.
         */
        void onSongToggled2(Song song, int totalCount);
        void onCheckedCountChanged(int count);
    }

    public FileSelectionAdapter(Context context, List files, FolderClickListener listener, SelectionListener selectionListener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        this.selectionListener = selectionListener;
    }

    /**
     * Flips membership of one song, then rebinds that row so its checkbox shows the new state,
     * then reports the new size.
     */
    private void toggleSelection(Song song, int position) {
        if (selectedSongs.contains(song)) {
            selectedSongs.remove(song);
        } else {
            selectedSongs.add(song);
        }
        notifyItemChanged(position);
        
        if (selectionListener != null) {
            selectionListener.onSongToggled2(song, selectedSongs.size());
        }
    }

    /**
     * The songs are gathered before filtering so retainAll can drop selections no longer listed.
     * For example, if A and B are selected and the new list holds B and C, only B stays selected
     * and songCount becomes 2.
     */
    public void setFiles(List files) {
        songCount = 0;
        this.files.clear();
        this.files.addAll(files);

        List<Song> allSongs = new ArrayList<>();
        for (FileInfo info : (List<FileInfo>) this.files) {
            if (info.song != null) {
                allSongs.add(info.song);
            }
        }

        songCount = allSongs.size();

        if (MusicUtils.isCollectionEmpty(allSongs)) {
            selectedSongs.clear();
        } else {
            // Remove songs that no longer exist in the current list
            selectedSongs.retainAll(allSongs);
        }
    }

    /**
     * Empties both the selection and the shared list, then redraws every row.
     */
    public void clearAll() {
        selectedSongs.clear();
        files.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers cannot change the selection through it; its order follows HashSet
     * iteration and is not fixed.
     */
    public List<Song> getSelectedSongs() {
        return new ArrayList<>(selectedSongs);
    }

    /**
     * Keeps only entries that are not directories and carry a song, in list order.
     */
    public List<Song> getPlayableSongs() {
        List<Song> playableSongs = new ArrayList<>();
        for (FileInfo file : (List<FileInfo>) files) {
            if (!file.isDirectory && file.song != null) {
                playableSongs.add(file.song);
            }
        }
        return playableSongs;
    }
    
    public int getSelectedCount() {
        return selectedSongs.size();
    }
    
    /**
     * The songCount > 0 test keeps an empty list from counting as fully selected, since 0 == 0
     * would otherwise pass. For example, with 3 songs listed and 3 selected, this returns true.
     */
    public boolean isAllSelected() {
        return selectedSongs.size() == songCount && songCount > 0;
    }

    public void bindViewHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a song row, anything else a folder or file row
        if (viewType == 1) {
            // Inflated against parent for layout params but not attached, since RecyclerView
            // attaches rows itself.
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_selectable, parent, false));
        } else {
            return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_folder_select, parent, false));
        }
    }

    /**
     * Adding to a set ignores songs that are already selected, so calling this twice leaves the
     * count unchanged.
     */
    public void selectAll() {
        for (FileInfo fileInfo : (List<FileInfo>) files) {
            if (fileInfo.song != null) {
                selectedSongs.add(fileInfo.song);
            }
        }
        if (selectionListener != null) selectionListener.onCheckedCountChanged(selectedSongs.size());
        notifyDataSetChanged();
    }

    /**
     * Removes only songs in the current list. With notifyChanges false, neither the listener nor
     * the view is told of the change.
     */
    public void deselectAll(boolean notifyChanges) {
        for (FileInfo fileInfo : (List<FileInfo>) files) {
            if (fileInfo.song != null) {
                selectedSongs.remove(fileInfo.song);
            }
        }
        if (selectionListener != null && notifyChanges) selectionListener.onCheckedCountChanged(selectedSongs.size());
        if (notifyChanges) notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return files.size();
    }


    /**
     * Must agree with onCreateViewHolder, where 1 picks the song row.
     */
    @Override
    public int getItemViewType(int position) {
        if (((FileInfo) files.get(position)).song != null) {
            return 1;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseHolder) holder, position);
    }

    public class SongViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvSongArtist;

        @BindView(R.id.tv_item_song_duration)
        TextView tvSongDuration;

        @BindView(R.id.ib_item_song_more)
        ImageButton ivSongMore;

        @BindView(R.id.iv_wave)
        View ivWave;

        @BindView(R.id.checkbox)
        CheckBox checkBox;

        /**
         * The checkbox is display-only: it is neither clickable nor focusable, so taps reach
         * itemView and go through toggleSelection, whose notifyItemChanged rebinds the row with
         * the new check state.
         */
        public SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            ivSongMore.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            ivWave.setVisibility(View.GONE);
        }


        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            Song song = ((FileInfo) files.get(position)).song;
            song.getData();
            MusicUtils.loadSongCoverDefault(context, song, ivSongAvatar);

            // Highlights the title with the accent colour when the current song's data path equals
            // this row's path.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                tvSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));
            } else {
                tvSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_primary)));
            }
            tvSongTitle.setText(song.getTitle());
            tvSongArtist.setText(song.getArtistName());
            tvSongDuration.setText(MusicUtils.formatDuration(song.getDuration()));

            // Checkbox state


            checkBox.setOnCheckedChangeListener(null); // Clear previous listener
            // The check state is read from selectedSongs on every bind, because recycled rows keep
            // the state of whatever they showed before.
            checkBox.setChecked(selectedSongs.contains(song));

            // The click listener is set on each bind so it captures this row's song; onSongClick
            // uses the live adapter position rather than the bound one.
            itemView.setOnClickListener(view -> onSongClick(song, view));
        }

        private void onSongClick(Song song, View view) {
            toggleSelection(song, getAdapterPosition());
        }
    }

    public class FolderViewHolder extends BaseHolder implements FileInfo.OnChange {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;

        @BindView(R.id.tv_count)
        TextView tvCount;

        @BindView(R.id.v_div_line)
        View vDivLine;

        @BindView(R.id.checkbox)
        CheckBox checkBox;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        FileInfo fileInfo;

        /**
         * The more button and the checkbox are hidden, so folder rows can't be selected; they only
         * respond to clicks.
         */
        public FolderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ibItemFolderMore.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }


        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            this.fileInfo = (FileInfo) files.get(position);
            // Registers this holder on the entry through a weak reference, so the entry does not
            // keep a recycled row reachable; onDataChange is the callback side of this link.
            this.fileInfo.visual = new WeakReference(this);
            bindDetails();
            // Reads the fields at click time, so the entry and position of the row's latest bind
            // are sent.
            itemView.setOnClickListener(new ClickListener() {

                @Override
                public void onClicked(View view) {
                    if (listener != null) {
                        listener.onFileClicked(view, FolderViewHolder.this.fileInfo, FolderViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }


        @Override
        protected void onPositionChanged() {
            // Blanks the title so stale text does not show until bindDetails sets it again.
            tvItemFolderTitle.setText("");
        }


        @Override
        public void onDataChange() {
            // Posting to the item view runs the rebind on that view's UI thread, whatever thread
            // reported the change.
            itemView.post(this::bindDetails);
        }

        private void bindDetails() {
            String absolutePath = fileInfo.getPath();
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            // The spinner shows until the entry is flagged as loaded.
            progressBar.setVisibility(fileInfo.isLoaded ? View.GONE : View.VISIBLE);
            tvItemFolderTitle.setText(fileInfo.getName());

            // With no path, only the divider, spinner and title are set; the count and icon keep
            // their previous values.
            if (absolutePath == null) {
                return;
            }
            // A row is treated as a folder if it is flagged as a directory or if the path is a
            // directory on disk.
            if (fileInfo.isDirectory || new File(fileInfo.getPath()).isDirectory()) {
                String formatCountSongs;
                String formatCountSubFolders;

                // The label joins a folder part and a song part. For example, 2 subfolders and 1
                // song give "2 <folders_label> 1 <song_label>". With no subfolders the text starts
                // with the space added below, as in " 3 <songs_label>".
                if (fileInfo.childSongs.size() > 0 || fileInfo.subFolders > 0) {
                    StringBuilder appendSubCountLabel = new StringBuilder();
                    if (fileInfo.subFolders > 0) {
                        formatCountSubFolders = String.format(Locale.getDefault(), "%d %s", Integer.valueOf(fileInfo.subFolders), context.getString(R.string.folder_label));
                        String formatCountSubFolders_Moreener = String.format(Locale.getDefault(), "%d %s", Integer.valueOf(fileInfo.subFolders), context.getString(R.string.folders_label));
                        // The plural label is used only for counts above 1.
                        appendSubCountLabel.append(fileInfo.subFolders > 1 ? formatCountSubFolders_Moreener : formatCountSubFolders);
                    }
                    if (fileInfo.childSongs.size() > 0) {
                        appendSubCountLabel.append(" ");
                        formatCountSongs = String.format(Locale.getDefault(), "%d %s", Integer.valueOf(fileInfo.childSongs.size()), context.getString(R.string.song_label));
                        String formatCountSongs_Moreener = String.format(Locale.getDefault(), "%d %s", Integer.valueOf(fileInfo.childSongs.size()), context.getString(R.string.songs_label));
                        appendSubCountLabel.append(fileInfo.childSongs.size() > 1 ? formatCountSongs_Moreener : formatCountSongs);
                    }
                    tvCount.setText(appendSubCountLabel);
                } else {
                    tvCount.setText(context.getString(R.string.empty_folder));
                }
                // The folder icon is used both as the image and as its fallback.
                MusicUtils.loadAnyImage(context, R.drawable.ic_folder_tree, R.drawable.ic_folder_tree, ivItemFolderAvatar);
            } else if (FileUtils.isValidPath(absolutePath)) {
                MusicUtils.loadAnyImage(context, R.drawable.ic_audio_file, R.drawable.ic_audio_file, ivItemFolderAvatar);
            }
        }
    }
}
