/*
 * Backs the "other" settings section: the app's own lock-screen switch, clearing the notification
 * on quit, a track-limit interval picker, and a row that opens Xiaomi permission settings.
 * Enabling the lock screen needs overlay permission. Without it, a chain of dialogs leads to the
 * permission request or system settings and sets returnedFromSettings; the next onResume re-checks
 * the permission and sets the switch from the result. Both permission dialogs share one field, so
 * only one shows at a time, and every tap arrives through onClickedView.
 */
package com.search.music.ui.settings.subView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.settings.ItemSettingView;
import com.search.music.ui.settings.display.SmartPlayListTracking;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.graphics.AppPreferences;

import permission.OverlayPermissionManager;

import xiaomi.XiaomiPermissionHelper;

import lockscreen.LockScreenHelper;

import lifecycle.BaseSettingSubView;

public class OtherSettingSubView extends BaseSettingSubView {

    private Context context;
    private Unbinder unbinder;
    /**
     * Set when the user is sent to the permission request or system settings; onResume consumes it
     * once and re-checks overlay permission.
     */
    private boolean returnedFromSettings = false;

    /**
     * Shared by both permission dialogs; each show method returns early while the dialog held here
     * is showing.
     */
    private MaterialDialog dialog;

    @BindView(R.id.itOwnLockScreen)
    ItemSettingView itemOwnLock;

    @BindView(R.id.itClearNotifyWhenQuit)
    ItemSettingView itemClearNotification;

    @BindView(R.id.itLimitTrackPlay)
    ItemSettingView itemTrackLimit;

    /**
     * Row shown on Xiaomi devices while the lock screen is on; hidden when it is turned off.
     */
    @BindView(R.id.rlXiaomiPerm)
    ViewGroup rlXiaomiPerm;


    public OtherSettingSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //ownlock
    private void syncOwnLockState() {
        // Returns when the view was never bound (onCreate found no activity) or its bindings were
        // already cleared.
        if (itemOwnLock == null || context == null)
            return;

        // Without permission, switching off also saves the off state and disables the lock screen
        // before the toast. With permission, setOwnLockEnabled(true) checks again and enables it.
        boolean granted = OverlayPermissionManager.getInstance().hasOverlayPermission(getContext());
        if (!granted) {
            setOwnLockEnabled(false);
            UtilsLib.showToast(getContext(), context.getString(2131887033));
        } else {
            setOwnLockEnabled(true);
        }
    }

    private void loadSettings() {
        itemOwnLock.setChecked(PreferenceHelper.isPlayOnLockscreen(context));
        itemClearNotification.setChecked(AppPreferences.getInstance(context)
                .isClearNotificationWhenQuit());
        // The subtitle shows the saved interval as text from AppPreferences.
        String d = AppPreferences.getInstance(context).getIntervalDescription(context);
        itemTrackLimit.setSubTitle(d);
    }

    private static void cancelDialog(MaterialDialog dialog, DialogAction action) {
        dialog.cancel();
    }

    /**
     * Settings button of the first dialog. If the permission cannot be requested directly, it
     * falls back to the dialog that opens system settings; otherwise it requests it and marks
     * returnedFromSettings so onResume re-checks.
     */
    private void confirmOverlayPermission(MaterialDialog dialog, DialogAction action) {
        // Cancelled first: the fallback dialog is not shown while the shared field's dialog shows.
        dialog.cancel();
        if (!OverlayPermissionManager.getInstance().canRequestPermission()) {
            showOverlayPermissionDialog();
        } else {
            OverlayPermissionManager.getInstance().requestPermission(getContext());
            returnedFromSettings = true;
        }
    }
    
    private void setTrackLimitSubTitle(String s) {
        itemTrackLimit.setSubTitle(s);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.cancel();
    }

