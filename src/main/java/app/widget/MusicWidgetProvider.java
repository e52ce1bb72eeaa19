/*
 * Keeps home-screen music widgets in step with playback by building RemoteViews from the current
 * song saved in preferences, wiring button clicks to service actions and to a settings screen,
 * painting a themed gradient background for each widget and pushing the result through
 * AppWidgetManager. When the service is missing or destroying, and always for QueueAppWidget,
 * refreshWidgets renders from preferences on a worker thread. Otherwise requestUpdate broadcasts
 * to the service, which calls scheduleUpdate; that runs WidgetIdsTask on the service's widget
 * handler and then renderWidgets on its main handler. Artwork is loaded through Glide after the
 * layouts are pushed, and applied by partial update only if the song is still current. The
 * widgetIds field is shared state that each entry point overwrites, and later artwork pushes
 * target whatever it then holds.
 */
package app.widget;

import androidx.appcompat.content.res.AppCompatResources;

import graphics.BitmapUtils;

import app.image.SongImageLoader;

import com.bumptech.glide.Glide;

import app.theme.PresetTheme;
import app.theme.ThemeManager;

import com.bumptech.glide.request.animation.GlideAnimation;

import app.widget2.QueueAppWidget;

import events.WidgetEvent;

import app.widgetstate.RemoteViewsCopier;
import app.widgetstate.WidgetBlurStore;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SimpleTarget;

import localization.ContextProvider;

import ads.MusicUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.preference.WidgetPreference;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.WidgetBlur;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.PlaybackParams;
import com.search.music.shortcut.ReceiveActionAppShortcutActivity;
import com.search.music.ui.main.MainAct;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

/**
 * Subclasses supply the layout, row count, blur parameters, settings activity and widget name. The
 * row count selects which stored max-height key and thresholds the size checks use.
 */
public abstract class MusicWidgetProvider extends AppWidgetProvider {

    /**
     * The last id set handed to an entry point, read later by updateArtwork, setPlayIcon,
     * pushArtwork and requestUpdate. It is null until first assigned, and renderWidgets and
     * refreshWidgets store it before their guard, so a null or empty call overwrites it.
     */
    protected int[] widgetIds;

    // Size of the artwork bitmaps rendered for this widget
    protected int getWidth() {
        return BaseApplication.context.getResources().getDimensionPixelSize(R.dimen.default_item_cover);
    }

    /**
     * Artwork is square: overriding getWidth alone changes both dimensions.
     */
    protected int getHeight() {
        return getWidth();
    }

    public abstract int getLayoutId(Context context);

    protected abstract Class getSettingsActivity();

    public abstract String getWidgetName();

    public abstract int getRowCount();

