/*
 * Connects the queue screen's layout to ActivityPlayingQueue. The constructor finds each required
 * view in the source hierarchy, stores it in the activity's field, and attaches debounced click
 * listeners that call the activity's handler methods. It keeps its own references to the four
 * clickable views so that unbind can detach their listeners. unbind then clears every assigned
 * field and hands off to the base binding. The constructor must run before the activity uses any
 * bound field, and unbind may be called only once.
 */
package com.search.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ActivityPlayingQueue_ViewBinding extends RootAct_ViewBinding {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private ActivityPlayingQueue target;

    /**
     * These references are kept only so unbind can remove the click listeners.
     */
    private View ivQueueMoreView;
    private View btnShuffleView;
    private View btnRepeatView;
    private View btnAddSongsView;

    /**
     * Each lookup passes a description naming the field or method, and the required-view helper
     * reports it if the view is absent.
     */
    public ActivityPlayingQueue_ViewBinding(final ActivityPlayingQueue target, View source) {
        super(target, source);
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_list, "field 'rvPlayingSongs'", RecyclerView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.containerContent, "field 'layoutContent'", ViewGroup.class);
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContainer'", ViewGroup.class);
        View view = Utils.findRequiredView(source, R.id.iv_queue_more, "field 'ivQueueMore' and method 'onMoreQueueClick'");
        target.ivQueueMore = view;
        this.ivQueueMoreView = view;
        // DebouncingOnClickListener drops rapid repeat taps and forwards the rest to the
        // activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMoreQueueClick();
            }
        });
        target.llNoSong = Utils.findRequiredView(source, R.id.ll_no_song, "field 'llNoSong'");
        target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.frPlayerControls, "field 'frPlayerControls'", FrameLayout.class);
        target.tvQueueSize = Utils.findRequiredViewAsType(source, R.id.tv_queue_size, "field 'tvQueueSize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.action_shuffle, "field 'btnShuffle' and method 'onShuffleClick'");
        // The view is found as a plain View for the listener, then cast separately for the typed
        // field.
        target.btnShuffle = Utils.castView(view, R.id.action_shuffle, "field 'btnShuffle'", AppCompatImageView.class);
        this.btnShuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onShuffleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_repeat, "field 'btnRepeat' and method 'onRepeatClick'");
        target.btnRepeat = Utils.castView(view, R.id.action_repeat, "field 'btnRepeat'", AppCompatImageView.class);
        this.btnRepeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRepeatClick();
            }
        });
        // This button has no field on the activity; only its click handler is wired.
        view = Utils.findRequiredView(source, R.id.btn_add_songs, "method 'onAddSongsClicked'");
        this.btnAddSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddSongsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityPlayingQueue target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.rvPlayingSongs = null;
            target.layoutContent = null;
            target.mainContainer = null;
            target.ivQueueMore = null;
            target.llNoSong = null;
            target.frPlayerControls = null;
            target.tvQueueSize = null;
            target.btnShuffle = null;
            target.btnRepeat = null;
            this.ivQueueMoreView.setOnClickListener(null);
            this.ivQueueMoreView = null;
            this.btnShuffleView.setOnClickListener(null);
            this.btnShuffleView = null;
            this.btnRepeatView.setOnClickListener(null);
            this.btnRepeatView = null;
            this.btnAddSongsView.setOnClickListener(null);
            this.btnAddSongsView = null;
            super.unbind();
        }
    }
}
