/*
 * Shows a mutable list of songs in a RecyclerView. Each full bind goes through bindHolder to the
 * inner ViewHolder's setBoundPosition, which sets the texts, cover, divider, playing-wave
 * indicator, drag handle, checkbox and click handlers. A bind whose first payload is the integer 1
 * only refreshes the wave indicator. Under manual sort the drag handle starts drags through the
 * ItemTouchHelper, which drives SongDragCallback: it calls onItemMove to reorder the list and
 * shift playingPosition at each step, then onDragFinished once the gesture ends. The list given to
 * the constructor is kept and changed in place by moves and updateSongs, so the caller's reference
 * sees every change.
 */
package com.search.music.ui.songs;

import app.songmenu.SongSelectionHelper;
import app.songmenu.SongItemListener;

import com.bumptech.glide.Glide;

import ads.MusicUtils;

import utils.FileUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.playlist2.DefaultPlaylists;

import app.browser.base.BaseHolder;

import app.base.BaseRecyclerAdapter;

/**
 * Also serves fast-scroll section titles, taken from each song's first title or file-name letter,
 * and reorder events from SongDragCallback.
 */
public class SongAdapter extends BaseRecyclerAdapter implements SongDragCallback.DragListener, FastScrollRecyclerView.SectionIndexer2 {
    private final Context context;

    /**
     * When true, the artist line shows the duration plus a file subtitle. This is checked before
     * showAlbumName, so it wins when both are set.
     */
    public boolean showExtraInfo = false;
    private final SongItemListener listener;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Put on the more button as its tag before the menu callback runs. When it equals the
     * most-played playlist id, each row's duration gets a play-count prefix.
     */
    private long playlistId = 0;

    private boolean showAlbumName = false;
    /**
     * Mirrors sort == MANUAL and is kept in step by the constructor and updateSongs. It decides
     * whether the drag handle shows and how click callbacks compute the song index.
     */
    private boolean manualSort = false;
    private boolean selectionMode;
    /**
     * Changes by one on each checkbox toggle and is reported through listener.onSortChanged.
     * updateSongs does not reset it.
     */
    private int selectedCount = 0;
    private SongSort sort = SongSort.NAME;

    /**
     * Raw list whose elements are cast to Song wherever they are read.
     */
    private final List songs;


    private final List extraItems = new ArrayList<>();


    /**
     * Returns the live internal list, so a later setExtraItems call changes what an earlier caller
     * holds.
     */
    @Override
    public List getSectionNames() {
        return extraItems;
    }

    /**
     * Stays at -1 until a bind finds the current song. After that, moves shift it, and
     * clearPlayingPosition sets it back to -1.
     */
    private int playingPosition = -1;


    public SongAdapter(Context context, final List songs, final SongItemListener listener, SongSort sort) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
        this.sort = sort;

