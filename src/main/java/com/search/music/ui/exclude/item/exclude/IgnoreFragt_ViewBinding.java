/*
 * Copies IgnoreFragt's four required views into its fields by id after the parent binding runs,
 * failing when one is missing or of the wrong type. IgnoreFragt keeps this Unbinder and calls
 * unbind in onDestroyView, which nulls those fields so null checks such as those in
 * setEmptyAdVisible and showFloatingAdd see the views as gone; a second unbind throws
 * IllegalStateException.
 */
package com.search.music.ui.exclude.item.exclude;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class IgnoreFragt_ViewBinding extends RootFrg_ViewBinding {
  private IgnoreFragt target;

  public IgnoreFragt_ViewBinding(IgnoreFragt target, View source) {
    super(target, source);

    this.target = target;

    target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.empty_ad_view, "field 'emptyAdView'", EmptyAdView.class);
    target.floatingAdd = Utils.findRequiredViewAsType(source, R.id.floating_add, "field 'floatingAdd'", FloatingActionButton.class);
    target.bannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container, "field 'bannerAdContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    IgnoreFragt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExInSongs = null;
    target.emptyAdView = null;
    target.floatingAdd = null;
    target.bannerAdContainer = null;

    super.unbind();
  }
}
