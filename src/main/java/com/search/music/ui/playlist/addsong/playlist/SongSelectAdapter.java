/*
 * Shows a list of songs as checkable rows and records which songs the user picks. Each row shows a
 * title, a summary of duration, album and artist, and artwork. Tapping either the row or its
 * checkbox toggles that song in selectedSongs, then redraws every row so that the checkbox and the
 * chosen marker are rebuilt from that list. Callers read the picks through getSelectedSongs.
 */
package com.search.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseViewHolder;
import com.search.music.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Song> songs;
    /**
     * Holds picks in the order they were made; membership is tested with contains, so Song.equals
     * decides whether two entries count as the same song. getSelectedSongs returns this list
     * itself, not a copy.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        // Stored by reference: getItemCount and bind read this list directly, so its size must not
        // change without the adapter being notified.
        this.songs = songs;
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false));
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Song currentSong = songs.get(position);
            tvItemSongTitle.setText(currentSong.getTitle());
            // Produces text shaped as duration, two spaces, album, comma and space, then artist;
            // for example a song on album "A" by "B" gives "<duration>  A, B".
            String summary = AppUtils.formatDuration(currentSong.getDuration()) + "  " + currentSong.getAlbumName() + ", " + currentSong.getArtistName();
            tvItemSongArtist.setText(summary);

            // When getCphoto is true, the artwork is loaded from an album-art URI built from the
            // cursor id; otherwise it is loaded from the song's data value.
            if(currentSong.getCphoto()) AppUtils.loadAlbumArt(context, AppUtils.albumArtUri(currentSong.getCursorId()), ivItemSongAvatar);
            else {
                AppUtils.loadImage(context, currentSong.getData(), ivItemSongAvatar);
            }

            // The marker and the checkbox both come from selectedSongs on every bind, so a
            // recycled holder never keeps the state of the song it showed before.
            if (selectedSongs.contains(currentSong)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }
            cbItemSongSelected.setChecked(selectedSongs.contains(currentSong));

            // The listener is replaced on each bind and captures this position's song. A tap flips
            // the checkbox at once, and the full redraw then resets it from selectedSongs, so the
            // view always matches the list.
            cbItemSongSelected.setOnClickListener(view -> {
                if (selectedSongs.contains(currentSong)) {
                    selectedSongs.remove(currentSong);
                } else {
                    selectedSongs.add(currentSong);
                }
                SongSelectAdapter.this.notifyDataSetChanged();
            });

            // A tap anywhere on the row toggles the song in the same way, so the row and the
            // checkbox can't fall out of step.
            itemView.setOnClickListener(view -> {
                if (selectedSongs.contains(currentSong)) {
                    selectedSongs.remove(currentSong);
                } else {
                    selectedSongs.add(currentSong);
                }
                SongSelectAdapter.this.notifyDataSetChanged();
            });
        }
    }
}