    /**
     * Opens the general system settings screen, then marks returnedFromSettings so the result is
     * checked in onResume.
     */
    private void openSystemSettings(MaterialDialog dialog, DialogAction action) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        context.startActivity(intent);
        dialog.cancel();
        returnedFromSettings = true;
    }

    /**
     * Runs the same check; on Xiaomi devices onResume posts it with a 1000 ms delay.
     */
    private void syncOwnLockStateDelayed() {
        syncOwnLockState();
    }

    /**
     * Fallback step of the flow: OK just closes it, and Settings leads to openSystemSettings.
     */
    private void showOverlayPermissionDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                return;

            dialog = new MaterialDialog.Builder(getContext())
                    .cancelable(false)
                    .title(R.string.turn_on_peven)
                    .content(R.string.overlay_permission_msg)
                    .setPositiveButton(R.string.ok)
                    .setPositiveClickListener(OtherSettingSubView::dismissDialog)
                    .setNegativeButton(R.string.settings)
                    .setNegativeClickListener(this::openSystemSettings)
                    .build();
            dialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * First step of the permission flow; it is not cancelable, and exceptions while building or
     * showing it are ignored.
     */
    public void showPermissionDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                return;
            dialog = new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .title(R.string.turn_on_peven)
                    .content(R.string.turn_on_peven_msg)
                    .setPositiveButton(R.string.ok)
                    .setPositiveClickListener(OtherSettingSubView::cancelDialog)
                    .setNegativeButton(R.string.settings)
                    .setNegativeClickListener(this::confirmOverlayPermission)
                    .build();
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Enabling without overlay permission leaves the switch off and opens the permission dialog.
     * Otherwise it saves the flag and enables LockScreenHelper with the application context; on
     * Xiaomi devices it also requests the Xiaomi permission if missing and shows its row.
     */
    public void setOwnLockEnabled(boolean isChecked) {
        if (isChecked) {
            if (!OverlayPermissionManager.getInstance()
                    .hasOverlayPermission(getContext())) {
                itemOwnLock.setChecked(false);
                showPermissionDialog();
                return;
            }
            itemOwnLock.setChecked(true);
            PreferenceHelper.setPlayOnLockscreen(context, true);
            LockScreenHelper.enable(context.getApplicationContext());

            if (XiaomiPermissionHelper.isXiaomiDevice()) {
                if (!XiaomiPermissionHelper.hasXiaomiPermission(context))
                    XiaomiPermissionHelper.requestXiaomiPermission(context);
                rlXiaomiPerm.setVisibility(VISIBLE);
            }
        } else {
            itemOwnLock.setChecked(false);
            rlXiaomiPerm.setVisibility(GONE);
            PreferenceHelper.setPlayOnLockscreen(context, false);
            LockScreenHelper.disable(context.getApplicationContext());
        }
    }

    /**
     * The label chosen in the days dialog becomes the row subtitle through setTrackLimitSubTitle.
     */
    public void showTrackLimit() {
        SmartPlayListTracking listTracking = new SmartPlayListTracking(getBaseActivity());
        listTracking.setOnLabelSelectedListener(this::setTrackLimitSubTitle);
        listTracking.showDaysDialog();
    }

    /**
     * Writes the preference and updates the switch only when the stored value differs from the
     * request.
     */
    public void setClearNotification(boolean isChecked) {
        if (isChecked) {
            if (!AppPreferences.getInstance(context).isClearNotificationWhenQuit()) {
                AppPreferences.getInstance(context).setClearNotificationWhenQuit(true);
                itemClearNotification.setChecked(true);
            }
        } else {
            if (AppPreferences.getInstance(context).isClearNotificationWhenQuit()) {
                AppPreferences.getInstance(context).setClearNotificationWhenQuit(false);
                itemClearNotification.setChecked(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before checking, so each trip to settings triggers exactly one check.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            if (XiaomiPermissionHelper.isXiaomiDevice())
                new Handler().postDelayed(this::syncOwnLockStateDelayed, 1000);
            else
                syncOwnLockState();
        }

        // Only ever shows the row here; hiding happens in setOwnLockEnabled(false).
        if (XiaomiPermissionHelper.isXiaomiDevice() && PreferenceHelper.isPlayOnLockscreen(context))
            rlXiaomiPerm.setVisibility(VISIBLE);

    }

    @OnClick({R.id.itOwnLockScreen, R.id.itClearNotifyWhenQuit, R.id.itLimitTrackPlay, R.id.rlXiaomiPerm})
    public void onClickedView(View view) {
        // Each switch is inverted from its current state and handed to its setter, which decides
        // whether the change is applied.
        switch (view.getId()) {
            case R.id.itOwnLockScreen:
                setOwnLockEnabled(!itemOwnLock.isChecked());
                break;
            case R.id.itClearNotifyWhenQuit:
                setClearNotification(!itemClearNotification.isChecked());
                break;

            case R.id.itLimitTrackPlay:
                showTrackLimit();
                break;

            case R.id.rlXiaomiPerm:
                XiaomiPermissionHelper.openXiaomiPermissionSettings(context);
                break;
        }
    }

    @Override
    public void onCreate() {
        // No listeners are bound after loading; each switch changes only through onClickedView.
        this.context = getBaseActivity();
        if (context == null) return;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.setting_view_other, this);
        unbinder = ButterKnife.bind(this, view);
        loadSettings();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A second unbind throws IllegalStateException; it is logged rather than rethrown.
        try {
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        } catch (IllegalStateException e) {
            DebugLog.loge(e.getLocalizedMessage());
        }
        super.onDetachedFromWindow();
    }

}