    /**
     * Used on the service path and by updateArtwork. It binds every control click, then shows the
     * pause icon while playing and the play icon otherwise.
     */
    protected void applyPlaybackState(
            MusicService musicService,
            RemoteViews parentViews) {
        bindControlClicks(musicService, parentViews);
        parentViews.setImageViewResource(R.id.trac_controls_play_pause,
                musicService.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    protected abstract int[] getBlurParams();

    /**
     * Empty by default. Only the preference-based paths (onReceive and renderWidgetsAsync) call
     * it; renderWidgets does not.
     */
    protected void customizeViews(
            Context context,
            RemoteViews parentViews,
            int appWidgetId) {
    }

    /**
     * Service-side render. Each id gets a freshly built layout, because applyBackground pushes the
     * whole RemoteViews for that id and a shared instance would carry one widget's settings click
     * into the next.
     */
    public void renderWidgets(
            MusicService musicService,
            int[] appWidgetIds,
            PlaybackParams playbackParams) {
        this.widgetIds = appWidgetIds;
        if (musicService == null || appWidgetIds == null || appWidgetIds.length < 1) {
            return;
        }
        for (int widgetId : appWidgetIds) {
            RemoteViews rv = buildViews(musicService);
            applyPlaybackState(musicService, rv);
            bindSettingsClick(musicService, rv, widgetId);
            applyBackground(musicService, rv, widgetId);
        }
        // Artwork is requested once for all ids after their layouts are pushed, so the bitmap
        // arrives later as a partial update on top of them.
        reloadArtwork(musicService);
    }

    /**
     * Matches only these nine exact literals, leading dot included; a null action yields false
     * because equals is called on the literal.
     */
    public static boolean isWidgetRefreshAction(String action) {
        return ".themechanged".equals(action) || ".mediastorechanged".equals(action) || ".metachanged".equals(action)
                || ".playstatechanged".equals(action) || ".metanplaystatechanged".equals(action) || ".metanqueuechanged".equals(action)
                || ".metaplstqueuechged".equals(action) || ".shufflemodechanged".equals(action) || ".repeatmodechanged".equals(action);
    }

    /**
     * Fallback render that needs no service, since buildViews reads the current song from
     * preferences.
     */
    protected void refreshWidgets(
            Context context,
            int[] appWidgetIds) {
        this.widgetIds = appWidgetIds; // Store the latest widget IDs

        if (appWidgetIds == null || appWidgetIds.length < 1) {
            return;
        }

        // Building and pushing run on a new thread, and renderWidgetsAsync then posts the artwork
        // load back to the main looper.
        new Thread(() ->
                renderWidgetsAsync(context, appWidgetIds)).start();

        // Open the app once when the music service is not running
        if (MusicPlayer.service == null && !shortcutLaunched) {
            // The flag is static and nothing in this class resets it, so the app is opened this
            // way at most once per process.
            shortcutLaunched = true;
            Intent openAppDirectly =
                    new Intent(context, ReceiveActionAppShortcutActivity.class);
            openAppDirectly.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The try covers only posting; startActivity runs 150 ms later on the main looper,
                // outside this catch.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(openAppDirectly);
                    }
                }, 150);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Records the host-reported max height under the key for this row count and sets the global
     * large flag, then re-renders only this widget. Example: a two-row widget at 230 stores 230
     * and sets large, since 230 >= 224. fitsWideLayout is then true (>= 198), fitsCompactLayout
     * true (>= 224) and fitsLargeLayout false (< 270).
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Context contextApp = ContextProvider.getContext(context);
        if (newOptions == null) {
            return;
        }

        int maxHeight;
        try {
            // If the option is absent, get returns null and the unboxing throws, so the height
            // becomes 224.
            maxHeight = (Integer) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } catch (Exception e) {
            maxHeight = 224;
        }

        // Thresholds here equal those in fitsCompactLayout. Row counts outside 1 to 4 store
        // nothing and leave the large flag as it was, but still refresh.
        if (getRowCount() == 1) {
            SharedPreference.setInt(contextApp, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);
            setLargeResolution(contextApp, maxHeight >= 100);
        } else if (getRowCount() == 2) {
            SharedPreference.setInt(contextApp, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
            setLargeResolution(contextApp, maxHeight >= 224);
        } else if (getRowCount() == 3) {
            SharedPreference.setInt(contextApp, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
            setLargeResolution(contextApp, maxHeight >= 345);
        } else if (getRowCount() == 4) {
            SharedPreference.setInt(contextApp, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
            setLargeResolution(contextApp, maxHeight >= 468);
        }
        // This also narrows widgetIds to this single id until the next entry point replaces it.
        refreshWidgets(contextApp, new int[]{appWidgetId});
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Drops the stored per-widget background settings so deleted ids leave nothing behind in
        // the blur store.
        WidgetBlurStore.getInstance().removeBlurs(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Registration is keyed by widget name, so it pairs with the register call in onEnabled.
        WidgetPreference.Companion.unregister(getWidgetName());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetPreference.Companion.register(getWidgetName());
        // Registers the name before posting the event, so listeners see it already registered.
        WidgetEvent.post();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                final int appWidgetId = intent.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                RemoteViews views = buildViews(context);
                bindControlClicks(context, views);
                customizeViews(context, views, appWidgetId);
                bindSettingsClick(context, views, appWidgetId);
                applyBackground(context, views, appWidgetId);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Update widgetIds if provided
        if (appWidgetIds != null) {
            // A null id array keeps the previously stored ids rather than clearing them.
            this.widgetIds = appWidgetIds;
        }

        // Refresh all widgets with current state
        requestUpdate(context);
    }

    // Renders directly when the service is not running; otherwise asks the running service to refresh
    private void requestUpdate(Context context) {
        MusicService runningService;
        // The assignment inside the condition runs only for other widget types. For QueueAppWidget
        // with a live service, both the direct refresh and the broadcast below run.
        if (this instanceof QueueAppWidget
                || (runningService = MusicPlayer.service) == null
                || runningService.isDestroying()) {
            refreshWidgets(context, widgetIds);
        }

        MusicService service = MusicPlayer.service;
        if (service != null && !service.isDestroying() && widgetIds != null) {
            // The broadcast reaches only receivers registered at run time in the named package. It
            // carries the widget name and ids so the service can tell which provider to update.
            Intent intent = new Intent(".appwidgetupdate");
            intent.putExtra("app_widget_name", getWidgetName());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent.setPackage("com.search.music.mp3.musicplayer");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Runs on the service side. If the service has no widget handler, nothing is scheduled.
     */
    public void scheduleUpdate(MusicService musicService,
                               PlaybackParams playbackParams) {

        if (musicService == null || musicService.isDestroying()) {
            return;
        }

        Handler handler = musicService.widgetHandler;

        if (handler != null) {
            handler.post(new WidgetIdsTask(MusicWidgetProvider.this,
                    musicService, playbackParams));
        }
    }

    /**
     * Updates the remote views.
     *
     * @param appWidgetIds which app widget ids to target for updates. If null is passed, then
     *                     it is assumed all widget of that provider need update.
     * @param views        the remote views to be pushed.
     */
    protected void pushViews(final Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        try {
            if (appWidgetIds != null) {
                // Any exception from the manager is ignored, so a failed push leaves the widget
                // showing its previous content.
                manager.updateAppWidget(appWidgetIds, views);
            } else {
                manager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes every callback and message on the handler, not just the progress runnable. It
     * reports whether a progress update was flagged as scheduled; a null handler returns false and
     * leaves the flag unchanged.
     */
    protected boolean cancelPendingCallbacks(final Handler handler) {
        boolean wasScheduled = false;

        if (handler != null) {
            wasScheduled = callbackScheduled;
            handler.removeCallbacksAndMessages(null);
            callbackScheduled = false;
        }

        return wasScheduled;
    }

    protected void applyBackground(
            Context context,
            RemoteViews parentViews,
            int appWidgetId) {
        try {
            // getBlurParams must have at least three entries: [0] and [1] go to
            // BitmapUtils.drawableToBitmap with the gradient, and [2] is a corner radius in dp.
            WidgetBlur blur = WidgetBlurStore.getInstance().getBlur(context, appWidgetId);
            int[] widgetIds = new int[]{appWidgetId};

            Object currentThemeObj = ThemeManager.getInstance().getCurrentThemeObject();
            PresetTheme currentTheme;
            // Any non-preset theme object falls back to the default preset's colours.
            if (currentThemeObj instanceof PresetTheme) {
                currentTheme = (PresetTheme) currentThemeObj;
            } else {
                currentTheme = ThemeManager.defaultPreset();
            }

            GradientDrawable gradient = MusicUtils.createGradient(context,
                    currentTheme.primaryColorRes, currentTheme.accentColorRes);
            if (blur.isRound) {
                gradient.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurParams()[2]));
            }
            // Opacity is a fraction scaled to 0 to 255, e.g. 0.5 gives Math.round(127.5) = 128.
            gradient.setAlpha(Math.round(blur.opacity * 255));

            parentViews.setImageViewBitmap(
                    R.id.w_background,
                    BitmapUtils.drawableToBitmap(context, getBlurParams()[0], getBlurParams()[1], gradient));

            // Every render path ends here, so callers must make all other view changes before
            // calling applyBackground.
            pushViews(context, widgetIds, parentViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the repeat and shuffle icons from MusicPlayer's current modes.
     */
    protected void setControlIcons(Context context, RemoteViews parentViews, Song song) {
        parentViews.setImageViewResource(R.id.trac_controls_repeat, MusicPlayer.getRepeatIcon());
        parentViews.setImageViewResource(R.id.trac_controls_shuffle, MusicPlayer.getShuffleOnOffResId());
    }

    /**
     * Set by scheduleProgressUpdate; read and cleared by cancelPendingCallbacks.
     */
    protected boolean callbackScheduled = false;

    /**
     * Builds one base layout with playback state, then for each widget copies it, sets the artwork
     * and settings click, and lets applyBackground push it.
     */
    public void updateArtwork(MusicService service, Bitmap artwork) {
        if (widgetIds == null) {
            return;
        }

        Context context = service.getApplicationContext();
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(context));

        applyPlaybackState(service, views);

        for (int widgetId : widgetIds) {
            // Copies are made with RemoteViewsCopier above API 27 and clone() below, so each
            // widget gets its own actions.
            RemoteViews rv = Build.VERSION.SDK_INT > 27 ? RemoteViewsCopier.copy(views) : views.clone();
            if (artwork == null) {
                // A null artwork is replaced once with the cached default, and that bitmap is
                // reused for the remaining ids.
                artwork = loadDefaultBitmap(service);
            }
            rv.setImageViewBitmap(R.id.w_button_album_art, artwork);
            bindSettingsClick(service, rv, widgetId);
            applyBackground(service, rv, widgetId);
        }
    }

    /**
     * Pushes a fresh layout in which only the play icon is set, through the full update in
     * pushViews.
     */
    public void setPlayIcon(Context context) {
        if (widgetIds != null && widgetIds.length > 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
            views.setImageViewResource(R.id.trac_controls_play_pause, R.drawable.ic_play);
            pushViews(context, widgetIds, views);
        }
    }

    /**
     * Process-wide, shared by every provider subclass.
     */
    public static boolean shortcutLaunched = false;

    /**
     * First stage, run on the service's widget handler: it looks up the live ids for this provider
     * class, then hops to the main handler. Service liveness is checked at both stages because
     * time passes between them.
     */
    private class WidgetIdsTask implements Runnable {
        final MusicWidgetProvider provider;
        final MusicService service;
        final PlaybackParams params;

        WidgetIdsTask(MusicWidgetProvider provider, MusicService service, PlaybackParams params) {
            this.provider = provider;
            this.service = service;
            this.params = params;
        }

        @Override
        public void run() {
            // getWidgetIds never returns null, so the length check is enough.
            int[] ids = provider.getWidgetIds(service);
            if (ids.length > 0) {
                if (service != null && !service.isDestroying()) {
                    service.postToMainHandler(new WidgetUpdateRunnable(this, ids));
                }
            }
        }

        /**
         * Second stage, run through postToMainHandler. It re-checks the service because
         * destruction may have begun after it was posted.
         */
        private class WidgetUpdateRunnable implements Runnable {
            final WidgetIdsTask task;
            final int[] ids;

            WidgetUpdateRunnable(WidgetIdsTask task, int[] ids) {
                this.task = task;
                this.ids = ids;
            }

            @Override
            public void run() {
                if (task.service != null && !task.service.isDestroying()) {
                    task.provider.renderWidgets(task.service, ids, task.params);
                }
            }
        }
    }

    /**
     * Fills the duration from the song, the elapsed time from the player position, and a 0 to 100
     * bar, where 25 fills a quarter. It pushes a partial update only when push is set and ids are
     * non-null; otherwise the caller is expected to push the views. A null song is read from
     * preferences.
     */
    protected void updateProgress(MusicService service, RemoteViews views, Song song, int[] ids, boolean push) {
        if (service == null) {
            return;
        }

        if (views == null) {
            views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        }

        if (song == null) {
            song = PreferenceHelper.getCurrentSong(service);
        }

        final int currentPosition = service.getPlayerPosition();
        views.setTextViewText(R.id.text_track_duration,
                MusicUtils.formatDuration(song.duration));
        views.setTextViewText(R.id.text_current_time,
                MusicUtils.formatDuration(currentPosition));

        int progress = MusicUtils.calcPercent(currentPosition, service.getDuration());
        views.setProgressBar(R.id.track_progress, 100, progress, false);

        if (push && ids != null) {
            AppWidgetManager.getInstance(service).partiallyUpdateAppWidget(ids, views);
        }
    }

    /**
     * True posts the runnable after one second and sets the flag. False only clears the flag and
     * leaves any posted runnable in place.
     */
    protected void scheduleProgressUpdate(MusicService service, Handler handler, Runnable runnable, boolean schedule) {
        if (schedule) {
            handler.postDelayed(runnable, 1000L);
            callbackScheduled = true;
        } else {
            callbackScheduled = false;
        }
    }

    /**
     * Every control uses request code 0. The PendingIntents stay distinct because the action
     * differs, and Intent.filterEquals compares actions. From API 26, getForegroundService lets a
     * tap start the service while the app is in the background.
     */
    protected PendingIntent buildControlIntent(Context context, String action, ComponentName name) {
        Intent intent = new Intent(action);
        intent.setComponent(name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0,
                    intent, MusicUtils.getMutablePendingFlags());
        } else {
            return PendingIntent.getService(context, 0,
                    intent, MusicUtils.getMutablePendingFlags());
        }
    }

    /**
     * Lazily renders the default artwork at getWidth by getHeight and caches it until recycled. If
     * inflating throws, the smaller icon is decoded instead. A null drawable leaves the cache
     * null, so the next call tries again.
     */
    protected Bitmap loadDefaultBitmap(Context context) {
        if (cachedArt == null || cachedArt.isRecycled()) {
            try {
                cachedArt = drawableToBitmap(
                        AppCompatResources.getDrawable(context, R.drawable.default_artwork_big));
            } catch (Exception e) {
                cachedArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_artwork);
            }
        }
        return cachedArt;
    }

    /**
     * Example: artist "A" and album "B" give "A • B"; artist only gives "A"; an empty artist with
     * album "B" gives "B"; a null song gives "". The separator needs both parts non-empty.
     */
    protected String buildSubtitle(Song song) {
        if (song == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (song.artistName != null) {
            sb.append(song.artistName);
        }

        if (!TextUtils.isEmpty(song.artistName)
                && !TextUtils.isEmpty(song.albumName)) {
            sb.append(" \u2022 ");
        }

        if (song.albumName != null) {
            sb.append(song.albumName);
        }

        return sb.toString();
    }

    public boolean hasWidgets(Context context) {
        ComponentName name = new ComponentName(context, getClass());
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(name);
        return ids.length > 0;
    }

    /**
     * Never null: an exception or a null result both become an empty array.
     */
    protected int[] getWidgetIds(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] result;
        try {
            result = manager.getAppWidgetIds(new ComponentName(context, getClass()));
        } catch (Exception e) {
            result = new int[0];
        }
        return result == null ? new int[0] : result;
    }

    /**
     * Runs on the worker thread from refreshWidgets. Views are built and controls bound once, then
     * each widget gets its own copy before customizing, settings binding and the pushing
     * background step.
     */
    private void renderWidgetsAsync(final Context context, final int[] appWidgetIds) {
        RemoteViews baseViews = buildViews(context);
        bindControlClicks(context, baseViews);
        for (int widgetId : appWidgetIds) {
            RemoteViews rv = Build.VERSION.SDK_INT > 27 ? RemoteViewsCopier.copy(baseViews) : baseViews.clone();
            customizeViews(context, rv, widgetId);
            bindSettingsClick(context, rv, widgetId);
            applyBackground(context, rv, widgetId);
        }

        new Handler(Looper.getMainLooper()).post(() -> reloadArtwork(context));
    }

    /**
     * A song counts as present when it is non-null and its cursorId is not -1. Then controls and
     * text are shown, and on API 23+ a placeholder image is set until Glide's bitmap arrives.
     * Otherwise the empty state is shown. INVISIBLE on the card keeps its layout space, unlike
     * GONE.
     */
    private RemoteViews buildViews(Context context) {
        Song song = PreferenceHelper.getCurrentSong(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        if (song != null && song.cursorId != -1) {
            views.setViewVisibility(R.id.cardWidget, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_empty_state, View.GONE);
            views.setViewVisibility(R.id.w_button_container, View.VISIBLE);
            views.setViewVisibility(R.id.playback_controls, View.VISIBLE);
            views.setTextViewText(R.id.line_one, song.title);
            views.setTextViewText(R.id.line_two, buildSubtitle(song));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                views.setImageViewResource(R.id.w_button_album_art, R.drawable.default_artwork_big);
            }

        } else {
            views.setViewVisibility(R.id.widget_empty_state, View.VISIBLE);
            views.setViewVisibility(R.id.w_button_container, View.GONE);
        }
        return views;
    }

    /**
     * Stretches the drawable over a square ARGB_8888 bitmap of the widget's artwork size; a null
     * drawable yields null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Tapping the artwork container or the empty state opens MainAct under request code 1321. The
     * six controls map to service actions through buildControlIntent.
     */
    protected void bindControlClicks(Context context, RemoteViews views) {
        ComponentName service = new ComponentName(context, MusicService.class);

        Intent openAppIntent = new Intent(context, MainAct.class);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openAppPending =
                PendingIntent.getActivity(context, 1321, openAppIntent, MusicUtils.getMutablePendingFlags());

        views.setOnClickPendingIntent(R.id.w_button_artwork_container, openAppPending);
        views.setOnClickPendingIntent(R.id.widget_empty_state, openAppPending);

        // Controls
        views.setOnClickPendingIntent(R.id.trac_controls_prev,
                buildControlIntent(context, ".rewind", service));

        views.setOnClickPendingIntent(R.id.trac_controls_play_pause,
                buildControlIntent(context, ".togglepause", service));

        views.setOnClickPendingIntent(R.id.trac_controls_next,
                buildControlIntent(context, ".skip", service));

        views.setOnClickPendingIntent(R.id.trac_controls_shuffle,
                buildControlIntent(context, ".shuffle", service));

        views.setOnClickPendingIntent(R.id.trac_controls_favorite,
                buildControlIntent(context, ".addremovefav", service));

        views.setOnClickPendingIntent(R.id.trac_controls_repeat,
                buildControlIntent(context, ".repeat", service));
    }

    /**
     * The widget id is the request code, so each widget gets its own PendingIntent. Extras are not
     * part of intent matching, so with a shared code one widget's id would be reused for all.
     */
    protected void bindSettingsClick(Context context, RemoteViews views, int appWidgetId) {
        Intent intent = new Intent(context, getSettingsActivity());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("CLICK_SETTING_ON_WIDGET", true);
        intent.putExtra("WIDGET_NAME", getWidgetName());
        views.setOnClickPendingIntent(
                R.id.w_button_settings,
                PendingIntent.getActivity(context, appWidgetId, intent, MusicUtils.getMutablePendingFlags())
        );
    }

    /**
     * A single global flag shared by all widget sizes, so the most recent options change wins.
     */
    public static void setLargeResolution(Context context, boolean isLargeResolution) {
        SharedPreference.setBoolean(context, "LARGE_RESOLUTION", isLargeResolution);
    }


    /**
     * Reads the height stored by onAppWidgetOptionsChanged, defaulting to 1, which fails every
     * threshold. A device model starting with the given literal counts as wide for one- and
     * two-row widgets whatever its height.
     */
    protected boolean fitsWideLayout(Context context) {
        String deviceModel = android.os.Build.MODEL;
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || deviceModel.startsWith("SM-G950F"));
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || deviceModel.startsWith("SM-G950F"));
        } else if (getRowCount() == 3) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308);
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417);
        }
        return false;
    }

    /**
     * Highest thresholds of the three checks; for two rows the order is wide 198 < compact 224 <
     * large 270.
     */
    protected boolean fitsLargeLayout(Context context) {
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125);
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270);
        } else if (getRowCount() == 3) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415);
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560);
        }
        return false;
    }

    /**
     * Uses the same thresholds as onAppWidgetOptionsChanged, so it matches the large flag computed
     * for this row count.
     */
    protected boolean fitsCompactLayout(Context context) {
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100);
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224);
        } else if (getRowCount() == 3) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345);
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468);
        }
        return false;
    }

    /**
     * A partial update changes only the album art. It targets the ids held when it runs, not the
     * ids that started the load. A null bitmap falls back to the default artwork.
     */
    private void pushArtwork(Context context, Bitmap bitmap) {
        if (widgetIds == null || context == null) {
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));

        Bitmap toUse = bitmap;

        if (toUse == null) {
            toUse = loadDefaultBitmap(context);
        }

        views.setImageViewBitmap(R.id.w_button_album_art, toUse);

        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetIds, views);
    }

    private void reloadArtwork(Context context) {
        loadArtwork(context);
    }

    /**
     * Clears the previous Glide target first, so an older load cannot land after a newer one. The
     * clear happens even when no song follows. Songs flagged as not using Glide get the default
     * artwork at once.
     */
    private void loadArtwork(Context context) {
        if (context == null) {
            return;
        }

        Song song = PreferenceHelper.getCurrentSong(context);
        Context appContext = context.getApplicationContext();

        if (pendingRequest != null) {
            Glide.clear(pendingRequest);
        }

        if (song == null) {
            return;
        }

        if (song.isNotUseGlide()) {
            pushArtwork(context, null);
            return;
        }

        final int size = context.getResources().getDimensionPixelSize(R.dimen.default_item_cover);

        pendingRequest = SongImageLoader.ThumbnailBuilder.createWithFlag(
                        Glide.with(appContext),
                        song,
                        size,
                        true)
                .setUseCache(true)
                .buildLoader()
                .load()
                .into(new SimpleTarget(getWidth(), getHeight()) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Default artwork is pushed only if this song is still current, so a late
                        // failure cannot overwrite a newer song's image.
                        if (context != null && song.equals(PreferenceHelper.getCurrentSong(context))) {
                            pushArtwork(context, null);
                        }
                    }

                    @Override
                    public void onResourceReady(Object resource,
                                                GlideAnimation transition) {
                        // The resource is cast to Bitmap, so the loader chain must decode to a
                        // Bitmap.
                        showBitmap((Bitmap) resource, transition);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation transition) {
                        if (context == null) {
                            return;
                        }
                        Song currentSong = PreferenceHelper.getCurrentSong(context);

                        // Same staleness check: a bitmap for a song that is no longer current is
                        // dropped.
                        if (currentSong != null && currentSong.equals(song)) {
                            pushArtwork(context, bitmap);
                        }
                    }
                });
    }

    /**
     * The last Glide target started by this provider instance, kept so the next load can cancel
     * it.
     */
    private Target pendingRequest;

    /**
     * Default artwork cache filled by loadDefaultBitmap and shared by every push on this instance.
     */
    private Bitmap cachedArt;

}
