/*
 * Renders the one-row music widget from the music service's current song and playing flag.
 * renderWidgets fills one template view through applyPlaybackState, then gives each widget id its
 * own copy for the settings click and the background. Last, it posts a WidgetArtLoadTask5x1 to the
 * main handler to fetch album art. Sizes are read from resources once and kept in static fields
 * that the art task also reads, so getWidth, getHeight and the art target see zero until
 * renderWidgets has run.
 */
package com.search.music.pservices.appwidgets;

import app.widgetstate.RemoteViewsCopier;

import app.widget.MusicWidgetProvider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.PlaybackParams;

import com.bumptech.glide.request.target.Target;

public class AppWidget_5x1 extends MusicWidgetProvider {
    /**
     * Art size in pixels; zero means not yet read from resources. It is static so the art load
     * task can size its target from it without a widget reference.
     */
    static int imageSize = 0;
    private static float cornerRadius = 0;

    private static AppWidget_5x1 instance = null;
    /**
     * Glide target of the latest art load; the next load task clears it before starting another.
     */
    Target pendingRequest2;
    /**
     * Initializes a singleton instance
     */
    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    /**
     * The song is read here, when rendering, so the posted task loads art for the song current at
     * render time rather than when the task runs.
     */
    private void loadArtAsync(MusicService service) {
        Song song = PreferenceHelper.getCurrentSong(service);
        Context appContext = service.getApplicationContext();
        service.postToMainHandler(new WidgetArtLoadTask5x1(this, song, service, appContext));
    }

    @Override
    public void renderWidgets(MusicService service, int[] appWidgetIds, PlaybackParams playbackState) {
        if (service == null) {
            return;
        }
        // This is stored before the empty check, so a null or empty array still replaces the ids
        // kept by the superclass.
        this.widgetIds = appWidgetIds;
        if (appWidgetIds == null || appWidgetIds.length < 1) {
            return;
        }

        // One-time lazy read; a resource value of zero would be read again on every render.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.widget_art_size_5x1);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.widget_art_corner_radius);
        }

        // The template is filled once and then copied per id, so playback state is worked out once
        // however many widgets exist.
        RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), getLayoutId(service));
        applyPlaybackState(service, appWidgetView);

        for (int appWidgetId : appWidgetIds) {
            final RemoteViews bgWidgetView;
            // Each id gets its own copy so its settings click and background stay off the template
            // and the other ids. Releases above O_MR1 copy through RemoteViewsCopier; older ones
            // clone.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                bgWidgetView = RemoteViewsCopier.copy(appWidgetView);
            } else {
                bgWidgetView = appWidgetView.clone();
            }

            bindSettingsClick(service, bgWidgetView, appWidgetId);
            applyBackground(service, bgWidgetView, appWidgetId);
        }

        // Art is requested only after every id has been handled, and the task itself runs later on
        // the main handler.
        loadArtAsync(service);
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);

        boolean isPlaying = service.isPlaying();
        Song song = PreferenceHelper.getCurrentSong(service);

        // A cursorId of -1 shows the no-album layout and hides the default background. Unlike the
        // larger sizes, the text and buttons below are still set either way.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.layoutHideImgNoAlbum, View.GONE);
            views.setViewVisibility(R.id.layoutMainBgDefault, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.layoutHideImgNoAlbum, View.VISIBLE);
            views.setViewVisibility(R.id.layoutMainBgDefault, View.GONE);
        }

        // The text block hides only when title and artist are both empty. For example, title
        // "Intro" with an empty artist shows the block with the separator hidden.
        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
            views.setViewVisibility(R.id.layoutTextNoSong, View.GONE);
        } else {
            views.setViewVisibility(R.id.layoutTextNoSong, View.VISIBLE);
            views.setTextViewText(R.id.txv_1, song.title);
            // view shown between title and artist only when both are present
            if (TextUtils.isEmpty(song.artistName) || TextUtils.isEmpty(song.title)) {
                views.setViewVisibility(R.id.txv_separator, View.GONE);
            } else {
                views.setViewVisibility(R.id.txv_separator, View.VISIBLE);
            }
            views.setTextViewText(R.id.txv_2, song.artistName);
            setControlIcons(service, views, song);
        }

        // Shows a pause icon while playing and a play icon otherwise; the skip icons are reset on
        // every call.
        views.setImageViewResource(R.id.btn_play_controls, isPlaying ? R.drawable.notification_pause : R.drawable.notification_play);
        views.setImageViewResource(R.id.btn_next_controls, R.drawable.ic_widget_nav_skip_next_white_24dp);
        views.setImageViewResource(R.id.btn_prev_controls, R.drawable.ic_widget_nav_skip_previous_white_24dp);
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_5x1_DialogBlurActivity.class;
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
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x1_classic;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    /**
     * A new array is built on each call, so a caller changing it affects no later call.
     */
    @Override
    protected int[] getBlurParams() {
        return new int[]{350, 80, 4};
    }

}
