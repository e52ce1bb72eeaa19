/*
 * Feeds a RecyclerView with one row per Playlist, read from a list that the caller passes in and
 * keeps owning. onCreateViewHolder inflates the playlist item layout into a ViewHolder, and
 * onBindViewHolder delegates to that holder's bind. bind reads the playlist at that position and
 * fills in the art, name and track count. Clicks on a row or on its more button are forwarded to
 * the PlaylistItemListener given to the constructor. Because the adapter stores the caller's list
 * by reference, the caller's in-place changes show up on the next bind.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Playlist;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseViewHolder;
import com.search.music.utils.AppUtils;
import ads.ClickListener;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Same instance the caller passed in; getItemCount and bind read it directly, so it must not
     * be null.
     */
    private List<Playlist> playlists;
    private PlaylistItemListener listener;



    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            final Playlist playlist = playlists.get(position);
            // Counts 0 and 1 both take the singular string: 1 gives "1 " plus info_song_one, 0
            // gives "0 " plus info_song_one, and 5 gives "5 " plus info_song_multi.
            int size = playlist.getNoOfTracks();
            String infoText = size + " ";
            if (size <= 1) {
                infoText += context.getString(R.string.info_song_one);
            } else {
                infoText += context.getString(R.string.info_song_multi);
            }
            // When the avatar's getCphoto is true, the art comes from a URI built from its cursor
            // id. Otherwise it comes from the avatar's data path, or from an empty path when there
            // is no avatar. ic_img_playlist_default is passed in both cases.
            if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                AppUtils.loadArtFromUri(context, AppUtils.getArtUri(playlist.getSongAvatar().getCursorId()), R.drawable.ic_img_playlist_default, ivPlaylistArt);
            } else {
                AppUtils.loadArtFromPath(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.ic_img_playlist_default, ivPlaylistArt);
            }
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(infoText);

            // Listeners are set again on every bind because holders are recycled. The lambdas
            // capture this bind's playlist and position, and a null listener makes clicks do
            // nothing.
            ibItemPlaylistMore.setOnClickListener(v -> {
                if (listener != null) {
                    listener.showPlaylistMenu(v, playlist, position);
                }
            });

            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.openPlaylistDetails(playlist);
                    }
                }
            });
        }
    }


    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; viewType is
        // ignored, so every row is a ViewHolder.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    public class HViewHolder extends BaseViewHolder {

        @BindView(butterknife.R.id.title)
        TextView tvTitle;

        protected HViewHolder() {
            super(null);
        }

        @Override
        protected void clear() {
            throw new AbstractMethodError();
        }
    }

}
