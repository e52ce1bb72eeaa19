/*
 * Fills the activity's view fields with views found by id in the given source view, and sets them
 * back to null on unbind. The parent binding gets the same target and source before these lookups
 * run. On unbind the fields declared here are cleared first, and then the parent is unbound.
 */
package com.search.music.ui.audiobook.addsong.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PlaylistAddSongActivity target;

    /**
     * Each lookup is required: ButterKnife's Utils throws if the id is absent or the view has
     * another type, and the quoted text names the field in that error.
     */
    public PlaylistAddSongActivity_ViewBinding(PlaylistAddSongActivity target, View source) {
        super(target, source);

        this.target = target;

        target.container = Utils.findRequiredView(source, R.id.container_add_song_to_playlist, "field 'container'");
        target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
        target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
        target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
        target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
        target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlaylistAddSongActivity target = this.target;
        // A second unbind throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer refers to its views after unbind.
        target.container = null;
        target.toolbarSongToPl = null;
        target.appBarSongToPl = null;
        target.rvSongToPlData = null;
        target.fabCreatePlaylist = null;
        target.ivSongToPlNoPl = null;
        target.tvSongToPlNoPl = null;
        target.llBannerBottom = null;
        target.llAdsContainerEmptySong = null;

        super.unbind();
    }
}
