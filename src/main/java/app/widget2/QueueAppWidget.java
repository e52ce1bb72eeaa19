package app.widget2;

import app.widget.MusicWidgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue1;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue2;
import com.search.music.pservices.appwidgets.widget_queue.WidgetQueueService;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.PlaybackParams;
import com.search.music.shortcut.ReceiveActionAppShortcutActivity;
import com.utility.DebugLog;

import com.bumptech.glide.request.target.Target;



/**
 * Base widget provider that shows the playing queue as a list, together with
 * the current song's title, artwork and playback controls.
 */
public abstract class QueueAppWidget extends MusicWidgetProvider {

    int imageSize = 0;
    private Handler handler = new Handler();
    private Runnable refreshTask = null;
    Target imageRequest;
    private Boolean pendingRefresh = false;

    private void resetPendingRefresh() {
        pendingRefresh = false;
    }

    /**
     * Binds the widget's list view to the {@link WidgetQueueService} and sets
     * the click template for its items.
     */
    private void setupAdapter(Context appContext, RemoteViews rv, int appWidgetId) {
        // The widget id extra travels with the service intent so each instance's list factory can
        // tell which widget it serves.
        Intent svc = new Intent(appContext, WidgetQueueService.class);
        svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // widget ids are necessary data when several app widgets from the same provider.
        // Unless otherwise specified, pendingIntents with same request code
        // and different extras will be considered equal by filterEquals thus the
        // pending intents will be the same.
        svc.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.widgetQueueList, svc);

        // The empty view is displayed when the collection has no items. It
        // should be a sibling of the collection view.
        rv.setEmptyView(R.id.widgetQueueList, R.id.empty_layout);

        // Here we setup the a pending intent template. Individuals items of
        // a collection cannot setup their own pending intents, instead, the
        // collection as a whole can setup a pending intent template, and the
        // individual items can set a fill-intent to create unique before on
        // an item to item basis.
        Intent toastIntent;
        if (TextUtils.equals(getWidgetName(), "app_widget_queue_1")) {
            toastIntent = new Intent(appContext, AppWidgetQueue1.class);
        } else {
            toastIntent = new Intent(appContext, AppWidgetQueue2.class);
        }

