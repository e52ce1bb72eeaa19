/*
 * Butter Knife binding for the artist details fragment: the constructor first lets
 * RootFrg_ViewBinding bind the base views, then assigns six required views by id onto the
 * fragment's fields. unbind nulls those same six fields and then hands on to the base class, using
 * the stored target to notice a repeated call.
 */
package com.search.music.ui.artist.details;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class ArtistSongsFragt_New_ViewBinding extends RootFrg_ViewBinding {
    private ArtistSongsFragt_New target;

    public ArtistSongsFragt_New_ViewBinding(ArtistSongsFragt_New artistDetailsFragment, View source) {
        super(artistDetailsFragment, source);
        this.target = artistDetailsFragment;
        // findRequiredViewAsType throws, naming the field, if the id is missing or has another
        // type, so the layout must contain all six views.
        artistDetailsFragment.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        artistDetailsFragment.ivDetailBanner = Utils.findRequiredViewAsType(source, R.id.iv_detail_banner, "field 'ivDetailBanner'", AppCompatImageView.class);
        artistDetailsFragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        artistDetailsFragment.tvTotalAlbumItems = Utils.findRequiredViewAsType(source, R.id.tv_total_album_items, "field 'tvTotalAlbumItems'", TextView.class);
        artistDetailsFragment.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
        artistDetailsFragment.swShowAlbums = Utils.findRequiredViewAsType(source, R.id.sw_show_albums, "field 'swShowAlbums'", SwitchCompat.class);
    }

    @Override // com.search.music.ui.base.RootFrg_ViewBinding, butterknife.Unbinder
    public void unbind() {
        ArtistSongsFragt_New artistDetailsFragment = this.target;
        // A null target means unbind has already run; a second call throws instead of passing
        // silently.
        if (artistDetailsFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            artistDetailsFragment.toolbarLayout = null;
            artistDetailsFragment.ivDetailBanner = null;
            artistDetailsFragment.toolbar = null;
            artistDetailsFragment.tvTotalAlbumItems = null;
            artistDetailsFragment.rvAlbums = null;
            artistDetailsFragment.swShowAlbums = null;
            // The base fields are cleared only after this class's own fields.
            super.unbind();
        }
    }
}
