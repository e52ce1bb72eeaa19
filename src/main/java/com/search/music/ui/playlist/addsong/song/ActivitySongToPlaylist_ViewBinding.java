/*
 * Connects ActivitySongToPlaylist's view fields to the inflated layout and wires the floating
 * button to onCreatePlaylist, on top of the base RootAct binding. The constructor looks up each
 * required view by id and fails if one is missing or of the wrong type. unbind nulls each field,
 * removes the button's click listener, then unbinds the base class. It can run only once: a second
 * call throws because the target has already been cleared.
 */
package com.search.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ActivitySongToPlaylist_ViewBinding extends RootAct_ViewBinding {
    private ActivitySongToPlaylist target;
    private View fabView;

    public ActivitySongToPlaylist_ViewBinding(final ActivitySongToPlaylist target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
        target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", LinearLayout.class);
        target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
        // The button is looked up once as a plain View so the same instance can be cast for the
        // field, given the click listener and kept in fabView for unbind.
        View fabRaw = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
        target.fabCreatePlaylist = Utils.castView(fabRaw, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        this.fabView = fabRaw;
        // ButterKnife's DebouncingOnClickListener drops a click that follows another too quickly,
        // and forwards the rest to the activity's onCreatePlaylist.
        fabRaw.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreatePlaylist();
            }
        });
        // container is a plain View field, so no type check or cast is needed.
        target.container = Utils.findRequiredView(source, R.id.main_content, "field 'container'");
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty_song, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_song_to_pl_no_pl, "field 'ivSongToPlNoPl'", ImageView.class);
        target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_song_to_pl_no_pl, "field 'tvSongToPlNoPl'", TextView.class);
        target.searchBoxContain = Utils.findRequiredViewAsType(source, R.id.search_box_contain, "field 'searchBoxContain'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivitySongToPlaylist target = this.target;
        // A cleared target marks an earlier unbind, so a repeated call is an error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbarSongToPl = null;
            target.appBarSongToPl = null;
            target.rvSongToPlData = null;
            target.fabCreatePlaylist = null;
            target.container = null;
            target.llAdsContainerEmptySong = null;
            target.ivSongToPlNoPl = null;
            target.tvSongToPlNoPl = null;
            target.searchBoxContain = null;
            target.toolbarTitle = null;
            // Removing the listener stops the button from keeping a reference to the activity
            // after unbinding.
            this.fabView.setOnClickListener(null);
            this.fabView = null;
            // The base bindings are released last, after this class's own fields.
            super.unbind();
        }
    }
}
