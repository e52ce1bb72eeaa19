/*
 * Puts the seven views of one folder row into the fields of a SelectFolderAdapter.ViewHolder when
 * constructed, and sets every one back to null on unbind so the holder stops referring to the row.
 * Each lookup fails if the row lacks that id or the view is not of the stated class. vDivLine is
 * taken as a plain View, so only its presence is checked.
 */
package com.search.music.ui.settings.audio.scan.select_folder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class SelectFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectFolderAdapter.ViewHolder target;

  @UiThread
  public SelectFolderAdapter$ViewHolder_ViewBinding(SelectFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_folder, "field 'checkBox'", CheckBox.class);
    target.tvNumberSong = Utils.findRequiredViewAsType(source, R.id.tv_number_song, "field 'tvNumberSong'", TextView.class);
    // Both containers are accepted as any ViewGroup subclass, so the layout may use any group type
    // for them.
    target.contentFolder = Utils.findRequiredViewAsType(source, R.id.content_info_folder, "field 'contentFolder'", ViewGroup.class);
    target.containerFolder = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerFolder'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFolderAdapter.ViewHolder target = this.target;
    // unbind clears target, so it may run once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.vDivLine = null;
    target.checkBox = null;
    target.tvNumberSong = null;
    target.contentFolder = null;
    target.containerFolder = null;
  }
}
