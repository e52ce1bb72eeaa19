/*
 * Renders the two-row widget and keeps its progress display moving while music plays.
 * renderWidgets fills a template through applyPlaybackState, and updateWidgetViews copies it per
 * widget id. For each id it binds the settings click, updates progress when the song has a title
 * or artist, and applies the background. renderWidgets then posts a WidgetArtLoadTask5x2 and
 * starts a self-rescheduling progress task on this widget's own handler. Each render first removes
 * everything queued on that handler, so a new loop replaces the old one. The static imageSize is
 * read once and shared with the art task and target.
 */
package com.search.music.pservices.appwidgets;

import app.widgetstate.RemoteViewsCopier;

import app.widget.MusicWidgetProvider;

import android.content.Context;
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

public class AppWidget_5x2 extends MusicWidgetProvider {
    static int imageSize = 0;
    private static float cornerRadius = 0;

    private static AppWidget_5x2 instance = null;
    /**
     * Glide target of the latest art load, cleared by the next load task before it starts.
     */
    Target pendingRequest3;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * instance, so the progress task runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Most recent progress task; each renderWidgets call replaces it.
     */
    private Runnable updateTask = null;

    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    /**
     * Loads the album artwork and passes it to {@link #updateArtwork(MusicService, android.graphics.Bitmap)}.
     */
    private void loadArtAsync(MusicService service, PlaybackParams playbackState) {
        Song song = PreferenceHelper.getCurrentSong(service);
        Context appContext = service.getApplicationContext();

        service.postToMainHandler(new WidgetArtLoadTask5x2(this, song, service, appContext));
    }

    private void updateWidgetViews(MusicService service, int[] appWidgetIds, PlaybackParams playbackState) {
        // Repeats the guard in renderWidgets, so a direct call with null or no ids returns
        // quietly.
        if (appWidgetIds != null && appWidgetIds.length >= 1) {
            RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), getLayoutId(service));

            applyPlaybackState(service, appWidgetView);

            for (int appWidgetId : appWidgetIds) {
                RemoteViews bgWidgetView;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    bgWidgetView = RemoteViewsCopier.copy(appWidgetView);
                } else {
                    bgWidgetView = appWidgetView.clone();
                }

                bindSettingsClick(service, bgWidgetView, appWidgetId);

                // The song is re-read from preferences for each id; progress is skipped only when
                // title and artist are both empty.
                Song song = PreferenceHelper.getCurrentSong(service);
                if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                    // Update the progress bar
                    updateProgress(service, bgWidgetView, song, new int[]{appWidgetId}, false);
                }
                applyBackground(service, bgWidgetView, appWidgetId);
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

        if (imageSize == 0) {
            // Cached once from the widget_progress_img_blur dimension; getWidth, getHeight and the
            // art target all use this value.
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.widget_progress_img_blur);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.widget_art_corner_radius);
        }
        updateWidgetViews(service, appWidgetIds, playbackState);

        loadArtAsync(service, playbackState);

        // Each run refreshes progress for all ids given to this render. It then fetches fresh
        // status and reschedules itself from the live playing flag, not the flag passed to render.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                updateProgress(service, null, null, appWidgetIds, true);

                // Fetched after the progress refresh, so the decision to reschedule reflects state
                // at the end of the run.
                PlaybackParams lastReply = service.fetchPlaybackStatus(true);

                scheduleProgressUpdate(service, handler, this, lastReply.isPlaying());
            }
        };

        // Removes every callback and message on this handler, including an earlier progress task,
        // before the new one is queued; without this, each render would add another loop.
        handler.removeCallbacksAndMessages(null);
        // playbackState is dereferenced here, so callers must pass a non-null value.
        scheduleProgressUpdate(service, handler, updateTask, playbackState.isPlaying());
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);

        boolean isPlaying = service.isPlaying();
        Song song = PreferenceHelper.getCurrentSong(service);

        // A cursorId of -1 shows only the no-album layout. Title, subtitle and buttons are set
        // only when a song index exists.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.layoutHideImgNoAlbum, View.GONE);
            views.setViewVisibility(R.id.layoutMainBgDefault, View.VISIBLE);

            // For example, an empty title with artist "Band" still shows the text block, with an
            // empty first line over buildSubtitle's text.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.layoutTextNoSong, View.GONE);
            } else {
                views.setViewVisibility(R.id.layoutTextNoSong, View.VISIBLE);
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
        return Act_5x2_DialogBlurActivity.class;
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
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2_classic;
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    protected int[] getBlurParams() {
        // A new array on each call, so changes made by a caller do not carry over.
        return new int[]{350, 200, 4};
    }

}
