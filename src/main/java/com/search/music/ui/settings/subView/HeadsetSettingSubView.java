/*
 * Backs the headset section of settings with two switches: autoplay over Bluetooth and the
 * headphone-detach option. onCreate loads saved values; on Android 12 and later, missing Bluetooth
 * permissions make the Bluetooth switch show off and clear its stored flag. The headphone switch
 * is saved through its check-change listener. The Bluetooth switch goes through
 * setBluetoothEnabled, which asks for permissions through the host fragment's launcher and updates
 * both the preference and MusicPlayer.
 */
package com.search.music.ui.settings.subView;

import com.blankj.utilcode.util.PermissionUtils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.settings.ItemSettingView;
import com.search.music.ui.settings.SettingsFragment2;
import com.utility.DebugLog;

import lifecycle.BaseSettingSubView;

public class HeadsetSettingSubView extends BaseSettingSubView {

    /**
     * Host fragment from setFragment; only a SettingsFragment2 provides a permission launcher. It
     * is cleared on detach.
     */
    private Fragment fragment;
    private Context context;
    private Unbinder unbinder;

    @BindView(R.id.itViaBluetooth)
    ItemSettingView itemViaBluetooth;

    @BindView(R.id.itHeadPhoneDetach)
    ItemSettingView itemHeadphone;

    public HeadsetSettingSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the preference only when the stored value differs from the requested one.
     */
    private void setHeadphoneEnabled(boolean isChecked) {
        if (isChecked) {
            if (!PreferenceHelper.isHeadphoneDetachEnabled(context)) {
                PreferenceHelper.setHeadphoneDetachEnabled(context, true);
            }
        } else {
            if (PreferenceHelper.isHeadphoneDetachEnabled(context)) {
                PreferenceHelper.setHeadphoneDetachEnabled(context, false);
            }
        }
    }

    /**
     * Only the headphone switch gets a listener; the Bluetooth switch changes only through
     * setBluetoothEnabled.
     */
    private void bindListeners() {
        itemHeadphone.setOnCheckChangeListener(this::onHeadphoneChanged);
    }

    private void loadSettings() {
        boolean allowAutoplay = false;
        // Android 12 (S) and later: a stored "on" without granted Bluetooth permissions is reset
        // to off, so the switch is not shown on without permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.isGranted(MusicPlayer.getBluetoothPermissions())) {
                if (PreferenceHelper.isAllowAutoplay(context)) {
                    PreferenceHelper.setAllowAutoplay(context, false);
                }
            } else {
                allowAutoplay = PreferenceHelper.isAllowAutoplay(context);
            }
        } else {
            allowAutoplay = PreferenceHelper.isAllowAutoplay(context);
        }

        itemViaBluetooth.setChecked(allowAutoplay);
        itemHeadphone.setChecked(PreferenceHelper.isHeadphoneDetachEnabled(context));
    }

    private void onHeadphoneChanged(CompoundButton button, boolean isChecked) {
        setHeadphoneEnabled(isChecked);
    }

    /**
     * Returns null when no fragment was set or it is not a SettingsFragment2; the permission
     * request is then skipped.
     */
    private ActivityResultLauncher getRequestBluetooth() {
        if (fragment instanceof SettingsFragment2)
            return ((SettingsFragment2) fragment).permissionLauncher;
        return null;
    }

    @OnClick({R.id.itViaBluetooth, R.id.itHeadPhoneDetach})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.itHeadPhoneDetach:
                // Flips the switch; onHeadphoneChanged saves the new value.
                itemHeadphone.setChecked(!itemHeadphone.isChecked());
                break;
            case R.id.itViaBluetooth:
                // Bluetooth uses setBluetoothEnabled instead of flipping the switch, so the
                // permission check runs before anything changes.
                setBluetoothEnabled(!itemViaBluetooth.isChecked());
                break;
        }
    }

    @Override
    public void onCreate() {
        this.context = getBaseActivity();
        if (context == null)
            return;
        View view = LayoutInflater.from(context).inflate(R.layout.setting_view_headset_pause, this);
        unbinder = ButterKnife.bind(this, view);
        loadSettings();
        bindListeners();
    }

    /**
     * Releases bindings and the fragment; a repeat unbind throws IllegalStateException, which is
     * logged.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
            fragment = null;
        } catch (IllegalStateException e) {
            DebugLog.loge(e.getLocalizedMessage());
        }
        super.onDetachedFromWindow();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Turning on, on Android 12 and later, needs BLUETOOTH_ADMIN, BLUETOOTH and BLUETOOTH_CONNECT.
     * If any is missing, it launches the request when a launcher exists and returns, leaving
     * switch, preference and player unchanged. Otherwise the switch, preference and MusicPlayer
     * autoplay are all set to true; turning off sets all three to false.
     */
    public void setBluetoothEnabled(boolean isChecked) {
        try {
            if (isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!PermissionUtils.isGranted(
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_CONNECT)) {
                        if (getRequestBluetooth() != null) {
                            getRequestBluetooth().launch(new String[]{
                                    Manifest.permission.BLUETOOTH_ADMIN,
                                    Manifest.permission.BLUETOOTH,
                                    Manifest.permission.BLUETOOTH_CONNECT
                            });
                        }
                        return;
                    }
                }
                itemViaBluetooth.setChecked(true);
                // The preference is written only when it differs; the player is updated either
                // way.
                if (!PreferenceHelper.isAllowAutoplay(context))
                    PreferenceHelper.setAllowAutoplay(context, true);
                MusicPlayer.setBluetoothAutoplay(true);
            } else {
                itemViaBluetooth.setChecked(false);
                PreferenceHelper.setAllowAutoplay(context, false);
                MusicPlayer.setBluetoothAutoplay(false);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