        toastIntent.setAction("com.search.music.app_widget_queue.CLICK_SONG");
        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Reusing the service intent's URI as data keeps broadcasts for different widgets apart.
        // All of them use request code 0, and extras alone do not make them distinct.
        toastIntent.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
        // From Android 12 a template must be mutable so each row's fill-in intent can add its item
        // extras. Below that, FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(appContext, 0, toastIntent, flags);
        rv.setPendingIntentTemplate(R.id.widgetQueueList, toastPendingIntent);
    }

    /**
     * Refreshes the given widget instances from the current player state and,
     * for widgets other than {@code app_widget_queue_1}, keeps refreshing the
     * progress periodically.
     */
    @Override
    public void renderWidgets(final MusicService service, final int[] ids, final PlaybackParams playbackState) {
        if (service == null) {
            return;
        }
        // The ids are stored before the empty check, so an empty or null array also replaces the
        // ids that applyArtwork later uses.
        widgetIds = ids;
        if (ids == null || ids.length < 1) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }

        // Resolved once and kept. getWidth and getHeight return 0 until the first render with a
        // service.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.original_image_width);
        }

        // Views are pushed first. The artwork is loaded afterwards and applied later as a partial
        // update on top of them.
        updateWidgets(service, widgetIds, playbackState);
        loadArtwork(service, playbackState);

        // progress refresh, start scheduling updates for queue widget
        if (TextUtils.equals(getWidgetName(), "app_widget_queue_1")) {
            return;
        } else {
            // Created only once, so the task keeps the service and ids from the call that created
            // it, even when later calls pass other ids.
            if (refreshTask == null) {
                refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        // Stopping here ends the chain, because the task reschedules itself only
                        // after a successful tick.
                        if (service.isDestroying()) {
                            return;
                        }
                        updateProgress(service, null, null, ids, true);
                        PlaybackParams data = service.fetchPlaybackStatus(true);
                        scheduleProgressUpdate(service, handler, refreshTask, data.isPlaying());
                    }
                };
            }
            // Clearing every pending message keeps at most one refresh chain running. It also
            // drops anything else posted to this handler.
            handler.removeCallbacksAndMessages(null);
            scheduleProgressUpdate(service, handler, refreshTask, playbackState.isPlaying());
        }
    }

    /**
     * Builds and pushes the views for each of the given widget ids.
     */
    private void updateWidgets(MusicService service, int[] widgetIds, PlaybackParams playbackState) {
        if (service == null) {
            return;
        }
        if (widgetIds == null) {
            return;
        }
        // Shared playback state is built once and copied for each widget, so per-widget adapter
        // setup does not leak between instances.
        RemoteViews partialUpdate = new RemoteViews(
                service.getPackageName(),
                getLayoutId(service));

        applyPlaybackState(service, partialUpdate);

        for (int id : widgetIds) {
            RemoteViews views;
            // The RemoteViews copy constructor exists from API 28. Older releases use clone.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                views = new RemoteViews(partialUpdate);
            } else {
                views = partialUpdate.clone();
            }
            customizeViews(service, views, id);
            Song song = PreferenceHelper.getCurrentSong(service);
            // Progress is drawn only when there is a title or an artist, matching the case where
            // applyPlaybackState shows the text views.
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                // update progress for playing indicator
                updateProgress(service, views, song, new int[]{id}, false);
            }
            bindSettingsClick(service, views, id);
            applyBackground(service, views, id);
        }
    }

    final void applyArtwork(MusicService service, Bitmap bitmap) {
        if (widgetIds == null) {
            return;
        }
        // A fresh RemoteViews carrying only the image, so the partial update leaves the other
        // views as they are.
        RemoteViews artwork = new RemoteViews(service.getPackageName(), getLayoutId(service.getApplicationContext()));
        if (bitmap == null) {
            bitmap = loadDefaultBitmap(service);
        }
        artwork.setImageViewBitmap(R.id.image, bitmap);

        // Partial update only, without notifyAppWidgetViewDataChanged()
        AppWidgetManager.getInstance(service).partiallyUpdateAppWidget(widgetIds, artwork);
    }

    /**
     * Binds the queue list of one widget, notifies its data change and pushes
     * the views.
     */
    @Override
    protected void customizeViews(Context appContext, RemoteViews views, int widgetId) {
        setupAdapter(appContext, views, widgetId);
        // Makes the list factory reload its rows before the views are pushed.
        AppWidgetManager.getInstance(appContext).notifyAppWidgetViewDataChanged(
                widgetId, R.id.widgetQueueList);
        pushViews(appContext, new int[]{widgetId}, views);
    }

    private void loadArtwork(MusicService service, PlaybackParams playbackState) {
        final Song song = PreferenceHelper.getCurrentSong(service);
        final Context context = service.getApplicationContext();
        // Runs on the main handler, where ArtworkLoader cancels any earlier image request.
        service.postToMainHandler(new ArtworkLoader(this, song, service, context));
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);
        Song song = PreferenceHelper.getCurrentSong(service);
        // A cursorId of -1 means there is no current song, so the empty layout is shown instead of
        // the queue.
        if (song.cursorId != -1) {
            // show queue
            views.setViewVisibility(R.id.layout_empty, View.INVISIBLE);
            views.setViewVisibility(R.id.topLayout, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                // set title and subtitle
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, buildSubtitle(song));

                // show/set total song count
                views.setViewVisibility(R.id.count, View.VISIBLE);
                // The position is shown 1-based. For example, index 0 in a 10-song queue reads
                // "#1/10".
                views.setTextViewText(R.id.count,
                        "#" + (service.getQueuePosition() + 1) + "/" + service.getPlayingQueue().size());

                // set visibility of control buttons
                setControlIcons(service, views, song);

            }

            // The play/pause toggle is the view with id settings.
            views.setImageViewResource(R.id.settings, service.isPlaying()
                    ? R.drawable.roundedui_ic_pause
                    : R.drawable.roundedui_ic_play);
            views.setImageViewResource(R.id.previous, R.drawable.roundedui_ic_previous);
            views.setImageViewResource(R.id.next, R.drawable.roundedui_ic_next);
        } else {
            // show empty
            views.setViewVisibility(R.id.layout_empty, View.VISIBLE);
            views.setViewVisibility(R.id.topLayout, View.INVISIBLE);
        }
    }

    public boolean isRefreshPending() {
        return cancelPendingCallbacks(handler);
    }

    @Override
    protected int getHeight() {
        return imageSize;
    }

    @Override
    protected int getWidth() {
        return imageSize;
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // here is the receiver for queue items
        if (intent.getAction().equals("com.search.music.app_widget_queue.CLICK_SONG")) {
            // A click without the song id extra seeks to item id 0.
            long itemId = intent.getLongExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", 0);
            MusicService service = MusicPlayer.service;
            // A live service seeks directly. Otherwise the shortcut activity has to start
            // playback.
            if (service != null && !service.isDestroying()) {
                MusicPlayer.playFromWidgetSongId(itemId);
            } else {
                // no running service: let the shortcut activity handle the click
                openPlayerActivity(context, itemId);
            }
        }

        // Always runs, so the base provider also handles standard widget broadcasts and the click
        // action.
        super.onReceive(context, intent);
    }

    private void openPlayerActivity(Context context, long itemId) {
        ContextWrapper appContext = new ContextWrapper(context);
        Intent startActivity = new Intent(appContext, ReceiveActionAppShortcutActivity.class);
        startActivity.setAction("com.search.music.app_widget_queue.CLICK_SONG");
        startActivity.putExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", itemId);
        // Starting an activity from a receiver context requires a new task.
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Start failures are logged and reported rather than thrown, so onReceive still reaches
        // super.
        try {
            appContext.startActivity(startActivity);
        } catch (Exception e) {
            DebugLog.loge(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{350, 550, 4};
    }

    /**
     * Emits the current widget ids.
     *
     * @see #getWidgetIds
     */
    private void fetchWidgetIds(final MusicService service, SingleEmitter emitter) {
        int[] widgetIds = getWidgetIds(service);
        emitter.onSuccess(widgetIds);
    }

    /**
     * Collects the widget ids asynchronously and renders them.
     */
    @Override
    public void scheduleUpdate(MusicService service, PlaybackParams playbackState) {
        // Ids are emitted through a single; renderWidgets runs only for a non-empty result.
        Single.create(emitter -> fetchWidgetIds(service, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver() {
                    public void onWidgetIds(int[] ids) {
                        if (ids.length > 0) {
                            service.postToMainHandler(() -> renderWidgets(service, ids, playbackState));
                        }
                        // Reset on both success and error so the flag never stays set after a
                        // finished attempt.
                        resetPendingRefresh();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (service != null) {
                            // The subscription is handed to the service's disposables.
                            service.disposables.add(d);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.loge(e);
                        resetPendingRefresh();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onWidgetIds((int[]) o);
                    }
                });
    }

}
