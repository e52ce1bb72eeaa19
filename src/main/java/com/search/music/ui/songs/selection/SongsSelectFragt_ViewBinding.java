/*
 * Wires the song selection screen's views into SongsSelectFragt fields after the base binding has
 * run, and each lookup fails at construction if its id is missing or has the wrong type. Each
 * clickable view gets a debounced listener that passes the clicked View to target.onClicked.
 * unbind undoes this in a fixed order: fragment fields first, then listeners, then the base
 * unbind. A second call to unbind throws.
 */
package com.search.music.ui.songs.selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

/**
 * Binds the selection screen's views into the fragment. Twelve views route their clicks to
 * target.onClicked and are kept here so unbind can detach them.
 */
public class SongsSelectFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Set at construction and nulled by unbind; the check in unbind relies on this.
   */
  private SongsSelectFragt target;

  private View viewRemoveFrom;

  private View viewSelectAll;

  private View viewCheckAll;

  private View viewContainerSearch;

  private View viewTitleApp;

  private View viewOptionMenu;

  private View viewPlayNow;

  private View viewAddTo;

  private View viewUnfavorite;

  private View viewFavorites;

  private View viewAddToBlackList;

  private View viewClear;

  public SongsSelectFragt_ViewBinding(final SongsSelectFragt target, View source) {
    // The base class binds its own views first, from the same source.
    super(target, source);

    this.target = target;

    View view;
    target.ivMainBackground = Utils.findRequiredViewAsType(source, R.id.ivMainBackground, "field 'ivMainBackground'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A view that is both a field and a click target is fetched once as a plain View, kept for
    // unbind, and then cast for the field; the description string appears in the error if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.ivSelectAll, "field 'ivSelectAll' and method 'onClicked'");
    target.ivSelectAll = Utils.castView(view, R.id.ivSelectAll, "field 'ivSelectAll'", AppCompatImageView.class);
    viewSelectAll = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the current
    // click has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipeRefreshSongs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", ViewGroup.class);
    target.containerBottom = Utils.findRequiredViewAsType(source, R.id.containerBottom, "field 'containerBottom'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.item_remove_from, "field 'itemRemoveFrom' and method 'onClicked'");
    // itemRemoveFrom and the similar item fields are typed as View, so they need no cast.
    target.itemRemoveFrom = view;
    viewRemoveFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_add_to, "field 'itemAddTo' and method 'onClicked'");
    target.itemAddTo = view;
    viewAddTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_unfavorite, "field 'itemUnfavorite' and method 'onClicked'");
    target.itemUnfavorite = view;
    viewUnfavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_favorites, "field 'itemFavorites' and method 'onClicked'");
    target.itemFavorites = view;
    viewFavorites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.empty_ad_view, "field 'emptyAdView'", EmptyAdView.class);
    target.nativeAdsContainer = Utils.findRequiredViewAsType(source, R.id.native_ads_container, "field 'nativeAdsContainer'", ViewGroup.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    target.frAdBottomContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_bottom_container, "field 'frAdBottomContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_add_to_black_list, "field 'btnAddToBlackList' and method 'onClicked'");
    target.btnAddToBlackList = view;
    viewAddToBlackList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // The search field gets no listener here; only ivClear beside it is clickable.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClicked'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layoutSearch, "field 'layoutSearch'", ViewGroup.class);
    target.containerCheckAll = Utils.findRequiredViewAsType(source, R.id.containerCheckAll, "field 'containerCheckAll'", ViewGroup.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
    // checkAll is looked up by the id R.id.checkBox, so it receives the first view with that id
    // that findViewById finds under source.
    target.checkAll = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.llCheckAll, "field 'llCheckAll' and method 'onClicked'");
    // The click is attached to llCheckAll; checkAll itself gets no listener here.
    target.llCheckAll = Utils.castView(view, R.id.llCheckAll, "field 'llCheckAll'", ViewGroup.class);
    viewCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // These four views are bound only for clicks and have no field on the fragment.
    view = Utils.findRequiredView(source, R.id.itemPlayNow, "method 'onClicked'");
    viewPlayNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_search, "method 'onClicked'");
    viewContainerSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_title_app, "method 'onClicked'");
    viewTitleApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_option_menu_toolbar, "method 'onClicked'");
    viewOptionMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SongsSelectFragt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any other step, so the method cannot run twice even if a later step throws.
    this.target = null;

    target.ivMainBackground = null;
    target.toolbar = null;
    target.ivSelectAll = null;
    target.swipeRefreshSongs = null;
    target.rvItems = null;
    target.appBar = null;
    target.containerBottom = null;
    target.itemRemoveFrom = null;
    target.itemAddTo = null;
    target.itemUnfavorite = null;
    target.itemFavorites = null;
    target.container = null;
    target.emptyAdView = null;
    target.nativeAdsContainer = null;
    target.frAdTopContainer = null;
    target.frAdBottomContainer = null;
    target.btnAddToBlackList = null;
    target.edtSearch = null;
    target.ivClear = null;
    target.layoutSearch = null;
    target.containerCheckAll = null;
    target.tvName = null;
    target.tvPath = null;
    target.checkAll = null;
    target.llCheckAll = null;

    // Detaching each listener lets the view drop the anonymous listener, which holds target; the
    // kept view fields exist only for this step.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewRemoveFrom.setOnClickListener(null);
    viewRemoveFrom = null;
    viewAddTo.setOnClickListener(null);
    viewAddTo = null;
    viewUnfavorite.setOnClickListener(null);
    viewUnfavorite = null;
    viewFavorites.setOnClickListener(null);
    viewFavorites = null;
    viewAddToBlackList.setOnClickListener(null);
    viewAddToBlackList = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewCheckAll.setOnClickListener(null);
    viewCheckAll = null;
    viewContainerSearch.setOnClickListener(null);
    viewContainerSearch = null;
    viewTitleApp.setOnClickListener(null);
    viewTitleApp = null;
    viewOptionMenu.setOnClickListener(null);
    viewOptionMenu = null;
    viewPlayNow.setOnClickListener(null);
    viewPlayNow = null;

    // The base bindings are released last, after this class's own bindings.
    super.unbind();
  }
}
