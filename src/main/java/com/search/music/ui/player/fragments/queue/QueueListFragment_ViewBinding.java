/*
 * Binds the queue fragment's views and click handlers by id, and removes them again in unbind. The
 * constructor looks up the list, the empty-state view and the play, shuffle, previous and next
 * buttons as required views, so a missing one throws. The repeat button is looked up with
 * findViewById and gets a click handler only when it is present. Each clicked view is kept in a
 * field so unbind can remove its listener, and unbind also sets the target's view fields to null.
 */
package com.search.music.ui.player.fragments.queue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class QueueListFragment_ViewBinding extends RootFrg_ViewBinding {
    /**
     * Holds the target until unbind; a null value means the bindings are already cleared.
     */
    private QueueListFragment target24;
    private View pv_collapse;
    private View pv_playCurrSong;
    private View pv_prev;
    private View pv_next;
    private View pv_playAll;


    public QueueListFragment_ViewBinding(QueueListFragment target, View source) {
        super(target, source);
        this.target24 = target;
        target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_list, "field 'rvPlayingSongs'", RecyclerView.class);
        target.ll_no_song = Utils.findRequiredView(source, R.id.ll_no_song, "field 'll_no_song'");
        View view;
        view = Utils.findRequiredView(source, R.id.action_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
        target.ibPlay = Utils.castView(view, R.id.action_play, "field 'ibPlay'", ImageView.class);
        pv_playCurrSong = view;
        // ButterKnife's debouncing listener ignores repeat clicks until its reset posts back, so a
        // fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayCurrentSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
        target.ibShuffle = Utils.castView(view, R.id.action_shuffle, "field 'ibShuffle'", ImageView.class);
        pv_playAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetShuffleMode();
            }
        });
        // The repeat button is optional, so a missing view is allowed and gets no listener.
        view = source.findViewById(R.id.action_repeat);
        target.btChangeRepeatMode = Utils.castView(view, R.id.action_repeat, "field 'btChangeRepeatMode'", ImageView.class);
        if (view != null) {
            pv_collapse = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onChangeRepeatMode();
                }
            });
        }
        view = Utils.findRequiredView(source, R.id.action_previous, "method 'onPlayPrevSong'");
        pv_prev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next, "method 'onPlayNextSong'");
        pv_next = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayNextSong();
            }
        });
    }

    @Override
    public void unbind() {
        QueueListFragment target = target24;
        // A second unbind throws rather than clearing views that are already null.
        if (target == null ) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target24 = null;

        target.rvPlayingSongs = null;
        target.ll_no_song = null;
        target.ibPlay = null;
        target.ibShuffle = null;
        target.btChangeRepeatMode = null;

        pv_playCurrSong.setOnClickListener(null);
        pv_playCurrSong = null;
        pv_playAll.setOnClickListener(null);
        pv_playAll = null;
        // The repeat view may never have been bound.
        if (pv_collapse != null) {
            pv_collapse.setOnClickListener(null);
            pv_collapse = null;
        }
        pv_prev.setOnClickListener(null);
        pv_prev = null;
        pv_next.setOnClickListener(null);
        pv_next = null;

        // The superclass bindings are cleared after this class's own bindings.
        super.unbind();
    }
}
