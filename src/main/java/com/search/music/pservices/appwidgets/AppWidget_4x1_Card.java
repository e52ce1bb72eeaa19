/*
 * Renders the one-row card widget from the song stored in preferences and the service's play
 * state. renderWidgets caches two dimensions in static fields and builds one RemoteViews with
 * text, visibility and icons. It then copies those views for each widget id to add that id's
 * settings click and background. Album art is fetched afterwards on the main thread by
 * CardArtLoader. The loader sizes its target from the shared cellSize and stores the running
 * request in artRequest.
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

public class AppWidget_4x1_Card extends MusicWidgetProvider {
    private static AppWidget_4x1_Card instance;
    /**
     * Static and 0 until the first renderWidgets call reads the dimension. CardArtLoader and
     * getWidth/getHeight read it, so anything running earlier sees 0.
     */
    static int cellSize = 0;
    private static float borderWidth = 0.0F;
    /**
     * Holds the last Glide art request so CardArtLoader can clear it before starting a new one.
     */
    Target artRequest;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    private void loadAlbumArt(final MusicService service) {
        final Song song = PreferenceHelper.getCurrentSong(service);
        final Context appContext = service.getApplicationContext();

        service.postToMainHandler(new CardArtLoader(this,song,service,appContext));
    }

    @Override
    public void renderWidgets(MusicService service, int[] appWidgetIds, PlaybackParams playbackParams) {
        if(service == null) return;
        // The ids are stored before the emptiness check, so a null or empty array still replaces
        // the current set.
        this.widgetIds = appWidgetIds;
        if (appWidgetIds == null || appWidgetIds.length < 1) return;
        if (cellSize == 0) cellSize = (int) service.getResources().getDimensionPixelSize(R.dimen.cell_card_size);
        if (borderWidth == 0.0F) borderWidth = service.getResources().getDimension(R.dimen.widget_border_width);

        final String packageName = service.getPackageName();
        final RemoteViews rootView = new RemoteViews(packageName, getLayoutId(service));
        applyPlaybackState(service, rootView);

        for (int appWidgetId : widgetIds) {
            final RemoteViews views;
            // Each id gets its own copy so the per-widget click and background are not written
            // into the shared root. From API 28 on the copy goes through RemoteViewsCopier; older
            // versions use clone.
            if(Build.VERSION.SDK_INT > 27) views = RemoteViewsCopier.copy(rootView);
            else views=rootView.clone();
            bindSettingsClick(service, views, appWidgetId);
            applyBackground(service, views, appWidgetId);
        }
        // Loading is only posted here, so the image arrives after this method returns, through
        // updateArtwork.
        loadAlbumArt(service);
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = PreferenceHelper.getCurrentSong(service);
        // A cursorId of -1 shows the empty play button instead of the media controls. The text and
        // icons below are set in either case.
        if(song.cursorId != -1){
            views.setViewVisibility(R.id.action_play_pause_empty, View.GONE);
            views.setViewVisibility(R.id.media_controls, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.action_play_pause_empty, View.VISIBLE);
            views.setViewVisibility(R.id.media_controls, View.GONE);
        }
        // The title row is hidden only when both title and artist are empty. A song with just an
        // artist keeps the row and gets an empty title.
        if(TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)){
            views.setViewVisibility(R.id.widget_title_container, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_title_container, View.VISIBLE);
            views.setTextViewText(R.id.widget_text, song.title);
            views.setTextViewText(R.id.widget_subtext, buildSubtitle(song));
        }
        views.setImageViewResource(R.id.action_play_pause, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        views.setImageViewResource(R.id.action_prev, R.drawable.ic_skip_previous);
        views.setImageViewResource(R.id.action_next, R.drawable.ic_skip_next);
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_4x1_Card_DialogBlurActivity.class;
    }

    @Override
    protected int getHeight() {
        return cellSize;
    }

    @Override
    protected int getWidth() { return cellSize; }

    @Override
    public int getLayoutId(Context context) {
        // Checks run in this order and the first match wins. For example, a context that fits both
        // compact and wide gets the compact card layout.
        if(fitsLargeLayout(context)) return R.layout.app_widget_large_4x1_card;
        if(fitsCompactLayout(context)) return R.layout.app_widget_compact_4x1_card;
        if(fitsWideLayout(context)) return R.layout.app_widget_wide_4x1_card;
        return R.layout.app_widget_default_4x1_card;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{350, 80, 4};
    }
}
