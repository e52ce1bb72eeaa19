/*
 * Lists the songs in the trash in a RecyclerView, with an empty-state text shown when nothing
 * comes back. The database query takes the trash sort field, its direction and the
 * elapsed-since-deleted interval, all read from preferences on every load. The activity registers
 * on the EventBus in onCreate and unregisters in onDestroy. A sort change, a confirmed deletion or
 * a song-list change re-runs loadSongs, which replaces the adapter's whole list. This class
 * refreshes the list only from onCreate and from those events; the row buttons just open dialogs.
 */
package com.search.music.ui.trash;

import ads.MusicUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;
import app.graphics.AppPreferences;
import app.songmenu.TrashSortDialog;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;

import events.EventMessage;
import events.EventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The recycle bin: songs moved to the trash, in the trash sort order and within the kept interval.
 * Each row restores its song or deletes it for good; the toolbar opens the sort dialog.
 */
public class ReTrashAct extends RootAct {
    /**
     * The adapter keeps its own copy of the songs, and tvEmpty is toggled from the adapter's count
     * after each load.
     */
    private TrashAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.trash);
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_trash);
        // Only the sort item is handled here; returning false for any other id leaves it to
        // default menu handling.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_sort_trash) {
                // Nothing is reloaded here; the list changes only when one of the events handled
                // in onMessageEvent arrives.
                new TrashSortDialog(this).show();
                return true;
            }
            return false;
        });

        tvEmpty = findViewById(R.id.tv_trash_empty);
        RecyclerView rvTrash = findViewById(R.id.rv_trash);
        rvTrash.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrashAdapter();
        rvTrash.setAdapter(adapter);

        // Registration pairs with the unregister in onDestroy; without that unregister the bus
        // would keep delivering to, and referencing, a destroyed activity.
        EventBus.getDefault().register(this);
        loadSongs();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers on the UI thread, so loadSongs can touch the adapter and views
     * even when the event was posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        EventType type = message.getType();
        if (type == EventType.TRASH_SONG_SORT || type == EventType.TRASH_DELETE_SUCCESS
                || type == EventType.SONG_LIST_CHANGED) {
            loadSongs();
        }
    }

    /**
     * The query runs on the calling thread, which is the main thread both from onCreate and from
     * the MAIN-mode subscriber.
     */
    private void loadSongs() {
        List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfTrash(
                PreferenceHelper.getTrashSort(this), PreferenceHelper.isTrashSortAscending(this),
                AppPreferences.getInstance(this).getElapsedSinceDeleted());
        adapter.setSongs(songs);
        // Uses the adapter's count rather than the query result, because setSongs turns a null
        // result into an empty list, which shows the empty text.
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Non-static, so the row click handlers can pass ReTrashAct.this as the dialog's activity.
     */
    private class TrashAdapter extends RecyclerView.Adapter<TrashHolder> {
        private final List<Song> songs = new ArrayList<>();

        /**
         * Clearing and refilling one owned list means the caller's list is never held.
         * notifyDataSetChanged redraws every row without item animations.
         */
        void setSongs(List<Song> newSongs) {
            songs.clear();
            if (newSongs != null) songs.addAll(newSongs);
            notifyDataSetChanged();
        }

        @Override
        public TrashHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrashHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_song, parent, false));
        }

        @Override
        public void onBindViewHolder(TrashHolder holder, int position) {
            Song song = songs.get(position);
            holder.tvTitle.setText(song.getTitle());
            holder.tvArtist.setText(song.getArtistName());
            // The listeners are set again on every bind, so a recycled holder always acts on the
            // song now shown. Each tap wraps that song in a fresh mutable one-item list.
            holder.ivRestore.setOnClickListener(v -> MusicUtils.showRestoreTrashDialog(ReTrashAct.this, new ArrayList<>(Collections.singletonList(song))));
            holder.ivDelete.setOnClickListener(v -> MusicUtils.showDeleteSelectedDialog(ReTrashAct.this, new ArrayList<>(Collections.singletonList(song))));
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    /**
     * Looks up the four views of item_trash_song once per inflated row, so binding does no
     * findViewById.
     */
    static class TrashHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvArtist;
        final ImageView ivRestore;
        final ImageView ivDelete;

        TrashHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_trash_title);
            tvArtist = itemView.findViewById(R.id.tv_trash_artist);
            ivRestore = itemView.findViewById(R.id.iv_trash_restore);
            ivDelete = itemView.findViewById(R.id.iv_trash_delete);
        }
    }
}
