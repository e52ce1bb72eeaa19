/*
 * Settings screen with two switches, a track-limit picker and a permission row: playing on the
 * lock screen, clearing the notification on quit, the smart playlist track limit, and a row that
 * opens extra permission settings. ButterKnife binds the views in onCreateView and releases them
 * in onDestroyView. onViewCreated fills them from PreferenceHelper and AppPreferences, and each
 * row click lands in onClickedView. Turning the lock-screen option on needs the overlay
 * permission; without it a dialog sends the user to a permission screen and sets
 * pendingOwnLockRetry, which onResume consumes to recheck the permission through syncOwnLockState.
 * Both permission dialogs share one dialog field, so only one shows at a time.
 */
package com.search.music.ui.settings.display;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import permission.OverlayPermissionManager;

import xiaomi.XiaomiPermissionHelper;

import resume.ResumeHandler;

import lockscreen.LockScreenHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.base.RootFrg;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.graphics.AppPreferences;

public class OtherConfigFragt extends RootFrg {

    /**
     * Context cached in onCreate and used for preference reads and writes and for dialog building,
     * so those calls rely on onCreate having run.
     */
    private Context ctx;
    /**
     * Set after sending the user to a settings or permission screen; onResume clears it and
     * rechecks the overlay permission once.
     */
    private boolean pendingOwnLockRetry;
    /**
     * Holds whichever permission dialog is current; both show methods return early while it is
     * showing, so the two dialogs never stack.
     */
    private MaterialDialog dialog;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound view fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.sw_ownlock)
    SwitchCompat swOwnLock;
    @BindView(R.id.sw_clear_notification)
    SwitchCompat swClearNotification;
    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_track_limit)
    TextView tvTrackLimit;
    @BindView(R.id.fr_bottom_native_ad)
    ViewGroup frBottomNativeAd;
    @BindView(R.id.rl_xiaomi_perm)
    ViewGroup rlXiaomiPerm;

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    /**
     * Copies stored settings into the views without writing preferences; setChecked does not fire
     * the row click handlers, so no permission dialog appears when the screen opens.
     */
    private void bindSettingsValues() {
        swOwnLock.setChecked(PreferenceHelper.isPlayOnLockscreen(ctx));
        swClearNotification.setChecked(AppPreferences.getInstance(ctx).isClearNotificationWhenQuit());
        tvTrackLimit.setText(AppPreferences.getInstance(ctx).getIntervalDescription(ctx));
    }

    /**
     * Callback from SmartPlayListTracking after a confirmed pick; the text is the interval
     * description it reads back from AppPreferences.
     */
    private void onTrackLimitSelected(String txt) {
        tvTrackLimit.setText(txt);
    }

    private void onNavigateBack(View v) {
        getBaseActivity().onBackPressed();
    }

    private void onPermissionReturned() {
        syncOwnLockState();
    }

    // ==================================================================================
    // XIAOMI PERMISSION
    // ==================================================================================

    private void showXiaomiPermissionDialog() {

        // Failures while building or showing the dialog are logged and not rethrown.
        try {

            if (dialog != null && dialog.isShowing()) {
                return;
            }

            // Not cancelable by back or an outside touch, so the user must press one of the two
            // buttons.
            dialog = new MaterialDialog.Builder(getContext())

                    .cancelable(false)

                    .title(R.string.need_enable_permission)

                    .setContent(R.string.xiaomi_permission_message)

                    .negativeText(R.string.cancel)
                    .onNegative(this::onDismissXiaomiDialog)

                    .positiveText(R.string.dlg_set_permission)
                    .onPositive(this::onOpenSettings)

                    .build();

            dialog.show();

        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    /**
     * Opens the general system settings screen rather than an app-specific page, then marks the
     * retry so the next onResume rechecks the overlay permission.
     */
    private void onOpenSettings(MaterialDialog dialog, DialogAction which) {

        Intent intent = new Intent("android.settings.SETTINGS");

        startActivity(intent);

        dialog.cancel();

        // đợi user quay lại
        pendingOwnLockRetry = true;
    }

    private void onDismissXiaomiDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.cancel();
    }

    /**
     * Clears the retry flag before acting on it, so the recheck runs once per return. When
     * XiaomiPermissionHelper.isXiaomi() is true the recheck waits 1000 ms through
     * onPermissionReturned; otherwise it runs at once.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (pendingOwnLockRetry) {

            pendingOwnLockRetry = false;

            if (XiaomiPermissionHelper.isXiaomi()) {

                // A Handler built with no Looper uses the current thread's looper, which here is
                // the main thread because onResume runs on it.
                new Handler().postDelayed(this::onPermissionReturned, 1000);

            } else {

                syncOwnLockState();

            }

        }

        ResumeHandler.onScreenResumed(getContext());

        // This method only makes the row visible; hiding it happens only in
        // setOwnLockEnabled(false).
        if (XiaomiPermissionHelper.isXiaomi() && PreferenceHelper.isPlayOnLockscreen(ctx) == true) {
            rlXiaomiPerm.setVisibility(View.VISIBLE);
        }
    }

    // ==================================================================================
    // PERMISSION
    // ==================================================================================

    private void syncOwnLockState() {

        // The delayed post can run after onDestroyView has unbound the views, so a null switch
        // ends the check.
        if (swOwnLock == null) {
            return;
        }

        boolean hasPermission = OverlayPermissionManager.getInstance().hasPermission(getContext());

        // Without the permission the option is forced off, which also clears the preference and
        // disables the lock screen, and a toast asks for the permission. With it,
        // setOwnLockEnabled(true) stores the preference and enables the lock screen.
        if (!hasPermission) {

            setOwnLockEnabled(false);

            UtilsLib.showToast(
                    getContext(),
                    getString(R.string.tt_gran_perm_forlockscreen)
            );

        } else {

            setOwnLockEnabled(true);

        }
    }

    // ==================================================================================
    // TRACK LIMIT
    // ==================================================================================

    public void showTrackLimitPicker() {

        // A new helper is built on each call and bound to the hosting activity; the listener
        // updates tvTrackLimit only after the user confirms.
        SmartPlayListTracking smartPlayListTracking = new SmartPlayListTracking(getBaseActivity());

        smartPlayListTracking.setOnLabelSelectedListener(this::onTrackLimitSelected);

        smartPlayListTracking.showDaysDialog();
    }

    // ==================================================================================
    // CLEAR NOTIFICATION
    // ==================================================================================

    public void setClearNotificationEnabled(boolean boolVal) {
        // Writes the preference and the switch only when the stored value differs, so repeating
        // the current state does nothing. Example: stored true with boolVal true leaves both
        // untouched.
        if (boolVal) {
            if (!AppPreferences.getInstance(ctx).isClearNotificationWhenQuit()) {
                AppPreferences.getInstance(ctx).setClearNotificationWhenQuit(true);
                swClearNotification.setChecked(true);
            }
        } else {
            if (AppPreferences.getInstance(ctx).isClearNotificationWhenQuit()) {
                AppPreferences.getInstance(ctx).setClearNotificationWhenQuit(false);
                swClearNotification.setChecked(false);
            }
        }
    }

    /**
     * Each row inverts its switch's current state through the matching setter, so the switch and
     * the preference are changed from one place.
     */
    @OnClick({R.id.rl_lockscreen_set_perm,
            R.id.rl_smart_playlist_track_limit,
            R.id.rl_clear_notification,
            R.id.rl_xiaomi_perm})
    public void onClickedView(View v) {

        switch (v.getId()) {

            case R.id.rl_lockscreen_set_perm:

                // Example: an unchecked switch calls setOwnLockEnabled(true), which may open the
                // permission dialog instead of enabling the option.
                setOwnLockEnabled(!swOwnLock.isChecked());

                break;

            case R.id.rl_smart_playlist_track_limit:

                showTrackLimitPicker();

                break;

            case R.id.rl_clear_notification:

                setClearNotificationEnabled(!swClearNotification.isChecked());

                break;

            case R.id.rl_xiaomi_perm:

                XiaomiPermissionHelper.openPermissionSettings(ctx);

                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At this point the fragment is attached, so getContext() returns the host's context,
        // which is cached for later calls.
        ctx = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragt_other_mgntflagts, container, false);
        // Binding must come before updateTheme and onViewCreated, which read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        getBaseActivity().updateTheme(view);
        return view;
    }

    @Override
    public void onDestroyView() {

        // Guarded in case onCreateView never bound anything; after unbind the view fields are
        // null, which syncOwnLockState checks for.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindSettingsValues();
        setupToolbar();
    }

    /**
     * Asks the user to grant the overlay permission that playing on the lock screen needs, using
     * the same guard against stacking as showXiaomiPermissionDialog.
     */
    public void showOwnLockDialog() {

        try {

            // tránh tạo nhiều dialog
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new MaterialDialog.Builder(ctx)

                    .cancelable(false)

                    .title(R.string.need_enable_permission)

                    .setContent(R.string.require_permission_appear_ontop_dlg)

                    .negativeText(R.string.cancel)
                    .onNegative(this::onDismissOwnLockDialog)

                    .positiveText(R.string.dlg_set_permission)
                    .onPositive(this::onConfirmOwnLockDialog)

                    .build();

            dialog.show();

        } catch (Exception e) {

        }
    }

    private static void onDismissOwnLockDialog(MaterialDialog dialog, DialogAction which) {
        dialog.cancel();
    }

    private void onConfirmOwnLockDialog(MaterialDialog dlg, DialogAction which) {
        // Cancelled first: the Xiaomi dialog is not shown while the shared field's dialog shows.
        dlg.cancel();

        // xin quyền overlay bình thường
        if(OverlayPermissionManager.getInstance().canRequestPermission() == false){
            // When the manager reports that it cannot request the permission, the user gets the
            // other dialog instead. The retry flag is set only on the normal request path, because
            // that dialog's positive button sets it itself.
            showXiaomiPermissionDialog();
        }else{
            OverlayPermissionManager.getInstance().requestPermission(getContext());
            pendingOwnLockRetry = true;
        }
    }

    /**
     * Turning on without the overlay permission leaves the switch off, stores nothing and shows
     * the permission dialog. With the permission, the preference is saved and the lock screen
     * enabled with the application context. Turning off always clears the preference, hides
     * rlXiaomiPerm and disables the lock screen.
     */
    public void setOwnLockEnabled(boolean boolVal) {
        if (boolVal) {
            if (!OverlayPermissionManager.getInstance().hasPermission(getContext())) {
                swOwnLock.setChecked(false);
                showOwnLockDialog();
            } else {
                swOwnLock.setChecked(true);
                PreferenceHelper.setPlayOnLockscreen(ctx, true);
                LockScreenHelper.enable(ctx.getApplicationContext());
                // kiểm tra và hiển thị Xiaomi permission nếu cần
                if (XiaomiPermissionHelper.isXiaomi()) {
                    // The extra permission is requested only when not yet granted, but the row is
                    // shown either way so the user can reopen those settings.
                    if (!XiaomiPermissionHelper.isPermissionGranted(ctx)) {
                        XiaomiPermissionHelper.requestPermission(ctx);
                    }
                    rlXiaomiPerm.setVisibility(View.VISIBLE);
                }
            }
        } else {
            swOwnLock.setChecked(false);
            rlXiaomiPerm.setVisibility(View.GONE);
            PreferenceHelper.setPlayOnLockscreen(ctx, false);
            LockScreenHelper.disable(ctx.getApplicationContext());
        }
    }

}
