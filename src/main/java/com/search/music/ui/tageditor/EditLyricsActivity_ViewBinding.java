/*
 * Connects the activity's annotated fields to views in its layout. The constructor looks up each
 * view by id under the source view and stores it straight into the target's fields, so those
 * fields cannot be private. unbind nulls the same fields and drops the target, so calling unbind a
 * second time throws.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class EditLyricsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditLyricsActivity target;

  public EditLyricsActivity_ViewBinding(EditLyricsActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has a different type.
    target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarEditLyrics'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    target.tv_clear_hint = Utils.findRequiredViewAsType(source, R.id.tv_clear_hint, "field 'tv_clear_hint'", TextView.class);
    target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
    target.tv_paste_hint = Utils.findRequiredViewAsType(source, R.id.tv_paste_hint, "field 'tv_paste_hint'", TextView.class);
    target.et_lyric = Utils.findRequiredViewAsType(source, R.id.et_lyric, "field 'et_lyric'", EditText.class);
  }

  @Override
  public void unbind() {
    EditLyricsActivity target = this.target;
    // Clearing target first makes any later unbind call throw here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarEditLyrics = null;
    target.llBannerBottom = null;
    target.container = null;
    target.tv_clear_hint = null;
    target.tv_search_hint = null;
    target.tv_paste_hint = null;
    target.et_lyric = null;

    super.unbind();
  }
}
