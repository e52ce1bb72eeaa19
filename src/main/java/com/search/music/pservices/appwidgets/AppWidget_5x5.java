/*
 * Renders the five-row widget, whose art is sized to the shorter side of the screen. renderWidgets
 * records the ids, caches that size and fills a template through applyPlaybackState.
 * updateWidgetViews then copies the template per id, applies the background and updates progress
 * when the song has a title or artist. Finally it posts a WidgetArtLoadTask5x5 and restarts a
 * progress loop on its own handler, which stops rescheduling once the service reports it is being
 * destroyed. Unlike the smaller sizes, the size is an instance field that the art task reads
 * through the widget.
 */
package com.search.music.pservices.appwidgets;

import app.widgetstate.RemoteViewsCopier;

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

import app.graphics.DisplayUtils;

import com.bumptech.glide.request.target.Target;

public class AppWidget_5x5 extends MusicWidgetProvider {
    /**
     * Smaller of screen width and height in pixels, zero until the first render; for example, a
     * 1080 by 2340 screen gives 1080.
     */
    int minScreenSize = 0;

    private static AppWidget_5x5 instance = null;
    /**
     * Glide target of the latest art load; the next load task clears it first.
     */
    Target pendingRequest4;
    /**
     * Bound to the looper of the thread that creates the instance; the progress task is posted
     * here.
     */
    private Handler handler = new Handler();
    private Runnable updateTask = null;

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    /**
     * Loads the album artwork and passes it to {@link #updateArtwork(MusicService, android.graphics.Bitmap)}.
     */
    private void loadArtAsync(MusicService service, PlaybackParams playbackState) {
        Song song = PreferenceHelper.getCurrentSong(service);
        Context appContext = service.getApplicationContext();

        service.postToMainHandler(new WidgetArtLoadTask5x5(this, song, service, appContext));
    }

    private void updateWidgetViews(MusicService service, int[] appWidgetIds, PlaybackParams playbackState) {
        // Only null is checked; an empty array just runs no loop iterations, and renderWidgets
        // already rejects it.
        if (appWidgetIds == null) {
            return;
        }

        RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), getLayoutId(service));

        applyPlaybackState(service, appWidgetView);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews bgWidgetView;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                bgWidgetView = RemoteViewsCopier.copy(appWidgetView);
            } else {
                bgWidgetView = appWidgetView.clone();
            }

            // Here the background is applied before the progress update, the reverse of the
            // two-row widget's order.
            applyBackground(service, bgWidgetView, appWidgetId);
            Song song = PreferenceHelper.getCurrentSong(service);
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                // Update the progress bar
                updateProgress(service, bgWidgetView, song, new int[]{appWidgetId}, false);
            }
        }
    }

    @Override
    public void renderWidgets(MusicService service, int[] appWidgetIds, PlaybackParams playbackState) {
        if (service == null) {
            return;
        }
        this.widgetIds = appWidgetIds;
        if (appWidgetIds == null || appWidgetIds.length < 1) {
            return;
        }

        if (handler == null) {
            this.handler = new Handler();
        }

        // Computed once, then reused by getWidth, getHeight and the art target.
        if (minScreenSize == 0) {
            Point mDisplayPoint = DisplayUtils.getScreenSize(service);
            minScreenSize = Math.min(mDisplayPoint.x, mDisplayPoint.y);
        }
        updateWidgetViews(service, appWidgetIds, playbackState);

        loadArtAsync(service, playbackState);

        // Each run returns without rescheduling if the service is being destroyed. Otherwise it
        // refreshes progress for this render's ids and reschedules from freshly fetched status.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service.isDestroying()) {
                    return;
                }

                updateProgress(service, null, null, appWidgetIds, true);

                PlaybackParams lastReply = service.fetchPlaybackStatus(true);

                scheduleProgressUpdate(service, handler, this, lastReply.isPlaying());
            }
        };

        // Drops every callback and message on this handler, so the loop from an earlier render
        // stops before the new one is queued.
        handler.removeCallbacksAndMessages(null);
        // playbackState is dereferenced here and must not be null.
        scheduleProgressUpdate(service, handler, updateTask, playbackState.isPlaying());
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);

        boolean isPlaying = service.isPlaying();
        Song song = PreferenceHelper.getCurrentSong(service);

        // A cursorId of -1 shows only the no-album layout; text and buttons are left as they were
        // in that case.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.layoutHideImgNoAlbum, View.GONE);
            views.setViewVisibility(R.id.layoutMainBgDefault, View.VISIBLE);

            // Both text views are hidden one by one when title and artist are both empty; if
            // either is set, both lines show.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.txv_1, View.GONE);
                views.setViewVisibility(R.id.txv_2, View.GONE);
            } else {
                views.setViewVisibility(R.id.txv_1, View.VISIBLE);
                views.setViewVisibility(R.id.txv_2, View.VISIBLE);

                views.setTextViewText(R.id.txv_1, song.title);

                views.setTextViewText(R.id.txv_2, buildSubtitle(song));
                setControlIcons(service, views, song);
            }

            views.setImageViewResource(R.id.btn_play_controls, isPlaying ? R.drawable.notification_pause : R.drawable.notification_play);
            views.setImageViewResource(R.id.btn_next_controls, R.drawable.ic_widget_nav_skip_next_white_24dp);
            views.setImageViewResource(R.id.btn_prev_controls, R.drawable.ic_widget_nav_skip_previous_white_24dp);
        } else {
            views.setViewVisibility(R.id.layoutHideImgNoAlbum, View.VISIBLE);
            views.setViewVisibility(R.id.layoutMainBgDefault, View.GONE);
        }
    }

    /**
     * Returns whatever cancelPendingCallbacks reports for this widget's handler.
     */
    public boolean hasPendingUpdate() {
        return cancelPendingCallbacks(handler);
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_5x5_DialogBlurActivity.class;
    }

    @Override
    protected int getHeight() {
        return minScreenSize;
    }

    @Override
    protected int getWidth() {
        return minScreenSize;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5_classic;
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    @Override
    protected int[] getBlurParams() {
        // A new array on each call, so changes made by a caller do not carry over.
        return new int[]{350, 550, 4};
    }

}
