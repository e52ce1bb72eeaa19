/*
 * Binds AddShortcutFragment's @BindView fields to views of the inflated layout and clears them
 * again. ButterKnife.bind in the fragment finds this class by name and runs the constructor. The
 * constructor calls the parent binding first and then looks up each id, and findRequiredViewAsType
 * throws if a view is missing or of the wrong type. unbind nulls the same fields and then defers
 * to the parent.
 */
package com.search.music.shortcut.add;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class AddShortcutFragment_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Non-null only while bound; unbind uses it to detect a second call.
   */
  private AddShortcutFragment target;

  public AddShortcutFragment_ViewBinding(AddShortcutFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each @BindView in the fragment needs a matching lookup here and a matching null in unbind,
    // in the same order as the field list.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPLayList = Utils.findRequiredViewAsType(source, R.id.tvPLayList, "field 'tvPLayList'", TextView.class);
    target.rvPlayList = Utils.findRequiredViewAsType(source, R.id.rvPlayList, "field 'rvPlayList'", RecyclerView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    target.rvAlbum = Utils.findRequiredViewAsType(source, R.id.rvAlbum, "field 'rvAlbum'", RecyclerView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    target.rvArtist = Utils.findRequiredViewAsType(source, R.id.rvArtist, "field 'rvArtist'", RecyclerView.class);
    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.tvFolder, "field 'tvFolder'", TextView.class);
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rvFolder, "field 'rvFolder'", RecyclerView.class);
    target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'tvGenre'", TextView.class);
    target.rvGenre = Utils.findRequiredViewAsType(source, R.id.rvGenre, "field 'rvGenre'", RecyclerView.class);
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", ViewGroup.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.containerAllSongs = Utils.findRequiredViewAsType(source, R.id.containerAllSongs, "field 'containerAllSongs'", ViewGroup.class);
    target.frBottomNativeAd = Utils.findRequiredViewAsType(source, R.id.frBottomNativeAd, "field 'frBottomNativeAd'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AddShortcutFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvPLayList = null;
    target.rvPlayList = null;
    target.tvAlbum = null;
    target.rvAlbum = null;
    target.tvArtist = null;
    target.rvArtist = null;
    target.tvFolder = null;
    target.rvFolder = null;
    target.tvGenre = null;
    target.rvGenre = null;
    target.emptyAdView = null;
    target.contentView = null;
    target.progressBar = null;
    target.containerAllSongs = null;
    target.frBottomNativeAd = null;

    super.unbind();
  }
}
