/*
 * Shows one audiobook chapter row: cover, title, artist, remaining time and a progress bar, or a
 * checkbox and drag handle in selection mode. bind fills the views from a SongItem and the
 * repository's saved seek position, and wires the click, more-menu and drag handlers. The
 * HolderTracker holds the one playing row. When playback moves, the old row's startProgressUpdates
 * sees it is no longer the playing row, shows its saved progress and stops. The playing row
 * repeats startProgressUpdates on the main-thread handler every 400 ms while the player is
 * playing. Tree check changes from SongItem reach the checkbox through onCheckedChanged.
 */
package com.search.music.ui.audiobook.adapter;

import ads.MusicUtils;
import ads.TreeCheckable;

import app.songmenu.SongItemListener;


import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.auto.link.textview.AutoLinkMode;
import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import repository.AudioBookRepository;


import app.base.BaseSongViewHolder;

public class BookVH extends BaseSongViewHolder implements TreeCheckable.OnCheckListener {
    /**
     * Shared with the other rows of the list; it decides which single row counts as playing.
     */
    final HolderTracker holderTracker;
    Context context;
    private SongItemListener songListener;
    private Song song;
    boolean selectionMode;

    @BindView(R.id.iv_item_song_avatar)
    ImageView ivItemSongAvatar;

    @BindView(R.id.iv_item_song_more)
    ImageButton ibItemSongMore;

    @BindView(R.id.tv_item_song_duration)
    TextView tvItemSongDuration;

    @BindView(R.id.tv_item_song_title)
    AutoLinkTextView tvItemSongTitle;

    @BindView(R.id.tv_item_song_artist)
    AutoLinkTextView tvItemSongArtist;

    @BindView(R.id.iv_drag)
    ImageView ivDrag;

    @BindView(R.id.item_chapter_duration)
    ProgressBar playProgress;

    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Created on first use as a reference back to startProgressUpdates, so the same Runnable can
     * be both posted and removed.
     */
    private Runnable progressUpdater = null;
    /**
     * Bound to the main looper, so the repeated progress updates always touch views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ItemTouchHelper dragHelper;
    private int position;
    ConstraintLayout.LayoutParams durationLayoutParams;

    private final long updateIntervalMs = 300;
    private long seekPosition = 0;
    private String searchText = "";

    AudioBookSongAdapter.SongItem item = null;


    public BookVH(ViewGroup parent, SongItemListener itemListener, HolderTracker holderTracker, ItemTouchHelper dragHelper,boolean selectionMode) {
        super(R.layout.item_audio_book, parent);
        context = parent.getContext();
        this.holderTracker = holderTracker;
        this.dragHelper = dragHelper;
        ButterKnife.bind(this, itemView);

        this.selectionMode = selectionMode;
        songListener = itemListener;
        // Without a listener the more button is collapsed to zero width, since it would have
        // nothing to call.
        if (songListener == null) {
            // when not needed
            // more menu will be hidden
            ibItemSongMore.getLayoutParams().width = 0;
        }
    }

    /**
     * Taps on the title, the artist or the optional folder label call the listener that bind sets
     * on itemView, so they act like a tap on the row.
     */
    @OnClick({R.id.tv_item_song_title, R.id.namefolder, R.id.tv_item_song_artist})
    @Optional
    void clickTitle() {
        itemView.callOnClick();
    }

    /**
     * The listener gets the adapter's current position rather than the one captured at bind time.
     * When this row takes over, the previous one is refreshed first so it stops its own polling.
     */
    private void onItemClick(int position) {
        if (songListener != null) {
            songListener.onSongClicked(song, getAdapterPosition());
            BookVH oldPlayingHolder = holderTracker.getPlayingHolder();
            if (oldPlayingHolder != this) {
                holderTracker.setPlayingHolder(this);
                if (oldPlayingHolder != null)
                    oldPlayingHolder.startProgressUpdates();
                startProgressUpdates();
                tvItemSongTitle.setTextColor(MusicUtils.getThemeColor(context, R.attr.common_active_item));
            }
        }
    }

