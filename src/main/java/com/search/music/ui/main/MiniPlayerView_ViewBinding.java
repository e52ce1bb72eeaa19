/*
 * Binds the mini player's views and click handlers by id in the ButterKnife pattern. The
 * constructor finds each required view, assigns the fields on the target and attaches debounced
 * listeners that call the target's handlers. unbind reverses all of this. Two views, the cover and
 * the song row, both call onOpenPlayerScreen. The clickable views are kept as fields so unbind can
 * detach their listeners. Calling unbind a second time throws.
 */
package com.search.music.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jivimberg.library.AutoResizeTextView;
import com.search.music.R;

public class MiniPlayerView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private MiniPlayerView target;
    /**
     * These clickable views are kept only so unbind can remove their listeners.
     */
    private View coverView;
    private View openPlayerView;
    private View playView;
    private View nextView;
    private View prevView;
    private View queueView;

    public MiniPlayerView_ViewBinding(final MiniPlayerView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type. The description string names the field in that error.
        target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
        target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);

        // The cover is both a field and a click target, so it is found once, cast for the field
        // and then given the listener.
        View slideCover = Utils.findRequiredView(source, R.id.cover_playing_song,
                "field 'ivCoverPlayingSong' and method 'onOpenPlayerScreen'");
        target.ivCoverPlayingSong = Utils.castView(slideCover, R.id.cover_playing_song, "field 'ivCoverPlayingSong'", ImageView.class);
        this.coverView = slideCover;
        // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not open
        // the player twice.
        slideCover.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPlayerScreen();
            }
        });

        target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView
                .class);
        target.tvPlayingSongAuthor = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);

        View playView = Utils.findRequiredView(source, R.id.iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
        target.ivPlayingPlay = Utils.castView(playView, R.id.iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
        this.playView = playView;
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });

        target.tvNextSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_next_song_title, "field 'tvNextSongTitle'", AutoResizeTextView.class);
        target.tvNextSongIndex = Utils.findRequiredViewAsType(source, R.id.tv_next_song_index, "field 'tvNextSongIndex'", AutoResizeTextView.class);

        View queueView = Utils.findRequiredView(source, R.id.iv_playing_view_queue, "field 'ivPlayingQueue' and method " +
                "'onOpenPlayerScreenQueuePage'");
        target.ivPlayingQueue = Utils.castView(queueView, R.id.iv_playing_view_queue, "field 'ivPlayingQueue'", AppCompatImageView.class);
        this.queueView = queueView;
        queueView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPlayerScreenQueuePage();
            }
        });

        // Next and previous are not fields of the target. Only their click handlers are bound.
        View next = Utils.findRequiredView(source, R.id.iv_playing_next, "method 'onPlayNext'");
        this.nextView = next;
        next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayNext();
            }
        });

        View prev = Utils.findRequiredView(source, R.id.iv_playing_prev, "method 'onPlayPrev'");
        this.prevView = prev;
        prev.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPrev();
            }
        });

        // The whole song row opens the player, just as the cover does.
        View openPlayer = Utils.findRequiredView(source, R.id.ll_playing_song, "method 'onOpenPlayerScreen'");
        this.openPlayerView = openPlayer;
        openPlayer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPlayerScreen();
            }
        });
    }

    @Override
    public void unbind() {
        MiniPlayerView target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared first, so the object counts as unbound even if a later line throws.
        this.target = null;
        target.pbPlayingSong = null;
        target.pbProgressbar = null;
        target.ivCoverPlayingSong = null;
        target.tvPlayingSongTitle = null;
        target.tvPlayingSongAuthor = null;
        target.ivPlayingPlay = null;
        target.tvNextSongTitle = null;
        target.tvNextSongIndex = null;
        target.ivPlayingQueue = null;

        // Removing the listeners drops the anonymous classes' references to the target.
        this.coverView.setOnClickListener(null);
        this.coverView = null;
        this.playView.setOnClickListener(null);
        this.playView = null;
        this.queueView.setOnClickListener(null);
        this.queueView = null;
        this.nextView.setOnClickListener(null);
        this.nextView = null;
        this.prevView.setOnClickListener(null);
        this.prevView = null;
        this.openPlayerView.setOnClickListener(null);
        this.openPlayerView = null;
    }
}
