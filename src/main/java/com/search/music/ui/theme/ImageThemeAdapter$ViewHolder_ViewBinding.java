/*
 * Binds ImageThemeAdapter.ViewHolder's art image and selection checkbox from an item view, failing
 * if either view is missing or has another type. Both fields are nulled on unbind, which may run
 * only once.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ImageThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageThemeAdapter.ViewHolder target;

  public ImageThemeAdapter$ViewHolder_ViewBinding(ImageThemeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rb_selected, "field 'rbSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ImageThemeAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemThemeArt = null;
    target.rbSelected = null;
  }
}
