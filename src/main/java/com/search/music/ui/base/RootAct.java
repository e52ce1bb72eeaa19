/*
 * Base activity for the app's screens. It themes each screen and pads it for the status bar or the
 * system-bar insets, with a different path before and from Android 15. It keeps at most one alert
 * dialog and one loading dialog. It forwards lifecycle events to registered sub-views and shows
 * toasts from a broadcast only while resumed. It sends activity results to listeners, then handles
 * three request codes using shared static state that callers set before launching the request.
 */
package com.search.music.ui.base;

import app.theme.BackgroundTheme;
import app.theme.CustomTheme;
import app.theme.PresetTheme;
import app.theme.ThemeManager;

import ads.MusicUtils;
import util.StatusBarUtils;

import utils.FileUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.helper.SongTask;
import com.search.music.services.music.MusicPlayer;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import app.database.DatabaseManager;
import app.graphics.AppPreferences;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import events.EventMessage;
import events.EventType;

import localization.ContextProvider;

import app.browser.base.LoadableView;

import lifecycle.BaseSettingSubView;
import lifecycle.LifecycleEvent;
import lifecycle.SubViewRegistry;

/**
 * Subclasses should set their layout through setContentView(int) so that the root insets listener
 * is installed. The LoadableView loading calls are backed by the loadingDialog field.
 */
public abstract class RootAct extends AppCompatActivity implements LoadableView {

