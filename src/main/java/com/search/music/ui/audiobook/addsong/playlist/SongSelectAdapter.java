/*
 * RecyclerView adapter that shows songs as selectable rows and remembers which ones were chosen.
 * It reads a list owned by the caller, so changes to that list appear after a notify call. Picks
 * are kept in its own selectedSongs list, which getSelectedSongs returns directly. Tapping a row
 * or its checkbox toggles that song and redraws every row so the chosen marker follows.
 */
package com.search.music.ui.audiobook.addsong.playlist;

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

    /**
     * Not copied: the adapter reads the same list the caller passes in and later refills.
     */
    private List<Song> songs;

    /**
     * Songs in the order they were picked; contains and remove use Song's equals, so tapping a
     * song equal to one already picked removes that pick.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and can change the
     * selection.
     */
    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_song_select, parent, false);
        return new ViewHolder(view);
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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void clear() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            Song song = songs.get(position);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            // When getCphoto is true the artwork comes from the album-art URI built from the
            // cursor id, otherwise it is loaded from the file given by getData.
            if (song.getCphoto()) {
                AppUtils.loadAlbumArt(context, AppUtils.getAlbumArtUri(song.getCursorId()), ivItemSongAvatar);
            } else {
                AppUtils.loadArtworkFromFile(context, song.getData(), ivItemSongAvatar);
            }

            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so a tap acts on the song this recycled row
            // shows now.
            cbItemSongSelected.setOnClickListener(view -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                // Rebinding every row is what updates this row's chosen marker after the toggle.
                notifyDataSetChanged();
            });
            itemView.setOnClickListener(view -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