    /**
     * Starts a drag as soon as the handle is pressed; returning false leaves the event unconsumed.
     */
    private boolean onDragTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragHelper.startDrag(this);
        }
        return false;
    }

    private void onMoreClick(int position, View v) {
        if (songListener != null) {
            songListener.onSongMenuClicked(v, song, position);
        }
    }

    /**
     * The same row tap either toggles the check or starts playback, depending on selection mode.
     */
    private void onRowClick(int position, View v) {
        if (selectionMode) {
            toggleChecked();
        } else {
            onItemClick(position);
        }
    }

    private void updateProgress(long currentPosition) {
        if (playProgress != null) {
            playProgress.setProgress((int) currentPosition);}
    }

    /**
     * Posted when another row is playing; a saved seek within 200 ms of the end is shown as 0.
     */
    private void updateDurationText() {
        tvItemSongTitle.setTextColor(MusicUtils.getThemeColor(context, R.attr.common_textcolor));
        AudioBook audioBook = AudioBookRepository.getInstance().getAudioBook(song.getCursorId());
        if (playProgress != null) {
            long currentPosition = 0;
            if (audioBook != null && audioBook.getSeekPos() <= song.getDuration() - 200) {
                currentPosition = audioBook.getSeekPos();
            }
            final long finalCurrentPosition = currentPosition;
            // Posted, so the bar is updated after any pending layout pass.
            playProgress.post(() -> updateProgress(finalCurrentPosition));
            tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration - currentPosition)
                    + " " + context.getString(R.string.left_side));
        }
    }

    private void setProgressTo(long currentPosition) {
        playProgress.setProgress((int) currentPosition);
    }

    private void resetProgress() {
        playProgress.setProgress(0);
    }

    /**
     * Puts the bar back to 0 only when it sat at its maximum, so a partly played chapter keeps its
     * progress.
     */
    private void showFinishedState() {
        if (tvItemSongTitle != null) {
            tvItemSongTitle.setTextColor(MusicUtils.getThemeColor(context, R.attr.common_textcolor));
        }
        if (playProgress.getProgress() == playProgress.getMax()) {
            playProgress.post(this::resetProgress);
            tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration) + " " + context.getString(R.string.left_side));
        }
    }

    /**
     * Highlights every occurrence of the search text in the theme's active color through a custom
     * auto-link regex. Any failure falls back to no highlight.
     */
    private void applySearchHighlight(AutoLinkTextView textView) {
        try {
            if (!TextUtils.isEmpty(searchText)) {
                textView.setText(null);
                // escape regex special characters of the search text
                String escapedText = searchText.replaceAll("[\\[\\]\\{\\})(|+?^$\\\\.*]", "\\\\$0");
                textView.setAutoLinkModes(AutoLinkMode.MODE_CUSTOM);
                textView.resetAutoLink();
                textView.setCustomRegexMinLength(1);
                textView.setCustomModeColor(MusicUtils.getThemeColor(context, R.attr.common_active_item));
                textView.setCustomRegex(escapedText);
            } else
                textView.resetAutoLink();
        } catch (Throwable e) {
            e.printStackTrace();
            textView.resetAutoLink();
        }
    }

    /**
     * The checkbox is set directly, then the change is propagated through the tree so the root's
     * count and select-all state update.
     */
    void toggleChecked() {
        boolean newChecked = !item.isChecked();
        checkbox.setChecked(newChecked);
        item.setCheckedAndPropagate(newChecked);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        checkbox.setChecked(isChecked);
    }

    /**
     * Highlighting is set up before the text, so the titles assigned below pick up the current
     * search text.
     */
    public void bind(AudioBookSongAdapter.SongItem item, final int pos) {

        applySearchHighlight(tvItemSongTitle);
        applySearchHighlight(tvItemSongArtist);

        this.item = item;
        // Registers this row for check changes of the item; a recycled row re-registers on each
        // bind.
        item.setListener(this);

        this.song = (Song) item.getTag();
        this.position = pos;
        AudioBook audioBook = holderTracker.getAudioBook(song.getCursorId());
        String songData = song.data;

        durationLayoutParams = (ConstraintLayout.LayoutParams) tvItemSongDuration.getLayoutParams();

        MusicUtils.loadSongCover(context, song, ivItemSongAvatar, R.drawable.ic_library_music_white_24dp);
        tvItemSongTitle.setText(song.title);
        tvItemSongArtist.setText(song.artistName);

        if (selectionMode) {
            playProgress.setVisibility(View.GONE);
            ibItemSongMore.setVisibility(View.GONE);
            checkbox.setVisibility(View.VISIBLE);
            tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration));

            // The layout params are reapplied only when the bias actually changes.
            if (durationLayoutParams != null && durationLayoutParams.horizontalBias != 0.5f) {
                durationLayoutParams.horizontalBias = 0.5f;
                tvItemSongDuration.setLayoutParams(durationLayoutParams);
            }

            tvItemSongTitle.setTextColor(MusicUtils.getThemeColor(context,
                    MusicPlayer.getCurrentSong().getCursorId() == song.getCursorId()
                            ? R.attr.common_active_item
                            : R.attr.common_textcolor));
        } else {

            playProgress.setMax((int) song.duration);
            ibItemSongMore.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.GONE);

            // No audiobook or a negative seek gives -1, which hides the bar below. A seek within
            // the last 200 ms counts as 0: with duration 60000 and seek 59900, 59900 > 59800, so
            // the row shows the full 60000 left.
            long position = audioBook != null && audioBook.getSeekPos() >= 0 ? audioBook.getSeekPos() : -1;
            position = position > song.duration - 200 ? 0 : position;

            // A duration of zero or less forces the bar value to 0.
            int value = song.duration <= 0 ? 0 : (int) position;
            if (position < 0) {
                playProgress.setVisibility(View.GONE);
                tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration));
                if (durationLayoutParams != null && durationLayoutParams.horizontalBias != 0.5f) {
                    durationLayoutParams.horizontalBias = 0.5f;
                    tvItemSongDuration.setLayoutParams(durationLayoutParams);
                }
            } else {
                playProgress.setProgress(value);
                playProgress.setVisibility(View.VISIBLE);
                tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration - position)
                        + " " + context.getString(R.string.left_side));

                // Bias 1.0 moves the duration text to the end while the bar is shown; without the
                // bar it is centered at 0.5.
                if (durationLayoutParams != null && durationLayoutParams.horizontalBias != 1.0f) {
                    durationLayoutParams.horizontalBias = 1.0f;
                    tvItemSongDuration.setLayoutParams(durationLayoutParams);
                }
            }


            // The row for the song the player holds claims the playing slot and starts polling,
            // which keeps rebinds of that row live.
            if (MusicPlayer.getCurrentSong().getCursorId() == song.getCursorId()) {
                holderTracker.setPlayingHolder(this);

                playProgress.setVisibility(View.VISIBLE);
                // The bar and the remaining time are taken from MusicPlayer.getAudioSessionId(),
                // as in startProgressUpdates.
                playProgress.setProgress(MusicPlayer.getAudioSessionId());
                tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration - MusicPlayer.getAudioSessionId())
                        + " " + context.getString(R.string.left_side));
                startProgressUpdates();

                tvItemSongTitle.setTextColor(MusicUtils.getThemeColor(context, R.attr.common_active_item));
            } else {
                tvItemSongTitle.setTextColor(MusicUtils.getThemeColor(context, R.attr.common_textcolor));
            }
        }

        // The drag handle listener is set only in selection mode, the only mode in which the
        // adapter builds a drag helper.
        if (selectionMode) {
            checkbox.setChecked(this.item.isChecked());
            ivDrag.setOnTouchListener(this::onDragTouch);
        } else {
            ibItemSongMore.setOnClickListener(v -> onMoreClick(pos, v));
        }
        // The captured pos is passed on, but onItemClick reports getAdapterPosition instead.
        this.itemView.setOnClickListener(v -> onRowClick(pos, v));
    }

    /**
     * Clears a stale playing row first and refreshes it so it stops polling. It then claims the
     * slot for this row if its song is current; claiming needs a listener, but true is returned
     * either way.
     */
    public boolean isCurrentSong() {
        BookVH oldPlayingHolder = holderTracker.getPlayingHolder();
        if (oldPlayingHolder != null && oldPlayingHolder.song.cursorId != MusicPlayer.getCurrentSong().cursorId) {
            holderTracker.setPlayingHolder(null);
            oldPlayingHolder.startProgressUpdates();
        }
        if (song.cursorId == MusicPlayer.getCurrentSong().cursorId) {
            if (songListener != null) {
                holderTracker.setPlayingHolder(this);
                startProgressUpdates();
                tvItemSongTitle.setTextColor(
                        MusicUtils.getThemeColor(context, R.attr.common_active_item));
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the current adapter position, since the row may have moved since its last bind.
     */
    public void rebind() {
        bind(item, getAdapterPosition());
    }

    void cancelProgressUpdates() {
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Each call either reposts itself after 400 ms, if this is the playing row and the player is
     * playing, or shows a static state and cancels pending posts. Any exception is printed and
     * ends the cycle.
     */
    void startProgressUpdates() {
        try {
            if (holderTracker.getPlayingHolder() != this) {
                // Other holder is playing
                tvItemSongTitle.post(this::updateDurationText);
                cancelProgressUpdates();
                return;
            }

            Song currentSong = MusicPlayer.getCurrentSong();

            if (currentSong.cursorId == song.cursorId) {
                if (MusicPlayer.isPlayingNow()) {
                    if (progressUpdater == null) {
                        progressUpdater = this::startProgressUpdates;
                    }
                    playProgress.setVisibility(View.VISIBLE);
                    // Pending posts are removed before the next one is queued, so only one
                    // repetition stays scheduled.
                    handler.removeCallbacks(progressUpdater);
                    int currentPosition = MusicPlayer.getAudioSessionId();
                    playProgress.setProgress(currentPosition);
                    if (durationLayoutParams != null && durationLayoutParams.horizontalBias != 1.0f) {
                        durationLayoutParams.horizontalBias = 1.0f;
                        tvItemSongDuration.setLayoutParams(durationLayoutParams);
                    }

                    tvItemSongDuration.setText(MusicUtils.formatDuration(currentSong.duration - currentPosition)
                            + " " + context.getString(R.string.left_side));
                    handler.postDelayed(progressUpdater, 400);
                } else {
                    // When paused, the saved seek is shown, using the same 200 ms rule as in bind.
                    AudioBook audioBook = AudioBookRepository.getInstance().getAudioBook(song.getCursorId());
                    long currentPosition = 0;
                    if (audioBook != null && audioBook.getSeekPos() <= song.getDuration() - 200) {
                        currentPosition = audioBook.getSeekPos();
                    }
                    final long finalCurrentPosition = currentPosition;
                    playProgress.post(() -> setProgressTo(finalCurrentPosition));
                    tvItemSongDuration.setText(MusicUtils.formatDuration(song.duration - currentPosition)
                            + " " + context.getString(R.string.left_side));
                    cancelProgressUpdates();
                }
            } else {
                // This row is marked playing, but the player holds another song.
                tvItemSongTitle.post(this::showFinishedState);
                cancelProgressUpdates();
            }
        } catch (Exception e){e.printStackTrace();}
    }
}