    /**
     * The three ad views are bound as optional, so they stay null on layouts that lack them;
     * onConfigurationChanged checks llAdsRoot before using any of them.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;
    /**
     * Cleared in onDestroy, which disposes any background delete still running so its success
     * callback does not reach a destroyed activity.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True only between onResume and onPause.
     */
    protected boolean resumed = false;
    private MaterialDialog alertDialog;
    private MaterialDialog loadingDialog;
    private SubViewRegistry subViewRegistry;
    /**
     * Set through setPendingAction before request 1006 is launched. On RESULT_OK it is re-run with
     * execute2; on any other result it only selects which error toast to show.
     */
    private SongTask pendingTask;
    protected int state = 0;
    /**
     * These statics are shared by every RootAct instance. A caller sets renameUri, songToRename
     * and newFileName before launching request 2233, and onActivityResult reads them when that
     * result arrives.
     */
    public static Uri renameUri;
    public static Song songToRename;
    public static String newFileName;
    /**
     * Read only on a RESULT_OK for request 2255, and copied into a new list before the background
     * delete starts.
     */
    public static List<Song> songsToDelete;
    private boolean started;
    /**
     * Only one callback is held; each registerActivityResultCallback call replaces the previous
     * one.
     */
    private ActivityResultCallback activityResultCallback;
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * Registered while the field is initialised, as the Activity Result API requires registration
     * before the activity starts. A result goes to whatever callback is current when it arrives
     * and is dropped if none is set.
     */
    private final ActivityResultLauncher activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (RootAct.this.activityResultCallback != null) {
                        RootAct.this.activityResultCallback.onActivityResult(result);
                    }
                }
            });
    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // receiverRegistered is cleared in onPause, so a broadcast delivered while paused
            // shows nothing.
            if ("com.search.music.mp3.musicplayer.SHOW_TOAST".equals(action) && RootAct.this.receiverRegistered) {
                // The toast text arrives as a string resource id plus an optional analytics tag.
                int resId = intent.getIntExtra("BROADCAST_PARAM_RSID", 0);
                String analyticsTag = intent.getStringExtra("BROADCAST_PARAM_FBEVT");
                // A missing extra reads as the default 0, which means there is no text to show.
                if (resId != 0) {
                    MusicUtils.showToastByResId(RootAct.this, resId, analyticsTag);
                }
            }

        }
    };
    /**
     * Set in onResume and cleared in onPause; the toast receiver checks it.
     */
    protected boolean receiverRegistered = false;
    /**
     * Once true, applyStatusBarPadding stops changing window flags and only adjusts the minimum
     * height.
     */
    private boolean statusBarInitialized = false;

    /**
     * onResult is called for each result that reaches onActivityResult, and onDestroy2 is called
     * from onDestroy before the listener list is cleared.
     */
    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
        void onDestroy2();
    }

    public interface InsetsListener {
        void onApplyInsets(Insets safeInsets);
    }

    /**
     * Both add and remove create the registry lazily, so they work in any order; events are
     * dispatched only after one of them has run.
     */
    public void removeLifecycleListener(BaseSettingSubView fragment) {
        if (this.subViewRegistry == null) {
            this.subViewRegistry = new SubViewRegistry();
        }

        this.subViewRegistry.remove(fragment);
    }

    public void addLifecycleListener(BaseSettingSubView fragment) {
        if (this.subViewRegistry == null) {
            this.subViewRegistry = new SubViewRegistry();
        }

        this.subViewRegistry.add(fragment);
    }

    private void dispatchLifecycleEvent(LifecycleEvent event) {
        if (this.subViewRegistry != null) {
            this.subViewRegistry.dispatch(event);
        }

    }

    /**
     * The equalizer and audio-editor screens always use the default preset, whatever theme the
     * user picked. The current-theme image is looked up inside the given view, but the next-theme
     * image is looked up in the whole activity.
     */
    public void updateTheme(View view) {
        BackgroundTheme backgroundTheme;
        if (this instanceof com.search.music.ui.equalizer.ActivityEqualizer ||
            this instanceof com.search.music.ui.editor.ActivityEditAudio) {
            backgroundTheme = ThemeManager.defaultPreset();
        } else {
            backgroundTheme = ThemeManager.getInstance().getCurrentTheme();
        }
        if (view != null) {
            View safeView = view.findViewById(R.id.main_content);
            if (safeView != null) {
                // Below Android 15 this pads main_content for the status bar, or sets its minimum
                // height on later calls; from Android 15 it does nothing.
                applyStatusBarPadding(safeView);
            }
            if (backgroundTheme instanceof PresetTheme) {
                PresetTheme presetTheme = (PresetTheme) backgroundTheme;
                // Equal primary and accent colours give a solid background. Only in that case, and
                // only below Android 15, is the status bar tinted to match.
                if (presetTheme.primaryColorRes == presetTheme.accentColorRes) {
                    view.setBackgroundResource(presetTheme.primaryColorRes);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, presetTheme.primaryColorRes));
                    }
                } else {
                    view.setBackground(MusicUtils.createGradient(this, presetTheme.primaryColorRes, presetTheme.accentColorRes));
                }
            } else if (backgroundTheme instanceof CustomTheme) {
                CustomTheme customTheme = (CustomTheme) backgroundTheme;
                // From Android 15 a custom theme sits on black; before that it sits on the
                // gradient_start to gradient_end gradient.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    view.setBackgroundColor(Color.BLACK);
                } else {
                    this.setBackgroundGradient(view, R.color.gradient_start, R.color.gradient_end, R.color.gradient_start);
                }
                ImageView ivBackgroundThemeCurrent = (ImageView) view.findViewById(R.id.iv_background_theme_current);
                if (ivBackgroundThemeCurrent != null) {
                    customTheme.applyTo(ivBackgroundThemeCurrent);
                }
                ImageView ivBackgroundThemeNext = (ImageView) this.findViewById(R.id.iv_background_theme_next);
                if (ivBackgroundThemeNext != null) {
                    customTheme.applyTo(ivBackgroundThemeNext);
                }
            }
        }
    }

    /**
     * Must be called before launching request 1006, because onActivityResult reads the task when
     * that result arrives.
     */
    public void setPendingAction(SongTask songTask) {
        this.pendingTask = songTask;
    }

    protected void applyTheme() {
        // Uses the selected style's titleRes as the theme resource. It is called from onCreate, so
        // it affects views inflated afterwards.
        this.setTheme(ThemeManager.getInstance().getSelectedStyle().titleRes);
    }

    protected void setupActionBar() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * If the start and end resources are equal, the view gets a plain colour resource; otherwise
     * it gets a gradient from start to end.
     */
    protected void setBackgroundGradient(View view, int startColorRes, int endColorRes, int solidColorRes) {
        if (view != null) {
            if (startColorRes != endColorRes) {
                view.setBackground(MusicUtils.createGradient(this, startColorRes, endColorRes));
            } else {
                view.setBackgroundResource(startColorRes);
            }

        }
    }

    /**
     * The first call per activity makes the window draw behind a transparent status bar and pads
     * the view's top by the bar height, for example a 63 px bar gives a top padding of 63. Later
     * calls go to paddingStatusBar. If the measured height is 0, no padding is added and the
     * status bar gets the default colour.
     */
    protected void applyStatusBarPadding(View view) {
        // On Android 15+ edge-to-edge is enforced; the system handles status bar insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        if (this.statusBarInitialized) {
            this.paddingStatusBar(view);
        } else {
            this.statusBarInitialized = true;
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            Window window = this.getWindow();
            window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (statusBarHeight > 0) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                view.setPadding(0, statusBarHeight, 0, 0);
            } else
                this.getWindow().setStatusBarColor(ThemeManager.resolveColor(this, R.color.status_bar_default));

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        newBase = ContextProvider.wrap(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Sets only a minimum height, and only if the decor already carries the fullscreen-layout or
     * stable-layout flag, which applyStatusBarPadding sets on its first call.
     */
    public void paddingStatusBar(View view) {
        // On Android 15+ edge-to-edge is enforced; the system handles status bar insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        if (view != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            if (statusBarHeight > 0) {
                int systemUiVisibility = this.getWindow().getDecorView().getSystemUiVisibility();
                if ((systemUiVisibility & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) != 0) {
                    view.setMinimumHeight(statusBarHeight);
                }
            }


        }
    }


    /**
     * Keeps the dialog reference, so a later showAlertDialog builds a new dialog instead of
     * reusing a dismissed one.
     */
    public void dismissAlertDialog() {
        MaterialDialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
        }

    }

    public boolean isStarted() {
        return this.started;
    }

    public void showDialogFromResources(int titleResId, int messageResId) {
        this.showAlertDialog(this.getString(titleResId), this.getString(messageResId));
    }

    /**
     * An empty title leaves the dialog without a title.
     */
    public void showDialog(String message) {
        this.showAlertDialog("", message);
    }

    /**
     * A null or blank message does nothing. If a dialog is showing, its content is updated in
     * place and its title is changed only when a non-empty title is given. Otherwise a new dialog
     * is built, and any exception while building or showing it is logged rather than thrown.
     */
    public void showAlertDialog(String title, String message) {
        if (message != null && !message.trim().isEmpty()) {
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                if (!TextUtils.isEmpty(title)) {
                    this.alertDialog.setTitle(title);
                }

                this.alertDialog.setContent(message);
            } else {
                try {
                    this.alertDialog = (new MaterialDialog.Builder(this)).canceledOnTouchOutside(true).positiveText(this.getString(R.string.ok_common)).build();
                    if (!TextUtils.isEmpty(title)) {
                        this.alertDialog.setTitle(title);
                    }

                    this.alertDialog.setContent(message);
                    this.alertDialog.show();
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }

        }
    }

    @Override
    public void hideLoading() {
        MaterialDialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

    }

    public boolean isLoadingShowing() {
        MaterialDialog dialog = this.loadingDialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * If a loading dialog is already showing, only its text is replaced; a new one is capped at
     * two lines of content.
     */
    public void showLoadingDialog(String message) {
        MaterialDialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.setContent(message);
        } else {
            try {
                this.loadingDialog = (new MaterialDialog.Builder(this)).content(message).progress(true, 0).widgetColor(ContextCompat.getColor(this, MusicUtils.getThemeResId(this, R.attr.com_library_ui_color_primary))).show();
                this.loadingDialog.getContentView().setMaxLines(2);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    @Override
    public void showLoading() {
        this.hideLoading();

        try {
            this.loadingDialog = (new MaterialDialog.Builder(this)).content(R.string.waiting_common).progress(true, 0).widgetColor(ContextCompat.getColor(this, MusicUtils.getThemeResId(this, R.attr.com_library_ui_color_primary))).show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    /**
     * Same as showLoading, except that the caller decides whether back or an outside touch can
     * dismiss it.
     */
    public void showCancelableProgressDialog(boolean cancelable) {
        this.hideLoading();

        try {
            this.loadingDialog = (new MaterialDialog.Builder(this)).content(R.string.waiting_common).cancelable(cancelable).progress(true, 0).widgetColor(ContextCompat.getColor(this, MusicUtils.getThemeResId(this, R.attr.com_library_ui_color_primary))).show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    private void finishSelf() {
        this.finish();
    }

    /**
     * Callers use this to skip UI work once the activity is finishing or destroyed.
     */
    protected boolean isActivityGone() {
        return this.isFinishing() || this.isDestroyed();
    }

    protected boolean shouldApplyInsets() {
        return false;
    }

    /**
     * The player is released only when the quit preference is on and nothing is playing. finish
     * runs 250 ms later through a Handler tied to the calling thread's looper.
     */
    public void stopPlaybackAndFinish() {
        AppPreferences pre = AppPreferences.getInstance(this);
        if(pre.isClearNotificationWhenQuit() && !MusicPlayer.isPlayingNow()) {
            MusicPlayer.releasePlayer();
        }
        Handler handler = new Handler();
        handler.postDelayed(this::finishSelf, 250L);
    }

    /**
     * Returns the shared launcher; the result of the next launch goes to this callback.
     */
    public ActivityResultLauncher registerActivityResultCallback(ActivityResultCallback callback) {
        this.activityResultCallback = callback;
        return this.activityResultLauncher;
    }

    /**
     * Duplicate listeners are ignored, so each one is called once per result.
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        if (!this.activityResultListeners.contains(listener)) {
            this.activityResultListeners.add(listener);
        }

    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        this.activityResultListeners.remove(listener);
    }

    /**
     * Every listener sees every result first. Request 2233 renames a file, request 2255 deletes
     * songs, and request 1006 grants folder access. Because 1006 is checked separately from the
     * 2233/2255 chain, a 1006 result also reaches super.onActivityResult through the final else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<ActivityResultListener> iterator = this.activityResultListeners.iterator();

        while (iterator.hasNext()) {
            ActivityResultListener listener = iterator.next();
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
        if(requestCode == 1006){
            if (resultCode == Activity.RESULT_OK) {
                // Whether or not the tree is the storage root, read and write access is persisted
                // for the returned tree URI, and then any pending task runs.
                Uri treeUri = data.getData();

                DebugLog.loge("Handle treeUri : "+treeUri.toString());
                if (FileUtils.isStorageRootUri(treeUri.toString())) {
                    RootAct.this.getActivityContext().grantUriPermission(getActivityContext().getPackageName(), treeUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                    RootAct.this.getActivityContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    // Only a storage-root tree is saved under this preference key.
                    SharedPreference.setString(this.getActivityContext(), "com.search.music.mp3.musicplayerTREE_URI", treeUri.toString());

                    if(this.pendingTask != null){
                        this.pendingTask.execute2(this);
                    }

                } else {
                    RootAct.this.getActivityContext().grantUriPermission(getActivityContext().getPackageName(), treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    RootAct.this.getActivityContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    if(this.pendingTask != null){
                        this.pendingTask.execute2(this);
                    }
                }
            }else {
                // The toast depends on the pending task's action and on the type of its first
                // argument; with no pending task, nothing is shown.
                SongTask task = this.pendingTask;
                if(task != null)
                switch (task.action) {
                    case EDITAG:
                        MusicUtils.showToastByResId(this, R.string.msg_sdcard_tag_edit_error, "edit_tagnot");
                        break;
                    case DELETE:
                        // The message names the kind of item that failed to delete.
                        Object obj = task.arguments[0];
                        if(obj instanceof Song) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_file_delete_error, "de_songnot");
                        }else if(obj instanceof Song) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_file_delete_error, "de_songnot2");
                        }else if(obj instanceof Album) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_albumfile_delete_error, "de_abnot");
                        }else if(obj instanceof Artist) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_artistfile_delete_error, "de_arnot");
                        }else if(obj instanceof Playlist) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_playlistfile_delete_error, "de_plnot");
                        }else if(obj instanceof Folder) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_folderfile_delete_error, "de_fdnot");
                        }
                        break;
                    case RENAME:
                        obj = task.arguments[0];
                        if(obj instanceof Song) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_file_rename_error, "rn_songnot");
                        }else if(obj instanceof Album) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_albumfile_rename_error, "rn_abnot");
                        }else if(obj instanceof Artist) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_artistfile_rename_error, "rn_arnot");
                        }else if(obj instanceof Playlist) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_playlistfile_rename_error, "rn_plnot");
                        }else if(obj instanceof Folder) {
                            MusicUtils.showToastByResId(this, R.string.msg_sdcard_folderfile_rename_error, "rn_fdnot");
                        }
                        break;
                }
            }


        }
        // The new display name is written to the MediaStore row at renameUri. Only if at least one
        // row changes are the song's path, the app database and the player updated.
        if (requestCode == 2233) {
            if (resultCode == Activity.RESULT_OK) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Audio.Media.DISPLAY_NAME, RootAct.newFileName);
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
                try {
                    int rowsUpdated = this.getContentResolver().update(
                            RootAct.renameUri, values, null, null);
                    if (rowsUpdated > 0) {
                        String oldUrl = songToRename.getData();
                        // Keeps the directory and swaps the last segment, so "/music/a.mp3" with
                        // newFileName "b.mp3" becomes "/music/b.mp3".
                        String path = oldUrl.substring(0, songToRename.getData().lastIndexOf("/")) +
                                File.separator + RootAct.newFileName;
                        songToRename.setNameFile(RootAct.newFileName);
                        songToRename.setData(path);
                        DatabaseManager.getInstance().getGreenDAOHelper().updateSong(songToRename);



                        List<Song> songs = new ArrayList<>();
                        songs.add(songToRename);
                        MusicPlayer.notifySongsChanged(songs);
                        MusicUtils.showToastByResId(this,R.string.edit_success_common,  "edit_filesuc2");
                    } else {
                        // The update matched no row; a thrown exception shows a separate failure
                        // toast below.
                        MusicUtils.showToastByResId(this,R.string.edit_fail_common,  "edit_filefail4");
                    }
                } catch (Exception e) {
                    MusicUtils.showToastByResId(this,R.string.edit_fail_common,  "edit_filefail5");
                }
            } else {
                MusicUtils.showToastByResId(this, R.string.sdcard_permission_denied, "edit_filefail3");
            }
        } else if (requestCode == 2255) {
            if (resultCode == Activity.RESULT_OK) {
                List<Song> listSong = RootAct.songsToDelete;
                if (listSong == null) {
                    return;
                } else {
                    // The copy means later changes to the static list do not affect the delete
                    // already running.
                    deleteSongsInBackground(new ArrayList<>(listSong));
                }
            } else {
                MusicUtils.showToastByResId(this, R.string.sdcard_permission_denied, "del_filefail3");
            }
        } else {
            // Also reached for request 1006 and for any other unhandled code.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs only from Android 15 and only when the layout has root_window_insets_layout. Left,
     * right and bottom insets pad the root, and the top inset pads main_content.
     */
    protected void applyRootWindowInsets() {
        // From Android 15 edge-to-edge is enforced, so the root pads itself by the system bar insets
        ViewGroup rootView = this.findViewById(R.id.root_window_insets_layout);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || rootView == null) {
            return;
        }

        ViewGroup mainContent = this.findViewById(R.id.main_content);
        OnApplyWindowInsetsListener listener = (v, insets) -> {
            Insets safeInsets = insets.getSystemWindowInsets();
            rootView.setPadding(safeInsets.left, 0, safeInsets.right, safeInsets.bottom);
            if (mainContent != null) {
                mainContent.setPadding(0, safeInsets.top, 0, 0);
            }

            // Consuming the insets stops child views from applying them a second time.
            return WindowInsetsCompat.CONSUMED;
        };
        ViewCompat.setOnApplyWindowInsetsListener(rootView, listener);
    }

    /**
     * Does nothing below Android 15. A null view falls back to the root insets layout, and setting
     * this listener replaces any listener already on that view, including the one from
     * applyRootWindowInsets.
     */
    public void applyWindowInsets(View view, InsetsListener applicable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (view == null) {
                view = this.findViewById(R.id.root_window_insets_layout);
            }

            OnApplyWindowInsetsListener listener = (v, insets) -> {
                applicable.onApplyInsets(insets.getSystemWindowInsets());
                return WindowInsetsCompat.CONSUMED;
            };

            ViewCompat.setOnApplyWindowInsetsListener(view, listener);
        }
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Hides the keyboard when a touch ends outside the focused EditText. The event is dispatched
     * first, so normal handling is unchanged. Any exception is printed and the method returns
     * false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击EditText以外隐藏输入法
        try {
            View v = this.getCurrentFocus();
            boolean back = super.dispatchTouchEvent(ev);
            if (!(v instanceof EditText)) return back;
            // Focus is read again because dispatching the event can move it.
            v = this.getCurrentFocus();

            int[] e = new int[2];
            v.getLocationOnScreen(e);
            // Converts raw screen coordinates to the parent's coordinates. For a view at screen x
            // 100 with left 20, a raw touch at 50 gives x = -30, which is left of 20 and so
            // outside.
            float x = ev.getRawX() + v.getLeft() - e[0];
            float y = ev.getRawY() + v.getTop() - e[1];

            if (ev.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {

                try {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    IBinder iBinder = this.getWindow().getCurrentFocus().getWindowToken();
                    imm.hideSoftInputFromWindow(iBinder, 0);
                } catch (Exception ignored) {

                }

            }
            return back;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyRootWindowInsets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContextProvider.wrap(this);
        ContextProvider.setContext(ContextProvider.wrap(this));
        this.overrideTransitionAnimation();
        if(BaseApplication.context == null) BaseApplication.context = this.getApplicationContext();
        this.applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.onResumeHook();
        this.dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
        this.receiverRegistered = true;
        try {
            MusicUtils.registerReceiverCompat(this, this.toastReceiver, new IntentFilter("com.search.music.mp3.musicplayer.SHOW_TOAST"));
        } catch (Exception e) {
        }
        resumed = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
        this.receiverRegistered = false;

        try {
            this.unregisterReceiver(this.toastReceiver);
        } catch (Exception e) {
        }
        resumed = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        this.dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
        this.started = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.dispatchLifecycleEvent(LifecycleEvent.ON_START);
        this.started = true;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        dismissAlertDialog();
        alertDialog = null;
        loadingDialog = null;

        this.dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
        Iterator<ActivityResultListener> iterator = this.activityResultListeners.iterator();

        while (iterator.hasNext()) {
            ActivityResultListener listener = iterator.next();
            if (listener != null) {
                listener.onDestroy2();
            }
        }

        disposables.clear();
        activityResultListeners.clear();
        try {
            this.unregisterReceiver(this.toastReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Empty here; subclasses can override it to run right after super.onResume.
     */
    public void onResumeHook() {
    }

    /**
     * Called when a RootFrg attaches to this activity.
     */
    public void onContentReady() {
    }

    public void navigationBarColor() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextProvider.wrap(this);
        if(llAdsRoot != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }
    /**
     * New screens slide up in, and the outgoing screen uses the anim_null exit animation.
     */
    private void overrideTransitionAnimation() {
        this.overridePendingTransition(R.anim.slide_up_in, R.anim.anim_null);
    }

    /**
     * Removes the songs from the player first, then from the app database through
     * deleteSongsJustInDBApp.
     */
    private static void deleteSongsFromLibrary(List<Song> songs) {
        MusicPlayer.removeSongs(songs);
        DatabaseManager.getInstance().getGreenDAOHelper().deleteSongsJustInDBApp(songs);
    }

    /**
     * The delete runs on the io scheduler and the result is handled on the main thread. On success
     * the toast shows the count, for example the delete-success text followed by " 3", and a
     * SONG_LIST_CHANGED event is posted.
     */
    private void deleteSongsInBackground(List<Song> songs) {
        Single.fromCallable(() -> {
            deleteSongsFromLibrary(songs);
            return Boolean.TRUE;
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) { disposables.add(d); }
                @Override
                public void onSuccess(Boolean value) {
                    String toast = RootAct.this.getString(R.string.delete_success_common) + " " + songs.size();
                    MusicUtils.showThrottledToast(RootAct.this, toast, "DelFromTrashEx5");
                    EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                }
                @Override
                public void onError(Throwable e) { }
            });
    }

}
