/*
 * Wires a genre-list fragment to its layout. The constructor first lets the parent binding attach
 * its views. It then looks up each required view by ID, stores typed references in the fragment's
 * fields, and attaches click listeners that forward to sortList, onChangeListGridView and
 * onSearch. The binding keeps its own references to the three clickable views so unbind can detach
 * their listeners. unbind clears every field it set, hands off to the parent, and may run only
 * once.
 */
package com.search.music.ui.genre.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

public class ListGenreFragt_ViewBinding extends RootFrg_ViewBinding {
  private ListGenreFragt target;

  private View viewSearch;

  private View viewSort;

  private View viewListGridView;

  public ListGenreFragt_ViewBinding(final ListGenreFragt target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the ID is missing from the view or the view is not of the requested
    // type, so the layout must contain all of these views.
    target.rvGenres = Utils.findRequiredViewAsType(source, R.id.rv_genres, "field 'rvGenres'", FastScrollRecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.listContainer, "field 'listContainer'", ViewGroup.class);
    target.tvTotalItems = Utils.findRequiredViewAsType(source, R.id.tv_totals, "field 'tvTotalItems'", TextView.class);
    target.frGenreDetails = Utils.findRequiredViewAsType(source, R.id.frGenreDetails, "field 'frGenreDetails'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'sortList'");
    target.ivSort = Utils.castView(view, R.id.iv_sort, "field 'ivSort'", AppCompatImageView.class);
    // Kept so unbind can remove this listener later.
    viewSort = view;
    // The debouncing listener drops a click that follows another too closely, so a fast double tap
    // calls sortList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortList();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_list_grid_view, "field 'ivListGridView' and method 'onChangeListGridView'");
    target.ivListGridView = Utils.castView(view, R.id.iv_list_grid_view, "field 'ivListGridView'", AppCompatImageView.class);
    viewListGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeListGridView();
      }
    });
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    // The search icon is bound only for its click handler, and the fragment has no field for it,
    // so viewSearch is its only handle here.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
  }

  @Override
  public void unbind() {
    ListGenreFragt target = this.target;
    // A second unbind fails fast instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGenres = null;
    target.swipeRefresh = null;
    target.emptyAdView = null;
    target.listContainer = null;
    target.tvTotalItems = null;
    target.frGenreDetails = null;
    target.ivSort = null;
    target.ivListGridView = null;
    target.frAdTopContainer = null;

    // The anonymous listeners capture the fragment, so detaching them stops the views from keeping
    // it reachable.
    viewSort.setOnClickListener(null);
    viewSort = null;
    viewListGridView.setOnClickListener(null);
    viewListGridView = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    // Parent cleanup runs last, after this class has released its own references.
    super.unbind();
  }
}
