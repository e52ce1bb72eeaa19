/*
 * Builds a sample song list for a theme preview, with one placeholder row inserted among the
 * caller's songs. The constructor copies the songs into a new list and adds the placeholder. Each
 * bind then styles the row either as the placeholder, with fixed artwork and a tinted wave icon,
 * or as a real song, with its cover loaded and the title colour applied. Colours come from the
 * setters and the public waveColor field. They are read at bind time, so set them before rows are
 * shown.
 */
package com.search.music.ui.theme;

import ads.MusicUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

public class ThemePreviewSongAdapter extends RecyclerView.Adapter {
    private List songs;
    private Context context;

    private int moreIconColor;
    // White until the caller sets a colour.
    private int titleColor = Color.WHITE;
    /**
     * waveColor has no setter and is written directly by callers. It is read only for the
     * placeholder row's wave icon.
     */
    public int waveColor;
    private int durationColor;
    private int artistColor;

    public ThemePreviewSongAdapter(Context c, List songs){
        context = c;

        // Copying into a new list means the insert below leaves the caller's list unchanged. The
        // caller's list must not be null.
        this.songs = new ArrayList();
        // Placeholder entry marked by cursorId -1000
        Song addNewSong = new Song();
        addNewSong.cursorId = -1000;
        addNewSong.title = context.getString(R.string.add_new_song);
        addNewSong.artistName = context.getString(R.string.sort_name);

        this.songs.addAll(songs);

        // The insert position uses the caller's count, taken before the placeholder is added. With
        // 6 songs the placeholder goes in at index 3, the fourth row. With 5 or fewer it goes
        // last, for example at index 5 for 5 songs, or index 0 for none.
        int songsSize = songs.size();
        if(songsSize > 5)
            this.songs.add(3,addNewSong);
        else
            this.songs.add(addNewSong);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_theme_preview_song, parent, false);
        return (new ViewHolder(v));
    }

    public void setMoreIconColor(int color) {
        moreIconColor = color;
    }
    public void setTitleColor(int color) {
        titleColor = color;
    }
    public void setDurationColor(int color) {
        durationColor = color;
    }
    public void setArtistColor(int color) {
        artistColor = color;
    }
    @Override
    public int getItemCount() {
        // This is always one more than the number of songs passed in, because of the placeholder.
        return songs.size();
    }

    public class ViewHolder extends BaseHolder{
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageView ibItemSongMore;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(R.id.iv_wave)
        ImageView iv_wave;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionChanged() {

        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            Song song = (Song) songs.get(position);
            song.getData();
            // The value -1000 marks the placeholder built in the constructor. Only real songs get
            // titleColor applied.
            if (song.cursorId == -1000) {
                ivItemSongAvatar.setImageResource(R.drawable.theme_wallpaper_1);
                iv_wave.setVisibility(View.VISIBLE);
                iv_wave.setColorFilter(waveColor);
            } else {
                tvItemSongTitle.setTextColor(titleColor);
                iv_wave.setVisibility(View.GONE);
                MusicUtils.loadSongCoverDefault(context,song,ivItemSongAvatar);
            }
            tvItemSongTitle.setText(song.getTitle());
            // For example, if formatted has four characters and the artist name has four, the
            // subtitle is nine characters long. The duration span then covers 0 to 4 and the
            // artist span 4 to 9, which includes the separating space.
            String formatted = String.valueOf(MusicUtils.formatDuration(song.getDuration()));
            String duration = formatted + " " + song.getArtistName();
            SpannableString subtitle = new SpannableString(duration);
            // A part whose colour the caller never set (0) keeps the layout's text colour.
            if (durationColor != 0)
                subtitle.setSpan(new ForegroundColorSpan(durationColor), 0, formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (artistColor != 0)
                subtitle.setSpan(new ForegroundColorSpan(artistColor), formatted.length(), duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemSongArtist.setText(subtitle);
            ibItemSongMore.setColorFilter(moreIconColor);
        }

    }
}
