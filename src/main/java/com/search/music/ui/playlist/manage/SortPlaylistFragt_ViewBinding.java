/*
 * Binds the fragment's eleven annotated views from its inflated layout into its fields, after the
 * base RootFrg binding has run. On unbind it sets those fields back to null and then hands
 * unbinding to the base. Lookups run once in the constructor and fail if the layout lacks an id or
 * holds a view of another type. Unbinding a second time throws.
 */
package com.search.music.ui.playlist.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class SortPlaylistFragt_ViewBinding extends RootFrg_ViewBinding {
  private SortPlaylistFragt target;

  public SortPlaylistFragt_ViewBinding(SortPlaylistFragt target, View source) {
    // The base binding runs first so that the inherited fields are set before the subclass fields.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.tvTotalItems = Utils.findRequiredViewAsType(source, R.id.tv_total_items, "field 'tvTotalItems'", TextView.class);
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'ivSelectAll'", AppCompatImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", AppCompatTextView.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.empty_ad_view, "field 'emptyAdView'", EmptyAdView.class);
    target.llManageInfo = Utils.findRequiredViewAsType(source, R.id.ll_manage_info, "field 'llManageInfo'", ViewGroup.class);
    target.llBottomActions = Utils.findRequiredViewAsType(source, R.id.ll_bottom_actions, "field 'llBottomActions'", ViewGroup.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    target.frBottomNativeAd = Utils.findRequiredViewAsType(source, R.id.fr_bottom_native_ad, "field 'frBottomNativeAd'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SortPlaylistFragt target = this.target;
    // The target is cleared first, so repeating unbind on the same object always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swipeRefreshPlaylist = null;
    target.rvPlaylist = null;
    target.tvTotalItems = null;
    target.ivSelectAll = null;
    target.btnDelete = null;
    target.emptyAdView = null;
    target.llManageInfo = null;
    target.llBottomActions = null;
    target.frAdTopContainer = null;
    target.frBottomNativeAd = null;

    // The base is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
