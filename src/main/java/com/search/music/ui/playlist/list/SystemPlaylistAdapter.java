/*
 * Adapter for the horizontal strip of system playlist cards. It reads from a list it shares with
 * its creator, not from a copy, so changes the owner makes to that list show up on the next bind
 * and in the count. Each card shows the playlist name, the track count in parentheses and a
 * favorite icon when flagged, and a tap is passed to the HomeView callback.
 */
package com.search.music.ui.playlist.list;

import ads.ClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;
import app.playlist2.HomeView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.models.Playlist;

import java.util.List;

public class SystemPlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private HomeView clickListener;
    private List playlists;
    private int itemWidth;

    public SystemPlaylistAdapter(Context context, List playlists, int itemWidth, HomeView callback) {
        this.context = context;
        this.playlists = playlists;
        this.clickListener = callback;
        this.itemWidth = itemWidth;
    }

    public class ViewHolder extends BaseHolder {

        @BindView(R.id.tv_card_title)
        TextView tvItemPlaylistTitle;

        @BindView(R.id.tv_card_body)
        TextView numberOfTrack;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        @Override
        protected void onPositionChanged() {
            tvItemPlaylistTitle.setText("");
            numberOfTrack.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // Reads the shared list at bind time, so position must be within its current size.
            Playlist playlist = (Playlist) playlists.get(position);
            tvItemPlaylistTitle.setText(playlist.getShowedPlaylistName());
            // For example, 12 tracks shows as (12).
            numberOfTrack.setText("(" + playlist.getNoOfTracks() + ")");
            if (playlist.getFavorite()) {
                numberOfTrack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_favorite, 0, 0, 0);
            } else {
                // The icon is cleared explicitly because a recycled holder would otherwise keep
                // the drawable from an earlier favorite.
                numberOfTrack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The width is overwritten on every bind with the value passed at construction.
            itemView.getLayoutParams().width = itemWidth;

            // A new listener is set on each bind and captures this position's playlist; the
            // callback may be null, so it is checked first.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPlaylistClick(playlist);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_card_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }
}
