/*
 * RecyclerView adapter that shows artists, each row with name, cover image, an album and track
 * count line and a more button, in either a list or a compact grid layout. Binding goes from
 * onBindViewHolder through bindHolder to the holder's setBoundPosition, which reads the artist at
 * that position and fills the row through bindArtistRow. It also gives FastScrollRecyclerView
 * section names and first-letter titles, the titles only when artists are sorted by name. Taps on
 * the row, the name and the more button reach the ArtistClickListener when one is set.
 */
package com.search.music.ui.artist.list;

import ads.MusicUtils;
import ads.ClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Artist;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import listeners.ArtistClickListener;

import app.browser.base.BaseHolder;

import app.base.BaseRecyclerAdapter;

public class ArtistAdapter extends BaseRecyclerAdapter implements FastScrollRecyclerView.SectionIndexer2 {

    /**
     * Kept as the caller's list; item count and binding read it directly.
     */
    private final List artists;

    private final ArtistClickListener listener;

    /**
     * Chooses the row layout in onCreateViewHolder, so a change affects only holders created
     * afterwards.
     */
    private boolean compact = false;

    private final Context context;

    public ArtistAdapter(Context context, List artistList, ArtistClickListener artistActionListener) {
        this.context = context;
        this.artists = artistList;
        this.listener = artistActionListener;
    }

    /**
     * Example: an artist with 1 album and 12 tracks shows "1 " plus artist_album, then ", 12 "
     * plus artist_tracks; counts of 0 also take the singular label, since the test is <= 1.
     */
    public static void bindArtistRow(Context context, Artist artist, TextView titleView, TextView infoView, ImageView artView) {
        titleView.setText(artist.getArtistName());
        String coverName = PreferenceHelper.getArtistCover(context, artist.getArtistName());
        // A user-chosen artist cover takes precedence over the album art, with ic_artist_default
        // as the placeholder in both cases.
        if (coverName != null) {
            MusicUtils.loadCoverArt(context, MusicUtils.getArtistCoverPath(coverName), R.drawable.ic_artist_default, artView);
        } else {
            MusicUtils.loadAnyImage(context, artist.getAlbumArtUri(), R.drawable.ic_artist_default, artView);
        }
        int albums = artist.getNoOfAlbums();
        String albumInfo = albums + " ";
        if (albums <= 1) {
            albumInfo = albumInfo + context.getString(R.string.artist_album);
        } else {
            albumInfo = albumInfo + context.getString(R.string.artist_albums);
        }
        int tracks = artist.getNoOfTracks();
        String trackInfo = tracks + " ";
        if (tracks <= 1) {
            trackInfo = trackInfo + context.getString(R.string.artist_track);
        } else {
            trackInfo = trackInfo + context.getString(R.string.artist_tracks);
        }
        infoView.setText(albumInfo + ", " + trackInfo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public List getSectionNames() {
        List<String> names = new ArrayList<>();
        for (Artist artist : (List<Artist>) artists) {
            // Null entries are skipped, so this list can be shorter than getItemCount.
            if (artist != null) {
                names.add(artist.getArtistName());
            }
        }
        return names;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (compact) {
            layout = R.layout.item_artist_grid;
        } else {
            layout = R.layout.item_artist_list;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    public void bindHolder(BaseHolder baseHolder, int position) {
        baseHolder.setBoundPosition(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public String getSectionTitle(int position) {
        String sectionName = "";
        // Positions past the end give an empty title.
        if (position >= artists.size()) {
            return sectionName;
        }
        // Only the name sort yields letter titles; any other sort order gives an empty title.
        if (PreferenceHelper.getArtistSort(context) == ArtistSort.NAME) {
            Artist artist = (Artist) artists.get(position);
            if (artist != null && artist.getArtistName() != null && artist.getArtistName().length() != 0) {
                // Example: "beatles" gives "B"; a null or empty name leaves the title empty.
                sectionName = String.valueOf(artist.getArtistName().charAt(0)).toUpperCase();
            }
        }
        return sectionName;
    }

    public class ViewHolder extends BaseHolder {
        @BindView(R.id.ib_item_album_more)
        AppCompatImageButton ibItemArtistMore;
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemArtistName;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields from the inflated row before any bind uses them.
            ButterKnife.bind(ViewHolder.this, view);
        }

        private void onMoreClicked(Artist artist, int position, View view) {
            if (listener != null) {
                listener.onArtistMenuClick(view, artist, position);
            }
        }

        @Override
        protected void onPositionChanged() {
            // Blanks name and info; bindArtistRow sets them again on the next bind.
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // The artist and position are captured for the click listeners set below, so each tap
            // reports the item bound here.
            final Artist artist = (Artist) artists.get(position);
            bindArtistRow(context, artist, tvItemArtistName, tvItemArtistInfo, ivItemArtistArt);
            // The divider is only managed in list mode and when the layout has one; the static
            // hideDivLine flag decides whether it shows.
            if (vDivLine != null && !compact) {
                if (PreferenceHelper.hideDivLine) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }
            }

            ibItemArtistMore.setOnClickListener(view -> onMoreClicked(artist, position, view));

            // Tapping the name and tapping the whole row both report the same artist click.
            tvItemArtistName.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClicked(View view) {
                    if (listener != null) {
                        listener.onArtistClicked(artist);
                    }
                }
            });

            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClicked(View view) {
                    if (listener != null) {
                        listener.onArtistClicked(artist);
                    }
                }
            });
        }
    }

}
