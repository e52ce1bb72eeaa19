/*
 * Renders the five-row widget with queue position, progress and large album art. One shared
 * RemoteViews is copied per widget id, art loading is posted to Widget4x5ArtLoader, and a
 * self-rescheduling progress runnable runs on this instance's handler. The art target's size and
 * getWidth/getHeight come from screenSize, the shorter screen side, read on the first render.
 */
package com.search.music.pservices.appwidgets;

import app.widgetstate.RemoteViewsCopier;

import app.graphics.DisplayUtils;
import app.widget.MusicWidgetProvider;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.PlaybackParams;

import com.bumptech.glide.request.target.Target;

public class AppWidget_4x5 extends MusicWidgetProvider {
    private static AppWidget_4x5 instance;
    /**
     * An instance field, not static; Widget4x5ArtLoader reads it through the singleton it
     * receives. It stays 0 until the first render.
     */
    int screenSize = 0;
    Target artRequest;
    /**
     * Bound to the looper of the thread that constructs the singleton. Both the refresh chain and
     * isRefreshPending use it.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = null;

    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    private void loadAlbumArt(MusicService service, PlaybackParams playbackParams) {
        final Song song = PreferenceHelper.getCurrentSong(service);
        final Context appContext = service.getApplicationContext();

        service.postToMainHandler(new Widget4x5ArtLoader(this, song, service, appContext));
    }

    /**
     * Expects a non-null service; only the ids are checked here.
     */
    private void updateWidgets(final MusicService service, final int[] appWidgetIds, final PlaybackParams playbackParams) {
        if(appWidgetIds == null || appWidgetIds.length < 1) return;
        final String packageName = service.getPackageName();
        final RemoteViews rootView = new RemoteViews(packageName, getLayoutId(service));
        applyPlaybackState(service, rootView);

        for (int appWidgetId : appWidgetIds) {
            final RemoteViews views;
            // Each id gets its own copy so its settings click and background stay out of the
            // shared root. From API 28 on the copy goes through RemoteViewsCopier; older versions
            // use clone.
            if(Build.VERSION.SDK_INT > 27) views = RemoteViewsCopier.copy(rootView);
            else views=rootView.clone();
            bindSettingsClick(service, views, appWidgetId);
            applyBackground(service, views, appWidgetId);

            // The song is re-read per id and progress is skipped only when title and artist are
            // both empty. Each call uses a single-id array and false, while the refresh runnable
            // passes all ids and true.
            final Song song = PreferenceHelper.getCurrentSong(service);
            if(TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)){
            } else {
                updateProgress(service, views, song, new int[]{appWidgetId}, false);
            }
        }
    }

    @Override
    public void renderWidgets(final MusicService service, final int[] appWidgetIds, PlaybackParams playbackParams) {
        if(service == null) return;
        this.widgetIds = appWidgetIds;
        if (appWidgetIds == null || appWidgetIds.length < 1) return;
        if(handler == null) handler = new Handler();
        // Computed once. Taking the smaller side gives the same value in portrait and landscape;
        // for example, a 1080x2340 screen gives 1080.
        if(screenSize == 0){
            Point point = DisplayUtils.getScreenSize(service);
            screenSize = Math.min(point.x, point.y);
        }
        updateWidgets(service, appWidgetIds, playbackParams);
        loadAlbumArt(service, playbackParams);
        // Rebuilt each render so it closes over the latest ids. It passes itself back to
        // scheduleProgressUpdate with the freshly fetched playing flag.
        refreshRunnable =  new Runnable() {
            @Override
            public void run() {
                // Once the service reports it is being destroyed, the chain ends here without
                // rescheduling.
                if(service.isDestroying()) return;
                updateProgress(service, null, null, appWidgetIds, true);
                PlaybackParams params = service.fetchPlaybackStatus(true);
                scheduleProgressUpdate(service,handler,this,params.isPlaying());
            }
        };
        // Clears every pending callback first, so each render leaves only one refresh chain on
        // this handler.
        handler.removeCallbacksAndMessages(null);
        scheduleProgressUpdate(service,handler,refreshRunnable,playbackParams.isPlaying());
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = PreferenceHelper.getCurrentSong(service);
        // A cursorId of -1 shows only the empty play button. Otherwise the play, previous and next
        // icons are always set.
        if(song.cursorId != -1){
            views.setViewVisibility(R.id.action_play_pause_empty, View.GONE);
            views.setViewVisibility(R.id.media_controls, View.VISIBLE);

            // Title and subtitle are hidden one by one here, not through a title container as in
            // the other widgets.
            if(TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)){
                views.setViewVisibility(R.id.widget_text, View.GONE);
                views.setViewVisibility(R.id.widget_subtext, View.GONE);
            } else {
                views.setViewVisibility(R.id.widget_text, View.VISIBLE);
                views.setViewVisibility(R.id.widget_subtext, View.VISIBLE);
                views.setTextViewText(R.id.widget_text, song.title);
                views.setViewVisibility(R.id.text_queue_size, View.VISIBLE);
                // Shows a 1-based position over the queue length; for example, position 0 in a
                // 12-song queue reads "#1/12".
                views.setTextViewText(R.id.text_queue_size, "#" + (service.getQueuePosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(R.id.widget_subtext, buildSubtitle(song));
                setControlIcons(service, views, song);
            }
            views.setImageViewResource(R.id.action_play_pause, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
            views.setImageViewResource(R.id.action_prev, R.drawable.ic_skip_previous);
            views.setImageViewResource(R.id.action_next, R.drawable.ic_skip_next);
        } else {
            views.setViewVisibility(R.id.action_play_pause_empty, View.VISIBLE);
            views.setViewVisibility(R.id.media_controls, View.GONE);
        }
    }

    public boolean isRefreshPending() {
        return cancelPendingCallbacks(handler);
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_4x5_DialogBlurActivity.class;
    }

    @Override
    protected int getHeight() {
        return screenSize;
    }

    @Override
    protected int getWidth() { return screenSize; }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_4x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{250, 350, 4};
    }
}
