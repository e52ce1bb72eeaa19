/*
 * Connects the list-songs fragment to its layout. The constructor looks up each required view and
 * stores it in the fragment's field. For the six clickable views, it also sets a debouncing click
 * listener that calls the matching fragment method. It keeps its own references to those views so
 * that unbind can remove their listeners after the fragment's fields are nulled. unbind may run
 * only once, and a second call throws.
 */
package com.search.music.ui.songs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

public class ListSongsFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private ListSongsFragt target;

  private View ivSearchView;

  private View ivShuffleView;

  private View ivSortView;

  private View ivAddSongsView;

  private View ivSelectionView;

  private View tvPlaylistAddSongsView;

  public ListSongsFragt_ViewBinding(final ListSongsFragt target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the view is missing or has the wrong type.
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvSongs'", FastScrollRecyclerView.class);
    target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyAdView'", EmptyAdView.class);
    target.tvTotalSongs = Utils.findRequiredViewAsType(source, R.id.tv_total_song, "field 'tvTotalSongs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'searchSongs'");
    target.ivSearch = view;
    ivSearchView = view;
    // The debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shuffle, "field 'ivShuffle' and method 'playShuffleAllSongs'");
    target.ivShuffle = view;
    ivShuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playShuffleAllSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'sortSongs'");
    target.ivSort = view;
    ivSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_songs, "field 'ivAddSongs' and method 'addSongsToPlaylist'");
    target.ivAddSongs = view;
    ivAddSongsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSongsToPlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_selection, "field 'ivSelection' and method 'selectSongs'");
    target.ivSelection = view;
    ivSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSongs();
      }
    });
    target.layoutPlaylistDetailEmpty = Utils.findRequiredViewAsType(source, R.id.layout_playlist_detail_empty, "field 'layoutPlaylistDetailEmpty'", ViewGroup.class);
    // The empty-state link and the add button both call addSongsToPlaylist.
    view = Utils.findRequiredView(source, R.id.tv_playlist_add_songs, "field 'tvPlaylistAddSongs' and method 'addSongsToPlaylist'");
    target.tvPlaylistAddSongs = view;
    tvPlaylistAddSongsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSongsToPlaylist();
      }
    });
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top, "field 'frAdTopContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ListSongsFragt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second call fails the check above.
    this.target = null;

    target.rvSongs = null;
    target.swipeRefreshSongs = null;
    target.emptyAdView = null;
    target.tvTotalSongs = null;
    target.ivSearch = null;
    target.ivShuffle = null;
    target.ivSort = null;
    target.ivAddSongs = null;
    target.ivSelection = null;
    target.layoutPlaylistDetailEmpty = null;
    target.tvPlaylistAddSongs = null;
    target.frAdTopContainer = null;

    // Listeners are removed through the saved view references because the fragment's fields are
    // already null.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivShuffleView.setOnClickListener(null);
    ivShuffleView = null;
    ivSortView.setOnClickListener(null);
    ivSortView = null;
    ivAddSongsView.setOnClickListener(null);
    ivAddSongsView = null;
    ivSelectionView.setOnClickListener(null);
    ivSelectionView = null;
    tvPlaylistAddSongsView.setOnClickListener(null);
    tvPlaylistAddSongsView = null;

    super.unbind();
  }
}
