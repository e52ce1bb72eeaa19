/*
 * Wires the edit-tag fragment's views and click handlers from an inflated layout into the
 * fragment's fields, and unbind later clears them. The constructor looks up each view by id and
 * attaches debounced click listeners that call the fragment's changeCover, clickFake, save and
 * dismiss methods. Both the cover image and the choose action call changeCover. Clickable views
 * are kept in private fields so unbind can detach their listeners. unbind may run only once, after
 * the constructor, and ends by handing over to the base binding.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

/**
 * ButterKnife binding for {@link EditSongTagFragt}.
 */
public class EditSongTagFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * The fragment being bound; unbind sets it to null and checks it to tell whether bindings are
   * still live.
   */
  private EditSongTagFragt target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View viewIvCover;

  private View viewFrLoading;

  private View viewSave;

  private View viewDismiss;

  private View viewChangeCover;

  public EditSongTagFragt_ViewBinding(EditSongTagFragt target, View source) {
    // super binds the base class's views first, so inherited fields are set before this
    // constructor's own lookups.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type; the quoted string
    // names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'tvTitle'", EditText.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.ed_album, "field 'albumTitle'", EditText.class);
    target.ed_artist = Utils.findRequiredViewAsType(source, R.id.ed_artist, "field 'ed_artist'", EditText.class);
    target.ed_genre = Utils.findRequiredViewAsType(source, R.id.ed_genre, "field 'ed_genre'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up untyped first so the same view can be cast into ivCover and also given a click
    // listener.
    View view = Utils.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'changeCover'");
    target.ivCover = Utils.castView(view, R.id.iv_cover, "field 'ivCover'", AppCompatImageView.class);
    viewIvCover = view;
    // The listener is debounced, so a rapid double tap does not call changeCover twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeCover();
      }
    });
    target.lbAlbum = Utils.findRequiredViewAsType(source, R.id.lb_album, "field 'lbAlbum'", TextView.class);
    target.lbArtist = Utils.findRequiredViewAsType(source, R.id.lb_artist, "field 'lbArtist'", TextView.class);
    target.lbGenre = Utils.findRequiredViewAsType(source, R.id.lb_genre, "field 'lbGenre'", TextView.class);
    target.lbTitle = Utils.findRequiredViewAsType(source, R.id.lb_title, "field 'lbTitle'", TextView.class);
    target.frBottomNativeAds = Utils.findRequiredViewAsType(source, R.id.fr_bottom_native_ads, "field 'frBottomNativeAds'", ViewGroup.class);
    // The loading overlay gets a click handler, which makes it clickable, so taps on it go to
    // clickFake and not to the views beneath it.
    view = Utils.findRequiredView(source, R.id.fr_loading, "field 'frLoading' and method 'clickFake'");
    target.frLoading = Utils.castView(view, R.id.fr_loading, "field 'frLoading'", ViewGroup.class);
    viewFrLoading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFake();
      }
    });
    // Action views are bound for clicks only and have no field in the fragment.
    view = Utils.findRequiredView(source, R.id.action_save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_back, "method 'dismiss'");
    viewDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_choose, "method 'changeCover'");
    viewChangeCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeCover();
      }
    });
  }

  @Override
  public void unbind() {
    EditSongTagFragt target = this.target;
    // A second unbind finds target already null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.albumTitle = null;
    target.ed_artist = null;
    target.ed_genre = null;
    target.toolbar = null;
    target.ivCover = null;
    target.lbAlbum = null;
    target.lbArtist = null;
    target.lbGenre = null;
    target.lbTitle = null;
    target.frBottomNativeAds = null;
    target.frLoading = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which
    // reference the fragment.
    viewIvCover.setOnClickListener(null);
    viewIvCover = null;
    viewFrLoading.setOnClickListener(null);
    viewFrLoading = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
    viewChangeCover.setOnClickListener(null);
    viewChangeCover = null;

    // Base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
