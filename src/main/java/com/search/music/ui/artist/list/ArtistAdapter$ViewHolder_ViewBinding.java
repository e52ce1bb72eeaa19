/*
 * Butter Knife binding for ArtistAdapter's row holder: it assigns the art, name, info and
 * more-button views by id and nulls them again in unbind, which throws if called twice.
 */
package com.search.music.ui.artist.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArtistAdapter.ViewHolder target;

    public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // Artist rows reuse the album item ids, so both item layouts must define these four ids.
        viewHolder.ivItemArtistArt = Utils.findRequiredViewAsType(view, R.id.iv_item_album_art, "field 'ivItemArtistArt'", ImageView.class);
        viewHolder.tvItemArtistName = Utils.findRequiredViewAsType(view, R.id.tv_item_album_name, "field 'tvItemArtistName'", TextView.class);
        viewHolder.tvItemArtistInfo = Utils.findRequiredViewAsType(view, R.id.tv_item_album_info, "field 'tvItemArtistInfo'", TextView.class);
        viewHolder.ibItemArtistMore = Utils.findRequiredViewAsType(view, R.id.ib_item_album_more, "field 'ibItemArtistMore'", AppCompatImageButton.class);
        // The divider is looked up with plain findViewById rather than as a required view, so it
        // is null in a layout without v_div_line; setBoundPosition checks for that.
        viewHolder.vDivLine = view.findViewById(R.id.v_div_line);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ArtistAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivItemArtistArt = null;
        target.tvItemArtistName = null;
        target.tvItemArtistInfo = null;
        target.ibItemArtistMore = null;
        target.vDivLine = null;
    }
}
