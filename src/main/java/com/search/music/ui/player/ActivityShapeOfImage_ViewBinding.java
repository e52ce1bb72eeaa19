/*
 * Connects ActivityShapeOfImage's annotated fields to views in the inflated layout and wires the
 * Back and Save buttons to their handler methods. The constructor does the lookups and attaches
 * listeners, and unbind reverses all of it once, after which the binding cannot be used again.
 */
package com.search.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ActivityShapeOfImage_ViewBinding extends RootAct_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private ActivityShapeOfImage target;

  /**
   * Kept so that unbind can detach the click listener from this button.
   */
  private View backButtonView;

  private View saveButtonView;

  public ActivityShapeOfImage_ViewBinding(final ActivityShapeOfImage target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception that names the field if the view is absent or
    // of another type. The message strings exist only for that error.
    target.layoutOption = Utils.findRequiredViewAsType(source, R.id.layoutOption, "field 'layoutOption'", RadioGroup.class);
    target.rdSquare = Utils.findRequiredViewAsType(source, R.id.rdSquare, "field 'rdSquare'", RadioButton.class);
    target.rdRoundShape = Utils.findRequiredViewAsType(source, R.id.rdRoundShape, "field 'rdRoundShape'", RadioButton.class);
    target.rdRotateRound = Utils.findRequiredViewAsType(source, R.id.rdRotateRound, "field 'rdRotateRound'", RadioButton.class);
    target.content_main = Utils.findRequiredView(source, R.id.content_main, "field 'content_main'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.mCardView, "field 'mCardView'", CardView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tvSongArtist, "field 'tvSongArtist'", TextView.class);
    target.tv_item_song_next = Utils.findRequiredViewAsType(source, R.id.tv_item_song_next, "field 'tv_item_song_next'", TextView.class);
    target.frBottomNativeAds = Utils.findRequiredViewAsType(source, R.id.frBottomNativeAds, "field 'frBottomNativeAds'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackButtonClicked'");
    backButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so Back cannot run finish twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveButtonClicked'");
    saveButtonView = view;
    // The same debouncing applies to Save, which keeps the preference write and the event post
    // from happening twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityShapeOfImage target = this.target;
    // A second call to unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutOption = null;
    target.rdSquare = null;
    target.rdRoundShape = null;
    target.rdRotateRound = null;
    target.content_main = null;
    target.ivAvatar = null;
    target.mCardView = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tv_item_song_next = null;
    target.frBottomNativeAds = null;

    // Removing the listeners drops the inner classes' reference to the activity, so the button
    // views no longer hold it.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    // The parent class is unbound last, after this subclass has cleared its own fields.
    super.unbind();
  }
}
