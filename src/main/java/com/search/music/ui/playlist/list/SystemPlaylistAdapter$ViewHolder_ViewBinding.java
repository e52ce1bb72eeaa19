/*
 * Fills the system playlist card holder's title and track-count TextViews from tv_card_title and
 * tv_card_body, and sets both fields back to null in unbind.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class SystemPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SystemPlaylistAdapter.ViewHolder target;

    public SystemPlaylistAdapter$ViewHolder_ViewBinding(SystemPlaylistAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvItemPlaylistTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tvItemPlaylistTitle'", TextView.class);
        target.numberOfTrack = Utils.findRequiredViewAsType(source, R.id.tv_card_body, "field 'numberOfTrack'", TextView.class);
    }

    @Override
    public void unbind() {
        SystemPlaylistAdapter.ViewHolder target = this.target;
        // Unbinding twice throws IllegalStateException, because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvItemPlaylistTitle = null;
        target.numberOfTrack = null;
    }
}
