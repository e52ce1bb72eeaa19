/*
 * Binds the activity's annotated view fields and connects the create-playlist button to
 * onCreatePlaylist, on top of the base activity binding. unbind clears every field, detaches the
 * click listener and then lets the base binding release its own views.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongToPlaylistActivity target;

  /**
   * Kept separately so that unbind can still remove the listener after the activity's field has
   * been nulled.
   */
  private View fabCreatePlaylistView;

  public SongToPlaylistActivity_ViewBinding(final SongToPlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    // The view is found first as a plain View because it serves both a field and a click method;
    // castView then checks that it really is a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
    target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    fabCreatePlaylistView = view;
    // The debouncing listener drops rapid repeated clicks, which works together with
    // onCreatePlaylist's own check that a dialog is already showing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreatePlaylist();
      }
    });
    // This id comes from another module's R class, and the view is kept untyped as a plain View.
    target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.searchBoxContain = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'searchBoxContain'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistActivity target = this.target;
    // Nulling the target first makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    fabCreatePlaylistView.setOnClickListener(null);
    fabCreatePlaylistView = null;

    // The base binding is released last, after this class has cleared its own fields and listener.
    super.unbind();
  }
}
