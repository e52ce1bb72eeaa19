/*
 * Wires a SettingsFragment to its inflated layout. The constructor looks up each required view by
 * id under source, stores typed references in the fragment's fields, and attaches click,
 * checked-change or touch listeners that forward to the fragment's handler methods. Every view
 * that gets a listener is also kept in a private field of this class, so unbind can later detach
 * that listener. The parent RootFrg_ViewBinding is set up before these views and released after
 * them. Construction must come before unbind, and unbind may succeed only once.
 */
package com.search.music.ui.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class SettingsFragment_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value marks the bindings as
   * already released, which is how a second unbind call is detected.
   */
  private SettingsFragment target;

  /**
   * Each view field below holds the instance whose listener the constructor installed, so unbind
   * can detach it after the fragment's own field has been nulled; for method-only views like the
   * equalizer button, this is the only reference kept.
   */
  private View viewGetProVersion;

  private View viewGift;

  private View viewAlbumType;

  private View viewFadeVolumeSwitch;

  private View viewShakeHand;

  private View viewRememberPlayedPosition;

  private View viewLockScreen;

  private View viewHideDivLine;

  private View viewAllowAutoplaySwitch;

  private View viewHideSong;

  private View viewSettingFadeVolume;

  private View viewSettingShakeChangeSong;

  private View viewGapless;

  private View viewIgnoreBatOpt;

  private View viewEqualizer;

  private View viewItemGapless;

  private View viewClickEffect;

  private View viewPlayOnScreen;

  private View viewAllowAutoplay;

  private View viewHideDivLineItem;

  private View viewScanMusic;

  private View viewExcludeSongs;

  private View viewRememberNote;

  private View viewFeedback;

  private View viewRateUs;

  private View viewThemes;

  private View viewManageTrash;

  private View viewLanguage;

  private View viewShareApp;

  private View viewHideNameTabs;

  private View viewDurationHideSong;

  private View viewSleepTimer;

  private View viewAudioFocusLevel;

  private View viewSmartShare;

  /**
   * Suppresses the lint warning raised because several switches get OnTouchListeners without a
   * matching performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The parent binding is set up before this class's views, which mirrors unbind, where this
    // class's views are released before super.unbind() runs.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is not under source; the
    // description string names both the field and the handler, so that error points at what needs
    // the view.
    view = Utils.findRequiredView(source, R.id.llGetProVersion, "field 'llGetProVersion' and method 'onGetProVersion'");
    // castView throws, again using the field description, if the view is not a LinearLayout, so a
    // layout change to another type fails here rather than at a later use.
    target.llGetProVersion = Utils.castView(view, R.id.llGetProVersion, "field 'llGetProVersion'", LinearLayout.class);
    viewGetProVersion = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it in a later main-thread post, so a second tap in the same burst on this or any
    // other debounced row is dropped; the handler runs from doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetProVersion();
      }
    });
    // Views needed only as fields are found and cast in one call and get no listener, so unbind
    // only has to null the fragment field for them.
    target.tvItemRemoveAds = Utils.findRequiredViewAsType(source, R.id.tvItemRemoveAds, "field 'tvItemRemoveAds'", TextView.class);
    // Kept as a plain View with no cast, so any view type under this id is accepted.
    target.lineItemRemoveAds = Utils.findRequiredView(source, R.id.lineItemRemoveAds, "field 'lineItemRemoveAds'");
    view = Utils.findRequiredView(source, R.id.rlGift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.rlGift, "field 'rlGift'", RelativeLayout.class);
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenGift();
      }
    });
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tvSettingsVersion, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tvSettingLanauge, "field 'tvSettingLanauge'", TextView.class);
    // onCheckedChanged here is the fragment's own method, not the listener's; it receives the
    // switch and its new checked state.
    view = Utils.findRequiredView(source, R.id.swAlbumType, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.swAlbumType, "field 'swAlbumType'", SwitchCompat.class);
    viewAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Android calls this on any change of checked state, including setChecked from code, so
        // restoring a saved value in the fragment also reaches onCheckedChanged.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swFadeVolume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.swFadeVolume, "field 'swFadeVolume'", SwitchCompat.class);
    viewFadeVolumeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swShakeHand, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.swShakeHand, "field 'swShakeHand'", SwitchCompat.class);
    viewShakeHand = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swRememberPlayedPosition, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.swRememberPlayedPosition, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swLockScreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.swLockScreen, "field 'swLockScreen'", SwitchCompat.class);
    viewLockScreen = view;
    // A touch listener rather than a checked-change listener: the fragment sees every MotionEvent
    // on the switch before the switch handles it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam casts the touched view to SwitchCompat and throws, naming both methods, if it
        // is not one; the boolean from onSwitchLockScreen goes back to Android, and true consumes
        // the event so the switch does not toggle itself.
        return target.onSwitchLockScreen(Utils.<SwitchCompat>castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swHideDivLine, "field 'swHideDivLine' and method 'onSwitchHideDivLine'");
    target.swHideDivLine = Utils.castView(view, R.id.swHideDivLine, "field 'swHideDivLine'", SwitchCompat.class);
    viewHideDivLine = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSwitchHideDivLine(Utils.<SwitchCompat>castParam(p0, "onTouch", 0, "onSwitchHideDivLine", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swAllowAutoplay, "field 'swAllowAutoplay' and method 'onSwitchAllowAutoplay'");
    target.swAllowAutoplay = Utils.castView(view, R.id.swAllowAutoplay, "field 'swAllowAutoplay'", SwitchCompat.class);
    // viewAllowAutoplaySwitch tracks the switch, while viewAllowAutoplay further down tracks the
    // llSettingAllowAutoplay row; both get listeners and both are detached in unbind.
    viewAllowAutoplaySwitch = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSwitchAllowAutoplay(Utils.<SwitchCompat>castParam(p0, "onTouch", 0, "onSwitchAllowAutoplay", 0, SwitchCompat.class), p1);
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    viewHideSong = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSwitchHideSong(Utils.<SwitchCompat>castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingFadeVolume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    // Stored with no cast because the fragment field takes any View; tapping the row calls
    // onClickFadeVolume, while swFadeVolume above carries its own checked-change handler.
    target.llSettingFadeVolume = view;
    viewSettingFadeVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingShakeChangeSong, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewSettingShakeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShakeHand();
      }
    });
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.swGapless, "field 'swGapless' and method 'onGaplessChanged'");
    target.swGapless = Utils.castView(view, R.id.swGapless, "field 'swGapless'", SwitchCompat.class);
    viewGapless = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onGaplessChanged(p0, p1);
      }
    });
    target.line_ignore_bat_opt = Utils.findRequiredView(source, R.id.line_ignore_bat_opt, "field 'line_ignore_bat_opt'");
    view = Utils.findRequiredView(source, R.id.ll_ignore_bat_opt, "field 'll_ignore_bat_opt' and method 'OnClickIgnoreBat'");
    target.ll_ignore_bat_opt = Utils.castView(view, R.id.ll_ignore_bat_opt, "field 'll_ignore_bat_opt'", LinearLayout.class);
    viewIgnoreBatOpt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike most click handlers here, OnClickIgnoreBat receives the clicked view, which is
        // the same instance as ll_ignore_bat_opt.
        target.OnClickIgnoreBat(p0);
      }
    });
    target.tv_audio_focus_now = Utils.findRequiredViewAsType(source, R.id.tv_audio_focus_now, "field 'tv_audio_focus_now'", TextView.class);
    // Bound only for its click handler: no fragment field receives this button, so viewEqualizer
    // is the only reference this binding keeps to it.
    view = Utils.findRequiredView(source, R.id.btn_equalizer, "method 'OnClick'");
    viewEqualizer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The gapless row and swGapless are bound separately: tapping the row calls onItemGaplessClick
    // with the row view, while toggling the switch calls onGaplessChanged.
    view = Utils.findRequiredView(source, R.id.rlSettingItemGapless, "method 'onItemGaplessClick'");
    viewItemGapless = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemGaplessClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_click_effect, "method 'onClickEffect'");
    viewClickEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingPlayOnScreen, "method 'onClickPlayOnScreen'");
    viewPlayOnScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingAllowAutoplay, "method 'onClickAllowAutoplay'");
    viewAllowAutoplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllowAutoplay();
      }
    });
    // The hide-divider row and swHideDivLine both have handlers: the row calls
    // onClickHideDiveLineLL on click, and the switch routes its touches through
    // onSwitchHideDivLine.
    view = Utils.findRequiredView(source, R.id.llSettingHideDivLine, "method 'onClickHideDiveLineLL'");
    viewHideDivLineItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHideDiveLineLL();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingScanMusic, "method 'onScanMusic'");
    viewScanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingExcludeSongs, "method 'onExcludeSongs'");
    viewExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remember_note, "method 'onShowRememberNote'");
    viewRememberNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlFeedback, "method 'onFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingRateUs, "method 'onRateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_themes, "method 'onChangeThemes'");
    viewThemes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingManageTrash, "method 'onManageTrash'");
    viewManageTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManageTrash();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingLanuage, "method 'onChangeLanague'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanague();
      }
    });
    view = Utils.findRequiredView(source, R.id.llShareApp, "method 'onShareApp'");
    viewShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingHideNameTabs, "method 'onHidenTabs'");
    viewHideNameTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_duration_time_hide_song, "method 'onDurationHideSong'");
    viewDurationHideSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingSleepTimer, "method 'onSleepTimer'");
    viewSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_audio_focus_level, "method 'showSettingAudioFocusLevel'");
    viewAudioFocusLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSettingAudioFocusLevel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_smart_share, "method 'onClickSmartShare'");
    viewSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSmartShare();
      }
    });
  }

  /**
   * Releases in three steps: fragment fields, then tracked listeners, then the parent binding.
   * Every tracked view is still non-null here, because the constructor sets them all and only this
   * method clears them.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call finds target already null and throws instead of dereferencing the cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that if a later step throws, the binding is still marked as
    // released and will not be unbound again.
    this.target = null;

    // Only the fields this constructor assigned are nulled here, which drops the fragment's
    // references to the old view tree.
    target.llGetProVersion = null;
    target.tvItemRemoveAds = null;
    target.lineItemRemoveAds = null;
    target.rlGift = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanauge = null;
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.swRememberPlayedPosition = null;
    target.swLockScreen = null;
    target.swHideDivLine = null;
    target.swAllowAutoplay = null;
    target.tv_hide_short_time = null;
    target.sw_hide_song = null;
    target.llSettingFadeVolume = null;
    target.llSettingShakeChangeSong = null;
    target.tvTimer = null;
    target.swGapless = null;
    target.line_ignore_bat_opt = null;
    target.ll_ignore_bat_opt = null;
    target.tv_audio_focus_now = null;

    // Each listener is removed with the same setter that installed it: switches with
    // checked-change listeners are cast back to CompoundButton, and touch-bound switches clear
    // setOnTouchListener. Clearing the wrong kind would leave the original listener, and through
    // it the fragment, attached to the view.
    viewGetProVersion.setOnClickListener(null);
    viewGetProVersion = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    ((CompoundButton) viewAlbumType).setOnCheckedChangeListener(null);
    viewAlbumType = null;
    ((CompoundButton) viewFadeVolumeSwitch).setOnCheckedChangeListener(null);
    viewFadeVolumeSwitch = null;
    ((CompoundButton) viewShakeHand).setOnCheckedChangeListener(null);
    viewShakeHand = null;
    ((CompoundButton) viewRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewRememberPlayedPosition = null;
    viewLockScreen.setOnTouchListener(null);
    viewLockScreen = null;
    viewHideDivLine.setOnTouchListener(null);
    viewHideDivLine = null;
    viewAllowAutoplaySwitch.setOnTouchListener(null);
    viewAllowAutoplaySwitch = null;
    viewHideSong.setOnTouchListener(null);
    viewHideSong = null;
    viewSettingFadeVolume.setOnClickListener(null);
    viewSettingFadeVolume = null;
    viewSettingShakeChangeSong.setOnClickListener(null);
    viewSettingShakeChangeSong = null;
    ((CompoundButton) viewGapless).setOnCheckedChangeListener(null);
    viewGapless = null;
    viewIgnoreBatOpt.setOnClickListener(null);
    viewIgnoreBatOpt = null;
    viewEqualizer.setOnClickListener(null);
    viewEqualizer = null;
    viewItemGapless.setOnClickListener(null);
    viewItemGapless = null;
    viewClickEffect.setOnClickListener(null);
    viewClickEffect = null;
    viewPlayOnScreen.setOnClickListener(null);
    viewPlayOnScreen = null;
    viewAllowAutoplay.setOnClickListener(null);
    viewAllowAutoplay = null;
    viewHideDivLineItem.setOnClickListener(null);
    viewHideDivLineItem = null;
    viewScanMusic.setOnClickListener(null);
    viewScanMusic = null;
    viewExcludeSongs.setOnClickListener(null);
    viewExcludeSongs = null;
    viewRememberNote.setOnClickListener(null);
    viewRememberNote = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewThemes.setOnClickListener(null);
    viewThemes = null;
    viewManageTrash.setOnClickListener(null);
    viewManageTrash = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewShareApp.setOnClickListener(null);
    viewShareApp = null;
    viewHideNameTabs.setOnClickListener(null);
    viewHideNameTabs = null;
    viewDurationHideSong.setOnClickListener(null);
    viewDurationHideSong = null;
    viewSleepTimer.setOnClickListener(null);
    viewSleepTimer = null;
    viewAudioFocusLevel.setOnClickListener(null);
    viewAudioFocusLevel = null;
    viewSmartShare.setOnClickListener(null);
    viewSmartShare = null;

    // The parent is released last, the reverse of the constructor, where super(target, source) ran
    // first.
    super.unbind();
  }
}
