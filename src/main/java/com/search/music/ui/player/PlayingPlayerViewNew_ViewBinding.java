/*
 * Binder for PlayingPlayerViewNew that looks up the required play button and casts it to
 * ImageView. The constructor then ends by throwing a NullPointerException, and unbind throws
 * IllegalStateException on every call.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class PlayingPlayerViewNew_ViewBinding implements Unbinder {
    public PlayingPlayerViewNew_ViewBinding(PlayingPlayerViewNew target, View source) {
        ImageView ibPlay = Utils.castView(Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'"), R.id.ib_play, "field 'ibPlay'", ImageView.class);
        // PlayingPlayerViewNew declares no ibPlay field to bind to
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
