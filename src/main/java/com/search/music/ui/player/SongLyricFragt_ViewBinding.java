/*
 * Connects a SongLyricFragt's view fields to views found by id in the given source view, and
 * routes clicks on five of those views to the fragment's handlers. The constructor lets the parent
 * binding run first. It then looks up each required view, casting where a concrete type is needed,
 * and keeps every clicked view in its own field. unbind reverses this: it clears the target's
 * fields, removes the listeners, and then calls the parent's unbind. The constructor runs once and
 * unbind at most once; a second unbind throws.
 */
package com.search.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class SongLyricFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Held only between construction and unbind; null marks the binding as already cleared.
   */
  private SongLyricFragt target;

  /**
   * Each of these five fields keeps a view that received a click listener, so unbind can still
   * remove the listener after the target's own fields are nulled.
   */
  private View sizeSettingView;

  private View searchManualView;

  private View editTopView;

  private View editView;

  private View reconnectView;

  /**
   * Every lookup is required, so a layout lacking any of these ids makes construction fail instead
   * of leaving a null field; the quoted text names the field or method in that failure message.
   */
  public SongLyricFragt_ViewBinding(final SongLyricFragt target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ConstraintLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", ConstraintLayout.class);
    target.tvSongTile = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTile'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_size_setting, "field 'iv_size_setting' and method 'onSizeSetting'");
    target.iv_size_setting = Utils.castView(view, R.id.iv_size_setting, "field 'iv_size_setting'", ImageView.class);
    sizeSettingView = view;
    // DebouncingOnClickListener filters closely repeated clicks before calling doClick, and the
    // size-setting handler receives no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSizeSetting();
      }
    });
    target.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
    target.sv_lyrics = Utils.findRequiredViewAsType(source, R.id.sv_lyrics, "field 'sv_lyrics'", ScrollView.class);
    target.flLyrics = Utils.findRequiredViewAsType(source, R.id.flLyrics, "field 'flLyrics'", ViewGroup.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.frPlayerControls, "field 'frPlayerControls'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.containerSearchManual, "field 'containerSearchManual' and method 'onClick'");
    target.containerSearchManual = Utils.castView(view, R.id.containerSearchManual, "field 'containerSearchManual'", ViewGroup.class);
    searchManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, onClick receives the clicked view.
        target.onClick(v);
      }
    });
    target.layoutNoConnection = Utils.findRequiredView(source, R.id.layoutNoConnection, "field 'layoutNoConnection'");
    // Both edit buttons, top and inline, call the same onEditLyrics handler, so a click on either
    // has the same effect.
    view = Utils.findRequiredView(source, R.id.btLyricEditTop, "field 'btLyricEditTop' and method 'onEditLyrics'");
    target.btLyricEditTop = view;
    editTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLyrics();
      }
    });
    view = Utils.findRequiredView(source, R.id.btLyricEdit, "field 'btLyricEdit' and method 'onEditLyrics'");
    target.btLyricEdit = view;
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLyrics();
      }
    });
    target.containerContent = Utils.findRequiredViewAsType(source, R.id.containerContent, "field 'containerContent'", ViewGroup.class);
    target.containerLoading = Utils.findRequiredViewAsType(source, R.id.containerLoading, "field 'containerLoading'", ViewGroup.class);
    target.flMediumAdsHome = Utils.findRequiredViewAsType(source, R.id.flMediumAdsHome, "field 'flMediumAdsHome'", ViewGroup.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // This view has no field on the fragment and is bound only for its click handler, so
    // reconnectView is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.iv_btn_reconnecting, "method 'onButtonReconnectingClicked'");
    reconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonReconnectingClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SongLyricFragt target = this.target;
    // A second unbind ends here with an exception instead of touching already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.llHeader = null;
    target.tvSongTile = null;
    target.tvSongArtist = null;
    target.iv_size_setting = null;
    target.tvLyricsDetail = null;
    target.sv_lyrics = null;
    target.flLyrics = null;
    target.frPlayerControls = null;
    target.containerSearchManual = null;
    target.layoutNoConnection = null;
    target.btLyricEditTop = null;
    target.btLyricEdit = null;
    target.containerContent = null;
    target.containerLoading = null;
    target.flMediumAdsHome = null;
    target.llBannerBottom = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // the fragment.
    sizeSettingView.setOnClickListener(null);
    sizeSettingView = null;
    searchManualView.setOnClickListener(null);
    searchManualView = null;
    editTopView.setOnClickListener(null);
    editTopView = null;
    editView.setOnClickListener(null);
    editView = null;
    reconnectView.setOnClickListener(null);
    reconnectView = null;

    // The parent binding is released last, after this class's own fields and listeners, which
    // reverses the order used in the constructor.
    super.unbind();
  }
}
