/*
 * Connects the AudioBookFragt2 layout to the fragment's fields and click methods. The constructor
 * looks up each required view by id, stores it in the fragment and sets a debounced click listener
 * that calls the matching method. unbind() reverses this: it clears the fragment fields, removes
 * the listeners, then lets the base binding clean up its own part.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.alphabet_index.IndexFastScrollRecyclerView;

public class AudioBookFragt2_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private AudioBookFragt2 target;

  /**
   * The clickable views are kept here so unbind() can remove their listeners after the fragment
   * fields are cleared.
   */
  private View sortView;

  private View searchView;

  private View manageView;

  private View createPlaylistView;

  public AudioBookFragt2_ViewBinding(final AudioBookFragt2 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails fast when the id is missing from the layout or has another
    // type. The quoted text names the field in that error.
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rvSongs, "field 'rvSongs'", IndexFastScrollRecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipeRefreshPlDetail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'iv_sort' and method 'sortListPlayList'");
    target.iv_sort = view;
    sortView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a double tap does not
    // open a menu or screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListPlayList();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'onSearch'");
    target.iv_search = view;
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_manage, "field 'iv_manage' and method 'onPlaylistMoreMenu'");
    target.iv_manage = view;
    manageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaylistMoreMenu();
      }
    });
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.ad_empty, "field 'emptyAdView'", EmptyAdView.class);
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tvCheckedNumber, "field 'tvCheckedNumber'", TextView.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    // create_playlist is bound only for its click handler; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.create_playlist, "method 'onCreatePlaylist'");
    createPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreatePlaylist();
      }
    });
  }

  @Override
  public void unbind() {
    AudioBookFragt2 target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSongs = null;
    target.swipeRefreshPlDetail = null;
    target.iv_sort = null;
    target.iv_search = null;
    target.iv_manage = null;
    target.emptyAdView = null;
    target.tvCheckedNumber = null;
    target.frAdTopContainer = null;

    sortView.setOnClickListener(null);
    sortView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    manageView.setOnClickListener(null);
    manageView = null;
    createPlaylistView.setOnClickListener(null);
    createPlaylistView = null;

    // The base binding is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
