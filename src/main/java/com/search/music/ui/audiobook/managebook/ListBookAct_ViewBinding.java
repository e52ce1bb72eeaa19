/*
 * Connects the activity's view fields and click handlers to the inflated layout, and later
 * disconnects them. The constructor finds each required view, assigns it to the activity's field,
 * and attaches debouncing listeners that call checkAllSong, clearSearch or onClicked; all six
 * action buttons share onClicked, which switches on the clicked view's id. Each view that has a
 * listener is also kept here so unbind can detach it. After unbind the activity's fields are null,
 * which is why several activity methods null-check them.
 */
package com.search.music.ui.audiobook.managebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class ListBookAct_ViewBinding extends RootAct_ViewBinding {
  private ListBookAct target;

  private View checkAllView;

  private View clearSearchView;

  private View actionDeleteView;

  private View actionExitView;

  private View actionPlaylistView;

  private View actionShareView;

  private View actionMoveView;

  private View actionMoreView;

  /**
   * The base binding runs first. Each lookup carries a description naming the field or method that
   * needs the view, and the lookup fails if the id is missing from the layout.
   */
  public ListBookAct_ViewBinding(ListBookAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvSongs'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The select-all view is both a field and a click target, so it is found once, then cast and
    // stored in both places.
    view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'ivCheckAll' and method 'checkAllSong'");
    target.ivCheckAll = Utils.castView(view, R.id.iv_select_all, "field 'ivCheckAll'", ImageView.class);
    checkAllView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so one tap
    // produces one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAllSong();
      }
    });
    target.containerBottom = Utils.findRequiredViewAsType(source, R.id.container_bottom, "field 'containerBottom'", ViewGroup.class);
    target.nativeAdsContainer = Utils.findRequiredViewAsType(source, R.id.container_native_ads, "field 'nativeAdsContainer'", ViewGroup.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top, "field 'frAdTopContainer'", ViewGroup.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClear' and method 'clearSearch'");
    target.ivClear = Utils.castView(view, R.id.iv_close, "field 'ivClear'", ImageView.class);
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", ViewGroup.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
    // The action buttons are not stored on the activity; they are kept only so their listeners can
    // be removed. The clicked view is passed on so onClicked can switch on its id.
    view = Utils.findRequiredView(source, R.id.action_delete, "method 'onClicked'");
    actionDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_exit, "method 'onClicked'");
    actionExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_add_playlist, "method 'onClicked'");
    actionPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_share, "method 'onClicked'");
    actionShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_move, "method 'onClicked'");
    actionMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_more, "method 'onClicked'");
    actionMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  /**
   * The target is cleared first, so a second call throws instead of clearing twice. Listeners are
   * removed before the view references are dropped, and the base bindings are cleared last.
   */
  @Override
  public void unbind() {
    ListBookAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSongs = null;
    target.toolbar = null;
    target.ivCheckAll = null;
    target.containerBottom = null;
    target.nativeAdsContainer = null;
    target.frAdTopContainer = null;
    target.edtSearch = null;
    target.ivClear = null;
    target.layoutSearch = null;
    target.emptyAdView = null;

    checkAllView.setOnClickListener(null);
    checkAllView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    actionDeleteView.setOnClickListener(null);
    actionDeleteView = null;
    actionExitView.setOnClickListener(null);
    actionExitView = null;
    actionPlaylistView.setOnClickListener(null);
    actionPlaylistView = null;
    actionShareView.setOnClickListener(null);
    actionShareView = null;
    actionMoveView.setOnClickListener(null);
    actionMoveView = null;
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;

    super.unbind();
  }
}
