/*
 * Adapts the playing queue list to RecyclerView rows that show title, artist, duration and cover.
 * The row whose song data equals MusicPlayer's current song also shows a wave indicator. Full
 * binds go through ViewHolder.setBoundPosition, while partial binds with the Integer payload 1
 * refresh only the wave indicator. A touch on the drag handle starts an ItemTouchHelper drag:
 * onItemMove reorders the local list at each step, and onDragFinished passes the move to
 * MusicPlayer. playingPosition holds the row of the current song; binds set it, moves shift it,
 * and -1 means none.
 */
package com.search.music.ui.player;

import app.songmenu.SongItemListener;

import com.bumptech.glide.Glide;

import ads.MusicUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.songs.SongDragCallback;

import app.browser.base.BaseHolder;

import java.util.List;

public class PlayingQueueAdapter extends RecyclerView.Adapter implements SongDragCallback.DragListener {

    private SongItemListener listener;
    /**
     * Held as given rather than copied, so replaceSongs and drags also change the caller's list.
     */
    private List songs;
    private Context context;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Row of the current song as last seen by a bind or shifted by a move; -1 when unknown or
     * cleared.
     */
    private int playingPosition = -1;

    public PlayingQueueAdapter(Context context, List songs, SongItemListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((BaseHolder) holder, position, payloads);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_queue, parent, false));
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * The list is cleared before copying, so passing the list this adapter already holds leaves it
     * empty.
     */
    public void replaceSongs(List songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first non-null song whose data equals the current song's, returning -1
     * if none match; with the current song at index 2 and a null at index 0, it returns 2.
     */
    public int findPlayingPosition() {
        int nextPlayingPosition = -1;
        for (int i = 0; i < songs.size(); i++) {
            Song subSong = (Song) songs.get(i);
            if (subSong == null) {
                continue;
            }
            // Calls MusicPlayer.getCurrentSong() once per item, so a null current song throws
            // NullPointerException here.
            if (MusicPlayer.getCurrentSong().getData().equals(subSong.getData())) {
                nextPlayingPosition = i;
                break;
            }
        }
        return nextPlayingPosition;
    }

    public void bindHolder(BaseHolder baseHolder, int position) {
        baseHolder.setBoundPosition(position);
    }

    public void bindHolderWithPayloads(BaseHolder baseHolder, int position, List payloads) {
        // With no payloads, RecyclerView.Adapter's default delegates to the two-argument
        // onBindViewHolder, which gives a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(baseHolder, position, payloads);
            return;
        }

        Object payload = payloads.get(0);
        // Only the first payload is read and only the Integer 1 is handled, so
        // notifyItemChanged(pos, 1) refreshes just the wave while other payloads leave the row
        // untouched.
        if (!(payload instanceof Integer) || (int) payload != 1) {
            return;
        }

        if (!(baseHolder instanceof ViewHolder)) {
            return;
        }

        Song song = (Song) songs.get(position);
        ViewHolder holder = (ViewHolder) baseHolder;
        // Without a listener the wave is always hidden.
        if (listener == null) {
            if (holder.ivWave.getVisibility() != View.GONE) {
                holder.ivWave.setVisibility(View.GONE);
            }
            return;
        }

        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            if (holder.ivWave.getVisibility() != View.VISIBLE) {
                holder.ivWave.setVisibility(View.VISIBLE);
            }

            // The partial refresh also updates the tracked playing row.
            playingPosition = position;
            // Shows an animated wave while playing and a static pause icon while paused.
            if (MusicPlayer.isPlayingNow()) {
                Glide.with(context).load(R.raw.simple_wave).into(holder.ivWave);
            } else {
                holder.ivWave.setImageResource(R.drawable.ic_pause_black);
            }
        } else {
            if (holder.ivWave.getVisibility() != View.GONE) {
                holder.ivWave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // ItemTouchHelper can call this several times in one drag, each time moving the item from
        // its current adapter position to the target's.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        Song song = (Song) songs.remove(fromPosition);
        songs.add(toPosition, song);
        playingPosition = MusicUtils.computeMovedPosition(playingPosition, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Dismissals leave the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Inner class that reads the adapter's context, songs, listener, itemTouchHelper and
     * playingPosition directly.
     */
    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;
        @BindView(R.id.ivWave)
        ImageView ivWave;
        @BindView(R.id.ivDrag)
        ImageView ivDrag;
        @BindView(R.id.ll_drag_item)
        LinearLayout ll_drag_item;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each holder tints the wave icon with the theme accent color once.
            ivWave.setColorFilter(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.colorAccent)));
        }

        @Override
        public void setBoundPosition(final int position) {
            super.setBoundPosition(position);

            // Full bind, where text, duration, cover and wave state all come from the song at this
            // position.
            final Song song = (Song) songs.get(position);

            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);
            String duration = MusicUtils.formatDuration(song.getDuration());
            tvItemSongDuration.setText(duration);
            MusicUtils.loadSongCoverDefault(context, song, ivItemSongAvatar);
            // Uses the same current-song test as the partial path and also records
            // playingPosition.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                playingPosition = position;
                if (ivWave.getVisibility() != View.VISIBLE) {
                    ivWave.setVisibility(View.VISIBLE);
                }
                if (MusicPlayer.isPlayingNow()) {
                    Glide.with(context).load(R.raw.simple_wave).into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.ic_pause_black);
                }
            } else {
                if (ivWave.getVisibility() != View.GONE) {
                    ivWave.setVisibility(View.GONE);
                }
            }


            // Listeners are replaced on each bind, so a recycled row never calls back with an
            // earlier song.
            itemView.setOnClickListener(v -> onItemClicked(song, v));
            ll_drag_item.setOnTouchListener((v, event) -> onDragTouch(v, event));
            ibItemSongMore.setOnClickListener(v -> onMoreClicked(song, v));
        }

        private void onItemClicked(final Song song, View view) {
            if (listener != null) {
                // The tag marks the view as coming from the playing queue before the callback
                // runs. The index is looked up at click time, so it reflects any drags since
                // binding; indexOf gives the first equal song, or -1 if the song has left the
                // list.
                view.setTag("PlayingQueue");
                listener.onSongClicked(song, songs.indexOf(song));
            }
        }

        private boolean onDragTouch(View v, MotionEvent event) {
            // Touching the handle starts a drag immediately, without a long press, and needs
            // setItemTouchHelper to have been called first. Returning false lets the touch
            // continue to other handlers.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
            }
            return false;
        }

        private void onMoreClicked(final Song song, View view) {
            if (listener != null) {
                view.setTag("PlayingQueue");
                listener.onSongMenuClicked(view, song, songs.indexOf(song));
            }
        }

        @Override
        protected void onPositionChanged() {
            // Blanks title and artist until the next setBoundPosition fills them again.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition) {
        // The player queue is moved once, using the start and end positions reported for the whole
        // drag.
        MusicPlayer.moveSong(fromPosition, toPosition);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Resets to -1, meaning no playing row is known.
     */
    public void clearPlayingPosition() {
        playingPosition = -1;
    }
}
