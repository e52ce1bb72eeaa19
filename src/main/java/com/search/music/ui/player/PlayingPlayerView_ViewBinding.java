/*
 * Connects PlayingPlayerView to its layout by binding the play, shuffle and repeat ImageViews into
 * its fields. Clicks on those three, on previous and next, and on the equalizer when present are
 * routed to the view's handler methods. Each clicked view is kept in a field so that unbind can
 * remove its listener. unbind then sets the fields to null and can succeed only once.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
    private PlayingPlayerView target;

    /**
     * Views whose click listeners this binder installed, kept so unbind can remove them; the
     * equalizer entry stays null when the layout has no such button.
     */
    private View view2131362282;
    private View view2131362290;
    private View view2131362020;
    private View view2131362287;
    private View view2131362278;
    private View view2131362038;

    public PlayingPlayerView_ViewBinding(PlayingPlayerView target, View source) {
        this.target = target;

        View view;

        // A required lookup throws when the id is absent, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
        target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageView.class);
        view2131362282 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayCurrentSong();
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
        target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
        view2131362290 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetShuffleMode();
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_change_repeat_mode, "field 'btChangeRepeatMode' and method 'onChangeRepeatMode'");
        target.btChangeRepeatMode = Utils.castView(view, R.id.bt_change_repeat_mode, "field 'btChangeRepeatMode'", ImageView.class);
        view2131362020 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeRepeatMode();
            }
        });

        // Previous and next are bound for clicks only, since the view has no fields for them.
        view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
        view2131362287 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPrevSong();
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
        view2131362278 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayNextSong();
            }
        });

        // The equalizer uses a plain findViewById to match @Optional on onSoundEffectClicked; when
        // it is absent, no listener is set.
        view = source.findViewById(R.id.bt_equalizer);
        if (view != null) {
            view2131362038 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSoundEffectClicked();
                }
            });
        }
    }

    @Override
    public void unbind() {
        PlayingPlayerView target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibPlay = null;
        target.ibShuffle = null;
        target.btChangeRepeatMode = null;

        // Listeners are removed so the views stop referencing the target.
        view2131362282.setOnClickListener(null);
        view2131362282 = null;
        view2131362290.setOnClickListener(null);
        view2131362290 = null;
        view2131362020.setOnClickListener(null);
        view2131362020 = null;
        view2131362287.setOnClickListener(null);
        view2131362287 = null;
        view2131362278.setOnClickListener(null);
        view2131362278 = null;
        // Cleared only if the equalizer was found during binding.
        if (view2131362038 != null) {
            view2131362038.setOnClickListener(null);
            view2131362038 = null;
        }
    }
}
