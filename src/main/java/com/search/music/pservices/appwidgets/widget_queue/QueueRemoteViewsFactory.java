/*
 * Supplies the rows of a widget's queue list. onDataSetChanged copies the queue from the running
 * music service, or the stored queue from PlaybackStateDbHelper when no service exists. getViewAt
 * turns each song into a row showing its 1-based number, title and artist. The playing song's
 * title gets a highlight color, and each row carries a fill-in intent with the song id for taps.
 */
package com.search.music.pservices.appwidgets.widget_queue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import app.playback.state.PlaybackStateDbHelper;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

class QueueRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    // Define the list of Song items to display in the expanded ListView.
    private final List items = new ArrayList<>();

    // Reference to the current context
    private final Context context;
    // Reference to the AppWidget ID
    private int appWidgetId;

    public QueueRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Drops the cached songs when the platform releases the factory.
        if (items != null)
            items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.list_view_queue_item);

        // Positions outside the current list yield a hidden row rather than an exception.
        if (items != null && items.size() != 0 && position >= 0 && position < items.size()) {
            itemView.setViewVisibility(R.id.item_root, View.VISIBLE);
            Song song = (Song) items.get(position);
            // Numbering is 1-based, so position 0 shows "1".
            itemView.setTextViewText(R.id.textview_num, position + 1 + "");
            itemView.setTextViewText(R.id.textview_title, song.title);
            itemView.setTextViewText(R.id.textview_subtitle, song.artistName);

            // Highlight the song that is currently playing
            if ((MusicPlayer.service != null ? MusicPlayer.getCurrentSong() : PreferenceHelper.getCurrentSong(context)).getData().equals(song.getData())) {
                // Every row whose getData equals the current song's is highlighted, so duplicate
                // queue entries of that song are all highlighted.
                itemView.setTextColor(R.id.textview_title, ContextCompat.getColor(context, R.color.widget_title_queue_item_selected));
            } else {
                itemView.setTextColor(R.id.textview_title, ContextCompat.getColor(context, R.color.widget_title_queue_item));
            }
            Bundle extras = new Bundle();
            // The platform merges this fill-in intent into the list's pending intent template, so
            // the tapped song's id reaches the click handler.
            extras.putLong("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", song.getId());

            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            itemView.setOnClickFillInIntent(R.id.item_root, fillInIntent);

        } else {
            itemView.setViewVisibility(R.id.item_root, View.GONE);
        }

        return (itemView);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the platform show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // A single row layout is used for every position.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // The list is rebuilt from scratch on each refresh; with no service and no context it
        // stays empty.
        items.clear();
        if (MusicPlayer.service != null) {
            List<Song> rs = MusicPlayer.getQueue();
            items.addAll(rs);
        } else {
            if (context != null) {
                ArrayList<Song> rs = PlaybackStateDbHelper.getInstance(context).getOriginalQueue();
                items.addAll(rs);
            }
        }
    }
}
