/*
 * Static helpers for an Android music player, covering permission and system-setting checks, Glide
 * image loading into views and targets, app-private file paths for covers, lyrics and themes,
 * confirmation dialogs that lead into database work on songs, playlists, favorites, audio books
 * and the trash, widget refresh broadcasts, tag editing with jaudiotagger, and text and time
 * formatting. Database and file work runs through RxJava on the io scheduler, and results come
 * back on the main thread as toasts, EventBus messages or refreshed player state. Several dialogs
 * change no files themselves: they store a SongTask as the pending action of a RootAct and then
 * call FileUtils.requestWriteAccess. Static fields hold shared clocks that throttle clicks and
 * toasts, plus the subscription of the one running ringtone task.
 */
package ads;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.albumart.PathKey;
import appwidget.WidgetSize;
import appwidget.WidgetWrapper;
import app.browser.base.AudioBookFragment;
import app.browser.base.SongFragment;
import app.database.DatabaseManager;
import app.dialog2.DialogUtils;
import events.EventMessage;
import events.EventType;
import app.guide.GuideDialogFragment;
import utils.FileUtils;
import utils.ScreenUtils;
import util.GenreUtils;
import app.image.SongImageLoader;
import localization.ContextProvider;
import observer.EmptyObserver;
import app.playback.state.PlaybackStateDbHelper;
import app.playlist2.DefaultPlaylists;
import app.widget.MusicWidgetProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.local.preference.WidgetPreference;
import com.search.music.data.models.Album;
import com.search.music.data.models.AllSong;
import com.search.music.data.models.Artist;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Lyric;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Shortcutable;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.FolderSort;
import com.search.music.data.models.sorts.GenreSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.SongTask;
import com.search.music.pservices.appwidgets.AppWidget_2x1;
import com.search.music.pservices.appwidgets.AppWidget_3x1;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.search.music.pservices.appwidgets.AppWidget_4x2;
import com.search.music.pservices.appwidgets.AppWidget_4x5;
import com.search.music.pservices.appwidgets.AppWidget_5x1;
import com.search.music.pservices.appwidgets.AppWidget_5x2;
import com.search.music.pservices.appwidgets.AppWidget_5x5;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue1;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue2;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.equalizer.ActivityEqualizer;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.settings.timer.SleepTimerView;
import com.search.music.ui.tageditor.EditImgCoverAct;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Declared abstract so it cannot be instantiated; every member is static, so the fields below are
 * shared by all callers in the process.
 */
public abstract class MusicUtils {
    /**
     * Elapsed-realtime stamp of the last click that isClickAllowed accepted; one shared value, so
     * an accepted click anywhere blocks every other caller for 300 ms.
     */
    private static long lastClickTime;
    /**
     * Wall-clock time of the last throttled toast; showThrottledToast and showGlobalToast both
     * read and write it, so they throttle each other, and it is stamped before the message is
     * checked, so an empty message also starts a new interval.
     */
    public static long lastToastTime;
    /**
     * Minimum gap in milliseconds between throttled toasts; public and not final, so a caller that
     * changes it affects every later toast.
     */
    public static long toastIntervalMillis = 2000L;
    /**
     * Subscription of the most recent setRingtone task; a new call disposes it first if it is
     * still running, so only the latest result reaches the toast.
     */
    private static Disposable ringtoneDisposable;

    /**
     * Cap and fallback value for parseTrackNumber: returned when a title has no usable leading
     * number or the number is above this value.
     */
    public static int maxTrackNumber = 99999;

    /**
     * Builds the prompt without showing it and returns null if building throws. The positive
     * button calls requestIgnoreBatteryOptimizations; the negative button has no handler of its
     * own, and tapping outside does not cancel.
     */
    public static MaterialDialog createBatteryOptDialog(Context context) {
        MaterialDialog materialDialog;
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(R.string.battery_optimization_title)
                    .content(R.string.battery_optimization_prompt)
                    .canceledOnTouchOutside(false)
                    .negativeText(context.getString(R.string.cancel_button))
                    .positiveText(context.getString(R.string.allow))
                    .onPositive((dialog, action) -> {
                        requestIgnoreBatteryOptimizations(context, dialog, action);
                    });

            materialDialog = builder.build();
        } catch (Exception ex) {
            materialDialog = null;
        }

