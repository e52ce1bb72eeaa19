/*
 * Copies the four views of a custom-theme row into its holder: the art image, the selection
 * checkbox, the add button and the edit button. Each is found by id and must match its declared
 * widget type, or the lookup fails. unbind sets all four fields back to null and throws if the
 * binding was already cleared.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class YourCusThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YourCusThemeAdapter.ViewHolder target;

  @UiThread
  public YourCusThemeAdapter$ViewHolder_ViewBinding(YourCusThemeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rbSelected, "field 'rbSelected'", CheckBox.class);
    // The add and edit buttons are both bound here. The adapter shows one of them at a time,
    // depending on whether the theme's image file exists.
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'imgAdd'", ImageView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", ImageView.class);
  }

  @Override
  public void unbind() {
    YourCusThemeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemThemeArt = null;
    target.rbSelected = null;
    target.imgAdd = null;
    target.imgEdit = null;
  }
}
