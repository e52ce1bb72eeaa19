/*
 * Adapts a list of Genre objects to RecyclerView rows in either list or grid form, and gives
 * section names and titles to the fast scroll bar. The list passed to the constructor is stored,
 * not copied, so the owning fragment changes it in place and then calls notifyDataSetChanged.
 * onBindViewHolder only passes the position to the holder, whose setBoundPosition fills the row
 * through the static bindGenreItem and wires the taps to the GenreClickListener.
 */
package com.search.music.ui.genre.list;

import ads.ClickListener;
import ads.MusicUtils;

import app.base.BaseRecyclerAdapter;
import app.browser.base.BaseHolder;
import app.genre.GenreClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Genre;
import com.search.music.data.models.sorts.GenreSort;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends BaseRecyclerAdapter<BaseHolder> implements FastScrollRecyclerView.SectionIndexer2 {

    /*------------------------------ class global variables-------------------------------*/

    private final List genres;
    private final Context context;
    private final GenreClickListener listener;
    /**
     * Chooses the row layout only when a holder is created, so a change affects rows made after
     * it; the fragment sets it again and reattaches the adapter on a mode change.
     */
    private boolean gridLayout = false;


    /*------------------------------ Class Constructors -------------------------------*/

    public GenreAdapter(Context context, List genres, GenreClickListener listener) {
        this.context = context;
        this.genres = genres;
        this.listener = listener;
    }


    /*------------------------------ Helper methods (Java logic) -------------------------------*/

    public static void bindGenreItem(Context context, Genre genre, TextView tvItemName, TextView tvItemInfo, ImageView ivItemArt) {
        // A count of 0 or 1 takes lbl_track and anything larger takes lbl_tracks, so 5 tracks
        // gives "5 " plus lbl_tracks.
        int noOfSongs = genre.getNoOfTracks();
        String info = noOfSongs + " ";
        info += (noOfSongs <= 1)
                ? context.getString(R.string.lbl_track)
                : context.getString(R.string.lbl_tracks);

        // load image
        File customCoverFile = new File(MusicUtils.getGenreCoverPath(String.valueOf(genre.getId())));
        // A custom cover stored under the genre's id wins over the album art URI, and both fall
        // back to the round default icon.
        if (customCoverFile.exists()) {
            MusicUtils.loadCoverArt(context, customCoverFile.getPath(),
                    R.drawable.ic_default_music_circle, ivItemArt);
        } else {
            MusicUtils.loadAnyImage(context, genre.getAlbumArtUri(),
                    R.drawable.ic_default_music_circle, ivItemArt);
        }

        // set data
        tvItemName.setText(genre.getGenreName());
        tvItemInfo.setText(info);
    }

    @Override
    public List getSectionNames() {
        List genreNames = new ArrayList<String>();
        // Null entries are skipped, so the returned list can be shorter than the item count.
        for (Genre genre : (List<Genre>) genres) {
            if (genre != null) genreNames.add(genre.getGenreName());
        }
        return genreNames;
    }


    @Override
    public void onBindViewHolder(final BaseHolder holder, int position) {
        // All row filling happens in the holder's setBoundPosition.
        holder.setBoundPosition(position);
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(((gridLayout) ? R.layout.item_song_grid : R.layout.item_song_list), viewGroup, false);
        return new ViewHolder(view);
    }

    public void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
    }

    @Override
    public String getSectionTitle(int position) {
        // check the position
        if (position >= genres.size()) return "";

        // Letters are only given under name sorting: "rock" gives "R". Any other sort, or a null
        // or empty name, gives an empty title.
        if (PreferenceHelper.getGenreSort(context) == GenreSort.NAME) {
            Genre genre = (Genre) genres.get(position);
            if (genre != null && genre.getGenreName() != null && genre.getGenreName().length() != 0) {
                return String.valueOf(genre.getGenreName().charAt(0)).toUpperCase();
            } else return "";
        } else return "";
    }


    @Override
    public int getItemCount() {
        return genres.size();
    }


    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_art)
        ImageView ivItemArt;

        @BindView(R.id.tv_item_name)
        TextView tvItemName;

        @BindView(R.id.tv_item_info)
        TextView tvItemInfo;

        @BindView(R.id.ib_item_more)
        ImageButton ibItemMore;

        @Nullable
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View viewItem) {
            super(viewItem);
            ButterKnife.bind(this, viewItem);
        }


        /*------------------------------ Helper methods (Java logic) -------------------------------*/

        //this method is called when the more button is clicked
        private void onMoreClick(Genre genre, int position, View view) {
            if (listener != null)
                listener.onGenreMoreClick(view, genre, position);
        }


        @Override
        protected void onPositionChanged() {
            // Only the two text views are blanked; the image is left as it is.
            tvItemName.setText("");
            tvItemInfo.setText("");
        }


        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);

            // The genre is read from the shared list at this position and captured by the click
            // handlers below.
            final Genre genre = (Genre) genres.get(position);

            bindGenreItem(context, genre, tvItemName, tvItemInfo, ivItemArt);


            //show or hide the div line based on the preference
            if (vDivLine != null && !gridLayout) {
                if (PreferenceHelper.hideDivLine)
                    vDivLine.setVisibility(View.GONE);
                else
                    vDivLine.setVisibility(View.VISIBLE);
            }

            //sets the listener
            ibItemMore.setOnClickListener(view -> onMoreClick(genre, position, view));

            //sets the listener
            tvItemName.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null){
                        listener.onGenreOpened(genre);
                    }
                }
            });

            //handles item clicks
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null){
                        listener.onGenreOpened(genre);
                    }
                }
            });

        }

    }
}
