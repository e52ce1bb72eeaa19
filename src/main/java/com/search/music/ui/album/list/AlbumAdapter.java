/*
 * Adapts a list of albums to RecyclerView rows and supplies the fast-scroll section labels. The
 * list given to the constructor is kept by reference, so changes the owner makes to it appear
 * after the next notify, and setAlbums refills that same list. Each row is a ViewHolder whose
 * setBoundPosition fills it through the static bindAlbumInfo and wires its clicks to the
 * AlbumItemListener. The row layout is picked from gridMode and compact when a holder is created,
 * so those setters affect only holders created afterwards.
 */
package com.search.music.ui.album.list;

import ads.ClickListener;
import ads.MusicUtils;

import albumselection.AlbumItemListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;
import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter implements FastScrollRecyclerView.SectionIndexer2 {

    private final Context context;
    private final List albums;
    private final AlbumItemListener listener;
    private boolean gridMode = false;
    private boolean compact = false;

    public AlbumAdapter(Context context, List albums, AlbumItemListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    /**
     * List-mode form of bindAlbumInfo, so the info line also carries the album info text.
     */
    public static void bindAlbum(Context context, Album album, TextView tvName, TextView tvInfo, ImageView

            ivCover) {
        bindAlbumInfo(context, album, tvName, tvInfo, ivCover, false);
    }

    public static void bindAlbumInfo(Context context, Album album, TextView tvName, TextView tvInfo, ImageView

            ivCover, boolean gridMode) {
        tvName.setText(String.valueOf(album.getAlbumName()));

        // A cover saved in preferences under the album name is preferred over the album art URI;
        // both fall back to the music-note drawable.
        String albumArtPath = PreferenceHelper.getAlbumCover(context, album.getAlbumName());

        if (albumArtPath != null) {
            MusicUtils.loadCoverArt(context, MusicUtils.getAlbumCoverPath(albumArtPath), R.drawable.ic_music_note_white_24dp

                    , ivCover);

        } else {
            MusicUtils.loadAnyImage(context, album.getAlbumArtUri(), R.drawable.ic_music_note_white_24dp

                    , ivCover);
        }

        String extraInfo;
        int numTracks = album.getNoOfTracks();
        extraInfo = (numTracks + " ");

        // Zero and one both take the singular string: 0 gives "0 " plus song, and 12 gives "12 "
        // plus songs.
        if (numTracks <= 1) {
            extraInfo += context.getString(R.string.song);

        } else {
            extraInfo += context.getString(R.string.songs);
        }

        // Grid cells show only the count, while list rows show the album info, a dash, and then
        // the count.
        if (gridMode) {
            tvInfo.setText(extraInfo);

        } else {
            tvInfo.setText(String.format("%s - %s", album.getAlbumInfo(), extraInfo));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public List getSectionNames() {
        // The preference is read on every call, so the labels follow the current sort; ARTIST uses
        // artist names and every other sort uses album names.
        AlbumSort sort = PreferenceHelper.getAlbumSort(context);
        List strings = new ArrayList<>();
        for (Object obj : albums) {
            Album album = (Album) obj;

            // Null entries are skipped and add no label.
            if (album != null) {
                if (sort.equals(AlbumSort.ARTIST)) {
                    strings.add(album.getArtistName());

                } else {
                    strings.add(album.getAlbumName());
                }
            }
        }
        return strings;
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // compact is checked last and so wins over gridMode; with neither set, the list layout is
        // used.
        int layout = R.layout.item_album_list_v2;

        if (gridMode) {
            layout = R.layout.item_album_grid;
        }

        if (compact) {
            layout = R.layout.item_album_grid_compact;
        }

        View itemView = LayoutInflater.from(context)
                .inflate(layout, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Clears and refills the list held since construction, which is the owner's list too; a null
     * argument leaves it empty.
     */
    public void setAlbums(List albums) {
        this.albums.clear();

        if (albums != null) {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public String getSectionTitle(int position) {
        // Positions past the end, any sort other than NAME, and null or empty names all give an
        // empty label.
        if (position >= albums.size()) {
            return "";
        }
        AlbumSort sort = PreferenceHelper.getAlbumSort(context);

        if (sort == AlbumSort.NAME) {
            Album album = (Album) albums.get(position);

            if (album != null && album.getAlbumName() != null && album.getAlbumName().length() != 0) {
                // Upper-cased first character, so "abbey road" gives "A".
                return String.valueOf(album.getAlbumName().charAt(0)).toUpperCase();
            }
        }

        return "";
    }

    /**
     * Non-static, so each holder reads the adapter's albums, context, gridMode and listener at
     * bind time.
     */
    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;
        @BindView(R.id.ib_item_album_more)
        AppCompatImageButton ibItemAlbumMore;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onPositionChanged() {
            // Clears stale text when the holder moves to another position.
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            Album album = (Album) albums.get(position);
            bindAlbumInfo(context, album, tvItemAlbumName, tvItemAlbumInfo, ivItemAlbumArt, gridMode);
            // The divider applies only to list rows that have one, and the static hideDivLine flag
            // decides its visibility at each bind.
            if (!gridMode && vDivLine != null) {
                if (PreferenceHelper.hideDivLine) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }

            }

            // Tapping the row or the name reports onAlbumMenuClick, while the more button reports
            // onAlbumClick with the view and position.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null) {
                        listener.onAlbumMenuClick(album);
                    }
                }
            });

            tvItemAlbumName.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null) {
                        listener.onAlbumMenuClick(album);
                    }
                }
            });

            // position is captured at bind time and passed on unchanged when the button is
            // clicked.
            ibItemAlbumMore.setOnClickListener(view -> onMoreClicked(album, position, view));
        }

        private void onMoreClicked(Album album, int position, View view) {
            if (listener != null) {
                listener.onAlbumClick(view, album, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
