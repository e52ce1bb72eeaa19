/*
 * Shows a searchable, sortable list of songs with a checkbox on each row, and keeps a separate
 * selection that survives filtering. The RecyclerView renders displayedSongs, which showItems
 * fills from the full list and onFilterResults fills from filterItems; resetItems prunes
 * selectedSongs only when the full list changes. A row tap goes through toggleSelection, which
 * rebinds that row and reports the new count. Bulk helpers rebind every row and report through
 * onSelectionCountChanged. The sort mode decides which fields a search matches, what each row
 * shows and which letter the fast scroller gets.
 */
package com.search.music.ui.songs.selection;

import ads.MusicUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView.SectionIndexer2;
import com.search.music.ui.playlist.addsong.SearchableListAdapter;
import com.search.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemSongSelectionAdapter extends SearchableListAdapter<Song> implements Filterable, SectionIndexer2 {

    private final Context context;
    /**
     * The constructor replaces this default, and setSongsAndSelectPath can change it later.
     */
    private SongSort sort = SongSort.MANUAL;

    /**
     * onSongToggled2 fires after a single row toggle; onSelectionCountChanged fires after bulk
     * changes or a list refresh; both receive the current selected count.
     */
    public interface SelectionListener {
        void onSongToggled2(Song song, int selectedCount);
        void onSelectionCountChanged(int count);
    }

    private final SelectionListener listener;

    // Internal lists
    private final List<Song> displayedSongs = new ArrayList<>();
    /**
     * Kept in selection order; contains, remove and retainAll decide membership through
     * Song.equals.
     */
    private final List<Song> selectedSongs = new ArrayList<>();

    public ItemSongSelectionAdapter(Context context, SelectionListener listener, SongSort sort) {
        super();
        this.context  = context;
        this.listener = listener;
        this.sort = sort;
    }

    /**
     * Adds the song if it is absent and removes it otherwise, so two taps on a row return it to
     * its starting state. The row is notified with no payload, so bindItemWithPayloads falls
     * through to the full bind.
     */
    private void toggleSelection(Song song, int position) {
        if (selectedSongs.contains(song))
            selectedSongs.remove(song);
        else
            selectedSongs.add(song);
        notifyItemChanged(position);
        if (listener != null) listener.onSongToggled2(song, selectedSongs.size());
    }

    // 1) Override onBindViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only ever returns ViewHolder, which is a
        // BaseHolder.
        bindItem((BaseHolder) holder, pos);
    }

    // 2) Override onBindViewHolder with payloads
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindItemWithPayloads((BaseHolder) holder, position, payloads);
    }

    @Override
    protected List<Song> filterItems(CharSequence query) {
        // When MusicUtils.isCollectionEmpty reports items empty, a fresh empty list is returned
        // without reading the query.
        if (MusicUtils.isCollectionEmpty(items)) {
            return new ArrayList<>();
        } else {
            List<Song> foundSongs = new ArrayList<>();
            // Example: the query "  Rock " becomes "rock" and matches a title such as "Rock
            // Anthem", or, outside FILE_NAME sort, an artist such as "Rockers"; under FILE_NAME
            // sort the file name is searched instead of the artist.
            final String input = query.toString().trim().toLowerCase();

            if (TextUtils.isEmpty(input)) {
                // A blank query returns the items list itself rather than a copy, so every song is
                // shown.
                return items;
            } else {
                for (Song song : items) {
                    // A newer query has been entered since this filtering started
                    if (!TextUtils.equals(input, this.query.toLowerCase())) return new ArrayList<>();
                    if (sort == SongSort.FILE_NAME) {
                        if ((!TextUtils.isEmpty(song.getTitle()) && song.getTitle().toLowerCase().contains(input))
                                || (!TextUtils.isEmpty(song.getNameFile()) && song.getNameFile().toLowerCase().contains(input))) {
                            foundSongs.add(song);
                        }
                    } else if ((!TextUtils.isEmpty(song.getTitle()) && song.getTitle().toLowerCase().contains(input))
                            || (!TextUtils.isEmpty(song.getArtistName()) && song.getArtistName().toLowerCase().contains(input))) {
                        foundSongs.add(song);
                    }
                }
                return foundSongs;
            }
        }
    }

    @Override
    protected void resetItems() {
        // retainAll drops selected songs that are no longer in the full list, so a song removed
        // from the list stops counting as selected.
        if (!selectedSongs.isEmpty()) {
            selectedSongs.retainAll(items);
        }
    }

    @Override
    protected void showItems(List<Song> items) {
        // Pruning runs first so that the count sent next covers only songs still in the list.
        resetItems();
        if (listener != null) listener.onSelectionCountChanged(selectedSongs.size());
        displayedSongs.clear();
        displayedSongs.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected void onFilterResults(List<Song> newList) {
        // Only the visible list changes here; selected songs hidden by the filter stay in
        // selectedSongs.
        displayedSongs.clear();
        displayedSongs.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public String getSectionTitle(int position) {
        // An out-of-range position, including any position in an empty list, gives an empty title.
        if (position >= displayedSongs.size()) {
            return "";
        }

        // Example: under NAME sort the title "abba" yields "A"; FILE_NAME sort uses the first
        // character of the file name instead; any other sort, or a missing or empty text, yields
        // "".
        if (sort == SongSort.NAME) {
            Song song = displayedSongs.get(position);
            if (song != null && song.getTitle() != null && song.getTitle().length() != 0) {
                return String.valueOf(song.getTitle().charAt(0)).toUpperCase();
            }
        } else if (sort == SongSort.FILE_NAME) {
            Song song = displayedSongs.get(position);
            if (song != null && song.getNameFile() != null && song.getNameFile().length() != 0) {
                return String.valueOf(song.getNameFile().charAt(0)).toUpperCase();
            }
        }

        return "";
    }

    /* ------------------------------------------------------------------
     * Selection helpers
     * ------------------------------------------------------------------ */
    public void clearSelection(boolean update) {
        // With update set to false the selection is emptied silently: rows keep their old checkbox
        // state and the listener hears nothing until something else rebinds them.
        selectedSongs.clear();
        if (update) {
            notifyPayloadChanged("PAYLOAD_UPDATE_SELECTED");
            if (listener != null) listener.onSelectionCountChanged(selectedSongs.size());
        }
    }

    public List<Song> getDisplayedSongs() {
        // Returns the live list rather than a copy.
        return displayedSongs;
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    public int getSelectedCount() {
        return selectedSongs.size();
    }

    public boolean hasSelection() {
        return !(selectedSongs.size() <= 0);
    }

    public boolean isAllSelected() {
        // Compares counts only, and an empty list never counts as fully selected; for example, 0
        // selected of 0 displayed gives false.
        return selectedSongs.size() == displayedSongs.size() && displayedSongs.size() > 0;
    }

    /* ------------------------------------------------------------------
     *  Adapter boilerplate
     * ------------------------------------------------------------------ */

    public void bindItem(BaseHolder holder, int position) {
        // A full bind: ViewHolder.setBoundPosition fills the row from displayedSongs.
        holder.setBoundPosition(position);
    }

    public void bindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        // If we have a ViewHolder with payload logic (and the payloads list is not empty)
        if (holder instanceof ViewHolder && !MusicUtils.isCollectionEmpty(payloads)) {
            // The first payload that is recognised is applied and the method returns, skipping the
            // full bind.
            for (Object payload : payloads) {
                String pl = payload.toString();
                if ("PAYLOAD_UPDATE_SONG_PLAYING".equals(pl)) {
                    ((ViewHolder) holder).updatePlayingState(position);
                    return;
                }

                if ("PAYLOAD_UPDATE_SELECTED".equals(pl)) {
                    ((ViewHolder) holder).updateSelectionState(position);
                    return;
                }
            }
        }
        // Reached for holders that are not ViewHolder, for empty payloads, or for payloads
        // matching neither known string.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return displayedSongs.size();
    }




    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_song, whatever the viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
        return new ViewHolder(view);
    }

    public void notifyPayloadChanged(String payload) {
        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        // Example: with 5 displayed and 5 selected, everything is cleared; otherwise the selection
        // becomes exactly the displayed songs, which drops any selected song hidden by the filter.
        // An empty list with no selection counts as equal and is simply cleared.
        if (selectedSongs.size() == displayedSongs.size()) {
            selectedSongs.clear(); // deselect all
        } else {
            selectedSongs.clear();
            selectedSongs.addAll(displayedSongs); // select all
        }
        notifyPayloadChanged("PAYLOAD_UPDATE_SELECTED");
        if (listener != null) {
            listener.onSelectionCountChanged(getSelectedCount());
        }
    }

    public void setSongsAndSelectPath(List<Song> items, String selectedPath, SongSort sort) {
        // Marks at most one song, the first whose data equals selectedPath, and keeps earlier
        // selections. Each song checked needs non-null data, or equals throws.
        if (!TextUtils.isEmpty(selectedPath)) {
            boolean selected = false;
            for (int i = 0; i < items.size() && !selected; i++) {
                Song song = items.get(i);
                if (song.data.equals(selectedPath)) {
                    if (!selectedSongs.contains(song)) selectedSongs.add(song);
                    selected = true;
                }
            }
        }
        // The sort is set before refreshList so that the refresh filters and labels rows with the
        // new mode.
        this.sort = sort;
        refreshList(items);
    }

    public void resetSelectionIfAll() {
        // Clears only when the counts match, for example 4 of 4; a partial selection such as 2 of
        // 4 is kept, but the rows are rebound and the count is reported in either case.
        if (selectedSongs.size() == displayedSongs.size()) {
            selectedSongs.clear();
        }
        notifyPayloadChanged("PAYLOAD_UPDATE_SELECTED");
        if (listener != null) {
            listener.onSelectionCountChanged(getSelectedCount());
        }
    }

    /**
     * Row for one song: its checkbox mirrors selectedSongs, and a tap on the row, the title or the
     * artist toggles the song.
     */
    public class ViewHolder extends BaseHolder {
        @BindView(R.id.ivSongAvatar)
        ImageView ivSongAvatar;
        @BindView(R.id.tvSongTitle)
        AutoLinkTextView tvSongTitle;
        @BindView(R.id.tvSongArtist)
        AutoLinkTextView tvSongArtist;
        @BindView(R.id.tvSongDuration)
        TextView tvSongDuration;
        @BindView(R.id.ivSongMore)
        ImageButton ivSongMore;
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.iv_wave)
        ImageView ivWave;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The more button is hidden and the checkbox is display-only, neither clickable nor
            // focusable, so taps reach the row's click listener, which drives the selection.
            ivSongMore.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
        }

        private void onArtistClicked(final Song song, final int position, View v) {
            // The song's own flag is flipped together with toggleSelection, but the checkbox is
            // read from selectedSongs, not from this flag.
            song.isCheckBoxSelected = !song.isCheckBoxSelected;
            toggleSelection(song, position);
        }

        private void onTitleClicked(final Song song, final int position, View v) {
            song.isCheckBoxSelected = !song.isCheckBoxSelected;
            toggleSelection(song, position);
        }

        private void onRowClicked(final Song song, final int position, View view) {
            song.isCheckBoxSelected = !song.isCheckBoxSelected;
            toggleSelection(song, position);
        }


        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            final Song song = displayedSongs.get(position);
            // Highlight matches for tvSongTitle and tvSongArtist
            highlightMatches(tvSongTitle);
            highlightMatches(tvSongArtist);

            try {
                // The shared song binding runs first. Under FILE_NAME sort the title line then
                // shows the file name and the artist line shows the title, each with an icon;
                // other sorts clear those icons so recycled rows lose them. Any exception here is
                // swallowed, so the checkbox and click setup below still run.
                SongAdapter.bindSongInfo(context, song, tvSongTitle, tvSongArtist, tvSongDuration, ivSongAvatar);
                if (sort == SongSort.FILE_NAME) {
                    tvSongTitle.setText(song.getNameFile());
                    tvSongTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_realeased, 0, 0, 0);
                    tvSongArtist.setText(song.getTitle());
                    tvSongArtist.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tag_track, 0, 0, 0);
                } else {
                    tvSongTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    tvSongArtist.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
            } catch (Exception ignore) {
            }

            // Any listener left from an earlier bind is removed before setChecked, so restoring
            // the state cannot trigger it.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedSongs.contains(song));
            MusicPlayer.getCurrentSong().getData().equals(song.getData());
            ivWave.setVisibility(View.GONE);

            // The lambdas capture the song and position at bind time, and toggleSelection notifies
            // that captured position.
            tvSongArtist.setOnClickListener(v -> onArtistClicked(song, position, v));
            tvSongTitle.setOnClickListener(v -> onTitleClicked(song, position, v));
            itemView.setOnClickListener(v -> onRowClicked(song, position, v));

            // PreferenceHelper.hideDivLine is read on every bind, so a change appears once the
            // rows rebind.
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
        }

        public void updatePlayingState(int position) {
            // Returns early for an empty list; otherwise the position must be in range.
            if (MusicUtils.isCollectionEmpty(displayedSongs)) return;
            Song song = displayedSongs.get(position);
            // The title takes the theme colour IC_PRIMARY when this row's data matches the current
            // song's data, and TEXT_WHITE otherwise.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                tvSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.IC_PRIMARY)));
            } else {
                tvSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.TEXT_WHITE)));
            }
        }

        public void updateSelectionState(int position) {
            // Only the checkbox is refreshed; the text and click handlers from the last full bind
            // stay as they are.
            if (MusicUtils.isCollectionEmpty(displayedSongs)) return;
            // Update checkbox
            Song song = displayedSongs.get(position);
            checkBox.setChecked(selectedSongs.contains(song));
        }


    }
}
