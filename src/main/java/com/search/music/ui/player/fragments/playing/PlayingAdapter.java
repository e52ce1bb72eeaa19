/*
 * Shows the player's song queue as RecyclerView rows. onCreateViewHolder inflates a row, and the
 * ViewHolder binds its views through ButterKnife. onBindViewHolder hands the work to the holder's
 * bind, which reads the song at that position from the shared songs list, loads its artwork and
 * marks the row whose data matches the song MusicPlayer.d() returns. The list is kept by
 * reference, so a caller that changes it in place must notify the adapter itself; setSongs swaps
 * the list and notifies in one step.
 */
package com.search.music.ui.player.fragments.playing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.MusicUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseViewHolder;
import com.search.music.utils.AppUtils;

import e.c.a.g_2;

import java.util.List;

public class PlayingAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Not copied: the fragment clears and refills this same instance, then calls
     * notifyDataSetChanged.
     */
    private List<Song> songs;

    public PlayingAdapter(@NonNull Context context,
                          @NonNull List<Song> songs){
        this.context=context;
        this.songs =songs;
    }

    /**
     * Replaces the list wholesale and redraws every row, because no finer change information is
     * available.
     */
    public void setSongs(@NonNull List<Song> songs){
        this.songs= songs;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(context)
                .inflate(R.layout.item_playing_song,parent,false);
        return new PlayingAdapter.ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // The row count follows whatever list is current, so an empty queue shows no rows.
        return songs.size();
    }


    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;

        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);

        }

        @Override
        protected void resetViews() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }


        @Override
        public void bind(int position) {
            super.bind(position);

            // Title, artist and duration are set on every bind, so a recycled row never shows the
            // previous song's text.
            final Song song = songs.get(position);
            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);
            tvItemSongDuration.setText(MusicUtils.formatDuration(song.getDuration()));
            String path = song.data;

            // getCphoto chooses the artwork source: with it set, the image is loaded through the
            // song's cursor id; otherwise it is loaded using the song's file path.
            if(song.getCphoto()){
                AppUtils.b(context,AppUtils.a(song.getCursorId()),ivItemSongAvatar);
            }else {
                AppUtils.a(context,path,ivItemSongAvatar);
            }

            // A row counts as playing when its data string equals that of the song MusicPlayer.d()
            // returns, so if the same path is queued twice, both rows show the indicator.
            boolean isPlaying = MusicPlayer.d().getData().equals(song.getData());
            if(isPlaying) {
            	ivItemSongPlaying.setVisibility(View.VISIBLE);
                // If MusicPlayer.o() is true, the animated raw resource is loaded into the
                // indicator; otherwise the static music2 drawable is shown.
                if (MusicPlayer.o()) {
                    g_2.c(context)
                            .a(R.raw.playing_icon)
                            .a(ivItemSongPlaying);
                } else {
                     ivItemSongPlaying.setImageResource(R.drawable.music2);
                }
            }else {
                // GONE rather than left alone, so a recycled view that last showed the playing
                // song loses its indicator.
                ivItemSongPlaying.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that it captures this row's song and not
            // the song a recycled view held before.
            itemView.setOnClickListener(v -> MusicPlayer.d(song));
        }

    }
}
