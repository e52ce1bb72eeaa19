/*
 * Binds the title text and the add and delete icons of ExcludeAdapter.HeaderViewHolder to views
 * found by id under a source view, and sets them to null on unbind. Any missing id or wrong view
 * type makes the constructor throw, and the message names the field.
 */
package com.search.music.ui.exclude.item.exclude.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ExcludeAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ExcludeAdapter.HeaderViewHolder target;

  public ExcludeAdapter$HeaderViewHolder_ViewBinding(ExcludeAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", AppCompatImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ExcludeAdapter.HeaderViewHolder target = this.target;
    // Calling unbind twice throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivAdd = null;
    target.ivDelete = null;
  }
}
