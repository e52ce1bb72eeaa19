/*
 * Puts the playlist screen's toolbar layout, banner image and toolbar into the fragment; the base
 * binding it extends handles the fields inherited from RootFrg. unbind nulls these three fields
 * before running the base unbind, and throws if it is called a second time.
 */
package com.search.music.ui.playlist.details;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class PlaylistSongsFragt_New_ViewBinding extends RootFrg_ViewBinding {
  private PlaylistSongsFragt_New target;

  public PlaylistSongsFragt_New_ViewBinding(PlaylistSongsFragt_New target, View view) {
    // The base binding runs first, so the inherited RootFrg fields are set before these three.
    super(target, view);
    this.target = target;
    target.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.ivDetailBanner = Utils.findRequiredViewAsType(view, R.id.iv_detail_banner, "field 'ivDetailBanner'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PlaylistSongsFragt_New target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.ivDetailBanner = null;
    target.toolbar = null;

    super.unbind();
  }
}
