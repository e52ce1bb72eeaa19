/*
 * Connects the six bound view fields of GenreSongsFragt_New to views in its layout, and clears
 * them again on unbind. The constructor first calls the base binding so the inherited fields are
 * filled, then looks up each view by id with findRequiredViewAsType, which fails right away if a
 * view is missing or has the wrong type. unbind clears this class's fields before handing over to
 * the base unbind.
 */
package com.search.music.ui.genre.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class GenreSongsFragt_New_ViewBinding extends RootFrg_ViewBinding {
  private GenreSongsFragt_New target;

  @UiThread
  public GenreSongsFragt_New_ViewBinding(GenreSongsFragt_New target, View source) {
    super(target, source);

    this.target = target;

    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.ivDetailBanner = Utils.findRequiredViewAsType(source, R.id.iv_collapse_banner, "field 'ivDetailBanner'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTotalAlbumItems = Utils.findRequiredViewAsType(source, R.id.tv_total_album_items, "field 'tvTotalAlbumItems'", TextView.class);
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swShowAlbums = Utils.findRequiredViewAsType(source, R.id.sw_show_albums, "field 'swShowAlbums'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    GenreSongsFragt_New target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.ivDetailBanner = null;
    target.toolbar = null;
    target.tvTotalAlbumItems = null;
    target.rvAlbums = null;
    target.swShowAlbums = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
