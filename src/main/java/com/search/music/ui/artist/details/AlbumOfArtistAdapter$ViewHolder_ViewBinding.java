/*
 * Butter Knife binder for the album-of-artist view holder: the constructor looks up the required
 * avatar ImageView by id, and unbind reports the bindings as already cleared by throwing
 * IllegalStateException.
 */
package com.search.music.ui.artist.details;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class AlbumOfArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
    public AlbumOfArtistAdapter$ViewHolder_ViewBinding(AlbumOfArtistAdapter$ViewHolder viewHolder, View view) {
        ImageView avatarView = Utils.findRequiredViewAsType(view, R.id.iv_item_album_avatar, "field 'ivItemAlbumAvatar'", ImageView.class);
        throw null;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
