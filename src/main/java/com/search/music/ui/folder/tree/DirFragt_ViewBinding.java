/*
 * Binds the fragment's annotated view fields to views in the inflated layout and releases them
 * again. The constructor first lets the superclass bind its own fields, then looks up each
 * required id in the source view and casts it to the field's type. unbind nulls the same fields
 * before passing on to the superclass.
 */
package com.search.music.ui.folder.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class DirFragt_ViewBinding extends RootFrg_ViewBinding {
  private DirFragt target;

  @UiThread
  public DirFragt_ViewBinding(DirFragt target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or has the wrong type, so
    // every field here must exist in the layout.
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rvFolder, "field 'rvFolder'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipeRefreshFolders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tvCurrentPath, "field 'tvCurrentPath'", TextView.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.frBottomNativeAds = Utils.findRequiredViewAsType(source, R.id.fr_bottom_native_ads, "field 'frBottomNativeAds'", ViewGroup.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    target.frMiniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.fr_mini_player_container, "field 'frMiniPlayerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DirFragt target = this.target;
    // The target is cleared first, so a second unbind fails fast instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolder = null;
    target.swipeRefreshFolders = null;
    target.tvCurrentPath = null;
    target.emptyAdView = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.rootView = null;
    target.frBottomNativeAds = null;
    target.frAdTopContainer = null;
    target.frMiniPlayerContainer = null;

    // Superclass bindings are released last, the reverse of the constructor, which bound them
    // first.
    super.unbind();
  }
}
