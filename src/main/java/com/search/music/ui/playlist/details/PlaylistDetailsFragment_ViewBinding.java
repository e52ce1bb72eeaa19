/*
 * Binds the fragment's views by id, routes their clicks to its handlers, and undoes both on
 * unbind. The constructor fills each bound field from the inflated layout and fails if a required
 * view is missing or has the wrong type. It also wraps each click handler in a debouncing
 * listener. The clickable views are kept in fields so that unbind can remove their listeners.
 * unbind nulls the target's view fields, detaches the listeners and then calls the base class, and
 * a second call throws.
 */
package com.search.music.ui.playlist.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind, where null marks the bindings as already cleared.
   */
  private PlaylistDetailsFragment target;

  /**
   * Clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewPlDetailMore;

  private View viewPlDetailAdd;

  private View viewSortList;

  private View viewPlDetailBack;

  private View viewRootContainer;

  public PlaylistDetailsFragment_ViewBinding(final PlaylistDetailsFragment target, View source) {
    // The base class binds its own views first.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with the quoted description in its message if the id is missing
    // or the view has another type.
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
    // A single lookup serves both the field and its click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
    target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    viewPlDetailMore = view;
    // The debouncing listener ignores repeated clicks until it resets, which guards against double
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAlbumContextMenu();
      }
    });
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
    target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    viewPlDetailAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSongToPlaylist();
      }
    });
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'flBtSort' and method 'sortListSong'");
    target.flBtSort = Utils.castView(view, R.id.btn_sort_list, "field 'flBtSort'", FrameLayout.class);
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so the sort menu anchors to the button.
        target.sortListSong(p0);
      }
    });
    target.fabTipDrag = Utils.findRequiredViewAsType(source, R.id.fab_tip_drag, "field 'fabTipDrag'", FloatingActionButton.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    // The back and root views are bound only for clicks and are assigned to no field.
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
    viewPlDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistDetailsFragment target = this.target;
    // Checking and then clearing target makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the released view tree.
    target.tvPlDetailTitle = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlDetailNoSong = null;
    target.ivPlMore = null;
    target.tvPlDetailNoSong = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;
    target.flBtSort = null;
    target.fabTipDrag = null;
    target.llBannerBottom = null;

    // Removes each listener so the views no longer hold the fragment through it.
    viewPlDetailMore.setOnClickListener(null);
    viewPlDetailMore = null;
    viewPlDetailAdd.setOnClickListener(null);
    viewPlDetailAdd = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewPlDetailBack.setOnClickListener(null);
    viewPlDetailBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
