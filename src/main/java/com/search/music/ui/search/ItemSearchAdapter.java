/*
 * Shows a mixed list of search results in a RecyclerView: songs, albums, artists, genres,
 * playlists, audiobooks, folders, SearchType section headers and a trailing null row.
 * getItemViewType turns each entry's class into an int code, and onCreateViewHolder turns that
 * code into a layout and holder. onBindViewHolder only passes the position on, so each holder's
 * setBoundPosition reads its own entry from items. The holders are inner classes that share the
 * adapter's items, query, selectMode, context and listener, and they route taps to
 * SearchItemListener. Row details are filled by static binders borrowed from the other list
 * adapters.
 */
package com.search.music.ui.search;


import com.bumptech.glide.Glide;

import ads.ClickListener;
import ads.MusicUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;
import app.search.SearchType;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auto.link.textview.AutoLinkMode;
import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.album.list.AlbumAdapter;
import com.search.music.ui.artist.list.ArtistAdapter;
import com.search.music.ui.folder.list.FolderAdapter;
import com.search.music.ui.genre.list.GenreAdapter;
import com.search.music.ui.playlist.list.ItemPlaylistAdapter;
import com.search.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchAdapter extends RecyclerView.Adapter {

    /**
     * Entries are model objects, SearchType values for header rows, or null, and an index here
     * equals the adapter position. Inside this class only replaceItems and removeFolderAt change
     * it, each followed by a notify call. Code outside that edits this public list has to notify
     * the adapter itself.
     */
    public final List items = new ArrayList();
    private final Context context;
    /**
     * May be null; every click path checks it before calling.
     */
    private final SearchItemListener listener;
    /**
     * Read by highlightQuery on each bind. A null or empty value leaves the text views' link
     * settings as they are.
     */
    private String query;
    /**
     * Read when folder and scan rows bind, and again when a folder's more button is tapped.
     */
    private boolean selectMode;

    public ItemSearchAdapter(Context context, SearchItemListener searchItemListener) {
        this.context = context;
        this.listener = searchItemListener;
    }

    /**
     * Runs before each row's binder fills the text, setting up the view to color every literal
     * match of query with the theme's accent color. The escaping step puts a backslash before each
     * regex metacharacter. For example, the query "AC/DC (Live)" becomes the pattern "AC/DC
     * \(Live\)", so its parentheses match themselves instead of forming a group.
     */
    private void highlightQuery(AutoLinkTextView autoLinkTextView) {

        String query = this.query;
        if (!TextUtils.isEmpty(query)) {
            try {
                // Escape regex metacharacters so the query is matched literally
                String modifiedSearchText = query.replaceAll("[\\[\\]{}()|+?^$\\\\.*]", "\\\\$0");
                autoLinkTextView.setAutoLinkModes(AutoLinkMode.MODE_CUSTOM);
                autoLinkTextView.resetAutoLink();
                autoLinkTextView.setCustomRegexMinLength(1);
                autoLinkTextView.setCustomModeColor(MusicUtils.getThemeColor(context, R.attr.text_color_accent));
                autoLinkTextView.setCustomRegex(modifiedSearchText);
            } catch (Throwable th) {
                th.printStackTrace();
                autoLinkTextView.resetAutoLink();
            }
        }
    }

    /**
     * addAll copies the entries, so later changes to the caller's list do not reach the adapter.
     * notifyDataSetChanged rebinds every visible row, with no per-item animation.
     */
    private void replaceItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder created here is a BaseHolder, so the cast holds. All per-row work happens
        // in the holder's setBoundPosition.
        bindItem((BaseHolder) viewHolder, i);
    }

    /**
     * Public so that a caller holding a BaseHolder can rebind it directly, without going through
     * RecyclerView.
     */
    public void bindItem(BaseHolder baseHolder, int i) {
        baseHolder.setBoundPosition(i);
    }

    /**
     * Codes come from getItemViewType. Album, artist, genre and playlist rows all inflate
     * item_artist_list and differ only in their holder class. Code 9 gets the scan placeholder,
     * and every other code, in practice 1, gets a section header. Inflating with attachToRoot
     * false leaves adding the view to RecyclerView.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(this.context);
        if (i == 2) {
            return new ViewHolderSong(from.inflate(R.layout.item_song_search, viewGroup, false));
        } else if (i == 3) {
            return new ViewHolderAlbum(from.inflate(R.layout.item_artist_list, viewGroup, false));
        } else if (i == 4) {
            return new ViewHolderArtist(from.inflate(R.layout.item_artist_list, viewGroup, false));
        } else if (i == 5) {
            return new ViewHolderGenre(from.inflate(R.layout.item_artist_list, viewGroup, false));
        } else if (i == 6) {
            return new ViewHolderPlaylist(from.inflate(R.layout.item_artist_list, viewGroup, false));
        } else if (i == 7) {
            return new ViewHolderAudioBook(from.inflate(R.layout.item_search_audiobook, viewGroup, false));
        } else if (i == 8) {
            return new ViewHolderFolder(from.inflate(R.layout.item_search_folder, viewGroup, false));
        } else if (i == 9) {
            return new ScanViewHolder(from.inflate(R.layout.item_search_scan, viewGroup, false));
        } else {
            return new HeaderViewHolder(from.inflate(R.layout.item_search_header, viewGroup, false));
        }
    }

    /**
     * Removes the folder at position i and notifies RecyclerView. An index out of range or a
     * non-Folder entry is ignored. Example: items [FOLDERS, folderA] and removeFolderAt(1) leaves
     * a single entry. That entry is then swapped for null, so the list becomes [null] and its one
     * row turns into the code-9 row. Any exception is printed and swallowed.
     */
    public void removeFolderAt(int i) {
        try {
            if (i >= 0 && this.items.size() > 0 && i < this.items.size() && (items.get(i) instanceof Folder)) {
                this.items.remove(i);
                notifyItemRemoved(i);
                // Only one entry left: replace it with the empty placeholder
                if (this.items.size() == 1) {
                    // Removing the remaining entry and adding null keeps the size at 1. Because
                    // null is now the last entry, getItemViewType returns 9, and the range change
                    // makes RecyclerView rebind row 0 with that type.
                    this.items.remove(0);
                    this.items.add(null);
                    notifyItemRangeChanged(0, getItemCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * query is stored before replaceItems, so the rebinds it triggers highlight the new text.
     */
    public void setItemsWithQuery(List list, String query) {
        this.query = query;
        replaceItems(list);
    }

    /**
     * Sends no notify call, so visible rows keep their old mode until the caller refreshes or they
     * are rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Checks classes in a fixed order and returns 2 to 8 for the model types. Null maps to 9 only
     * at the last index: for [SONGS, song, null] the codes are 1, 2, 9. A null anywhere else, and
     * any SearchType, falls through to 1 and is bound by HeaderViewHolder.
     */
    @Override
    public int getItemViewType(int i) {
        Object item = this.items.get(i);
        if (item instanceof Song) {
            return 2;
        } else if (item instanceof Album) {
            return 3;
        } else if (item instanceof Artist) {
            return 4;
        } else if (item instanceof Genre) {
            return 5;
        } else if (item instanceof Playlist) {
            return 6;
        } else if (item instanceof AudioBook) {
            return 7;
        } else if (item instanceof Folder) {
            return 8;
        } else if (item == null && i == 0 + (this.items.size() - 1)) {
            // Trailing null entry is the empty placeholder
            return 9;
        } else {
            return 1;

        }
    }

    /**
     * The int passed with onItemMenuClick and onFolderSelect is a row position. Only
     * ViewHolderFolder calls onFolderSelect, and only ScanViewHolder calls the three no-argument
     * callbacks.
     */
    public interface SearchItemListener {
        void onFolderSelect(Object obj, int i);

        void onItemClick(Object obj);

        void onItemMenuClick(Object obj, int i);

        void onOptionOne();

        void onOptionTwo();

        void onScanMusic();
    }

    /**
     * Song row built from item_song_search. Its fields are filled by the generated binding when
     * ButterKnife.bind runs.
     */
    public class ViewHolderSong extends BaseHolder {
        @BindView(R.id.crp_rl_song)
        View crpRlSong;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.ib_item_song_more)
        ImageButton ivMoreMenu;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.tv_item_song_album)
        AutoLinkTextView tvItemSongAlbum;
        @BindView(R.id.tv_item_song_artist)
        AutoLinkTextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.tv_item_song_filename)
        AutoLinkTextView tvItemSongFilename;
        @BindView(R.id.tv_item_song_title)
        AutoLinkTextView tvItemSongTitle;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolderSong(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Tints the wave at creation. setBoundPosition tints it again for rows that show it.
            ivWave.setColorFilter(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));
        }

        /**
         * getAdapterPosition is read at tap time, so it reflects later inserts and removals. It
         * can be RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
         */
        private void onMoreClick(Song song, View view) {
            if (listener != null) {
                listener.onItemMenuClick(song, getAdapterPosition());
            }
        }

        /**
         * Highlighting is configured on all four text views before SongAdapter.bindSongDetails
         * fills them. If the binder throws, the error is ignored and the divider, wave and click
         * wiring still run.
         */
        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            final Song song = (Song) items.get(i);
            highlightQuery(tvItemSongTitle);
            highlightQuery(tvItemSongArtist);
            highlightQuery(tvItemSongFilename);
            highlightQuery(tvItemSongAlbum);
            try {
                SongAdapter.bindSongDetails(context, song, tvItemSongTitle, tvItemSongArtist,
                        tvItemSongFilename, tvItemSongAlbum,
                        tvItemSongDuration, ivItemSongAvatar);
            } catch (Exception ignored) {
            }
            // Song rows always show the divider, whereas the other row types follow
            // PreferenceHelper.hideDivLine.
            vDivLine.setVisibility(View.VISIBLE);
            // The current song is matched by its data value, not by object identity. Only that row
            // shows the wave: an animated one loaded by Glide while playing, or a static icon
            // otherwise. Every other row sets it to GONE, which also hides a wave left on a
            // recycled view.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                ivWave.setColorFilter(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));
                if (MusicPlayer.isPlayingNow()) {
                    Glide.with(context).load(R.raw.simple_wave).into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.ic_wave_static);
                }
            } else {
                ivWave.setVisibility(View.GONE);
            }
            // The row, title, artist, album and file name each get a listener that reports the
            // same song, so a tap on any of these views opens it. Listeners are replaced on every
            // bind, so a recycled view never reports a previous row's song.
            crpRlSong.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }
            });
            tvItemSongTitle.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }
            });
            tvItemSongArtist.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }
            });
            tvItemSongAlbum.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }
            });
            tvItemSongFilename.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }
            });
            ivMoreMenu.setOnClickListener(v -> onMoreClick(song, v));
        }
    }

    /**
     * Album row on the shared item_artist_list layout. Taps on the row or the name report the
     * album, and the more button reports it with the tap-time position.
     */
    public class ViewHolderAlbum extends BaseHolder {

        @BindView(R.id.ib_item_album_more)
        AppCompatImageButton ibItemAlbumMore;
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;
        @BindView(R.id.tv_item_album_name)
        AutoLinkTextView tvItemAlbumName;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolderAlbum(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onMoreClick(Album album, View view) {
            if (listener != null) {
                listener.onItemMenuClick(album, getAdapterPosition());
            }
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            // The cast relies on getItemViewType having returned 3 for this position.
            final Album album = (Album) items.get(i);
            highlightQuery(tvItemAlbumName);
            try {
                AlbumAdapter.bindAlbum(context, album, tvItemAlbumName,
                        tvItemAlbumInfo, ivItemAlbumArt);
            } catch (Exception ignored) {
            }
            // The divider follows the static PreferenceHelper.hideDivLine flag, which is read on
            // every bind, so a change shows up as rows rebind.
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(album);
                    }
                }
            });

            tvItemAlbumName.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(album);
                    }
                }
            });

            ibItemAlbumMore.setOnClickListener(v -> onMoreClick(album, v));
        }

    }

    /**
     * Artist row on the same layout as album rows. It follows the same highlight, bind, divider
     * and click pattern, with ArtistAdapter.bindArtistRow filling the name, info and art.
     */
    public class ViewHolderArtist extends BaseHolder {
        @BindView(R.id.ib_item_album_more)
        AppCompatImageButton ibItemArtistMore;
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.tv_item_album_name)
        AutoLinkTextView tvItemArtistName;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolderArtist(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onMoreClick(Artist artist, View view) {
            if (listener != null) {
                listener.onItemMenuClick(artist, getAdapterPosition());
            }
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            final Artist artist = (Artist) items.get(i);
            highlightQuery(tvItemArtistName);
            try {
                ArtistAdapter.bindArtistRow(context, artist, tvItemArtistName,
                        tvItemArtistInfo, ivItemArtistArt);
            } catch (Exception ignored) {
            }
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            tvItemArtistName.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(artist);
                    }
                }
            });
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(artist);
                    }
                }
            });
            ibItemArtistMore.setOnClickListener(v -> onMoreClick(artist, v));
        }

    }

    /**
     * Genre row on the shared layout, filled by GenreAdapter.bindGenreItem. Taps on the row or the
     * name report the genre.
     */
    public class ViewHolderGenre extends BaseHolder {

        @BindView(R.id.ib_item_album_more)
        ImageButton ibItemMore;
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemArt;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemInfo;
        @BindView(R.id.tv_item_album_name)
        AutoLinkTextView tvItemName;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolderGenre(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        /**
         * Unlike the other rows, the position passed on is the one captured when the row was
         * bound, not getAdapterPosition at tap time. It stays fixed until the row is rebound.
         */
        private void onMoreClick(final Genre genre, final int position, View view) {
            if (listener != null) {
                listener.onItemMenuClick(genre, position);
            }
        }

        @Override
        public void setBoundPosition(final int position) {
            super.setBoundPosition(position);
            final Genre genre = (Genre) items.get(position);
            highlightQuery(tvItemName);
            try {
                GenreAdapter.bindGenreItem(context, genre, tvItemName, tvItemInfo, ivItemArt);
            } catch (Exception ignored) {
            }
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            tvItemName.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(genre);
                    }
                }
            });
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(genre);
                    }
                }
            });
            ibItemMore.setOnClickListener(v -> onMoreClick(genre, position, v));
        }

    }

    /**
     * Playlist row on the shared layout, filled by ItemPlaylistAdapter.bindPlaylistView. Taps on
     * the row or the name report the playlist.
     */
    public class ViewHolderPlaylist extends BaseHolder {

        @BindView(R.id.ib_item_album_more)
        AppCompatImageButton ibItemPlaylistMore;
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemPlaylistArt;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemPlaylistInfo;
        @BindView(R.id.tv_item_album_name)
        AutoLinkTextView tvItemPlaylistName;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolderPlaylist(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onMoreClick(Playlist playlist, View view) {
            if (listener != null) {
                listener.onItemMenuClick(playlist, getAdapterPosition());
            }
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            // The cast relies on getItemViewType having returned 6 for this position.
            final Playlist playlist = (Playlist) items.get(i);
            highlightQuery(tvItemPlaylistName);
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            try {
                ItemPlaylistAdapter.bindPlaylistView(context, playlist, tvItemPlaylistName,
                        tvItemPlaylistInfo, ivItemPlaylistArt);
            } catch (Exception ignored) {
            }
            tvItemPlaylistName.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(playlist);
                    }
                }
            });
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(playlist);
                    }
                }
            });
            ibItemPlaylistMore.setOnClickListener(v -> onMoreClick(playlist, v));
        }

    }

    /**
     * Audiobook row from item_search_audiobook. It reuses song-style views but reports the
     * AudioBook object on taps.
     */
    public class ViewHolderAudioBook extends BaseHolder {

        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.playProgress)
        ProgressBar playProgress;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.tv_item_song_title)
        AutoLinkTextView tvItemSongTitle;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolderAudioBook(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The checkbox, drag handle and progress bar are hidden once here. No bind makes them
            // visible again, so they stay hidden for the holder's lifetime.
            checkbox.setVisibility(View.GONE);
            ivDrag.setVisibility(View.GONE);
            playProgress.setVisibility(View.GONE);
        }

        private void onMoreClick(AudioBook audioBook, View view) {
            if (listener != null) {
                listener.onItemMenuClick(audioBook, getAdapterPosition());
            }
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            final AudioBook audioBook = (AudioBook) items.get(i);
            // Display and the current-song check use the wrapped Song, while clicks and the menu
            // report the AudioBook itself.
            final Song song = audioBook.getSong();
            highlightQuery(tvItemSongTitle);
            try {
                SongAdapter.bindSongInfo(context, song, tvItemSongTitle, tvItemSongArtist,
                        tvItemSongDuration,
                        ivItemSongAvatar);
            } catch (Exception ignored) {
            }
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            // Instead of a wave, the current song is marked by an accent-colored title. The else
            // branch sets the primary color, so a recycled view does not keep the accent.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                tvItemSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_accent)));
            } else {
                tvItemSongTitle.setTextColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.text_color_primary)));
            }
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(audioBook);
                    }
                }
            });

            tvItemSongTitle.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(audioBook);
                    }
                }
            });
            ibItemSongMore.setOnClickListener(v -> onMoreClick(audioBook, v));
        }

    }

    /**
     * Folder row from item_search_folder. Its click behavior depends on selectMode: in normal mode
     * the row opens the folder, and in select mode only the more button responds.
     */
    public class ViewHolderFolder extends BaseHolder {

        @BindView(R.id.container_folder)
        ViewGroup containerFolder;
        @BindView(R.id.content_folder)
        ViewGroup contentFolder;
        @BindView(R.id.ib_item_add)
        ImageButton ibItemAdd;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_item_folder_title)
        AutoLinkTextView tvItemFolderTitle;
        @BindView(R.id.v_div_line)
        View vDivLine;
        /**
         * The drawable the layout gives the more button, kept so that normal binds can restore it
         * after select mode has swapped in ic_folder_more.
         */
        private final Drawable normalMoreIcon;

        public ViewHolderFolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            normalMoreIcon = ibItemFolderMore.getDrawable();
            ibItemAdd.setVisibility(View.GONE);
            ibItemFolderMore.setVisibility(View.VISIBLE);
        }

        /**
         * selectMode is read at tap time. A mode change without a rebind therefore takes effect on
         * the next tap, even though the icon still shows the old mode.
         */
        private void onMoreClick(Folder folder, View view) {
            if (listener != null) {
                if (selectMode) {
                    listener.onFolderSelect(folder, getAdapterPosition());
                } else {
                    listener.onItemMenuClick(folder, getAdapterPosition());
                }
            }
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            final Folder folder = (Folder) items.get(i);
            highlightQuery(tvItemFolderTitle);
            try {
                FolderAdapter.bindFolderInfo(context, folder, tvItemFolderTitle, tvCount, ivItemFolderAvatar);
            } catch (Exception ignored) {
            }
            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            ibItemFolderMore.setOnClickListener(v -> onMoreClick(folder, v));
            // With contentFolder non-clickable and disabled, taps on it are not consumed there and
            // reach containerFolder, which holds the row listener.
            contentFolder.setClickable(false);
            contentFolder.setEnabled(false);
            containerFolder.setClickable(true);
            containerFolder.setEnabled(true);
            // In select mode the row and title listeners are removed, so only the more button
            // responds, and it calls onFolderSelect.
            if (selectMode) {
                ibItemFolderMore.setImageResource(R.drawable.ic_folder_more);
                containerFolder.setOnClickListener(null);
                tvItemFolderTitle.setOnClickListener(null);
            } else {
                ibItemFolderMore.setImageDrawable(normalMoreIcon);
                containerFolder.setOnClickListener(new ClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(folder);
                        }
                    }
                });
                tvItemFolderTitle.setOnClickListener(new ClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(folder);
                        }
                    }
                });
            }
        }

    }

    /**
     * The code-9 row shown for a trailing null entry. Its views are found by id rather than
     * through ButterKnife.
     */
    public class ScanViewHolder extends BaseHolder {

        ViewGroup firstActionView;
        TextView titleText;
        ViewGroup secondActionView;
        ViewGroup scanActionView;
        CharSequence defaultTitle;

        public ScanViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_text);
            // Read from the inflated layout before any bind, so it can be restored after select
            // mode replaces the text.
            defaultTitle = titleText.getText();
            firstActionView = (ViewGroup) view.findViewById(R.id.first_action_view);
            secondActionView = (ViewGroup) view.findViewById(R.id.second_action_view);
            scanActionView = (ViewGroup) view.findViewById(R.id.scan_music_action_view);
        }

        private void onOptionOneClick(View view) {
            if (listener != null) {
                listener.onOptionOne();
            }
        }

        private void onOptionTwoClick(View view) {
            if (listener != null) {
                listener.onOptionTwo();
            }
        }

        private void onScanClick(View view) {
            if (listener != null) {
                listener.onScanMusic();
            }
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            // In select mode, the title text is replaced and all three actions are hidden.
            // Otherwise, the title and actions are restored and each action is wired to its
            // listener callback.
            if (selectMode) {
                titleText.setText(R.string.select_items);
                firstActionView.setVisibility(View.GONE);
                secondActionView.setVisibility(View.GONE);
                scanActionView.setVisibility(View.GONE);
            } else {
                titleText.setText(defaultTitle);
                firstActionView.setVisibility(View.VISIBLE);
                secondActionView.setVisibility(View.VISIBLE);
                scanActionView.setVisibility(View.VISIBLE);
                // Listeners are reattached on each normal bind. In select mode they stay on the
                // hidden views, which cannot be tapped.
                firstActionView.setOnClickListener(view -> ScanViewHolder.this.onOptionOneClick(view));
                secondActionView.setOnClickListener(view -> ScanViewHolder.this.onOptionTwoClick(view));
                scanActionView.setOnClickListener(view -> ScanViewHolder.this.onScanClick(view));
            }
        }
    }

    /**
     * Section-header row, used for code 1.
     */
    public class HeaderViewHolder extends BaseHolder {
        TextView titleText;

        public HeaderViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_separator_name);
        }

        @Override
        public void setBoundPosition(int i) {
            super.setBoundPosition(i);
            // SONGS, and any SearchType value not listed below, gets the songs title. Entries that
            // are not SearchType, such as a null before the last index, leave the text the view
            // already had.
            Object obj = items.get(i);
            if (obj instanceof SearchType) {
                String title = context.getString(R.string.songs);
                if (obj == SearchType.ALBUMS) {
                    title = context.getString(R.string.albums);
                } else if (obj == SearchType.ARTISTS) {
                    title = context.getString(R.string.artists);
                } else if (obj == SearchType.GENRES) {
                    title = context.getString(R.string.genres);
                } else if (obj == SearchType.PLAYLISTS) {
                    title = context.getString(R.string.playlists);
                } else if (obj == SearchType.AUDIO_BOOKS) {
                    title = context.getString(R.string.audiobooks);
                } else if (obj == SearchType.FOLDERS) {
                    title = context.getString(R.string.folders);
                }
                titleText.setText(title);
            }
        }
    }
}