        return materialDialog;
    }

    /**
     * From API 23 only, and only while the package is not yet exempt, opens the system screen that
     * asks to exempt this app from battery optimization; a failure to start that screen is
     * ignored. The dialog and action arguments are not read.
     */
    private static void requestIgnoreBatteryOptimizations(Context context, MaterialDialog materialDialog, DialogAction which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request screen expects the package URI in the form package:<name>.
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Gives false when the service lookup or the query throws an Exception, and the stack trace is
     * printed.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        try {
            String packageName = context.getPackageName();
            return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Below API 23 permissions come with the install, so true. From 23 through 32 both the write
     * and the read external storage permissions must be granted; from 33 (TIRAMISU) only
     * READ_MEDIA_AUDIO is checked.
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED));
        }
        else {
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * True only when the context is an Activity and the system would show a rationale: for both
     * storage permissions below API 33, for READ_MEDIA_AUDIO from 33 on. Non-activity contexts and
     * levels below 23 give false.
     */
    public static boolean shouldShowStorageRationale(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE));
            }
            else {
                return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO);
            }
        }

        return false;
    }

    /**
     * The separate image permission exists only from API 33, so older levels report true.
     */
    public static boolean hasReadImagePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return true;

        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Below API 23 no special grant is needed to write system settings.
     */
    public static boolean canWriteSystemSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return Settings.System.canWrite(context);
    }

    /**
     * Only an Activity can start the settings screen for a result, with request code 10; any other
     * context does nothing, and failures are printed.
     */
    public static void openWriteSettings(Context context) {
        try {
            if (context instanceof Activity) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToHomeScreen(Context context) {
        try {
            // Opens the launcher home screen; NEW_TASK lets a non-activity context start it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a song thumbnail sized by song_thumb_size through SongImageLoader. A null view,
     * context or song, or a song flagged isNotUseGlide, gets the placeholder instead; a failed
     * build logs, shows the placeholder and is reported to Crashlytics.
     */
    public static void loadSongCover(Context context, Song song, ImageView view, int placeholderRes) {
        if (view != null && context != null && song != null && !song.isNotUseGlide()) {
            try {
                // Glide refuses to start a load for a destroyed activity, so such contexts return
                // early and leave the view as it is.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                int coverSize = context.getResources().getDimensionPixelSize(R.dimen.song_thumb_size);
                DrawableRequestBuilder loadRequest = SongImageLoader.ThumbnailBuilder.create(
                                Glide.with(context), song, coverSize)
                        .setPlaceholder(placeholderRes)
                        .setUseCache(true)
                        .build();

                // When the builder yields null nothing is loaded and the view keeps its current
                // image.
                if (loadRequest != null) {
                    loadRequest.into(view);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
                setImageResSafe(context, view, placeholderRes);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        else {
            // A null view is also handled here, because setImageResSafe checks the view before
            // using it.
            setImageResSafe(context, view, placeholderRes);
        }
    }

    /**
     * The first attempt uses DiskCacheStrategy.NONE and the retry uses DiskCacheStrategy.SOURCE. The callback gets null
     * for a null context, an empty path, a failed retry or an exception. The image is requested at
     * 800 by 800.
     */
    public static void loadBitmap(Context context, String path, ICallback<Bitmap> iCallback) {
        // Shared between the target and its retry, so the fallback request runs at most once;
        // compareAndSet flips it on the first failure, and the second failure reaches the callback
        // as null.
        AtomicBoolean retried = new AtomicBoolean(false);
        try {
            if (context != null && !TextUtils.isEmpty(path)) {
                // The target's own size is never asked for, since both requests set override(800,
                // 800).
                SimpleTarget target = new SimpleTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation animation) {
                        // The raw resource is cast to Bitmap; asBitmap on both requests makes that
                        // cast hold.
                        onBitmapReady((Bitmap) resource, animation);
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation animation) {
                        iCallback.onResult(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                        // Retry once with the source cache before giving up
                        if (retried.compareAndSet(false, true)) {
                            // The retry loads into this same target, so a successful retry reaches
                            // onResourceReady above and a failed one comes back here with the flag
                            // already set.
                            Glide.with(context.getApplicationContext()).load(path).asBitmap().override(800, 800).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this);
                            return;
                        }
                        iCallback.onResult(null);
                    }
                };
                Glide.with(context.getApplicationContext()).load(path).asBitmap().override(800, 800).diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
            }
            else {
                iCallback.onResult(null);
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the request also end in a null result.
            iCallback.onResult(null);
        }
    }

    /**
     * Puts the file's last-modified time into the cache signature, so a file replaced at the same
     * path misses the old cached entry. A missing file gives 0 from lastModified; a null path
     * throws inside the try and is only logged.
     */
    public static void loadCoverSource(Context context, String imagePath, int errorImage, ImageView view) {
        try {
            File file = new File(imagePath);
            Glide.with(context.getApplicationContext())
                    .load(imagePath)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new MediaStoreSignature("image/*", file.lastModified(), 0))
                    .error(errorImage)
                    .placeholder(errorImage)
                    .into(view);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Reads the modification time on the io scheduler, then on the main thread loads the cover
     * with that time in its signature. The view is held weakly, so a view released meanwhile is
     * skipped, and IO or security errors set the error image. A RootAct context keeps the
     * subscription in its disposables.
     */
    public static void loadCoverArt(Context context, String imagePath, int errorImage, ImageView view) {
        try {
            WeakReference<ImageView> im = new WeakReference<>(view);
            Disposable disposable = Single.fromCallable(() -> getFileTimeSync(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            modifiedTime -> loadSongCoverView(context, imagePath, (Long) modifiedTime, errorImage, im.get()),
                            e -> onCoverLoadError(im, errorImage, (Throwable) e));
            if (context instanceof RootAct) {
                RootAct activity = (RootAct) context;
                activity.disposables.add(disposable);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Same as loadCoverArt with the generic placeholder used as the error image.
     */
    public static void loadCoverPlaceholder(Context context, String imagePath, ImageView view) {
        MusicUtils.loadCoverArt(context, imagePath, R.drawable.ic_image_placeholder, view);
    }

    /**
     * Loads a bitmap center-cropped and without animation into a caller-supplied target; the error
     * image doubles as the placeholder.
     */
    public static void loadBitmapTarget(Context context, String imagePath, int errorImage, Target target) {
        try {
            Glide.with(context.getApplicationContext())
                    .load(imagePath)
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .error(errorImage)
                    .placeholder(errorImage)
                    .into(target);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Accepts any Glide model, such as a URI or a path. For a null model or context nothing is
     * started, so the target never gets a callback.
     */
    public static void loadSongImageTarget(Context context, Object imagePath, int errorImage, Target target) {
        if (imagePath != null && context != null) {
            Glide.with(context.getApplicationContext())
                    .load(imagePath)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(errorImage)
                    .error(errorImage)
                    .into(target);
        }
    }

    /**
     * Skips the disk cache, so each load reads the URI again instead of a cached copy.
     */
    public static void loadUriImageNoPlaceholder(Context context, Uri uri, int errorImage, ImageView view) {
        try {
            Glide.with(context.getApplicationContext())
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(errorImage)
                    .placeholder(errorImage)
                    .into(view);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void loadUriImageDefault(Context context, Uri uri, ImageView view) {
        loadUriImageNoPlaceholder(context, uri, R.drawable.ic_image_placeholder, view);
    }

    /**
     * Showing toggles the soft input, asks to show it for the focused view, then sets the window's
     * input state to visible. Hiding needs a focused view for its window token; without one only
     * the window state is changed. A null activity does nothing.
     */
    public static void setKeyboardVisible(Activity activity, boolean visible) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visible) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            else {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * PopupWindow.setTouchModal is not part of the public SDK, so it is reached by reflection; a
     * missing or blocked method is printed and ignored. A null popup returns at once.
     */
    public static void setPopupTouchModal(PopupWindow popupWindow, boolean modal) {
        if (popupWindow == null) return;
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, modal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces a launcher-shortcut bitmap by choosing a source per item type: a stored custom
     * cover, the MediaStore art URI, a playlist or genre cover file, a song cover, or a bundled
     * drawable. Types other than the six checked below, and a missing application instance, never
     * call the callback.
     */
    public static void loadShortcutIcon(Shortcutable shortcutable, ICallback<Bitmap> iCallback) {
        Context context = BaseApplication.getInstance();
        if (context == null) return;

        // Glide is asked for a 192 by 192 bitmap. A failed load still answers, with the error
        // drawable turned into a bitmap, or null when Glide passes no drawable.
        SimpleTarget simpleTarget = new SimpleTarget(192, 192) {
            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                iCallback.onResult(MusicUtils.drawableToBitmap(drawable));
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation animation) {
                onBitmapReady((Bitmap) resource, animation);
            }

            public void onBitmapReady(Bitmap bitmap, GlideAnimation animation) {
                iCallback.onResult(bitmap);
            }
        };

        if (shortcutable instanceof Album) {
            Album album = (Album) shortcutable;
            // A stored custom album cover name wins over the MediaStore album art.
            String thumbnailCover = PreferenceHelper.getAlbumCover(context, album.getAlbumName());
            if (thumbnailCover != null) {
                loadBitmapTarget(context,
                        MusicUtils.getAlbumCoverPath(thumbnailCover), R.drawable.ic_playlist_cover_default,
                        simpleTarget);
            }
            else {
                loadSongImageTarget(context, album.getAlbumArtUri(), R.drawable.ic_playlist_cover_default, simpleTarget);
            }
        }
        else if (shortcutable instanceof Playlist) {
            Playlist playlist = (Playlist) shortcutable;
            String emptyPath = "";
            // The custom playlist cover file is named by the playlist id.
            File cover = new File(MusicUtils.getPlaylistCoverPath("" + playlist.getId()));
            // Default playlists always answer with their bundled icon, or with the generic
            // playlist cover when that icon cannot be loaded.
            if (DefaultPlaylists.isDefaultPlaylist(playlist)) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, DefaultPlaylists.getDefaultCover(playlist));
                if (iconDrawable != null) {
                    iCallback.onResult(drawableToBitmap(iconDrawable));
                }
                else {
                    iCallback.onResult(drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_playlist_cover_default, context.getTheme())));
                }
            }
            else if (!playlist.getCphoto() && !cover.exists()) {
                if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                    String path = MusicUtils.getSongCoverPath(playlist.getSongAvatar().getCursorId(),
                            playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName());
                    loadBitmapTarget(context,
                            path, R.drawable.ic_playlist_cover_default,
                            simpleTarget);
                }
                else {
                    loadSongImageFromFile(context,
                            playlist.getSongAvatar() != null ?
                                    playlist.getSongAvatar().data : emptyPath,
                            R.drawable.ic_playlist_cover_default,
                            simpleTarget);
                }
            }
            else {
                // Reached when the flag is set or the file exists; the file path is loaded, and a
                // missing file ends in the default-cover drawable through onLoadFailed.
                loadBitmapTarget(context,
                        cover.getPath(), R.drawable.ic_playlist_cover_default,
                        simpleTarget);
            }
        }
        else if (shortcutable instanceof Genre) {
            Genre genre = (Genre) shortcutable;
            // Genre covers are files named by the genre id; without one, the genre's album art URI
            // is used.
            File cover = new File(getGenreCoverPath(String.valueOf(genre.getId())));
            if (cover.exists()) {
                loadBitmapTarget(context,
                        cover.getPath(), R.drawable.ic_image_placeholder,
                        simpleTarget);
            }
            else {
                loadSongImageTarget(context, genre.getAlbumArtUri(), R.drawable.ic_image_placeholder, simpleTarget);
            }
        }
        else if (shortcutable instanceof Artist) {
            Artist artist = (Artist) shortcutable;
            String thumbnailCover = PreferenceHelper.getArtistCover(context, artist.getArtistName());
            if (thumbnailCover != null) {
                loadBitmapTarget(context,
                        MusicUtils.getArtistCoverPath(thumbnailCover), R.drawable.ic_artist_default,
                        simpleTarget);
            }
            else {
                loadSongImageTarget(context, artist.getAlbumArtUri(), R.drawable.ic_artist_default, simpleTarget);
            }
        }
        else if (shortcutable instanceof Folder) {
            // Folders and the all-songs entry answer at once with a fixed drawable, without Glide.
            iCallback.onResult(drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_folder_tree, context.getTheme())));
        }
        else if (shortcutable instanceof AllSong) {
            iCallback.onResult(drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme())));
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap, not a copy. Any other drawable is drawn into a
     * new ARGB_8888 bitmap at its intrinsic size; a size of zero or less, as color drawables
     * report, becomes 1 so createBitmap does not throw. Example: intrinsic 48 by -1 gives a 48 by
     * 1 bitmap. Null gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int width = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, intrinsicHeight > 0 ? intrinsicHeight : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Path of a named file in the app-private coveralbum directory; the directory is created on
     * first use, the file is not.
     */
    public static String getAlbumCoverPath(String coverName) {
        File coverDir = new File(BaseApplication.context.getFilesDir(), "coveralbum");
        if (!coverDir.exists()) {
            coverDir.mkdir();
        }

        File coverFile = new File(coverDir, coverName);
        return coverFile.getAbsolutePath();
    }

    /**
     * Same pattern as getAlbumCoverPath, for the coverartist directory.
     */
    public static String getArtistCoverPath(String coverName) {
        File coverDir = new File(BaseApplication.context.getFilesDir(), "coverartist");
        if (!coverDir.exists()) {
            coverDir.mkdir();
        }

        File coverFile = new File(coverDir, coverName);
        return coverFile.getAbsolutePath();
    }

    /**
     * Same pattern for playlist covers in coverpl, which the playlist code above names by playlist
     * id.
     */
    public static String getPlaylistCoverPath(String coverName) {
        File coverDir = new File(BaseApplication.context.getFilesDir(), "coverpl");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }

        File coverFile = new File(coverDir, coverName);
        return coverFile.getAbsolutePath();
    }

    /**
     * Prefers a coverphoto file named by photoName, or by songId when photoName is null or empty.
     * If that file does not exist, it returns the path named by cursorId in DatabaseManager's
     * cover directory without checking that file. Example: empty photoName, songId 42, no
     * coverphoto/42, cursorId 7 gives <cover dir>/7.
     */
    public static String getSongCoverPath(int cursorId, long songId, String photoName) {
        String path = getCoverPhotoPath(String.valueOf(songId));
        if (photoName != null && !photoName.isEmpty()) {
            path = getCoverPhotoPath(photoName);
        }

        File file = new File(path);
        if (file.exists()) {
            return path;
        }

        return getAppFilesPath(String.valueOf(cursorId));
    }

    /**
     * Same fallback for lyrics: lyrics/<songId> if that file exists, otherwise the entry named by
     * cursorId in DatabaseManager's lyrics directory, which is not checked.
     */
    private static String getSongLyricFile(int cursorId, long songId) {
        String path = getLyricsDirPath(String.valueOf(songId));
        File file = new File(path);
        if (file.exists()) {
            return path;
        }

        return getTempDirPath(String.valueOf(cursorId));
    }

    /**
     * Path in the coverphoto directory, created on first use; getSongCoverPath builds on it.
     */
    public static String getCoverPhotoPath(String photoName) {
        File coverDir = new File(BaseApplication.context.getFilesDir(), "coverphoto");
        if (!coverDir.exists()) {
            coverDir.mkdir();
        }

        File coverFile = new File(coverDir, photoName);
        return coverFile.getAbsolutePath();
    }

    /**
     * Path in the lyrics directory under the app files dir, created on first use.
     */
    private static String getLyricsDirPath(String lyricFileName) {
        File lyricsDir = new File(BaseApplication.context.getFilesDir(), "lyrics");
        if (!lyricsDir.exists()) {
            lyricsDir.mkdir();
        }

        File lyricFile = new File(lyricsDir, lyricFileName);
        return lyricFile.getAbsolutePath();
    }

    /**
     * Joined by string concatenation onto DatabaseManager's lyrics directory; no directory is
     * created here.
     */
    private static String getTempDirPath(String lyricFileName) {
        return DatabaseManager.getInstance().getLyricsPath().toString()
                + File.separator + lyricFileName;
    }

    /**
     * Joined onto DatabaseManager's cover directory; no directory is created here.
     */
    public static String getAppFilesPath(String fileName) {
        return DatabaseManager.getInstance().getCoverPhotoPath().toString()
                + File.separator + fileName;
    }

    /**
     * Genre cover files live in coverGenre and are named by genre id.
     */
    public static String getGenreCoverPath(String genreId) {
        File coverDir = new File(BaseApplication.context.getFilesDir(), "coverGenre");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }

        File coverFile = new File(coverDir, genreId);
        return coverFile.getAbsolutePath();
    }

    /**
     * Gives 0 for an empty path and for a missing file, since File.lastModified returns 0 there.
     * If reading the time throws, a random value is used instead, so a cache signature built from
     * it does not match any earlier entry.
     */
    public static long getFileLastModified(String imagePath) {
        long modifiedTime;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                modifiedTime = new File(imagePath).lastModified();
            } catch (Exception e) {
                DebugLog.loge(e);
                modifiedTime = UUID.randomUUID().hashCode();
            }
        }
        else {
            modifiedTime = 0L;
        }
        return modifiedTime;
    }

    /**
     * A null path or a failed delete is swallowed; callers learn nothing about the outcome.
     */
    public static void deleteFileIfExists(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves a theme attribute to its color; without a context it falls back to white.
     */
    public static int getThemeColor(Context context, int colorId) {
        if (context != null) {
            return resolveThemeColor(context.getTheme(), colorId);
        }

        return Color.WHITE;
    }

    public static int getThemeResId(Context context, int attr) {
        return resolveThemeResId(context.getTheme(), attr);
    }

    /**
     * resolveRefs is true, so references are followed and value.data holds the final color; an
     * attribute that does not resolve leaves data at 0.
     */
    public static int resolveThemeColor(Resources.Theme theme, int colorId) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(colorId, value, true);
        return value.data;
    }

    /**
     * Returns the resource id the attribute points to, or 0 when it does not resolve.
     */
    public static int resolveThemeResId(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Diagonal gradient from top left to bottom right; the start color is listed twice, so it
     * stays solid up to the middle and only then blends into the end color. A theme_11_primary
     * start switches to a plain left-to-right two-stop gradient. Corners are square.
     */
    public static GradientDrawable createGradient(Context context, int startColorRes, int endColorRes) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        int startColor = ContextCompat.getColor(context, startColorRes);
        int endColor = ContextCompat.getColor(context, endColorRes);
        int[] colors = {startColor, startColor, endColor};
        if (startColorRes == R.color.theme_11_primary) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            colors = new int[]{startColor, endColor};
        }
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(0.0F);
        return drawable;
    }

    /**
     * Wraps the single song in a one-element list for shareSongs.
     */
    public static void shareSong(Context context, Song song) {
        MusicUtils.shareSongs(context, Arrays.asList(new Song[]{song}));
    }

    /**
     * Shares at most 10 songs: a longer list is cut to its first 10 after a toast saying so. Each
     * file goes through FileProvider with the app's authority and read permission granted to the
     * receiving app. If that throws, a second attempt shares raw path URIs without the grant flag;
     * a failure there is only printed.
     */
    public static void shareSongs(Context context, List<Song> songs) {
        if (isCollectionEmpty(songs)) {
            showGlobalToast(context, context.getString(R.string.no_song_to_share), Toast.LENGTH_SHORT);
            return;
        }

        if (songs != null && songs.size() > 10) {
            showShortToast(context, String.format("%s %s %s",
                    context.getString(R.string.share_at_most),
                    10,
                    context.getString(R.string.songs_at_once)));
            // subList is a view of the caller's list; it is only read below.
            songs = songs.subList(0, 10);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("audio/*");

            ArrayList<Uri> uris = new ArrayList<>();
            if (songs != null) {
                for (Song song : songs) {
                    uris.add(FileProvider.getUriForFile(context,
                            "com.search.music.mp3.musicplayer.provider",
                            new File(song.getData())));
                }
            }

            // The chooser opens only when at least one URI was built.
            if (!uris.isEmpty()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("audio/*");

                ArrayList<Uri> uris = new ArrayList<>();
                for (Song song : songs) {
                    uris.add(Uri.parse(song.getData()));
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Tries the gallery picker first; when no activity handles it, falls back to a chooser over
     * any image content source, and gives up silently if that fails too. The result comes back to
     * the activity under requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("image/*");
            Intent chooser = Intent.createChooser(contentIntent, activity.getString(R.string.choose_image));
            try {
                activity.startActivityForResult(chooser, requestCode);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Disabled views are drawn at half opacity; a null view is ignored.
     */
    public static void setViewEnabledWithAlpha(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1.0F : 0.5F);
        }
    }

    /**
     * Not throttled. Below API 30 the toast is centered and pushed 230 pixels down; from API 30
     * text toasts ignore gravity, so that call is skipped there.
     */
    public static void showShortToast(final Context context, final String message) {
        if (context == null) return;
        if (!message.isEmpty()) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER, 0, 230);
            }
            toast.show();
        }
    }

    /**
     * Shows a short toast at the bottom, skipped when another one was shown within {@link #toastIntervalMillis}.
     */
    public static void showThrottledToast(Context context, String message, String fbEvent) {
        if (context == null) return;
        // Example with the default 2000 ms: a toast at t = 0 blocks calls until t = 2000, and a
        // call at t = 1500 is dropped without moving the stamp.
        if ((System.currentTimeMillis() - lastToastTime) < toastIntervalMillis) return;
        lastToastTime = System.currentTimeMillis();

        // The toast is made with the application context rather than the caller's.
        if (BaseApplication.context == null) return;
        if (!message.isEmpty()) {
            Toast toast = Toast.makeText(BaseApplication.context, message, Toast.LENGTH_SHORT);
            // Placed 80 dp above the bottom below API 30, where gravity still applies to text
            // toasts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.BOTTOM, 0,
                        UtilsLib.convertDPtoPixel(BaseApplication.context, 80));
            }
            toast.show();
        }
    }

    /**
     * Same throttle, clock and placement as showThrottledToast, with a caller-chosen duration.
     */
    public static void showGlobalToast(Context context, final String message, final int duration) {
        if (context == null)
            return;
        if ((System.currentTimeMillis() - lastToastTime) < toastIntervalMillis)
            return;
        lastToastTime = System.currentTimeMillis();

        if (BaseApplication.context == null)
            return;
        if (!message.isEmpty()) {
            Toast toast = Toast.makeText(BaseApplication.context, message, duration);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.BOTTOM, 0, UtilsLib.convertDPtoPixel(BaseApplication.context, 80));
            }
            toast.show();
        }
    }

    public static int getDimensionPixels(Context context, int measureId) {
        return context.getResources().getDimensionPixelSize(measureId);
    }

    /**
     * @return false when called again within 300 ms of the last accepted click.
     */
    public static boolean isClickAllowed() {
        // Example: a click accepted at 1000 ms makes a call at 1250 return false without moving
        // the stamp, while a call at 1300 returns true and stamps 1300.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
            return false;
        }
        else {
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
    }

    /**
     * Confirming does not delete anything here: on a RootAct it records a DELETE SongTask for the
     * songs and calls FileUtils.requestWriteAccess; on any other context the dialog just closes.
     */
    public static void showDeleteSongsDialog(Context context, String title, String message, List<Song> deletedSongs) {
        if (context == null) return;

        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.close_dialog)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .positiveText(R.string.ok_continue)
                .onPositive((dialog, which) -> {
                    if (context instanceof RootAct) {
                        RootAct activity = (RootAct) context;
                        activity.setPendingAction(new SongTask(SongTask.SongAction.DELETE,
                                deletedSongs));
                        FileUtils.requestWriteAccess(context);
                    }
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    public static void showMessageDialog(Context context, String title, String message) {
        if (context == null) return;

        // Message dialog with only a close button.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.close_dialog)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    /**
     * Lists the titles of the songs to delete; the count line appears only for more than one song.
     * Confirming calls deleteSelectedSongs unless the list is empty. A null list shows nothing.
     */
    public static void showDeleteSelectedDialog(final Context context, final List<Song> deletedSongs) {
        if (deletedSongs == null) return;
        String title;
        String message;
        if (deletedSongs.size() == 1) {
            title = context.getString(R.string.delete_song);
            message = "";
        }
        else {
            title = context.getString(R.string.delete_songs);
            message = context.getString(R.string.sort_track_count) + " " + deletedSongs.size();
        }
        StringBuilder stringBuilder = new StringBuilder(message);
        stringBuilder.append("\n");
        // Example with seven songs: titles 1 to 5 each on their own line, then "...", since at
        // index 4 more songs remain; with exactly five songs the loop ends normally, with no "..."
        // and no trailing newline.
        for (int i = 0; i < deletedSongs.size(); i++) {
            stringBuilder.append(deletedSongs.get(i).getTitle());
            if (i < deletedSongs.size() - 1) {
                stringBuilder.append("\n");
            }
            // Only the first five titles are listed
            if (i == 4 && i < deletedSongs.size() - 1) {
                stringBuilder.append("...");
                break;
            }
        }
        String description = stringBuilder.toString() + "\n\n" + context.getString(R.string.delete_songs_warning);
        new MaterialDialog.Builder(context)
                .title(title)
                .content(description)
                .negativeText(R.string.cancel_button)
                .positiveText(R.string.delete_confirm)
                .onPositive((dialog, which) -> {
                    if (deletedSongs.size() > 0) {
                        deleteSelectedSongs(context, deletedSongs);
                    }
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    /**
     * Same title list and five-title cap as the delete dialog. Confirming restores the songs out
     * of the trash through the database helper on the main thread, inside the click handler, and
     * clears their selection flags.
     */
    public static void showRestoreTrashDialog(final Context context, final List<Song> deletedSongs) {
        if (deletedSongs == null) return;
        String title;
        String message;
        if (deletedSongs.size() == 1) {
            title = context.getString(R.string.restore_song);
            message = "";
        }
        else {
            title = context.getString(R.string.restore_songs);
            message = context.getString(R.string.sort_track_count) + " " + deletedSongs.size();
        }
        StringBuilder stringBuilder = new StringBuilder(message);
        stringBuilder.append("\n");
        for (int i = 0; i < deletedSongs.size(); i++) {
            stringBuilder.append(deletedSongs.get(i).getTitle());
            if (i < deletedSongs.size() - 1) {
                stringBuilder.append("\n");
            }
            if (i == 4 && i < deletedSongs.size() - 1) {
                stringBuilder.append("...");
                break;
            }
        }
        String description = stringBuilder.toString();
        new MaterialDialog.Builder(context)
                .title(title)
                .content(description)
                .negativeText(R.string.cancel_button)
                .positiveText(R.string.restore)
                .onPositive((dialog, which) -> {
                    DatabaseManager.getInstance().getGreenDAOHelper().restoreSongsOutTrash(deletedSongs);
                    for (Song s : deletedSongs) {
                        s.isCheckBoxSelected = false;
                    }
                })
                .build()
                .show();
    }

    /**
     * Nothing is shown for a null or empty list. Uses the shared builder from DialogUtils;
     * confirming starts the background removal and closes the dialog.
     */
    public static void showRemoveFromAudioBooksDialog(final Context context, final List<Song> songs) {
        if (songs != null && songs.size() != 0) {
            String title;
            String message;
            if (songs.size() == 1) {
                title = context.getString(R.string.remove_songs_from_audio_books);
                message = "";
            }
            else {
                title = context.getString(R.string.remove_song_from_audio_books);
                message = context.getString(R.string.sort_track_count) + " " + songs.size() + "\n";
            }
            StringBuilder stringBuilder = new StringBuilder(message);
            stringBuilder.append("\n");
            for (int i = 0; i < songs.size(); i++) {
                stringBuilder.append(songs.get(i).getTitle());
                if (i < songs.size() - 1) {
                    stringBuilder.append("\n");
                }
                if (i == 4 && i < songs.size() - 1) {
                    stringBuilder.append("...");
                    break;
                }
            }
            String description = stringBuilder + "\n\n" + context.getString(R.string.remove_from_audio_books_note);
            DialogUtils.createBaseBuilder(context)
                    .title(title)
                    .content(description)
                    .negativeText(R.string.cancel_button)
                    .positiveText(R.string.remove)
                    .onPositive((dialog, which) -> {
                        removeSongsFromAudioBooks(context, songs);
                        dialog.dismiss();
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Confirming stores an EDITAGWIHTOUTARTWORK SongTask carrying the song and the tag values on a
     * RootAct, then requests write access; the tags are not written here.
     */
    public static void showEditTagDialog(Context context, final Song song, Map<FieldKey, String> values) {
        if (context == null) return;

        String editConfirmMessage = context.getString(R.string.edit_tag_confirm);

        new MaterialDialog.Builder(context)
                .content(editConfirmMessage)
                .negativeText(R.string.close_dialog)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .positiveText(R.string.ok_continue)
                .onPositive((dialog, which) -> {
                    if (context instanceof RootAct) {
                        RootAct activity = (RootAct) context;
                        activity.setPendingAction(new SongTask(SongTask.SongAction.EDITAGWIHTOUTARTWORK, song, values));
                        FileUtils.requestWriteAccess(context);
                    }
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    /**
     * Confirming stores a RENAMEFILE SongTask with the song and its old and new names on a
     * RootAct, then requests write access; no file is renamed here.
     */
    public static void showRenameDialog(Context context, String title, String message, final Song currSong,
                                        String oldName, String newName) {
        if (context == null) return;

        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.close_dialog)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .positiveText(R.string.ok_continue)
                .onPositive((dialog, which) -> {
                    if (context instanceof RootAct) {
                        RootAct activity = (RootAct) context;
                        activity.setPendingAction(new SongTask(SongTask.SongAction.RENAMEFILE, currSong, oldName, newName));
                        FileUtils.requestWriteAccess(context);
                    }
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    /**
     * Runs addAudioBooksTask on the io scheduler and shows the success toast on the main thread;
     * the returned Disposable is the caller's to keep or dispose.
     */
    public static Disposable addSongsToAudioBooks(Context context, List<Song> addedSongs) {
        return Observable.create(emitter -> addAudioBooksTask(addedSongs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> showAddBookSuccess(context, (Boolean) success),
                        e -> logAudioBookError((Throwable) e));
    }

    private static void logAudioBookError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * From API 30 deletion goes through a MediaStore delete request that the user confirms. Below
     * that, the database helper deletes the songs on the io scheduler and onSongsDeleted reports
     * the outcome on the main thread.
     */
    public static void deleteSelectedSongs(Context context, List<Song> deletedSongs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteSongsFromMediaStore(context, deletedSongs);
            return;
        }
        Observable.create(emitter -> deleteSongsInTrash(deletedSongs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deletedCount -> onSongsDeleted(context, deletedSongs, (Integer) deletedCount),
                        e -> logDeleteError((Throwable) e));
    }

    /**
     * When fewer songs were deleted than requested, it collects those whose isDeletedSuccess flag
     * is still false. If any of them needs write permission, a dialog offers to retry with access;
     * otherwise a toast gives the deleted count. Example: five songs, three deleted, one failure
     * on a path needing permission gives a dialog naming 2 failed songs.
     */
    private static void onSongsDeleted(Context context, List<Song> deletedSongs, Integer deletedCount) {
        String message = context.getString(R.string.songs_deleted) + " " + deletedCount;
        if (deletedCount < deletedSongs.size()) {
            List<Song> deletedSongsFailed = new ArrayList<>();
            for (Song song : deletedSongs) {
                if (!song.isDeletedSuccess) {
                    deletedSongsFailed.add(song);
                }
            }
            boolean permissionDenied = false;
            for (Song song : deletedSongsFailed) {
                if (FileUtils.needsWritePermission(context, song.data)) {
                    permissionDenied = true;
                    break;
                }
            }
            if (permissionDenied) {
                int countFail = deletedSongs.size() - deletedCount;
                String messageFail = context.getString(R.string.sort_track_count) + " " + countFail + "\n" + context.getString(R.string.delete_failed_permission);
                showDeleteSongsDialog(context, context.getString(R.string.delete_song_failed), messageFail, deletedSongsFailed);
            }
            else {
                showThrottledToast(context, message, "DelFromTrashEx1");
            }
        }
        else {
            showThrottledToast(context, message, "DelFromTrashEx2");
        }

        // Listeners are notified only when at least one song was deleted.
        if (deletedCount > 0) {
            EventBus.getDefault().post(new EventMessage(EventType.TRASH_DELETE_SUCCESS));
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * cursorId is used as the MediaStore audio id. songsToDelete is set before the request is
     * launched, so the result for request code 2255 can find the songs. Only a RootAct can launch
     * the request; other contexts get the failure toast.
     */
    public static void deleteSongsFromMediaStore(Context context, List<Song> songs) {
        if (context instanceof RootAct) {
            RootAct activity = (RootAct) context;
            Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<Uri> uriList = new ArrayList<>();
            for (Song song : songs) {
                uriList.add(ContentUris.withAppendedId(externalContentUri, song.getCursorId()));
            }

            try {
                RootAct.songsToDelete = songs;
                // MediaStore.createDeleteRequest exists only from API 30, the level from which
                // deleteSelectedSongs calls this; the user's answer is delivered to the activity's
                // result handler under request code 2255, not here.
                activity.startIntentSenderForResult(MediaStore.createDeleteRequest(activity.getContentResolver(),
                        uriList).getIntentSender(), 2255, null, 0, 0, 0);
            } catch (Exception e2) {
                showToastByResId(context, R.string.delete_song_failed, "DelFromTrashEx6");
            }
        }
        else {
            showToastByResId(context, R.string.delete_song_failed, "DelFromTrashEx7");
        }
    }

    private static void deleteSongsInTrash(List<Song> songs, ObservableEmitter emitter) {
        // Cleared here, set again for every song the database manages to delete
        for (Song song : songs) {
            song.isDeletedSuccess = false;
        }
        // Emits the count the helper returns; onSongsDeleted compares it with the list size to
        // find failures.
        emitter.onNext(DatabaseManager.getInstance().getGreenDAOHelper().deleteSongsInTrash(songs));
        emitter.onComplete();
    }

    private static void logDeleteError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Splits the songs into newly added and already present in the background, then marks queue
     * entries and shows a toast on the main thread; the caller owns the returned Disposable.
     */
    public static Disposable addSongsToFavoritesRx(Context context, List<Song> songs) {
        return Observable.create(emitter -> computeFavoritesSplit(context, songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addedAndExisting -> showFavoriteAddResult(songs, context, (Pair<List<Song>, List<Song>>) addedAndExisting),
                        e -> logFavoritesError((Throwable) e));
    }

    /**
     * Creates the favorites playlist on first use. Membership is checked by song id against the
     * songs already linked, and only links for new songs are written. A song id repeated in the
     * input is linked once per occurrence, since existingIds is read but not extended in the loop.
     */
    private static void computeFavoritesSplit(Context context,
                                              List<Song> songs,
                                              ObservableEmitter emitter) {
        try {
            List<Song> added = new ArrayList<>();
            List<Song> existing = new ArrayList<>();
            GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance()
                    .getOrInitGreenDAOHelper(context);
            Playlist playlist = greenDAOHelper.getFavoritesPlaylist();
            if (playlist == null) {
                greenDAOHelper.saveFavoritesPlaylist();
                playlist = greenDAOHelper.getFavoritesPlaylist();
            }
            if (songs != null && !songs.isEmpty()) {
                List<JoinSongWithPlayList> joinSongWithPlayList = new ArrayList<>();

                List<Song> existingSongsInDB = greenDAOHelper.getSongListOfPlaylist(playlist.getId(),
                        SongSort.NAME,
                        true);
                List<Long> existingIds = new ArrayList<>();
                for (Song songFav : existingSongsInDB) {
                    existingIds.add(songFav.getId());
                }
                for (Song song : songs) {
                    if (!existingIds.contains(song.getId())) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(playlist.getId());
                        join.setSongId(song.getId());
                        joinSongWithPlayList.add(join);
                        added.add(song);
                    }
                    else {
                        existing.add(song);
                    }
                }
                greenDAOHelper.saveJoinsForOnePlaylist(joinSongWithPlayList);
            }
            // Also emitted for a null or empty song list, as two empty lists.
            emitter.onNext(new Pair<>(added, existing));
        } catch (Exception exception) {
            exception.printStackTrace();
            // After onError, the onComplete below is ignored by RxJava's emitter.
            emitter.onError(exception);
        }
        emitter.onComplete();
    }

    private static void logFavoritesError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * On the main thread, marks queue entries whose id is among the added songs as favourite,
     * refreshes playback state, then builds the toast. Example: four songs, three new and one
     * present, give "3 <added text>.\n1 <already text>". For a single song the two texts are
     * appended without a separator.
     */
    private static void showFavoriteAddResult(List<Song> songs,
                                              Context context,
                                              Pair<List<Song>, List<Song>> addedAndExisting) {
        int addedCount = addedAndExisting.first.size();
        List<Song> queue = MusicPlayer.getQueue();
        if (queue != null && !queue.isEmpty()) {
            for (Song songInQueue : queue) {
                for (Song song : addedAndExisting.first) {
                    if (songInQueue.getId().equals(song.getId())) {
                        songInQueue.isFavourite = true;
                        break;
                    }
                }
            }
        }

        MusicPlayer.refreshPlaybackState();

        int existedCount = addedAndExisting.second.size();

        // Also falls to the failure toast when the list is empty, because both counts are then 0.
        if (!isCollectionEmpty(songs) && (addedCount > 0 || existedCount > 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (addedCount > 0) {
                if (songs.size() == 1) {
                    stringBuilder.append(context.getString(R.string.song_added_to_favorites));
                }
                else {
                    stringBuilder.append(addedCount).append(" ").append(context.getString(R.string.songs_added_to_favorites));
                }
            }
            if (existedCount > 0) {
                if (songs.size() == 1) {
                    stringBuilder.append(context.getString(R.string.song_already_in_favorites));
                }
                else {
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(".\n");
                    }
                    stringBuilder.append(existedCount).append(" ").append(context.getString(R.string.songs_already_in_favorites));
                }
            }
            showThrottledToast(context, stringBuilder.toString(), "add_spl_ok");
        }
        else {
            showThrottledToast(context, context.getString(R.string.add_to_playlist_failed), "add_spl_failed");
        }
    }

    /**
     * New audio books get consecutive order values after the current maximum, and songs already
     * present by cursorId are skipped. Example: maximum order 4 and three new songs give orders 5,
     * 6 and 7. Emits true for any non-null list, even if nothing was new, and false for null.
     */
    private static void addAudioBooksTask(List<Song> songs,
                                          ObservableEmitter emitter) {
        try {
            boolean addedAudioBook = false;
            if (songs != null) {
                GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
                List<AudioBook> audioBooks = new ArrayList<>();
                int maxOrder = greenDAOHelper.getMaxPosOfAudioBook();
                maxOrder = maxOrder + 1;
                for (Song song : songs) {
                    AudioBook audioBookExisted = greenDAOHelper.getAnAudioBook(song.cursorId);
                    if (audioBookExisted == null) {
                        AudioBook audioBook = new AudioBook(song.getCursorId(), -1L, 1);
                        audioBook.setOrder(maxOrder);
                        audioBooks.add(audioBook);
                        maxOrder++;
                    }
                }
                greenDAOHelper.saveAudioBooks(audioBooks);
                addedAudioBook = true;
            }
            emitter.onNext(addedAudioBook);
        } catch (Exception exception) {
            exception.printStackTrace();
            emitter.onError(exception);
        }
        emitter.onComplete();
    }

    private static void showAddBookSuccess(Context context, Boolean booleanAdded) {
        if (booleanAdded) {
            showToastByResId(context, R.string.added_to_audio_books, "add_book_suc");
        }
    }

    /**
     * Clears selection flags and removes the songs in the background, then refreshes playback
     * state and toasts on the main thread; the emitted 0 carries no count.
     */
    public static void removeSongsFromAudioBooks(Context context, List<Song> songs) {
        Observable.create(emitter -> removeFromAudioBooksTask(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> showAudioBooksRemovedToast((Integer) count),
                        e -> logRemoveAudioBookError((Throwable) e));
    }

    private static void removeFromAudioBooksTask(List<Song> songs, ObservableEmitter emitter) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
        greenDAOHelper.removeSongListFromAudioBook(songs);
        emitter.onNext(0);
        emitter.onComplete();
    }

    private static void showAudioBooksRemovedToast(Integer count) {
        MusicPlayer.refreshPlaybackState();
        ToastUtils.showShort(R.string.removed_from_audio_books);
    }

    private static void logRemoveAudioBookError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Adds by playlist name, with added_already as the toast's event key.
     */
    public static Disposable addSongsToPlaylistNamed(Context context,
                                              List<Song> songs,
                                              String playlistName) {
        return addSongsToPlaylistRx(context, songs, playlistName, null, "added_already");
    }

    /**
     * Looks the playlist up by name in the background and toasts the counts on the main thread;
     * the event name goes to showAddResult.
     */
    public static Disposable addSongsToPlaylistRx(Context context, List<Song> songs, String named, String extra, String fbEvtName) {
        return Observable.create(emitter -> addSongsToPlaylistTask(songs, named, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addedAndExisting -> showAddResult(songs, context, fbEvtName, (Pair<Integer, Integer>) addedAndExisting),
                        e -> logPlaylistError((Throwable) e));
    }

    /**
     * Emits the pair (added, existing). A null list, a null name or an unknown playlist emits (0,
     * 0), which showAddResult treats as failure. Existing ids go into a HashSet for constant-time
     * checks. For the favorites playlist, queue entries are flagged and playback refreshed from
     * this io thread.
     */
    private static void addSongsToPlaylistTask(List<Song> songs, String named, ObservableEmitter emitter) {
        int addedSongs = 0;
        int existingSongs = 0;
        try {
            if (songs != null && named != null) {
                GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
                Playlist playlistByName = greenDAOHelper.getPlaylistByName(named);
                if (playlistByName != null) {
                    boolean isFavouritesPlaylist = playlistByName.getFavorite();

                    List<JoinSongWithPlayList> joinSongWithPlayListList = new ArrayList<>();
                    List<Song> existingSongsInDB =
                            greenDAOHelper.getAllSongInPlaylistWithoutCheck(playlistByName.getId());
                    Set<Long> existingIds = new HashSet<>();
                    for (Song songFav : existingSongsInDB) {
                        existingIds.add(songFav.getId());
                    }
                    List<Song> songsAdded = new ArrayList<>();
                    for (Song song : songs) {
                        if (!existingIds.contains(song.getId())) {
                            JoinSongWithPlayList join = new JoinSongWithPlayList();
                            join.setSongId(song.getId());
                            join.setPlaylistId(playlistByName.getId());
                            joinSongWithPlayListList.add(join);
                            songsAdded.add(song);
                            addedSongs++;
                        }
                        else {
                            existingSongs++;
                        }
                    }
                    // Skips the database write when every song was already in the playlist.
                    if (joinSongWithPlayListList.size() > 0) {
                        greenDAOHelper.saveJoinsForOnePlaylist(joinSongWithPlayListList);
                    }

                    if (addedSongs > 0 && isFavouritesPlaylist) {
                        List<Song> queue = MusicPlayer.getQueue();
                        if (queue != null && !queue.isEmpty()) {
                            for (Song songInQueue : queue) {
                                for (Song songx : songsAdded) {
                                    if (songInQueue.getId().equals(songx.getId())) {
                                        songInQueue.isFavourite = true;
                                        break;
                                    }
                                }
                            }
                        }

                        MusicPlayer.refreshPlaybackState();
                    }
                }
            }
            emitter.onNext(new Pair<>(addedSongs, existingSongs));
        } catch (Exception exception) {
            exception.printStackTrace();
            emitter.onError(exception);
        }
        emitter.onComplete();
    }

    /**
     * Builds the result toast from the two counts. Example: two songs both already present give "2
     * <already in playlist text>" with no leading separator, since nothing was added first.
     */
    private static void showAddResult(List<Song> songs, Context context, String key, Pair<Integer, Integer> addedAndExisting) {
        int addedCount = addedAndExisting.first;
        int existedCount = addedAndExisting.second;
        if (!MusicUtils.isCollectionEmpty(songs) && (addedCount > 0 || existedCount > 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (addedCount > 0) {
                if (songs.size() == 1) {
                    stringBuilder.append(context.getString(R.string.song_added_to_playlist));
                }
                else {
                    stringBuilder.append(addedCount).append(" ").append(context.getString(R.string.songs_added_to_playlist));
                }
            }
            if (existedCount > 0) {
                if (songs.size() == 1) {
                    stringBuilder.append(context.getString(R.string.song_already_in_playlist));
                }
                else {
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(".\n");
                    }
                    stringBuilder.append(existedCount).append(" ").append(context.getString(R.string.songs_already_in_playlist));
                }
            }
            showThrottledToast(context, stringBuilder.toString(), key);
        }
        else {
            showThrottledToast(context, context.getString(R.string.add_to_favorites_failed), key);
        }
    }

    /**
     * True for null as well as for an empty collection.
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    private static void logPlaylistError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Same title list and five-title cap as the delete dialog, followed by a note about the trash;
     * nothing is shown for a null or empty list.
     */
    public static void showMoveToTrashDialog(Context context, List<Song> songs) {
        if (songs == null || songs.size() == 0) return;
        String title = context.getString(R.string.move_to_trash) + ". ";
        String message = songs.size() == 1 ? "" : context.getString(R.string.sort_track_count) + " " + songs.size() + "\n";
        StringBuilder stringBuilder = new StringBuilder(message);
        stringBuilder.append("\n");
        for (int i = 0; i < songs.size(); i++) {
            stringBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                stringBuilder.append("\n");
            }
            if (i == 4 && i < songs.size() - 1) {
                stringBuilder.append("...");
                break;
            }
        }
        String description = stringBuilder.toString() + "\n\n" + context.getString(R.string.trash_kept_note);
        new MaterialDialog.Builder(context)
                .title(title)
                .content(description)
                .negativeText(R.string.cancel_button)
                .positiveText(R.string.move)
                .onPositive((dialog, which) -> confirmMoveToTrash(context, songs, dialog, which))
                .build()
                .show();
    }

    private static void confirmMoveToTrash(Context context, List<Song> songs, MaterialDialog dialog,
                                           DialogAction which) {
        moveSongsToTrash(context, songs);
        dialog.dismiss();
    }

    /**
     * Clears selection, takes the songs out of the player and puts them in the database trash on
     * the io thread; on the main thread it toasts and posts SONG_LIST_CHANGED. Errors are logged
     * and toasted. A RootAct context keeps the subscription.
     */
    public static void moveSongsToTrash(Context context, List<Song> songs) {
        Disposable disposable = Observable.create(emitter -> moveSongsToTrashTask(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deletedCount -> showSongListChangedToast(context, (Integer) deletedCount),
                        e -> logAndToastError(context, (Throwable) e));
        if (context instanceof RootAct) {
            RootAct activity = (RootAct) context;
            activity.disposables.add(disposable);
        }
    }

    private static void moveSongsToTrashTask(List<Song> songs, ObservableEmitter emitter) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();

        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }

        // The player is updated before the database marks the songs as trash, both on this io
        // thread.
        MusicPlayer.removeSongs(songs);

        greenDAOHelper.putSongsToTrash(songs);

        emitter.onNext(0);
        emitter.onComplete();
    }

    private static void showSongListChangedToast(Context context, Integer deletedCount) {
        ToastUtils.showLong(context.getString(R.string.moved_to_trash));
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    private static void logAndToastError(Context context, Throwable throwable) {
        DebugLog.loge(throwable);
        ToastUtils.showLong(context.getString(R.string.move_to_trash_failed));
    }

    /**
     * Returns a cold Single that does nothing until subscribed, or null for a null or empty list
     * or a null playlist, so callers must check before subscribing.
     */
    public static Single createRemoveFromPlaylistTask(List<Song> songs,
                                                      Playlist playlist) {
        if (songs != null && !songs.isEmpty() && playlist != null) {
            return Single.fromCallable(() -> removeSongsFromPlaylistTask(playlist, songs));
        }
        return null;
    }

    /**
     * For the favorites playlist, queue entries lose their favourite flag and playback state is
     * refreshed before the join rows are removed. Always yields TRUE; thrown exceptions reach the
     * subscriber as errors.
     */
    private static Boolean removeSongsFromPlaylistTask(Playlist playlist, List<Song> songs) {
        if (playlist.getFavorite()) {
            List<Song> queue = MusicPlayer.getQueue();
            if (queue != null && !queue.isEmpty()) {
                for (Song songInQueue : queue) {
                    for (Song song : songs) {
                        if (songInQueue.getId().equals(song.getId())) {
                            songInQueue.isFavourite = false;
                            break;
                        }
                    }
                }
            }
            MusicPlayer.refreshPlaybackState();
        }
        DatabaseManager.getInstance().getGreenDAOHelper()
                .removeSongsOutPlaylist(songs, playlist.getId());
        return Boolean.TRUE;
    }

    public static void showSongListDialog(final Context context, final List<Song> songs) {
        // Defaults to a null title and an empty message, so showSongListDialogFull picks both.
        showSongListDialogWithText(context, songs, null, "");
    }

    public static void showSongListDialogWithText(final Context context, final List<Song> songs, String title, String message) {
        // No callback after confirmation.
        showSongListDialogFull(context, songs, title, message, null);
    }

    /**
     * A null title picks the singular or plural delete title; an empty message gets a default text
     * naming the trash, plus a count line for several songs. Example for three songs: "<these
     * songs> (<to the trash>)\n\n<count label> 3\n", then a newline and the titles.
     */
    public static void showSongListDialogFull(final Context context, final List<Song> songs, String title, String message,
                                              MaterialDialog.SingleButtonCallback iListener) {
        if (songs == null || songs.size() == 0) return;
        if (title == null)
            title = context.getString(songs.size() > 1 ? R.string.delete_songs_title : R.string.delete_song_title);
        if (TextUtils.isEmpty(message)) {
            message = String.format("%s (%s)\n", songs.size() > 1 ?
                    context.getString(R.string.these_songs) :
                    context.getString(R.string.this_song), context.getString(R.string.to_the_trash));

            if (songs.size() > 1) {
                message = String.format("%s\n%s %s\n", message, context.getString(R.string.sort_track_count), songs.size());
            }
        }
        StringBuilder stringBuilder = new StringBuilder(message);
        stringBuilder.append("\n");
        for (int i = 0; i < songs.size(); i++) {
            stringBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                stringBuilder.append("\n");
            }
            if (i == 4 && i < songs.size() - 1) {
                stringBuilder.append("...");
                break;
            }
        }
        String description = stringBuilder.toString();
        MaterialDialog.Builder builder = DialogUtils.createBaseBuilder(context)
                .title(title)
                .content(description)
                .negativeText(R.string.cancel_button)
                .positiveText(R.string.delete_action)
                .checkBoxPrompt(context.getString(R.string.delete_from_device), false, new CompoundButton.OnCheckedChangeListener() {
                    // The listener does nothing; the box state is read when the positive button is
                    // pressed.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                })
                .onPositive((dialog, which) -> onSongListDialogConfirmed(context, songs, iListener, dialog, which));
        try {
            // Build and styling sit inside the try, so a failure only prints and no dialog is
            // shown. The title may wrap to four lines before ending in an ellipsis.
            final MaterialDialog songListDialog = builder.build();
            songListDialog.getTitleView().setMaxLines(4);
            songListDialog.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

            // The check box is looked up by a raw numeric view id and tinted with the primary text
            // color only when found.
            CompoundButton chk = (CheckBox) songListDialog.getView()
                    .findViewById(2131363725);

            if (chk != null) {
                chk.setButtonTintList(ColorStateList.valueOf(getThemeColor(context, R.attr.text_color_primary)));
            }

            songListDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onSongListDialogConfirmed(Context context, List<Song> songs, MaterialDialog.SingleButtonCallback iListener,
                                                  MaterialDialog dialog, DialogAction which) {
        // A ticked check box deletes the songs, otherwise they go to the trash
        if (dialog.isPromptCheckBoxChecked()) {
            deleteSelectedSongs(context, songs);
        }
        else {
            moveSongsToTrash(context, songs);
        }
        // The caller's callback runs once the delete or trash work has been started, not after it
        // has finished.
        if (iListener != null) {
            iListener.onClick(dialog, which);
        }
        dialog.dismiss();
    }

    /**
     * The Boolean is not read; reaching the success path already means the ringtone was set.
     */
    private static void showRingtoneSetToast(Context context, Song song, Boolean b) {
        showThrottledToast(context, "[" + song.getTitle() + "] " + context.getString(R.string.set_as_ringtone_done), "msg_ringtone");
    }

    /**
     * Like loadSongCover with a caller-chosen size resource; a placeholder of 0 leaves the view
     * untouched on failure or bad input. useFade adds the platform fade-in animation.
     */
    public static void loadSongCoverWithSize(Context context, Song song, ImageView view, int sizeResId, int placeholderRes, boolean useFade) {
        if (view != null && context != null && song != null && !song.isNotUseGlide()) {
            try {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                int coverSize = context.getResources().getDimensionPixelSize(sizeResId);
                DrawableRequestBuilder requestBuilder = SongImageLoader.ThumbnailBuilder.createSized(Glide.with(context), song, coverSize, placeholderRes)
                        .setUseCache(true)
                        .build();

                if (requestBuilder != null) {
                    if (useFade) {
                        requestBuilder.animate(android.R.anim.fade_in);
                    }
                    requestBuilder.into(view);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
                if (placeholderRes != 0) {
                    setImageResSafe(context, view, placeholderRes);
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (placeholderRes != 0) {
            setImageResSafe(context, view, placeholderRes);
        }
    }

    /**
     * Default thumbnail size and placeholder, without fade.
     */
    public static void loadSongCoverDefault(Context context, Song song, ImageView view) {
        loadSongCoverWithSize(context, song, view, R.dimen.song_thumb_size, R.drawable.ic_image_placeholder, false);
    }

    /**
     * Compares ids with compareTo, so equal values in distinct Long objects match; a null song
     * gives false.
     */
    public static boolean isSameSongId(Song firstSong, Song secondSong) {
        return firstSong != null && secondSong != null && firstSong.getId().compareTo(secondSong.getId()) == 0;
    }

    /**
     * Holds the view strongly; loads the plain path with result caching, a fade and no
     * placeholder. Errors reading the time are only logged.
     */
    public static void loadCoverView(Context context, String imagePath, int errorImage, ImageView view) {
        try {
            Disposable disposable = Single.fromCallable(() -> getFileTimeTask(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            modifiedTime -> loadCoverWithResult(view, context, imagePath, errorImage, (Long) modifiedTime),
                            e -> logFileTimeError((Throwable) e));
            if (context instanceof RootAct) {
                RootAct activity = (RootAct) context;
                activity.disposables.add(disposable);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Reads the time with Files.getLastModifiedTime from API 26, which throws for a missing file;
     * that error is only logged and the view keeps its image. Otherwise loads through PathKey with
     * a fade.
     */
    public static void loadCoverWithModifiedTime(Context context, String imagePath, int errorImage, ImageView view) {
        try {
            Disposable disposable = Single.fromCallable(() -> getFileModifiedTime(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            modifiedTime -> loadCoverWithFade(view, context, imagePath, errorImage, (Long) modifiedTime),
                            e -> logCoverError((Throwable) e));
            if (context instanceof RootAct) {
                RootAct activity = (RootAct) context;
                activity.disposables.add(disposable);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Fixed placeholder, source caching and a weakly held view; errors reading the time are only
     * logged.
     */
    public static void loadCoverByCoverTime(Context context, String imagePath, ImageView view) {
        WeakReference<ImageView> im = new WeakReference<>(view);
        try {
            Disposable disposable = Single.fromCallable(() -> getFileTimeAsync(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            modifiedTime -> loadCoverByTime(im, context, imagePath, (Long) modifiedTime),
                            e -> logCoverTimeError((Throwable) e));
            if (context instanceof RootAct) {
                RootAct activity = (RootAct) context;
                activity.disposables.add(disposable);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Weakly held view and PathKey model with result caching; IO or security errors set the error
     * image on the view if it still exists.
     */
    public static void loadCoverWithFileTime(Context context, String imagePath, int errorImage, ImageView view) {
        WeakReference<ImageView> im = new WeakReference<>(view);
        Disposable disposable = Single.fromCallable(() -> getFileTimeByName(imagePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        modifiedTime -> loadPathCover(im, context, imagePath, errorImage, (Long) modifiedTime),
                        e -> onCoverLoadError(im, errorImage, (Throwable) e));
        if (context instanceof RootAct) {
            RootAct activity = (RootAct) context;
            activity.disposables.add(disposable);
        }
    }

    /**
     * Result caching keyed by the modification time, so an edited file at the same path is decoded
     * again; a null view or context is skipped.
     */
    private static void loadSongCoverView(Context context, String imagePath, long modifiedTime, int errorImage, ImageView view) {
        if (view != null && context != null) {
            try {
                Glide.with(context.getApplicationContext())
                        .load(imagePath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .signature(new MediaStoreSignature("", modifiedTime, 0))
                        .error(errorImage)
                        .placeholder(errorImage)
                        .into(view);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Loads a PathKey model instead of the path string; a view collected before the time arrived
     * is skipped.
     */
    private static void loadPathCover(WeakReference<ImageView> im, Context context, String imagePath, int errorImage, Long modifiedTime) {
        ImageView imageView = im.get();
        if (imageView != null && context != null) {
            try {
                Glide.with(context.getApplicationContext())
                        .load(new PathKey(imagePath))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(errorImage)
                        .placeholder(errorImage)
                        .signature(new MediaStoreSignature("", modifiedTime, 0))
                        .into(imageView);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Source caching with the generic placeholder as both placeholder and error image.
     */
    private static void loadCoverByTime(WeakReference<ImageView> im, Context context, String imagePath, Long modifiedTime) {
        ImageView imageView = im.get();
        if (imageView != null && context != null) {
            try {
                Glide.with(context.getApplicationContext())
                        .load(new PathKey(imagePath))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.ic_image_placeholder)
                        .placeholder(R.drawable.ic_image_placeholder)
                        .signature(new MediaStoreSignature("", modifiedTime, 0))
                        .into(imageView);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * No placeholder is set, so the view keeps its previous image until the fade-in replaces it.
     */
    private static void loadCoverWithResult(ImageView view, Context context, String imagePath, int errorImage, Long modifiedTime) {
        if (view != null && context != null) {
            try {
                Glide.with(context.getApplicationContext())
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(errorImage)
                        .animate(android.R.anim.fade_in)
                        .signature(new MediaStoreSignature("", modifiedTime, 0))
                        .into(view);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * PathKey model with placeholder, error image and fade-in, keyed by the modification time.
     */
    private static void loadCoverWithFade(ImageView view, Context context, String imagePath, int errorImage, Long modifiedTime) {
        if (view != null && context != null) {
            try {
                Glide.with(context.getApplicationContext())
                        .load(new PathKey(imagePath))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(errorImage)
                        .placeholder(errorImage)
                        .animate(android.R.anim.fade_in)
                        .signature(new MediaStoreSignature("", modifiedTime, 0))
                        .into(view);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * These four wrappers all return getFileLastModified, which catches its own exceptions, so
     * their Singles do not fail on a missing file.
     */
    private static Long getFileTimeSync(String imagePath) {
        return MusicUtils.getFileLastModified(imagePath);
    }

    private static Long getFileTimeByName(String imagePath) {
        return MusicUtils.getFileLastModified(imagePath);
    }

    private static Long getFileTimeTask(String imagePath) {
        return MusicUtils.getFileLastModified(imagePath);
    }

    private static Long getFileTimeAsync(String imagePath) {
        return MusicUtils.getFileLastModified(imagePath);
    }

    /**
     * Unlike the wrappers above this can throw: from API 26 Files.getLastModifiedTime fails on a
     * missing file, while below that File.lastModified returns 0.
     */
    private static Long getFileModifiedTime(String imagePath) throws IOException {
        File file = new File(imagePath);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? Files.getLastModifiedTime(Paths.get(imagePath)).toMillis()
                : file.lastModified();
    }

    /**
     * Only IO and security errors set the error image; any other error is logged and the view
     * keeps what it had.
     */
    private static void onCoverLoadError(WeakReference<ImageView> im, int errorImage, Throwable e) {
        if ((e instanceof IOException) || (e instanceof SecurityException)) {
            ImageView imageView = im.get();
            if (imageView != null) {
                imageView.setImageResource(errorImage);
            }
        }
        else {
            DebugLog.loge(e.getMessage());
        }
    }

    private static void logCoverError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private static void logCoverTimeError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private static void logFileTimeError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private static void logTagError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private static void logTagSaveError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    public static void setDefaultCoverIcon(Context context, ImageView view) {
        setImageResSafe(context, view, R.drawable.ic_image_placeholder);
    }

    /**
     * Falls back to the second resource when setting the first throws, such as for an id that does
     * not exist; a null view does nothing.
     */
    public static void setImageWithFallback(Context context, int resourceId, int fallbackResourceId, ImageView view) {
        if (view == null) {
            return;
        }

        try {
            view.setImageResource(resourceId);
        } catch (Exception ex) {
            view.setImageResource(fallbackResourceId);
        }
    }

    /**
     * Logs rather than throws when the resource cannot be set.
     */
    private static void setImageResSafe(Context context, ImageView view, int resourceId) {
        if (view != null) {
            try {
                view.setImageResource(resourceId);
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }
    }

    /**
     * Returns a new list of non-null songs that are not trashed, not excluded and longer than the
     * hide threshold; keepHidden drops only the length test, to a threshold of 0, so a zero-length
     * song still fails. Every non-null input song has its selection cleared and its custom-photo
     * time filled in, whether kept or not.
     */
    public static List<Song> filterVisibleSongs(List<Song> songs,
                                                boolean keepHidden) {
        List<Song> filtered = new ArrayList<>();
        long minDuration = keepHidden ? 0L : MusicUtils.getFilterDuration();
        for (Song song : songs) {
            if (song != null) {
                updateCustomPhotoTime(song);
                song.isCheckBoxSelected = false;
                if (isSongPlayable(song, minDuration)) {
                    filtered.add(song);
                }
            }
        }
        return filtered;
    }

    /**
     * Fills the time only while the song has a custom photo and the stored time is still 0; a
     * missing cover file yields 0 again, so a later call retries.
     */
    public static void updateCustomPhotoTime(Song currentSong) {
        if (currentSong != null && currentSong.getCphoto() &&
                currentSong.getCustomPhotoLastModified() == 0L) {
            currentSong.setCustomPhotoLastModified(getFileLastModified(getSongCoverPath(currentSong.getCursorId(),
                    currentSong.getId(),
                    currentSong.getPhotoName())));
        }
    }

    /**
     * Sets the song's folder id from the first folder whose path equals libraryPath exactly and
     * returns true; otherwise the song is unchanged and the result is false.
     */
    public static boolean assignFolderIdByPath(String libraryPath,
                                               List<Folder> folders,
                                               Song song) {
        if (libraryPath != null && !libraryPath.isEmpty() &&
                !folders.isEmpty()) {
            for (Folder folder : folders) {
                if (folder.getPath().equals(libraryPath)) {
                    song.setFolderId(folder.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Of the custom-theme helpers only getCustomThemeTempPath creates the custom_theme directory;
     * this one and the others only build or test paths.
     */
    public static String getCustomThemePath(String filename) {
        File dir = new File(BaseApplication.context.getFilesDir(), "custom_theme");
        File coverFile = new File(dir, filename);
        return coverFile.getAbsolutePath();
    }

    /**
     * Same name with an _ori suffix, in the same directory.
     */
    public static String getCustomThemeOriginalPath(String filename) {
        File dir = new File(BaseApplication.context.getFilesDir(), "custom_theme");
        File coverFile = new File(dir, filename + "_ori");
        return coverFile.getAbsolutePath();
    }

    public static String getCustomThemeTempPath() {
        File dir = new File(BaseApplication.context.getFilesDir(), "custom_theme");
        dir.mkdir();
        File coverFile = new File(dir, "custom_theme.tmp");
        return coverFile.getAbsolutePath();
    }

    public static boolean hasCustomThemeFile(String filename) {
        File dir = new File(BaseApplication.context.getFilesDir(), "custom_theme");
        File coverFile = new File(dir, filename);
        return coverFile.exists();
    }

    /**
     * Kept in the INTERBACK_SHOW_TIME preferences file, which also holds the hint, foreground and
     * interstitial keys below.
     */
    public static void setBatteryPromptShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERBACK_SHOW_TIME",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("SHOWED_IGNORE_BAT_OPT", shown);
        editor.apply();
    }

    public static void markBatteryPromptShown(Context context) {
        setBatteryPromptShown(context, true);
    }

    public static boolean isBatteryPromptShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERBACK_SHOW_TIME",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("SHOWED_IGNORE_BAT_OPT", false);
    }

    /**
     * The rewind hint counts as disabled once it was shown; markHintShown stores that.
     */
    public static boolean isHintDisabled(Context context) {
        return context.getSharedPreferences("INTERBACK_SHOW_TIME", Context.MODE_PRIVATE)
                .getBoolean("SHOWED_REWIND_HINT", false);
    }

    public static void markHintShown(Context context) {
        context.getSharedPreferences("INTERBACK_SHOW_TIME", Context.MODE_PRIVATE).edit()
                .putBoolean("SHOWED_REWIND_HINT", true).apply();
    }

    /**
     * Stores whether the music service may go to the foreground; cleared after the system
     * refused a foreground start.
     */
    public static void setForegroundAllowed(Context context, boolean allowed) {
        context.getSharedPreferences("INTERBACK_SHOW_TIME", Context.MODE_PRIVATE).edit()
                .putBoolean("FOREGROUND_ALLOWED", allowed).apply();
    }

    /**
     * A new list with the items of source that toRemove does not contain, in their order.
     */
    public static List subtract(List source, List toRemove) {
        // removeAll uses equals, so every occurrence of a matching element is removed, not just
        // one; source itself is not changed.
        List result = new ArrayList(source);
        result.removeAll(toRemove);
        return result;
    }

    /**
     * From API 31 a PendingIntent must declare mutability, so FLAG_MUTABLE is returned there;
     * older levels get FLAG_UPDATE_CURRENT instead, not combined with it.
     */
    public static int getMutablePendingFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * FLAG_IMMUTABLE from API 31, FLAG_UPDATE_CURRENT below that.
     */
    public static int getImmutablePendingFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Adds FLAG_IMMUTABLE to the caller's flags only from API 31; earlier levels pass the value
     * unchanged.
     */
    public static int addImmutableFlag(int value) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? value | PendingIntent.FLAG_IMMUTABLE : value;
    }

    /**
     * Broadcasts APPWIDGET_UPDATE to one provider class with its instance ids. Skipped when no
     * instance is placed, without a context, or while the MusicService context reports it is being
     * destroyed.
     */
    private static void sendWidgetUpdate(Context context, WidgetWrapper wrapper) {
        if (wrapper == null || wrapper.ids == null || wrapper.ids.length <= 0) return;

        if (context == null) return;

        if (context instanceof MusicService && ((MusicService) context).isDestroying()) return;

        Intent initialIntent = new Intent(context, wrapper.widget);
        initialIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        initialIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, wrapper.ids);
        context.sendBroadcast(initialIntent);
    }

    /**
     * Ids of every placed instance of the provider, empty when none, paired with the class.
     */
    public static WidgetWrapper getAppWidgetInfo(Context context,
                                                 Class widget) {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, widget));
        return new WidgetWrapper(ids, widget);
    }

    /**
     * False when the provider instance cannot be obtained.
     */
    public static boolean isWidgetEnabled(WidgetSize widgetSize) {
        MusicWidgetProvider widgetInstance = getWidgetInstance(widgetSize);
        if (widgetInstance == null) return false;
        return WidgetPreference.Companion.isWidgetEnabled(widgetInstance.getWidgetName());
    }

    /**
     * Each provider class must offer a static no-argument getInstance; a missing method or a
     * failed call is logged and gives null.
     */
    public static MusicWidgetProvider getWidgetInstance(WidgetSize widgetSize) {
        Class widget = widgetSize.getProviderClass();
        try {
            return (MusicWidgetProvider) widget.getMethod("getInstance", (Class[]) null).invoke(null, (Object[]) null);
        } catch (Exception ex) {
            DebugLog.loge(ex);
            return null;
        }
    }

    /**
     * From API 34 a receiver registered at runtime must state whether it is exported; this one is
     * registered as not exported, so only broadcasts from this app or the system reach it.
     */
    public static void registerReceiverCompat(Context context,
                                              BroadcastReceiver receiver,
                                              IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT < 34) {
            context.registerReceiver(receiver, intentFilter);
        }
        else {
            context.registerReceiver(receiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Emits one WidgetWrapper per provider on the io thread and sends each broadcast on the main
     * thread; errors are logged, and the subscription is not kept by anyone.
     */
    public static void updateAllWidgets(Context context) {
        try {
            Observable.create(emitter -> registerWidgetProviders(context, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(wrapper -> sendWidgetUpdate(context, (WidgetWrapper) wrapper),
                            e -> logWidgetError((Throwable) e));
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates go out in this order; a widget class missing from this list is never refreshed by
     * updateAllWidgets.
     */
    private static void registerWidgetProviders(Context context, ObservableEmitter e) {
        e.onNext(getAppWidgetInfo(context, AppWidget_4x5.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_4x2.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_4x1_Card.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_4x1_Classic.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_5x1.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_5x2.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_5x5.class));
        e.onNext(getAppWidgetInfo(context, AppWidgetQueue1.class));
        e.onNext(getAppWidgetInfo(context, AppWidgetQueue2.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_2x1.class));
        e.onNext(getAppWidgetInfo(context, AppWidget_3x1.class));
        e.onComplete();
    }

    private static void logWidgetError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Removes the song on the io thread; errors are swallowed by the empty handler, and a null
     * song does nothing.
     */
    public static void removeSongFromPlaylistAsync(Song song, long playListId) {
        if (song == null) return;
        new CompositeDisposable()
                .add(
                        Completable.fromAction(() -> removeSongFromPlaylist(song, playListId))
                                .subscribeOn(Schedulers.io())
                                .subscribe(() -> {
                                }, e -> {
                                })
                );
    }

    /**
     * Clears the playing song's favourite flag only when the playlist is the favorites one and the
     * removed song is the one playing.
     */
    private static void removeSongFromPlaylist(Song song, long playListId) {
        DatabaseManager.getInstance().getGreenDAOHelper().removeSongOutPlaylist(song.getIdSafety(), playListId);

        if (DatabaseManager.getInstance().getGreenDAOHelper().getPlaylist(playListId).getFavorite()
                && song.getId().equals(MusicPlayer.getCurrentSong().getId())) {
            MusicPlayer.getCurrentSong().isFavourite = false;
            MusicPlayer.refreshPlaybackState();
        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY; any Throwable during the
     * query gives false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        boolean resolvable = false;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) return false;

            List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                resolvable = true;
            }
        } catch (Throwable error) {
        }
        return resolvable;
    }

    /**
     * Each threshold getter here returns the stored value only while its preference toggle is on,
     * and 0 otherwise.
     */
    public static long getMinSongDuration() {
        BaseApplication ctx = BaseApplication.getInstance();
        if (PreferenceHelper.isIgnoreSongByDurationOnScan(ctx)) {
            return PreferenceHelper.getDurationIgnoreSongOnScan(ctx);
        }
        return 0L;
    }

    public static long getMinFileSize() {
        BaseApplication ctx = BaseApplication.getInstance();
        if (PreferenceHelper.isIgnoreSongBySizeOnScan(ctx)) {
            return PreferenceHelper.getSizeIgnoreSongOnScan(ctx);
        }
        return 0L;
    }

    public static long getMaxSongDuration() {
        BaseApplication ctx = BaseApplication.getInstance();
        if (PreferenceHelper.isMaxDurationEnabled(ctx)) {
            return PreferenceHelper.getMaxDuration(ctx);
        }
        return 0L;
    }

    public static long getFilterDuration() {
        BaseApplication ctx = BaseApplication.getInstance();
        if (PreferenceHelper.isHideSongEnabled(ctx)) {
            return PreferenceHelper.getDurationHideSong(ctx);
        }
        return 0L;
    }

    /**
     * Same as getFilterDuration, but reads the preferences through the given context.
     */
    public static long getFilterDurationPref(Context context) {
        if (PreferenceHelper.isHideSongEnabled(context)) {
            return PreferenceHelper.getDurationHideSong(context);
        }
        return 0L;
    }

    /**
     * Strictly greater: with a 30000 ms threshold a song of exactly 30000 ms is not playable, and
     * with 0 a zero-length song is not either.
     */
    public static boolean isSongPlayable(Song song, long minSongDuration) {
        return !song.getTrash() && !song.getExclude() && song.getDuration() > minSongDuration;
    }

    /**
     * Rounds half up to a whole percent: 1 of 3 gives 33.33 + 0.5, which truncates to 33, and 2 of
     * 3 gives 67. A total of 0 divides by zero in double math, so the cast gives
     * Integer.MAX_VALUE, or 0 when value is also 0.
     */
    public static int calcPercent(long value, long total) {
        return (int) ((double) value / total * 100.0 + 0.5);
    }

    /**
     * Reads the leading digits of a title as a number; {@link #maxTrackNumber} when there are none.
     */
    public static int parseTrackNumber(String trackValue) {
        int defaultInt = maxTrackNumber;

        if (trackValue == null) return defaultInt;

        String track = trackValue.trim();

        if (track.isEmpty()) return defaultInt;

        // Example: " 07 - Intro" trims to "07 - Intro", two digits are read and 7 is returned;
        // "123456abc" reads 123456, above the cap, so 99999; "Intro" has no leading digit and also
        // gives 99999.
        int count = 0;
        while (count < track.length() && Character.isDigit(track.charAt(count))) {
            count++;
        }

        if (count == 0) return defaultInt;

        String trackStr = track.substring(0, count);

        int trackNumber;
        try {
            trackNumber = Integer.parseInt(trackStr);
            if (trackNumber < 0 || trackNumber > maxTrackNumber)
                trackNumber = maxTrackNumber;
        } catch (Exception ignore) {
            trackNumber = maxTrackNumber;
        }

        return trackNumber;
    }

    public static void showSleepTimerDialog(androidx.appcompat.app.AppCompatActivity activity) {
        new SleepTimerView(activity).showDialog(activity);
    }

    /**
     * The text is fetched through ContextProvider.wrap, not from the raw context.
     */
    public static void showToastByResId(Context context, int messageId, String fbEvent) {
        if (context == null) return;
        showThrottledToast(context, ContextProvider.wrap(context).getString(messageId), fbEvent);
    }

    public static void showTwoStringToast(Context context, int messageId1, int messageId2, String fbEvent) {
        if (context == null) return;
        showThrottledToast(context, ContextProvider.wrap(context).getString(messageId1)
                + " - " + ContextProvider.wrap(context).getString(messageId2), fbEvent);
    }

    /**
     * Builds a popup with one item per playlist, the favorites playlist ordered first, or a
     * disabled red notice when there are none; then the styled create-new item, the queue items
     * and, unless hasAudioBook, an audio-books item. Every item has id 0, so clicks are told apart
     * by comparing MenuItem objects, and an unmatched click is taken as a playlist title.
     */
    public static void showPlaylistPickerMenu(Context context,
                                              List<Song> songs,
                                              View anchor,
                                              MaterialDialog dialog,
                                              boolean hasAudioBook) {

        PopupMenu menu = new PopupMenu(context, anchor);

        Menu menu1 = menu.getMenu();

        List<Playlist> playlistList = DatabaseManager.getInstance().getGreenDAOHelper()
                .getPlaylistsWFavorite(PlaylistSort.NAME, true);

        if (playlistList.size() > 0) {
            for (int i = 0; i < playlistList.size(); i++) {
                Playlist playlist = playlistList.get(i);
                // Order key 0 for favorites and i + 1 for the rest keeps the name order returned
                // by the query.
                menu1.add(0, 0, playlist.getFavorite() ? 0 : i + 1, playlist.getShowedPlaylistName());
            }
        }
        else {
            MenuItem item = menu1.add(0, 0, 0, "");
            SpannableString title = new SpannableString(context.getString(R.string.no_playlist_yet));
            title.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, title.length(), 0);
            title.setSpan(new RelativeSizeSpan(1.0F), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(Color.RED), 0, title.length(), 0);
            item.setTitle(title);
            item.setEnabled(false);
        }

        // "+" is only the first title; it is replaced at once by the spanned label, drawn on the
        // accent color.
        MenuItem createNew = menu1.add(0, 0, menu1.size(), "+");
        SpannableString title3 = new SpannableString("  " + context.getString(R.string.add_to) + "  ");
        title3.setSpan(new BackgroundColorSpan(
                ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent))), 0, title3.length(), 0);
        title3.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, title3.length(), 0);
        title3.setSpan(new RelativeSizeSpan(1.2F), 0, title3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title3.length(), 0);
        createNew.setTitle(title3);

        // Shown before the last items and the click listener are added; those go into the same
        // Menu object.
        menu.show();

        MenuItem addToQueue = menu1.add(0, 0, menu1.size(), context.getString(R.string.queue_last));
        addToQueue.setIcon(R.drawable.ic_add_to_queue);

        MenuItem addNext = menu1.add(0, 0, menu1.size(), context.getString(R.string.menu_play_next));
        addNext.setIcon(R.drawable.ic_play_next);

        MenuItem addAudioBook = !hasAudioBook ? menu1.add(0, 0, menu1.size(), context.getString(R.string.audiobooks)) : null;
        menu.setOnMenuItemClickListener(item -> handlePlaylistMenuClick(createNew, context,
                dialog, songs, addToQueue, addNext, addAudioBook, item));
    }

    /**
     * Share, or open the cover editor with type 3 and the songs as a parcelable list, after which
     * a SongFragment or AudioBookFragment gets onListEmpty. Every click counts as handled.
     */
    private static boolean handleFragmentMenuClick(MenuItem share, Context context,
                                                   List<Song> songs, MenuItem edit,
                                                   Fragment fragment, MenuItem item) {
        if (share.equals(item)) {
            MusicUtils.shareSongs(context, songs);
        }
        else if (edit.equals(item)) {
            Intent intent = new Intent(context, EditImgCoverAct.class);
            intent.putExtra("EDIT_COVER_TYPE_KEY", 3);
            // songs must be an ArrayList here, or this cast throws.
            intent.putParcelableArrayListExtra("EDIT_COVER_OBJ", (ArrayList) songs);
            context.startActivity(intent);

            if (fragment instanceof SongFragment) {
                ((SongFragment) fragment).onListEmpty();
            }
            else if (fragment instanceof AudioBookFragment) {
                ((AudioBookFragment) fragment).onListEmpty();
            }
        }
        return true;
    }

    /**
     * Items are matched against the MenuItem objects captured when the menu was built; any other
     * item's title is used as the playlist name. Every click counts as handled.
     */
    private static boolean handlePlaylistMenuClick(MenuItem createNew, Context context,
                                                   MaterialDialog dialog, List<Song> songs,
                                                   MenuItem addToQueue, MenuItem addNext,
                                                   MenuItem addAudioBook, MenuItem item) {
        if (createNew.equals(item)) {
            showCreatePlaylistDialog(context, dialog, songs);
        }
        else if (addToQueue.equals(item)) {
            MusicPlayer.addToQueue(songs);
        }
        else if (addNext.equals(item)) {
            MusicPlayer.addToNext(songs);
        }
        else if (addAudioBook != null && addAudioBook.equals(item)) {
            MusicUtils.addSongsToAudioBooks(context, songs);
        }
        else {
            String title = item.getTitle().toString();
            MusicUtils.addSongsToPlaylistNamed(context, songs, title);
        }
        return true;
    }

    /**
     * Two items, share and change cover, matched by object identity in handleFragmentMenuClick.
     */
    public static void showSongActionsMenu(Context context,
                                           Fragment fragment,
                                           List<Song> songs,
                                           View anchor,
                                           MaterialDialog dialog,
                                           boolean hasAudioBook) {

        PopupMenu menu = new PopupMenu(context, anchor);

        Menu menu1 = menu.getMenu();

        MenuItem share = menu1.add(0, 0, menu1.size(), context.getString(R.string.share));

        MenuItem edit = menu1.add(0, 0, menu1.size(), context.getString(R.string.change_cover));

        menu.setOnMenuItemClickListener(item -> handleFragmentMenuClick(share, context, songs, edit, fragment, item));

        menu.show();
    }

    /**
     * Does nothing while the parent dialog is still showing. autoDismiss(false) keeps the dialog
     * open after the positive button, so an empty or taken name can be reported without losing the
     * input; only onCreatePlaylistConfirmed dismisses it after success.
     */
    public static void showCreatePlaylistDialog(Context context, MaterialDialog parentDialog, List<Song> songs) {
        if (parentDialog != null && parentDialog.isShowing()) {
            return;
        }
        new MaterialDialog.Builder(context)
                .title(R.string.create_new_playlist)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.playlist_name_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.cancel_button)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.add_songs_title)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onCreatePlaylistConfirmed(context, songs, dialog))
                .build()
                .show();
    }

    /**
     * Trims the name; an empty or existing name toasts and returns. Otherwise createPlaylist runs
     * synchronously here, so the playlist exists before the background add task looks it up by the
     * same name.
     */
    private static void onCreatePlaylistConfirmed(Context context, List<Song> songs, MaterialDialog dialog) {
        if (dialog.getInputEditText() == null)
            return;

        String input = dialog.getInputEditText().getText().toString().trim();

        if (input.isEmpty()) {
            showToastByResId(context, R.string.playlist_name_empty, "playlist_empty");
            return;
        }

        if (DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName(input) != null) {
            showToastByResId(context, R.string.playlist_name_exists, "playlist_exist");
            return;
        }

        MusicUtils.createPlaylist(input);
        MusicUtils.addSongsToPlaylistNamed(context, songs, input);
        dialog.dismiss();
    }

    /**
     * New playlists start in manual sort, ascending, with created and modified set to the current
     * time.
     */
    public static void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        DatabaseManager.getInstance().getGreenDAOHelper().savePlayList(playlist);
    }

    /**
     * Stores each song's leading title number, or maxTrackNumber for titles without one.
     */
    public static void assignTitleNumbers(List<Song> songs) {
        for (Song song : songs) {
            song.setTitleNum(parseTrackNumber(song.title));
        }
    }

    /**
     * Walks from the end so removing by index does not skip the next element. Uses <=, so with a
     * 30000 ms threshold a song of exactly 30000 ms is removed; with hiding off the threshold is 0
     * and only zero or negative durations go.
     */
    public static void removeShortSongs(List<Song> songList) {
        BaseApplication ctx = BaseApplication.getInstance();
        long minSize = PreferenceHelper.isHideSongEnabled(ctx) ? PreferenceHelper.getDurationHideSong(ctx) : 0L;
        for (int i = songList.size() - 1; i >= 0; i--) {
            if (songList.get(i).getDuration() <= minSize) {
                songList.remove(i);
            }
        }
    }

    /**
     * True for sort orders keyed on a name: title, album or artist for songs, name or artist for
     * albums, and name for the other types; any other type or null gives false.
     */
    public static boolean isNameSortOption(Object currentSortType) {
        boolean nameOption = false;
        if (currentSortType instanceof SongSort) {
            SongSort s = (SongSort) currentSortType;
            nameOption = s == SongSort.NAME
                    || s == SongSort.ALBUM
                    || s == SongSort.ARTIST;
        }
        else if (currentSortType instanceof AlbumSort) {
            AlbumSort s = (AlbumSort) currentSortType;
            nameOption = s == AlbumSort.NAME
                    || s == AlbumSort.ARTIST;
        }
        else if (currentSortType instanceof ArtistSort) {
            nameOption = currentSortType == ArtistSort.NAME;
        }
        else if (currentSortType instanceof PlaylistSort) {
            nameOption = currentSortType == PlaylistSort.NAME;
        }
        else if (currentSortType instanceof FolderSort) {
            nameOption = currentSortType == FolderSort.NAME;
        }
        else if (currentSortType instanceof GenreSort) {
            nameOption = currentSortType == GenreSort.NAME;
        }
        return nameOption;
    }

    /**
     * Where the item at currentIndex ends up after an item moved from fromPosition to toPosition.
     */
    public static int computeMovedPosition(int currentIndex, int fromPosition, int toPosition) {
        // Example moving from 2 to 5: index 2 becomes 5, indexes 3 to 5 each move down by one,
        // others stay. Moving from 5 to 2: indexes 2 to 4 move up by one. An index of -1 stays -1.
        if (currentIndex != -1) {
            if (currentIndex == fromPosition) {
                return toPosition;
            }
            if (fromPosition == toPosition) {
                return currentIndex;
            }
            if (fromPosition < toPosition) {
                if (currentIndex >= fromPosition && currentIndex <= toPosition) {
                    currentIndex--;
                }
                return currentIndex;
            }
            if (fromPosition > toPosition) {
                if (currentIndex <= fromPosition && currentIndex >= toPosition) {
                    currentIndex++;
                }
                return currentIndex;
            }
        }
        return -1;
    }

    /**
     * A list no longer than chunkSize comes back as the single original list. Longer lists are cut
     * into subList views of the source, so structural changes to the source invalidate them.
     * Example: seven items with size 3 give [0,3), [3,6) and [6,7). chunkSize must be positive for
     * a list longer than it.
     */
    public static List splitList(List list, int chunkSize) {
        List chunks = new ArrayList<>();
        if (list.size() <= chunkSize) {
            chunks.add(list);
            return chunks;
        }
        int end;
        for (int start = 0; start < list.size(); start = end) {
            end = start + chunkSize;
            chunks.add(list.subList(start, Math.min(end, list.size())));
        }
        return chunks;
    }

    /**
     * Keeps the songs of the first list whose data path does not occur in the second, in
     * first-list order. Songs sharing a path in the first list collapse to the last of them,
     * placed where the first one stood; null entries are skipped.
     */
    public static List<Song> mergeSongLists(List<Song> firstList, List<Song> secondList) {
        Map<String, Song> dataToSong = new LinkedHashMap<>();
        for (Song s : firstList) {
            if (s != null) {
                dataToSong.put(s.data, s);
            }
        }
        for (Song s : secondList) {
            if (s != null) {
                dataToSong.remove(s.data);
            }
        }
        return new ArrayList<>(dataToSong.values());
    }

    /**
     * Null folders are skipped.
     */
    public static List<String> getFolderPaths(List<Folder> folders) {
        List<String> paths = new ArrayList<>();
        for (Folder f : folders) {
            if (f != null) {
                paths.add(f.getPath());
            }
        }
        return paths;
    }

    /**
     * Null songs are skipped.
     */
    public static List<Integer> songsToCursorIds(List<Song> songs) {
        List<Integer> cursorIds = new ArrayList<>();
        for (Song s : songs) {
            if (s != null) {
                cursorIds.add(s.getCursorId());
            }
        }
        return cursorIds;
    }

    /**
     * A new call disposes the previous task's subscription, so its toast never shows, before
     * starting the new one.
     */
    public static void setRingtone(Context context, final Song song) {
        Disposable disposable = ringtoneDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            ringtoneDisposable.dispose();
        }
        ringtoneDisposable = Single.fromCallable(() -> setRingtoneTask(context, song))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> showRingtoneSetToast(context, song, (Boolean) success),
                        e -> showSetRingtoneError(context, (Throwable) e));
    }

    private static Boolean setRingtoneTask(Context context, Song song) {
        return setAsRingtone(context, song);
    }

    /**
     * Looks for an existing MediaStore row for the file path; only when none is found are these
     * values inserted as a new row. The resulting URI becomes the default phone ringtone, which
     * needs the write-settings grant that canWriteSystemSettings checks. A null URI throws, so the
     * subscriber shows the failure toast.
     */
    private static boolean setAsRingtone(Context context, Song song) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getData());
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.AudioColumns.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.AudioColumns.DURATION, Long.valueOf(song.getDuration()));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, Boolean.TRUE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, Boolean.FALSE);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, Boolean.FALSE);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, Boolean.TRUE);

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = GenreUtils.findMediaUri(context, uri, song.getData());

        if (newUri == null) {
            newUri = context.getContentResolver().insert(uri, values);
        }
        if (newUri == null) {
            throw new NullPointerException("Error set ringtone!");
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        return true;
    }

    private static void showSetRingtoneError(Context context, Throwable e) {
        showThrottledToast(context, context.getString(R.string.set_as_ringtone_failed), "msg_set_as_ringtone_failed");
    }

    /**
     * Each language_codes entry is split on underscores; it matches when its second part equals
     * content, ignoring case, and its first part is listed in languages. Example: an entry
     * "en_English" and content "english" give "en" when "en" is in languages. No match gives null.
     */
    public static String getLanguageCode(Context context, String content) {
        String[] codeArray = context.getResources().getStringArray(R.array.language_codes);
        List<String> languageList = Arrays.asList(context.getResources().getStringArray(R.array.languages));
        for (String code : codeArray) {
            String[] codeSplit = code.split("_");
            if (codeSplit.length > 1 && codeSplit[1].equalsIgnoreCase(content) && languageList.contains(codeSplit[0])) {
                return codeSplit[0];
            }
        }

        return null;
    }

    /**
     * The callback runs only when songs exist, always with FALSE; with no songs a toast is shown
     * instead and the callback is skipped. Errors are only logged.
     */
    public static Disposable checkNoSongs(ICallback<Boolean> iCallback) {
        return Single.fromCallable(() -> checkNoSongsTask())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isNoSongs -> onNoSongsCheckResult(iCallback, (Boolean) isNoSongs),
                        e -> DebugLog.loge((Object) e));
    }

    private static Boolean checkNoSongsTask() {
        return DatabaseManager.getInstance().getGreenDAOHelper().isNoSongs();
    }

    private static void onNoSongsCheckResult(ICallback<Boolean> iCallback, Boolean isNoSongs) {
        if (isNoSongs) {
            ToastUtils.showShort(R.string.no_song_to_play);
            return;
        }
        if (iCallback != null) {
            iCallback.onResult(Boolean.FALSE);
        }
    }

    /**
     * Writes the order on the io thread; the EmptyObserver receives completion and any error.
     */
    public static void saveSongOrderAsync(List<Song> songs) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        Completable.fromAction(() -> saveSongOrder(greenDAOHelper, songs))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    private static void saveSongOrder(GreenDAOHelper greenDAOHelper, List<Song> songs) {
        greenDAOHelper.saveSongOrderInAudioSong(songs);
    }

    /**
     * Moves lyrics kept in separate files into the database, once.
     */
    public static void migrateLyrics(Context context) {
        if (!PreferenceHelper.needsLyricsMigration(context)) return;
        Completable.create(emitter -> migrateLyricFiles(context, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    /**
     * For each song, reads its lyric file line by line, ends every line with \n, stores the text
     * under the song's mapping key and id, then deletes the file. Absent files and empty text are
     * left alone, and a failure on one song is logged while the loop goes on. The success flag is
     * set after the loop whatever happened to single songs.
     */
    private static void migrateLyricFiles(Context context, CompletableEmitter emitter) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance()
                .getOrInitGreenDAOHelper(context);

        for (Song song : greenDAOHelper.getAllSongInSongTable()) {
            try {
                String lyricFilePath = getSongLyricFile(song.getCursorId(), song.getId());
                if (lyricFilePath == null) {
                    continue;
                }

                File file = new File(lyricFilePath);
                if (!file.exists()) {
                    continue;
                }

                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append('\n');
                    }

                    String lyric = sb.toString();

                    if (!TextUtils.isEmpty(lyric)) {
                        String key = song.getKeyMapping();
                        String songId = String.valueOf(song.getId());
                        DebugLog.loge("dlaldald:lyricFilePath: " + lyricFilePath + " key: " + key + " songId: " + songId);

                        greenDAOHelper.saveLyric(new Lyric(key, lyric, songId), false);
                        file.delete();
                    }
                } catch (Exception e) {
                    DebugLog.loge(e.getLocalizedMessage());
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        greenDAOHelper.deleteLyricLessVersion94();
        PreferenceHelper.setMigrateLyricsSuccess(context);
        emitter.onComplete();
    }

    /**
     * Stores the time under a key with the same name as the preferences file.
     */
    public static void saveInterstitialTime(Context context, long time) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("INTERBACK_SHOW_TIME", Context.MODE_PRIVATE)
                .edit();
        editor.putLong("INTERBACK_SHOW_TIME", time);
        editor.apply();
    }

    /**
     * Counts recorded shows in SHOWED_PREVIOUS, starting from 0.
     */
    public static void incrementInterstitialCount(Context context) {
        SharedPreferences prefs = context
                .getSharedPreferences("INTERBACK_SHOW_TIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SHOWED_PREVIOUS", prefs.getInt("SHOWED_PREVIOUS", 0) + 1);
        editor.apply();
    }

    /**
     * True once the count is 3 or more.
     */
    public static boolean shouldShowInterstitialAd(Context context) {
        return context
                .getSharedPreferences("INTERBACK_SHOW_TIME",
                        Context.MODE_PRIVATE).getInt("SHOWED_PREVIOUS", 0) > 2L;
    }

    /**
     * Upper-cases the first character and each one after a space, apostrophe, hyphen or slash, and
     * lower-cases all others. Example: "rock'N-roll/POP" gives "Rock'N-Roll/Pop".
     */
    public static String toTitleCase(String str) {
        StringBuilder builder = new StringBuilder();
        boolean next = true;
        for (char c : str.toCharArray()) {
            c = next ? Character.toUpperCase(c) : Character.toLowerCase(c);
            builder.append(c);
            next = " '-/".indexOf(c) >= 0;
        }
        return builder.toString();
    }

    /**
     * Drops a trailing zero fraction. Example: 100.0f gives "100", while 2.5f stays "2.5".
     */
    public static String trimTrailingZero(float number) {
        String value = String.valueOf(number);

        if (value.endsWith(".0") || value.endsWith(",0")) {
            return value.replace(",0", "").replace(".0", "");
        }

        return value;
    }

    /**
     * Booleans travel through the Parcel as an int, 1 for true and 0 for false.
     */
    public static void writeParcelBoolean(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    /**
     * Any int other than 1 reads as false.
     */
    public static boolean readParcelBoolean(Parcel in) {
        return in.readInt() == 1;
    }

    /**
     * Writes the tags to the file in the background. On success a copy of the song carrying the
     * new tags is passed to GenreUtils.notifySongUpdated; on failure, when the file needs write
     * permission, the edit dialog asks for access. The database row is not touched here.
     */
    public static void saveSongTagsAsync(Context context, Song song, Map<FieldKey, String> values) {
        Observable.create(emitter -> updateSongTagsTask(song, values, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> onSongTagsWritten(context, song, values, (Boolean) isSuccess),
                        e -> logTagError((Throwable) e));
    }

    private static void updateSongTagsTask(Song song, Map<FieldKey, String> values, ObservableEmitter emitter) {
        emitter.onNext(MusicUtils.writeSongTags(song, values));
        emitter.onComplete();
    }

    private static void onSongTagsWritten(Context context, Song song, Map<FieldKey, String> values, Boolean isSuccess) {
        if (isSuccess) {
            GenreUtils.notifySongUpdated(context, copySongWithTags(song, values));
        }
        else if (FileUtils.needsWritePermission(context, song.getData())) {
            MusicUtils.showEditTagDialog(context, song, values);
        }
    }

    /**
     * Builds the changed copy on the calling thread, then in the background updates the database
     * row and the player's copy before writing the file tags, so the database changes even when
     * the file write fails; the update notice goes out only on success.
     */
    public static void saveSongTags(Context context, Song song, Map<FieldKey, String> values) {
        Song changedSong = copySongWithTags(song, values);
        Observable.create(emitter -> saveSongTagsTask(changedSong, song, values, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> onSongTagsSaved(context, changedSong, (Boolean) isSuccess),
                        e -> logTagSaveError((Throwable) e));
    }

    private static void saveSongTagsTask(Song changedSong, Song song, Map<FieldKey, String> values, ObservableEmitter emitter) {
        DatabaseManager.getInstance().getGreenDAOHelper().updateSong(changedSong);
        MusicPlayer.notifySongsChanged(Collections.singletonList(changedSong));
        emitter.onNext(MusicUtils.writeSongTags(song, values));
        emitter.onComplete();
    }

    private static void onSongTagsSaved(Context context, Song changedSong, Boolean isSuccess) {
        if (isSuccess) {
            GenreUtils.notifySongUpdated(context, changedSong);
        }
    }

    /**
     * Returns null when values is null. Tag fields come from the map, with null for missing keys;
     * id, path, timing, folder, exclusion, trash and photo fields come from the original. YEAR and
     * TRACK go through Integer.parseInt, so a non-numeric value throws NumberFormatException out
     * of this method.
     */
    public static Song copySongWithTags(Song song, Map<FieldKey, String> values) {
        Song realSong = null;
        if (values != null) {
            realSong = new Song();
            realSong.setTitle(values.get(FieldKey.TITLE));
            realSong.setAlbumName(values.get(FieldKey.ALBUM));
            realSong.setArtistName(values.get(FieldKey.ARTIST));
            realSong.setGenreName(values.get(FieldKey.GENRE));

            if (!TextUtils.isEmpty(values.get(FieldKey.YEAR)))
                realSong.setYear(Integer.parseInt(values.get(FieldKey.YEAR)));

            if (!TextUtils.isEmpty(values.get(FieldKey.TRACK)))
                realSong.setTrackNumber(Integer.parseInt(values.get(FieldKey.TRACK)));

            realSong.setId(song.getIdSafety());
            realSong.setAlbumId(song.getAlbumId());
            realSong.setCursorId(song.getCursorId());
            realSong.setArtistId(song.getArtistId());
            realSong.setData(song.getData());
            realSong.setDateAdded(song.getDateAdded());
            realSong.setDateModified(song.getDateModified());
            realSong.setDuration(song.getDuration());
            realSong.setFolderId(song.getFolderId());
            realSong.setNameFile(song.getNameFile());
            realSong.setExclude(song.getExclude());
            realSong.setExcludeOnlySongList(song.getExcludeOnlySongList());
            realSong.setCphoto(song.getCphoto());
            realSong.setTrash(song.isTrash());
            realSong.setTimeGoTrash(song.getTimeGoTrash());
            realSong.setPhotoName(song.getPhotoName());
        }

        return realSong;
    }

    /**
     * Opens the file, creates a default tag when it has none, sets every map entry and commits.
     * Any exception, such as an unsupported field or a file that cannot be written, is logged and
     * gives false; a null map commits the file unchanged.
     */
    public static boolean writeSongTags(Song song, Map<FieldKey, String> values) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();

            if (values != null) {
                for (Map.Entry<FieldKey, String> me : values.entrySet()) {
                    tag.setField(me.getKey(), me.getValue());
                }
            }
            audioFile.commit();
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }

    /**
     * Never returns null: any Exception or Error while reading yields a new empty AudioFile.
     */
    public static AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception | Error e) {
            return new AudioFile();
        }
    }

    /**
     * Lookup order: the database lyric for the song's key and id; when that text is empty and the
     * row is not stored (id 0 or less), the file's LYRICS tag; when that is empty or reading
     * fails, the database lyric by key alone. A stored row with empty text returns that text.
     * Other failures, or an id of -1, give null.
     */
    public static String getSongLyric(Song songLoad) {
        try {
            if (songLoad != null && songLoad.getIdSafety() != -1L) {
                Lyric lyricBySong = DatabaseManager.getInstance().getGreenDAOHelper()
                        .getLyricBySong(songLoad.getKeyMapping(), String.valueOf(songLoad.getId()));
                String lyric = lyricBySong.getLyric();
                if (TextUtils.isEmpty(lyric) && lyricBySong.getId() <= 0L) {
                    String tagLyric;
                    try {
                        tagLyric = readAudioFile(songLoad.data).getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
                        if (TextUtils.isEmpty(tagLyric)) {
                            tagLyric = getLyricFromDb(songLoad);
                        }
                    } catch (Exception e) {
                        tagLyric = getLyricFromDb(songLoad);
                        DebugLog.loge(e.getLocalizedMessage());
                    }
                    return tagLyric;
                }
                return lyric;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the key-only lyric when it has text or is a stored row; otherwise null.
     */
    private static String getLyricFromDb(Song song) {
        if (song == null) {
            return null;
        }
        if (DatabaseManager.getInstance().getGreenDAOHelper() != null) {
            Lyric lyricBySong = DatabaseManager.getInstance().getGreenDAOHelper().getLyricBySong(song.getKeyMapping());
            String lyric = lyricBySong.getLyric();
            if (!TextUtils.isEmpty(lyric) || lyricBySong.getId() > 0L) {
                return lyric;
            }
        }
        return null;
    }

    /**
     * Broadcast limited by setPackage to the named package, carrying a string resource id and an
     * event name; a null context sends nothing.
     */
    public static void sendShowToastBroadcast(Context context, int message, String fbName) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.search.music.mp3.musicplayer.SHOW_TOAST");
            intent.putExtra("BROADCAST_PARAM_RSID", message);
            intent.putExtra("BROADCAST_PARAM_FBEVT", fbName);
            intent.setPackage("com.search.music.mp3.musicplayer");
            context.sendBroadcast(intent);
        }
    }

    /**
     * From API 26, when the launcher supports it, asks it to pin the provider and returns. Without
     * pin support, below API 26, for a null model name, or for the excluded model, the guide
     * dialog is shown instead.
     */
    public static void pinAppWidget(Context context, androidx.fragment.app.FragmentManager fragmentManager, WidgetSize widgetSize) {
        ComponentName myProvider = new ComponentName(context, widgetSize.getProviderClass());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                String model = Build.MODEL;
                // Pinning is not requested on the Redmi 6; the guide is shown instead
                if (model != null && !model.toLowerCase().contains("redmi 6")) {
                    appWidgetManager.requestPinAppWidget(myProvider, null, null);
                    return;
                }
            }
            GuideDialogFragment.Companion.create().show(fragmentManager, GuideDialogFragment.class.getName());
        }
        else {
            GuideDialogFragment.Companion.create().show(fragmentManager, GuideDialogFragment.class.getName());
        }
    }

    /**
     * android.resource URI built from the package name and numeric resource id.
     */
    public static Uri getResourceUri(Context context, int resourceId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
    }

    /**
     * Minutes are not wrapped at 60: 3723000 ms gives "62:03".
     */
    public static String formatMinuteSecond(long milliseconds) {
        long minutes = milliseconds / 60000L;
        long seconds = milliseconds / 1000L % 60L;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Under one second gives 00:00, one hour or more gives hh:mm:ss, everything else mm:ss.
     * Example: 3723000 ms gives 01:02:03 and 125000 ms gives 02:05. The exact value 9999999 shows
     * as --:--, and negative values as 00:00.
     */
    public static String formatDuration(long mDur) {
        try {
            String mDuration;
            if (mDur == 9999999L) {
                mDuration = "--:--";
            }
            else if (mDur < 1000L) {
                mDuration = "00:00";
            }
            else if (mDur >= 3600000L) {
                long hours = TimeUnit.MILLISECONDS.toHours(mDur);
                long rest = mDur - TimeUnit.HOURS.toMillis(hours);
                long minute = TimeUnit.MILLISECONDS.toMinutes(rest);
                long second = TimeUnit.MILLISECONDS.toSeconds(rest - TimeUnit.MINUTES.toMillis(minute));

                mDuration = String.format(Locale.getDefault(),
                        "%02d:%02d:%02d", hours, minute, second);
            }
            else {
                long minute = TimeUnit.MILLISECONDS.toMinutes(mDur);
                long second = TimeUnit.MILLISECONDS.toSeconds(mDur - TimeUnit.MINUTES.toMillis(minute));

                mDuration = String.format(Locale.getDefault(),
                        "%02d:%02d", minute, second);
            }

            return mDuration;

        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Null when the clipboard has no clip, the first item's text when the clip is plain text or
     * HTML, and an empty string for other types or on failure.
     */
    public static String getClipboardText(Context context) {
        try {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!clipboard.hasPrimaryClip()) {
                return null;
            }
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                    || clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return "";
    }

    /**
     * Loads any Glide model center-cropped without animation; nothing happens for a null model or
     * context.
     */
    public static void loadAnyImage(final Context context, Object resource, int errorImage, ImageView view) {
        if (resource != null && context != null) {
            try {
                Glide.with(context.getApplicationContext())
                        .load(resource)
                        .placeholder(errorImage)
                        .error(errorImage)
                        .dontAnimate()
                        .centerCrop()
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a PathKey model as a bitmap into the target; failures while starting are only logged.
     */
    public static void loadSongImageFromFile(final Context context, String path, int errorImage, Target target) {
        try {
            File file = new File(path);
            Glide.with(context.getApplicationContext())
                    .load(new PathKey(path))
                    .asBitmap()
                    .error(errorImage)
                    .placeholder(errorImage)
                    .into(target);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * In MainAct it opens the song's artist; in CreativePlayingAct it finishes with result code
     * 121. Other contexts, or a null song, do nothing.
     */
    public static void handleSongPlay(Context context, Song song) {
        if (context != null && song != null) {
            if (context instanceof MainAct) {
                ((MainAct) context).openArtistOfSong(song);
            }
            else if (context instanceof CreativePlayingAct) {
                Activity activity = (CreativePlayingAct) context;
                activity.setResult(121, new Intent());
                activity.finish();
            }
        }
    }

    /**
     * In MainAct it opens the song's album; in CreativePlayingAct it finishes with result code
     * 122.
     */
    public static void handleSongResult(Context context, Song song) {
        if (context != null && song != null) {
            if (context instanceof MainAct) {
                ((MainAct) context).openAlbumOfSong(song);
            }
            else if (context instanceof CreativePlayingAct) {
                Activity activity = (CreativePlayingAct) context;
                activity.setResult(122, new Intent());
                activity.finish();
            }
        }
    }

    /**
     * Finds the song's folder on the io thread. A null folder also ends in onError, since RxJava
     * rejects a null result, so both cases show the not-found toast. On success MainAct opens the
     * folder and CreativePlayingAct finishes with result code 123.
     */
    public static void handleSongFolder(Context context, Song song) {
        if (context != null && song != null) {
            Single.fromCallable(() -> findFolderOfSong(song))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        public void onFolderLoaded(Folder folder) {
                            if (context instanceof MainAct) {
                                ((MainAct) context).openFolderDetail(folder);
                            }
                            else if (context instanceof CreativePlayingAct) {
                                Activity activity = (CreativePlayingAct) context;
                                activity.setResult(123, new Intent());
                                activity.finish();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showLong(context.getString(R.string.item_not_found));
                        }

                        @Override
                        public void onSuccess(Object o) {
                            onFolderLoaded((Folder) o);
                        }
                    });
        }
    }

    private static Folder findFolderOfSong(Song song) {
        return DatabaseManager.getInstance().getGreenDAOHelper().getTheFolderOfSong(song);
    }

    /**
     * Flips the song's favorite membership in the background, then updates the icon and tells the
     * player on the main thread. Errors are ignored, leaving the icon as it was; a RootAct keeps
     * the subscription.
     */
    public static void toggleFavorite(Context context, Song song, ImageView favoriteIcon) {
        Single.create(emitter -> toggleFavoriteTask(context, song, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (context instanceof RootAct) {
                            ((RootAct) context).disposables.add(disposable);
                        }
                    }

                    public void onFavoriteToggled(Boolean isFavourite) {
                        if (favoriteIcon != null) {
                            if (isFavourite) {
                                favoriteIcon.setImageResource(R.drawable.ic_favorite_on);
                            }
                            else {
                                favoriteIcon.setImageResource(R.drawable.ic_favorite_off);
                            }
                        }
                        MusicPlayer.notifyFavoritesChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onFavoriteToggled((Boolean) o);
                    }
                });
    }

    /**
     * Decides by current membership: a present song is removed, an absent one added, and the song
     * object's flag is set to match. The saved playback state is updated with failures ignored,
     * and the result is emitted only if the subscriber has not disposed.
     */
    private static void toggleFavoriteTask(Context context, Song song, SingleEmitter emitter) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(context);
        boolean isFavourite;
        if (greenDAOHelper.isExistSongInFavorites(song.getIdSafety())) {
            greenDAOHelper.removeSongOutFavorite(song.getIdSafety());
            isFavourite = false;
            song.isFavourite = false;
        }
        else {
            greenDAOHelper.addToFavorite(song);
            isFavourite = true;
            song.isFavourite = true;
        }
        try {
            PlaybackStateDbHelper.getInstance(context).updateFavouriteState(song);
        } catch (Exception e) {
        }
        if (!emitter.isDisposed()) {
            emitter.onSuccess(isFavourite);
        }
    }

    /**
     * Sum of the toolbar height, the status bar height and top_bar_extra_space. The toolbar part
     * is CreativePlayingAct's own value, else the theme's actionBarSize, else
     * default_toolbar_height when that attribute does not resolve. A null activity gives 0.
     */
    public static int getTopBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity == null) {
            return 0;
        }
        int toolbarHeight = activity.getResources().getDimensionPixelSize(R.dimen.default_toolbar_height);
        if (activity instanceof CreativePlayingAct) {
            toolbarHeight = ((CreativePlayingAct) activity).getToolbarHeight();
        }
        else if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(value.data,
                    activity.getResources().getDisplayMetrics());
        }
        return toolbarHeight + ScreenUtils.getStatusBarHeight(activity)
                + activity.getResources().getDimensionPixelSize(R.dimen.top_bar_extra_space);
    }

    public static void openEqualizer(Context context) {
        ActivityEqualizer.start(context);
    }

    /**
     * The layout must contain the artist, album and folder buttons. Each button starts its action
     * through handleSongPlay, handleSongResult or handleSongFolder and then dismisses the dialog.
     */
    public static void showSongInfoDialog(Context context, Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_song_info_actions, null);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();

        View artistBtn = dialogView.findViewById(R.id.artist_btn);
        View albumBtn = dialogView.findViewById(R.id.album_btn);
        View folderBtn = dialogView.findViewById(R.id.folder_btn);

        artistBtn.setOnClickListener(v -> {
            MusicUtils.handleSongPlay(context, song);
            dialog.dismiss();
        });
        albumBtn.setOnClickListener(v -> {
            MusicUtils.handleSongResult(context, song);
            dialog.dismiss();
        });
        folderBtn.setOnClickListener(v -> {
            MusicUtils.handleSongFolder(context, song);
            dialog.dismiss();
        });

        dialog.show();
    }

}
