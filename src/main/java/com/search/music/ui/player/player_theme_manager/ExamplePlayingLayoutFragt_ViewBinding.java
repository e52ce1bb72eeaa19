/*
 * Connects the preview fragment's image views and premium layout to the inflated view, and wires a
 * tap on the preview to onClickLayoutContent. Each lookup throws if its id is missing or has the
 * wrong type. unbind nulls the fields, detaches the listener and passes on to the parent binding,
 * and it throws on a second call.
 */
package com.search.music.ui.player.player_theme_manager;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class ExamplePlayingLayoutFragt_ViewBinding extends RootFrg_ViewBinding {
  private ExamplePlayingLayoutFragt target;

  /**
   * Keeps its own reference to the preview, so unbind can remove the listener after the fragment's
   * field has been nulled.
   */
  private View viewIvPreview;

  @UiThread
  public ExamplePlayingLayoutFragt_ViewBinding(final ExamplePlayingLayoutFragt target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.ivPreview, "field 'ivPreview' and method 'onClickLayoutContent'");
    target.ivPreview = Utils.castView(view, R.id.ivPreview, "field 'ivPreview'", AppCompatImageView.class);
    viewIvPreview = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutContent();
      }
    });
    target.layoutPremium = Utils.findRequiredView(source, R.id.layoutPremium, "field 'layoutPremium'");
  }

  @Override
  public void unbind() {
    ExamplePlayingLayoutFragt target = this.target;
    // The target is cleared first, so any later unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelected = null;
    target.ivPreview = null;
    target.layoutPremium = null;

    viewIvPreview.setOnClickListener(null);
    viewIvPreview = null;

    super.unbind();
  }
}
