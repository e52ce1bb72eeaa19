/*
 * Shows headset settings: whether Bluetooth devices may start playback, and whether playback
 * pauses when headphones are detached, both stored through PreferenceHelper. On load, on Android S
 * and later, the Bluetooth option is shown off when its permissions are missing, and the stored
 * preference is cleared to match. The headphone switch saves through its change listener. The
 * Bluetooth row instead goes through setViaBluetooth, which may first request permissions and
 * re-enters itself from the result once all are granted; it also updates MusicPlayer directly.
 */
package com.search.music.ui.settings.display;

import com.blankj.utilcode.util.PermissionUtils;

import ads.AdUtil;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootFrg;

import java.util.Map;

public class HeadsetConfigFragt extends RootFrg {
  private Context context;
  @BindView(R.id.fr_ad_top_container)
  ViewGroup frAdTopContainer;
  @BindView(R.id.song_player_small_bottom_container_ad)
  ViewGroup frBottomNativeAd;

  @BindView(R.id.sw_use_bluetooth)
  SwitchCompat swViaBluetooth;
  @BindView(R.id.sw_pause_detach)
  SwitchCompat swHeadphone;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  private Unbinder unbinder;

  @OnClick({
    R.id.use_bluetooth_layout, R.id.pause_headphone_detach_layout
  })
  public void onClickedView(View v) {
    switch (v.getId()) {
      case R.id.use_bluetooth_layout:
        // The Bluetooth switch has no change listener, so its row calls setViaBluetooth, which may
        // have to ask for permissions before the switch can turn on.
        setViaBluetooth(!swViaBluetooth.isChecked());
        break;
      case R.id.pause_headphone_detach_layout:
        swHeadphone.setChecked(!swHeadphone.isChecked());
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.setting_headset, container, false);

    unbinder = ButterKnife.bind(this, view);
    getRootAct().updateTheme(view);

    return view;
  }

  @Override
  public void onDestroyView() {
    // Clears the bound views and row listeners before the base class tears down the view.
    if (unbinder != null) unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    AdUtil.isAdEnabled(getContext());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadSettings();
    bindListeners();
  }

  private void loadSettings() {
    boolean isEnabled;

    // Without the Bluetooth permissions the option is forced off
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.isGranted(MusicPlayer.getBluetoothPermissions())) {
      isEnabled = false;
      // The stored value is turned off too, so the preference matches the switch shown.
      if (PreferenceHelper.isAllowAutoplay(context)) PreferenceHelper.setAllowAutoplay(
        context,
        false
      );
    } else isEnabled = PreferenceHelper.isAllowAutoplay(context);
    swViaBluetooth.setChecked(isEnabled);
    swHeadphone.setChecked(PreferenceHelper.isHeadphoneDetachEnabled(context));
  }

  private void bindListeners() {
    toolbar.setNavigationOnClickListener(this::goBack);
    swHeadphone.setOnCheckedChangeListener(this::onHeadphoneChecked);
  }

  private void goBack(View view) {
    getRootAct().onBackPressed();
  }

  private void onHeadphoneChecked(
    CompoundButton buttonView, boolean isChecked
  ) {
    updateHeadphone(isChecked);
  }

  /**
   * Writes only when the stored value differs from checkedId.
   */
  private void updateHeadphone(boolean checkedId) {
    if (checkedId) {
      if (!PreferenceHelper.isHeadphoneDetachEnabled(context)) PreferenceHelper.setHeadphoneDetachEnabled(
        context,
        true
      );
    } else {
      if (PreferenceHelper.isHeadphoneDetachEnabled(context)) PreferenceHelper.setHeadphoneDetachEnabled(
        context,
        false
      );
    }
  }

  /**
   * On S and later, enabling with a missing permission only launches the request and returns,
   * leaving the switch unchanged; onPermissionResult calls back with true once all are granted.
   * Disabling always writes false and turns MusicPlayer autoplay off. Any exception or error is
   * printed and swallowed.
   */
  private void setViaBluetooth(boolean isChecked) {
    try {
      if (isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          boolean hasBtPermission = PermissionUtils.isGranted("android.permission.BLUETOOTH_ADMIN",
            "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT");
          if (!hasBtPermission) {
            permissionLauncher.launch(new String[]{"android.permission.BLUETOOTH_ADMIN",
              "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"});
            return;
          }
        }
        // Set by hand because the row click does not toggle this switch itself.
        swViaBluetooth.setChecked(true);
        if (!PreferenceHelper.isAllowAutoplay(context)) PreferenceHelper.setAllowAutoplay(
          context,
          true
        );
        MusicPlayer.setBluetoothAutoplay(true);
      } else {
        swViaBluetooth.setChecked(false);
        PreferenceHelper.setAllowAutoplay(context, false);
        MusicPlayer.setBluetoothAutoplay(false);
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  /**
   * Initialised as a field so that registration happens while the fragment is constructed, since
   * registerForActivityResult must be called before the fragment is created.
   */
  ActivityResultLauncher<String[]> permissionLauncher =
    registerForActivityResult(
      new ActivityResultContracts.RequestMultiplePermissions(),
      this::onPermissionResult
    );

  // Enables the option only once every requested permission was granted
  private void onPermissionResult(Map<String, Boolean> result) {
    // An empty map has no false value, so it also reaches setViaBluetooth(true).
    for (boolean r : result.values()) if (!r) return;
    setViaBluetooth(true);
  }

}
