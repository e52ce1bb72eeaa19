/*
 * ButterKnife binding for OtherConfigFragt. The constructor looks up each annotated view in the
 * inflated layout, assigns it to the fragment's field, and attaches debouncing click listeners
 * that forward to onClickedView. It keeps its own references to the four clickable rows so unbind
 * can remove their listeners; unbind then nulls every field it set and hands off to the parent
 * binding.
 */
package com.search.music.ui.settings.display;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class OtherConfigFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Cleared at the start of unbind; a null value marks the binding as already released.
   */
  private OtherConfigFragt target;

  private View viewRlXiaomiPerm;

  private View viewRlLockscreenSetPerm;

  private View viewRlSmartPlaylistTrackLimit;

  private View viewRlClearNotification;

  @UiThread
  public OtherConfigFragt_ViewBinding(final OtherConfigFragt target, View source) {
    // The parent binding handles RootFrg's own views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has the wrong
    // type; the quoted text names the field in that error.
    target.swOwnLock = Utils.findRequiredViewAsType(source, R.id.sw_ownlock, "field 'swOwnLock'", SwitchCompat.class);
    target.swClearNotification = Utils.findRequiredViewAsType(source, R.id.sw_clear_notification, "field 'swClearNotification'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTrackLimit = Utils.findRequiredViewAsType(source, R.id.tv_track_limit, "field 'tvTrackLimit'", TextView.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    target.frBottomNativeAd = Utils.findRequiredViewAsType(source, R.id.fr_bottom_native_ad, "field 'frBottomNativeAd'", ViewGroup.class);
    // rl_xiaomi_perm is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.rl_xiaomi_perm, "field 'rlXiaomiPerm' and method 'onClickedView'");
    target.rlXiaomiPerm = Utils.castView(view, R.id.rl_xiaomi_perm, "field 'rlXiaomiPerm'", ViewGroup.class);
    viewRlXiaomiPerm = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lockscreen_set_perm, "method 'onClickedView'");
    viewRlLockscreenSetPerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_smart_playlist_track_limit, "method 'onClickedView'");
    viewRlSmartPlaylistTrackLimit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_notification, "method 'onClickedView'");
    viewRlClearNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
  }

  @Override
  public void unbind() {
    OtherConfigFragt target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swOwnLock = null;
    target.swClearNotification = null;
    target.toolbar = null;
    target.tvTrackLimit = null;
    target.frAdTopContainer = null;
    target.frBottomNativeAd = null;
    target.rlXiaomiPerm = null;

    // Removing the listeners stops the rows from holding the fragment through their anonymous
    // listener objects.
    viewRlXiaomiPerm.setOnClickListener(null);
    viewRlXiaomiPerm = null;
    viewRlLockscreenSetPerm.setOnClickListener(null);
    viewRlLockscreenSetPerm = null;
    viewRlSmartPlaylistTrackLimit.setOnClickListener(null);
    viewRlSmartPlaylistTrackLimit = null;
    viewRlClearNotification.setOnClickListener(null);
    viewRlClearNotification = null;

    // The parent is released last, after this class's fields.
    super.unbind();
  }
}
