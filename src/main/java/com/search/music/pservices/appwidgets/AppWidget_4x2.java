/*
 * Renders the two-row widget and keeps its progress moving. renderWidgets caches the cell and
 * border dimensions and builds the per-id views through updateWidgets. It then posts album-art
 * loading to Widget4x2ArtLoader and starts a refresh runnable on this instance's handler. Each run
 * updates progress for all ids, fetches fresh playback status and passes itself back to
 * scheduleProgressUpdate with the new playing flag.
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

public class AppWidget_4x2 extends MusicWidgetProvider {
    private static AppWidget_4x2 instance;
    /**
     * Static and 0 until the first render. Widget4x2ArtLoader uses it as the art target's width
     * and height, and getWidth/getHeight return it.
     */
    static int cellSize = 0;
    private static float borderWidth = 0;
    Target artRequest;
    /**
     * Bound to the looper of the thread that constructs the singleton. Both the refresh chain and
     * isRefreshPending go through it.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = null;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    private void loadAlbumArt(MusicService service, PlaybackParams playbackParams) {
        final Song song = PreferenceHelper.getCurrentSong(service);
        final Context appContext = service.getApplicationContext();

        service.postToMainHandler(new Widget4x2ArtLoader(this, song, service, appContext));
    }

    /**
     * Builds one RemoteViews holding the shared playback state. For each id it then makes a copy
     * with that id's settings click and background, plus progress when the song has text.
     */
    private void updateWidgets(final MusicService service, final int[] appWidgetIds, final PlaybackParams playbackParams) {
        if(service == null) return;
        this.widgetIds = appWidgetIds;
        if (appWidgetIds == null || appWidgetIds.length < 1) return;
        final String packageName = service.getPackageName();
        final RemoteViews rootView = new RemoteViews(packageName, getLayoutId(service));
        applyPlaybackState(service, rootView);

        for (int appWidgetId : appWidgetIds) {
            final RemoteViews views;
            if(Build.VERSION.SDK_INT > 27) views = RemoteViewsCopier.copy(rootView);
            else views=rootView.clone();
            bindSettingsClick(service, views, appWidgetId);
            applyBackground(service, views, appWidgetId);

            // The song is read again for every id, and progress is skipped only when both title
            // and artist are empty. Each call targets a single-id array with the flag false,
            // unlike the refresh runnable, which passes every id and true.
            final Song song = PreferenceHelper.getCurrentSong(service);
            if(TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)){
            } else {
                updateProgress(service, views, song, new int[]{appWidgetId}, false);
            }
        }
    }

    @Override
    public void renderWidgets(MusicService service, final int[] appWidgetIds, PlaybackParams playbackParams) {
        if(service == null) return;
        this.widgetIds = appWidgetIds;
        if (appWidgetIds == null || appWidgetIds.length < 1) return;
        if(handler == null) handler = new Handler();
        if (cellSize == 0) cellSize = (int) service.getResources().getDimensionPixelSize(R.dimen.cell_size_4x2);
        if (borderWidth == 0F) borderWidth = service.getResources().getDimension(R.dimen.widget_border_width);

        updateWidgets(service, appWidgetIds, playbackParams);
        loadAlbumArt(service, playbackParams);
        // Rebuilt on every render so it closes over the latest appWidgetIds. It hands itself to
        // scheduleProgressUpdate, which carries the chain from one run to the next.
        refreshRunnable =  new Runnable() {
            @Override
            public void run() {
                if(service == null) return;
                updateProgress(service, null, null, appWidgetIds, true);
                PlaybackParams params = service.fetchPlaybackStatus(true);
                scheduleProgressUpdate(service,handler,this,params.isPlaying());
            }
        };
        // Clears every pending callback on this handler first, so a new render replaces the old
        // refresh chain instead of starting a second one beside it.
        handler.removeCallbacksAndMessages(null);
        scheduleProgressUpdate(service,handler,refreshRunnable,playbackParams.isPlaying());
    }

    @Override
    protected void applyPlaybackState(MusicService service, RemoteViews views) {
        bindControlClicks(service, views);

        final Song song = PreferenceHelper.getCurrentSong(service);
        final boolean isPlaying = service.isPlaying();
        // With cursorId -1 only the empty play button shows and nothing else is set. Otherwise
        // play, previous and next icons are always set. The title row, its text and
        // setControlIcons apply only when title or artist is non-empty.
        if(song.cursorId != -1){
            views.setViewVisibility(R.id.action_play_pause_empty, View.GONE);
            views.setViewVisibility(R.id.media_controls, View.VISIBLE);

            if(TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)){
                views.setViewVisibility(R.id.widget_title_container, View.GONE);
            } else {
                views.setViewVisibility(R.id.widget_title_container, View.VISIBLE);
                views.setTextViewText(R.id.widget_text, song.title);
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
        return Act_4x2_DialogBlurActivity.class;
    }

    @Override
    protected int getHeight() {
        return cellSize;
    }

    @Override
    protected int getWidth() { return cellSize; }

    @Override
    public int getLayoutId(Context context) {
        // Any of the three fit checks selects the large layout; otherwise the default one is used.
        if(fitsLargeLayout(context) || fitsCompactLayout(context) || fitsWideLayout(context)) return R.layout.app_widget_large_4x2;
        return R.layout.app_widget_default_4x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{250, 200, 4};
    }
}
