/*
 * Binds the ten view fields of ExcludeAdapter.FolderViewHolder to child views of a source view,
 * looked up by id, and sets them back to null on unbind. The constructor fills the fields at once,
 * so the source must already hold every listed id. Each required lookup throws when an id is
 * missing or the view has the wrong type, and the quoted field name is there to identify the field
 * in that error. unbind is allowed only once per binding.
 */
package com.search.music.ui.exclude.item.exclude.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ExcludeAdapter$FolderViewHolder_ViewBinding implements Unbinder {
  private ExcludeAdapter.FolderViewHolder target;

  /**
   * The target is kept so that unbind can later clear the same holder's fields.
   */
  public ExcludeAdapter$FolderViewHolder_ViewBinding(ExcludeAdapter.FolderViewHolder target,
      View source) {
    this.target = target;

    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    // The delete button is typed as ImageView here, which matches the field declared in
    // FolderViewHolder.
    target.ibItemDelete = Utils.findRequiredViewAsType(source, R.id.ib_item_delete, "field 'ibItemDelete'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    // This lookup and the one below are untyped because the holder declares both fields as plain
    // View.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    target.ivFolderMore = Utils.findRequiredView(source, R.id.iv_folder_more, "field 'ivFolderMore'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.ibItemAdd = Utils.findRequiredViewAsType(source, R.id.ib_item_add, "field 'ibItemAdd'", ImageButton.class);
    target.contentFolder = Utils.findRequiredViewAsType(source, R.id.content_folder, "field 'contentFolder'", ViewGroup.class);
    target.containerFolder = Utils.findRequiredViewAsType(source, R.id.container_folder, "field 'containerFolder'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ExcludeAdapter.FolderViewHolder target = this.target;
    // A second unbind finds target already null and throws, so every binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views so that this binding no longer refers to the holder
    // even while its fields are being reset.
    this.target = null;

    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.ibItemDelete = null;
    target.tvCount = null;
    target.vDivLine = null;
    target.ivFolderMore = null;
    target.checkBox = null;
    target.ibItemAdd = null;
    target.contentFolder = null;
    target.containerFolder = null;
  }
}
