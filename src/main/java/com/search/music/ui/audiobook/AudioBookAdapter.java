/*
 * Shows audiobook tracks in a RecyclerView, one row per Song in the songs list, with each row's
 * listening progress taken from a matching AudioBook record. ViewHolder.setBoundPosition fills a
 * row, reads the current song from MusicPlayer to pick the playing or paused icon, and sends taps
 * to the SongsView listener. In manual sort mode rows can be dragged; onItemMove reorders songs in
 * place and asks the listener to save the order, so setItemTouchHelper must be called before any
 * drag starts. Multi-choice selection is kept in each Song's isCheckBoxSelected flag plus
 * selectedCount, and every change is reported through onMultiChoiceChanged.
 */
package com.search.music.ui.audiobook;

import app.songmenu.SongItemListener;

import presenter.SongsView;
import app.songmenu.SongSelectionHelper;

import com.bumptech.glide.Glide;

import ads.MusicUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.songs.SongDragCallback;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AudioBookAdapter extends RecyclerView.Adapter implements SongDragCallback.DragListener {
    /**
     * Row order is this list's order; the constructor stores the caller's list and onItemMove
     * reorders it in place, so the caller sees the new order.
     */
    private List songs;
    /**
     * AudioBook records searched by track id during binding to find each song's saved seek
     * position.
     */
    private List audioBooks;
    /**
     * May be null; then the more button is collapsed, taps are ignored and multi-choice controls
     * are left as they are.
     */
    private SongsView listener;
    private Context context;
    private boolean multiChoiceEnabled;
    private ItemTouchHelper itemTouchHelper;
    private long bookId = 0L;
    /**
     * When true, taps report the song's current index in songs instead of the position captured at
     * bind time, and the drag handle is shown.
     */
    private boolean manualSort = false;

    /**
     * Number of checked songs, kept in step by the row checkbox listener, selectAll and
     * clearSelection.
     */
    private int selectedCount = 0;

    public AudioBookAdapter(Context context, List songs, List audioBooks,SongsView listener) {
        this.context = context;
        this.songs = songs;
        this.audioBooks = audioBooks;
        this.listener = listener;
    }

    public class ViewHolder extends BaseHolder {
        @BindView(R.id.track_image_item_playing) ImageView ivItemSongVisualization;
        @BindView(R.id.book_img_item_play) ImageView ivItemSongAvatar;
        @BindView(R.id.play_progress) ProgressBar playProgress;
        @BindView(R.id.book_title) TextView tvItemSongTitle;
        @BindView(R.id.book_author) TextView tvItemSongArtist;
        @BindView(R.id.book_item_more) ImageButton ibItemSongMore;
        @BindView(R.id.book_item_remove) ImageButton ibItemSongDel;
        @BindView(R.id.book_item_duration) TextView tvItemSongDuration;
        @BindView(R.id.drag_handle) ImageView ivDrag;
        @BindView(R.id.rl_ptem_song) RelativeLayout rlSong;
        @BindView(R.id.dayplaycb) CheckBox checkbox;

        // Debounce taps on the row.
        private final long CLICK_INTERVAL_MS = 400;
        private long lastClickTime = 0;

        /**
         * Binds the row views through ButterKnife before they are touched below.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // A 0 to 100 scale matches the whole-number percentage computed in setBoundPosition.
            playProgress.setMax(100);
            playProgress.setProgress(0);
            // Without a listener the more button has nothing to open, so its width is set to zero
            // to collapse it.
            if (listener == null)
                ibItemSongMore.getLayoutParams().width = 0;
        }

        @Override
        protected void onPositionChanged() {
            // Blanks the text so a recycled row does not briefly show the previous song before it
            // is rebound.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        private void onMoreClicked(Song Song, int position, View view) {
            if (listener != null) {
                view.setTag(Long.valueOf(-789L));
                // After a drag, rows are moved without being rebound, so the captured position can
                // be stale; indexOfSong finds where this Song object is now.
                if(manualSort)
                    listener.onSongMenuClicked(view, Song, indexOfSong(Song));
                else
                    listener.onSongMenuClicked(view, Song, position);
            }
        }

        private void onDeleteClicked(Song song, View view) {
            // The dialog takes a list, so the single song is wrapped; a null song opens nothing.
            List songs = new ArrayList();

            if (song != null) {
                songs.add(song);
                MusicUtils.showSongListDialog(context, songs);
            }
        }

        private void onItemClicked(Song song, int position, View view) {
            // Debounce: with taps at 1000 ms and 1300 ms the second is dropped (300 < 400); a tap
            // at 1450 ms passes because only accepted taps update lastClickTime.
            long now = System.currentTimeMillis();
            if (now - lastClickTime < CLICK_INTERVAL_MS) {
                return;
            }
            lastClickTime = now;

            if (listener != null) {
                if(manualSort)
                    listener.onSongClicked(song, indexOfSong(song));
                else
                    listener.onSongClicked(song,position);
            }
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // Assumes songs holds only Song objects; any other element fails this cast.
            Song song = (Song) songs.get(position);


                song.getData();
                MusicUtils.loadSongCoverDefault(context, song, ivItemSongAvatar);

              AudioBook selectedBook = null;
                // Linear search for the first AudioBook whose track id equals the song's cursor
                // id; with no match the seek position falls back to 0.
                for (AudioBook book : (List<AudioBook>) audioBooks) {
                    if (book.getTrackId() == song.getCursorId()) {
                        selectedBook = book;
                        break;
                    }
                }

                // A missing record or a seek position of zero or less is treated as 0.
                long seekPos = selectedBook != null && selectedBook.getSeekPos() > 0 ? selectedBook.getSeekPos() : 0L;
                // Multiplying before dividing keeps a whole percent, e.g. seekPos 30000 with
                // duration 120000 gives 3000000 / 120000 = 25; a duration of zero or less gives 0
                // and avoids dividing by zero.
                int progress = song.duration <= 0 ? 0 : (int) ( 100 * seekPos/song.duration);
                playProgress.setProgress(progress);

                String VoiceName = context.getString(R.string.file_record);
                tvItemSongTitle.setText(song.getTitle());
                // With no known duration the second line is left empty; otherwise it shows the
                // record label followed by the formatted seek position.
                if(song.duration <= 0) {
                    tvItemSongArtist.setText("");
                }
                else {
                    tvItemSongArtist.setText(VoiceName + "  " + MusicUtils.formatDuration(seekPos));
                }
                tvItemSongDuration.setText(String.valueOf(MusicUtils.formatDuration(song.getDuration())));

                // The same data path while playing shows the animated bars; a matching cursor id
                // while not playing shows the pause image; any other row hides the indicator.
                if (MusicPlayer.isPlayingNow() && MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                    DebugLog.loge("Playing : " + song.getTitle());
                    ivItemSongVisualization.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.raw.visualizer_bars).into(ivItemSongVisualization);
                } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId){
                    DebugLog.loge("Pause : " + song.getTitle());
                    ivItemSongVisualization.setVisibility(View.VISIBLE);
                    ivItemSongVisualization.setImageResource(R.drawable.media_pause_128_n);
                } else {
                    ivItemSongVisualization.setVisibility(View.GONE);
                }


                // Listeners are replaced on every bind, so each one captures the song and position
                // of the current binding.
                ibItemSongDel.setOnClickListener(v -> onDeleteClicked(song, v));

                ibItemSongMore.setOnClickListener(v -> onMoreClicked(song, position, v));

                // A touch down on the handle starts a drag through itemTouchHelper; returning
                // false lets the touch continue to other handlers.
                ivDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() ==
                                MotionEvent.ACTION_DOWN) {
                            itemTouchHelper.startDrag(ViewHolder.this);
                        }
                        return false;
                    }
                });

                itemView.setOnClickListener(v -> onItemClicked(song, position, v));
                // The drag handle is shown only in manual sort mode.
                if(manualSort) {
                    ivDrag.setVisibility(View.VISIBLE);
                    ivDrag.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v,MotionEvent event) {
                            if (event.getActionMasked() ==
                                    MotionEvent.ACTION_DOWN) {
                                itemTouchHelper.startDrag(ViewHolder.this);
                            }
                            return false;
                        }
                    });
                }
                else {
                    ivDrag.setVisibility(View.GONE);
                }

                // Selection controls are updated only when there is a listener to report counts
                // to.
                if (listener != null) {
                    if (multiChoiceEnabled) {
                        ibItemSongMore.setVisibility(View.GONE);
                        checkbox.setVisibility(View.VISIBLE);

                        // The old listener is removed first so that restoring the checked state on
                        // a recycled row does not fire the previous song's listener and change the
                        // count.
                        checkbox.setOnCheckedChangeListener(null);
                        checkbox.setChecked(song.isCheckBoxSelected);
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Skips calls that do not change the flag, so the count is never
                                // moved twice for the same state.
                                if (song.isCheckBoxSelected == isChecked) {
                                    return;
                                }
                                song.isCheckBoxSelected = isChecked;

                                if (isChecked) {
                                    selectedCount++;
                                    if(listener != null)
                                        listener.onMultiChoiceChanged(selectedCount);
                                } else {
                                    selectedCount--;
                                    if(listener != null)
                                        listener.onMultiChoiceChanged(selectedCount);
                                }
                            }
                        });
                    } else {
                        ibItemSongMore.setVisibility(View.VISIBLE);
                        checkbox.setVisibility(View.GONE);
                    }
                }

        }
    }

    /**
     * Compares with ==, so it finds this exact Song object rather than an equal one; returns 0
     * when the song is absent.
     */
    private int indexOfSong(Song song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) == song) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to BaseHolder holds.
        bindItem((BaseHolder)holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated without attaching to parent, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_audiobook, parent, false);
        return new ViewHolder(view);
    }

    public void setManualSort(boolean enable) {
        this.manualSort = enable;
    }

    public void setBookId(long id) {
        this.bookId = id;
    }

    /**
     * Every switch into or out of multi-choice clears all checks and reports a count of 0.
     */
    public void setMultiChoiceEnabled(boolean enabled) {
        this.multiChoiceEnabled = enabled;
        clearSelection();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder recipient) {
        int movingPos = source.getAdapterPosition();
        int dropPos = recipient.getAdapterPosition();

        final Song song = (Song) songs.remove(movingPos);
        songs.add(dropPos, song);
        notifyItemMoved(movingPos, dropPos);

        if (listener != null) {
            listener.saveSongOrder();
        }
    }

    @Override
    public void onItemDismiss(int position) {};

    @Override
    public void onDragFinished(int fromPosition, int toPosition) {
        SongSelectionHelper.onSongSelected(this, fromPosition, toPosition);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Checks every song, sets the count to the list size, reports it, and rebinds all rows so the
     * checkboxes show the new state.
     */
    public void selectAll() {
        if(songs != null) {
            for (Song song : (List<Song>) songs) {
                song.isCheckBoxSelected = true;
            }
            selectedCount = songs.size();
            if(listener != null)
                listener.onMultiChoiceChanged(selectedCount);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecks every song and resets the count to 0; the count is reported and rows are rebound
     * even when songs is null.
     */
    public void clearSelection() {
        if(songs != null) {
            for (Song song : (List<Song>) songs) {
                song.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if(listener != null)
            listener.onMultiChoiceChanged(selectedCount);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // songs must not be null here, unlike in selectAll and clearSelection.
        return songs.size();
    }

}
