/*
 * Butter Knife view binding for the recent-tab row holder. The constructor finds five views in the
 * row layout by id and assigns them to the holder's fields, and unbind sets them back to null.
 * findRequiredViewAsType fails with an exception that names the quoted field if a view is missing
 * or has the wrong type.
 */
package com.search.music.ui.browser.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ItemRecentTabsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemRecentTabsAdapter.ViewHolder target;

  public ItemRecentTabsAdapter$ViewHolder_ViewBinding(ItemRecentTabsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.itemContainer, "field 'itemContainer'", ViewGroup.class);
    target.ivItemSelected = Utils.findRequiredViewAsType(source, R.id.ivItemSelected, "field 'ivItemSelected'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ItemRecentTabsAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
    target.ivItemSelected = null;
    target.tvName = null;
    target.tvUrl = null;
    target.ivDelete = null;
  }
}