        // Only MANUAL turns on the drag handle; every other sort leaves it off.
        if (sort == SongSort.MANUAL) {
            manualSort = true;
        } else {
            manualSort = false;
        }
    }

    /**
     * Only the title is retried. If the first setText throws and the view is an AutoLinkTextView,
     * resetAutoLink() is called before a second try. Artist and duration are set outside the try, so their
     * failures propagate.
     */
    public static void bindSongInfo(Context context, Song song, TextView tivItemSongTitle, TextView tivItemSongArtist, TextView tvItemSongDuration, ImageView ivItemSongAvatar) {
        MusicUtils.loadSongCoverDefault(context, song, ivItemSongAvatar);

        try {
            tivItemSongTitle.setText(song.getTitle());
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tivItemSongTitle instanceof AutoLinkTextView) {
                    AutoLinkTextView autoLinkTextView = (AutoLinkTextView) tivItemSongTitle;
                    autoLinkTextView.resetAutoLink();
                    autoLinkTextView.setText(song.getTitle());
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        tivItemSongArtist.setText(song.getArtistName());
        tvItemSongDuration.setText(MusicUtils.formatDuration(song.getDuration()));
    }

    /**
     * Title, file name and album share one try block. If the file name throws after the title was
     * set, only the title is reset and set again, and the album stays unset. Artist and duration
     * sit outside the try, so their failures propagate.
     */
    public static void bindSongDetails(Context context, Song song, TextView title, TextView artistName, TextView fileName, TextView albumName, TextView duration, ImageView ivAvatar) {
        MusicUtils.loadSongCoverDefault(context, song, ivAvatar);
        try {
            title.setText(song.getTitle());
            fileName.setText(song.getNameFile());
            albumName.setText(song.getAlbumName());
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (title instanceof AutoLinkTextView) {
                    AutoLinkTextView autoLinkTextView = (AutoLinkTextView) title;
                    autoLinkTextView.resetAutoLink();
                    autoLinkTextView.setText(song.getTitle());
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        artistName.setText(song.getArtistName());
        duration.setText(MusicUtils.formatDuration(song.getDuration()));
    }

    /**
     * Compares by reference, not equals. A song that is not in the list yields 0, which looks the
     * same as a match at the first row.
     */
    private int indexOfSong(Song song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) == song) return i;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full bind: goes through bindHolder to the holder's setBoundPosition.
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payload bind: bindHolderWithPayloads either refreshes the wave only or falls back to a
        // full bind.
        bindHolderWithPayloads((BaseHolder) holder, position, payloads);
    }

    @Override
    public String getSectionTitle(int position) {
        // A position past the end of the list, for example a section index beyond the song count,
        // yields an empty title.
        if (position >= songs.size()) return "";
        // Only NAME and FILE_NAME sorts produce letters. For example, title "abc" gives "A", and
        // empty or null text gives "".
        if (sort == SongSort.NAME) {
            Song song = (Song) songs.get(position);
            if (song == null || song.getTitle() == null || song.getTitle().length() == 0) {
                return "";
            }
            return String.valueOf(song.getTitle().charAt(0)).toUpperCase();
        } else if (sort == SongSort.FILE_NAME) {
            Song song = (Song) songs.get(position);
            if (song == null || song.getNameFile() == null || song.getNameFile().length() == 0) {
                return "";
            }
            return String.valueOf(song.getNameFile().charAt(0)).toUpperCase();
        }
        return "";
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder dragHolder, RecyclerView.ViewHolder targetHolder) {
        int from = dragHolder.getAdapterPosition();
        int to = targetHolder.getAdapterPosition();

        // Removing first shifts later items down, so inserting at the target index leaves the song
        // exactly there. For example, moving from 2 to 5 in a list of 7 puts the song at index 5.
        Song song = (Song) songs.remove(from);
        songs.add(to, song);

        // Shifts the remembered playing row with the move so the wave refresh stays on the right
        // song without a rebind.
        playingPosition = MusicUtils.computeMovedPosition(playingPosition, from, to);
        notifyItemMoved(from, to);
        if (listener != null) listener.onRefresh();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Searches by the songs' data values and does not update playingPosition. It calls
     * getData().equals on the current song, so it needs a current song with non-null data. It
     * returns -1 when no row matches.
     */
    public int findPlayingPosition() {
        for (int i = 0; i < songs.size(); i++) {
            Song song = (Song) songs.get(i);
            if (song != null && MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDragFinished(int from, int to) {
        // from and to are the first source and last target of the gesture. Both are -1 when the
        // drag ended without any move.
        SongSelectionHelper.onSongSelected(this, from, to);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    public void bindHolderWithPayloads(BaseHolder holder2, int position, List payloads) {
        // An empty payload list falls back to the base class's three-argument bind.
        if (!payloads.isEmpty()) {
            // Only an Integer payload equal to 1 is handled here. Any other non-empty payload
            // leaves the row unchanged.
            if (payloads.get(0) instanceof Integer && (int) payloads.get(0) == 1) {
                if (holder2 instanceof ViewHolder) {
                    Song song = (Song) songs.get(position);
                    ViewHolder holder = (ViewHolder) holder2;
                    if (listener != null) {
                        // Same indicator rules as setBoundPosition. A row that matches the current
                        // song also becomes playingPosition.
                        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                            if (holder.ivWave.getVisibility() != View.VISIBLE) {
                                holder.ivWave.setVisibility(View.VISIBLE);
                            }
                            playingPosition = position;
                            holder.ivWave.setColorFilter(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));
                            // While playing, the raw wave resource is loaded through Glide; when
                            // paused, a static drawable is shown.
                            if (MusicPlayer.isPlayingNow())
                                Glide.with(context).load(R.raw.simple_wave).into(holder.ivWave);
                            else holder.ivWave.setImageResource(R.drawable.ic_wave_static);
                        } else {
                            if (holder.ivWave.getVisibility() != View.GONE)
                                holder.ivWave.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder.ivWave.getVisibility() != View.GONE)
                            holder.ivWave.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder2, position, payloads);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no listener the plain layout is used. Both layouts must hold every id the
        // ViewBinding looks up, or creating the holder throws.
        View view = LayoutInflater.from(context).inflate(listener == null ? R.layout.item_song_plain : R.layout.item_song_selectable, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void clearPlayingPosition() {
        playingPosition = -1;
    }

    /**
     * Copies the items into the kept list; null just empties it.
     */
    public void setExtraItems(List items) {
        extraItems.clear();
        if (items != null) {
            extraItems.addAll(items);
        }
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * items must not be the adapter's own list, because clear would empty it before addAll copies
     * it. playingPosition is not reset here.
     */
    public void updateSongs(List items, SongSort sort) {
        this.sort = sort;
        if (sort == SongSort.MANUAL) {
            manualSort = true;
        } else {
            manualSort = false;
        }
        songs.clear();
        songs.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseHolder {
        /**
         * Clicks within 400 ms of the last accepted click are dropped. For example, taps at 1000
         * and 1300 ms accept only the first; because the dropped tap does not update
         * lastClickTime, a tap at 1450 ms is accepted.
         */
        private final long debounceMillis = 400L;
        private long lastClickTime;


        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the BindView fields through the generated ViewBinding; the fields are null
            // until this runs.
            ButterKnife.bind(this, itemView);
            if (listener == null) {
                // Without a listener, the more button's layout width is set to 0.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        private void onMoreClick(Song song, View v) {
            if (listener != null) {
                // Tags the clicked view with the playlist id as a Long, so the menu handler can
                // read it from the view.
                v.setTag(playlistId);
                // Under manual sort the index comes from an identity lookup in the list instead of
                // getAdapterPosition().
                if (manualSort) {
                    listener.onSongMenuClicked(v, song, indexOfSong(song));
                } else {
                    listener.onSongMenuClicked(v, song, getAdapterPosition());
                }
            }
        }

        private void onItemClick(Song song, View v) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < debounceMillis) return;
            lastClickTime = now;

            if (listener != null) {
                if (manualSort) {
                    listener.onSongClicked(song, indexOfSong(song));
                } else {
                    listener.onSongClicked(song, getAdapterPosition());
                }
            }
        }

        /**
         * Not debounced, and always uses the adapter position, even under manual sort.
         */
        private void onTitleClick(Song song, View v) {
            if (listener != null) {
                listener.onSongClicked(song, getAdapterPosition());
            }
        }

        private boolean onItemLongClick(Song song, View v) {
            if (listener != null) {
                // Returning true consumes the long press, so no click is delivered after it.
                listener.onSongRemoved(song, getAdapterPosition());
            }
            return true;
        }

        private boolean onTitleLongClick(Song song, View v) {
            if (listener != null) listener.onSongRemoved(song, getAdapterPosition());
            return true;
        }

        private boolean onDragTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // itemTouchHelper must be set through setItemTouchHelper before a manual-sort row
                // is touched. Returning false leaves the touch unconsumed.
                itemTouchHelper.startDrag(this);
            }
            return false;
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
            // position must be within songs.
            final Song song = (Song) songs.get(position);
            // Read from the preference on every bind, so a changed setting shows up as rows are
            // rebound.
            if (PreferenceHelper.hideDivLine) {
                if (vDivLine.getVisibility() != View.GONE)
                    vDivLine.setVisibility(View.GONE);
            } else {
                if (vDivLine.getVisibility() != View.VISIBLE)
                    vDivLine.setVisibility(View.VISIBLE);
            }
            // Sets the base texts first; the steps below then overwrite them in order. For
            // example, under FILE_NAME sort the artist line ends up as the title, even when
            // showExtraInfo set it just before.
            bindSongInfo(context, song, tvItemSongTitle, tvItemSongArtist, tvItemSongDuration, ivItemSongAvatar);

            if (showExtraInfo) {
                String hint = FileUtils.getSongSubtitle(context, song, FileUtils.getSubtitleSeparator(context));
                // Produces the duration text, a space, then the subtitle built with the configured
                // separator.
                tvItemSongArtist.setText(String.format("%s %s", MusicUtils.formatDuration(song.getDuration()), hint));
            } else if (showAlbumName) {
                tvItemSongArtist.setText(song.getAlbumName());
            }

            if (sort == SongSort.FILE_NAME) {
                tvItemSongTitle.setText(song.getNameFile());
                tvItemSongTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_title_mark, 0, 0, 0);
                tvItemSongArtist.setText(song.getTitle());
                tvItemSongArtist.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_artist_mark, 0, 0, 0);
            } else {
                // Clears the mark icons, because a recycled holder may still carry them from a
                // FILE_NAME bind.
                tvItemSongTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tvItemSongArtist.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (playlistId == DefaultPlaylists.MOST_PLAYED_ID) {
                // Prefixes the already-set duration text. With a play count of 12 and duration
                // text D, the row shows "12  D".
                tvItemSongDuration.setText(song.getPlayCount() + "  " + tvItemSongDuration.getText());
                tvItemSongDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_duration, 0, 0, 0);
            }
            // Without a listener the wave stays hidden. Otherwise only the row holding the current
            // song shows it, and that row also updates playingPosition.
            if (listener != null) {
                if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                    if (ivWave.getVisibility() != View.VISIBLE) {
                        ivWave.setVisibility(View.VISIBLE);
                    }
                    playingPosition = position;
                    ivWave.setColorFilter(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));
                    if (MusicPlayer.isPlayingNow())
                        Glide.with(context).load(R.raw.simple_wave).into(ivWave);
                    else ivWave.setImageResource(R.drawable.ic_wave_static);
                } else {
                    if (ivWave.getVisibility() != View.GONE) ivWave.setVisibility(View.GONE);
                }
            } else {
                if (ivWave.getVisibility() != View.GONE) ivWave.setVisibility(View.GONE);
            }

            // Each lambda captures this bind's song, so rebinding a recycled holder replaces all
            // the handlers.
            ViewHolder holder = this;

            ibItemSongMore.setOnClickListener(v -> holder.onMoreClick(song, v));
            itemView.setOnClickListener(v -> holder.onItemClick(song, v));
            tvItemSongTitle.setOnClickListener(v -> holder.onTitleClick(song, v));
            itemView.setOnLongClickListener(v -> holder.onItemLongClick(song, v));
            tvItemSongTitle.setOnLongClickListener(v -> holder.onTitleLongClick(song, v));
            if (manualSort) {
                if (ivDrag.getVisibility() != View.VISIBLE) ivDrag.setVisibility(View.VISIBLE);
                // Only manual sort installs the touch listener that starts a drag.
                ivDrag.setOnTouchListener(holder::onDragTouch);
            } else {
                if (ivDrag.getVisibility() != View.GONE) ivDrag.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (selectionMode) {
                    if (ibItemSongMore.getVisibility() != View.GONE)
                        ibItemSongMore.setVisibility(View.GONE);
                    if (checkbox.getVisibility() != View.VISIBLE)
                        checkbox.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked, so restoring the saved state
                    // does not fire a toggle and change selectedCount.
                    checkbox.setOnCheckedChangeListener(null);
                    checkbox.setChecked(song.isCheckBoxSelected);
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Skips calls where the song already holds this state, so the count
                            // changes only on real toggles.
                            if (song.isCheckBoxSelected == isChecked) return;

                            song.isCheckBoxSelected = isChecked;
                            if (isChecked) {
                                selectedCount++;
                                if (listener != null) listener.onSortChanged(selectedCount);
                            } else {
                                selectedCount--;
                                if (listener != null) listener.onSortChanged(selectedCount);
                            }
                        }
                    });
                } else {
                    if (ibItemSongMore.getVisibility() != View.VISIBLE)
                        ibItemSongMore.setVisibility(View.VISIBLE);
                    if (checkbox.getVisibility() != View.GONE)
                        checkbox.setVisibility(View.GONE);
                }
            }
        }
    }
}
