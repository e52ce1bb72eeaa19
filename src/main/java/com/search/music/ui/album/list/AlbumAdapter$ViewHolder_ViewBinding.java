/*
 * Fills an album row holder's view fields from its item layout and clears them again on unbind.
 * Four views are required, while the divider is looked up optionally, so the same holder works
 * across the different album item layouts.
 */
package com.search.music.ui.album.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AlbumAdapter.ViewHolder target;

    public AlbumAdapter$ViewHolder_ViewBinding(AlbumAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_item_album_art, "field 'ivItemAlbumArt'", ImageView.class);
        target.tvItemAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_item_album_name, "field 'tvItemAlbumName'", TextView.class);
        target.tvItemAlbumInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_album_info, "field 'tvItemAlbumInfo'", TextView.class);
        target.ibItemAlbumMore = Utils.findRequiredViewAsType(source, R.id.ib_item_album_more, "field 'ibItemAlbumMore'", AppCompatImageButton.class);
        // Plain findViewById leaves vDivLine null when the inflated layout has no divider, and
        // setBoundPosition checks for that.
        target.vDivLine = source.findViewById(R.id.v_div_line);
    }

    @Override
    public void unbind() {
        AlbumAdapter.ViewHolder target = this.target;
        // A second unbind throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivItemAlbumArt = null;
        target.tvItemAlbumName = null;
        target.tvItemAlbumInfo = null;
        target.ibItemAlbumMore = null;
        target.vDivLine = null;
    }
}
