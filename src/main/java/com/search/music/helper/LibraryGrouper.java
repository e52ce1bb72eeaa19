/*
 * Groups a flat song list into albums, artists and genres, skipping songs marked excluded and
 * songs whose positive duration falls below the stored duration preference. The build methods are
 * used in three ways: called directly; inside the getSorted methods, which initialize the database
 * manager if needed, load its song list, build, then sort by the stored preference; and inside the
 * observe methods, which wrap a build in an Observable that emits one list and completes. Albums
 * and genres are matched by a linear search over the list built so far. Artists are matched
 * through a map keyed on artist name. Genre album counts reuse the album grouping.
 */
package com.search.music.helper;

import ads.MusicUtils;

import app.database.DatabaseManager;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.search.music.BaseApplication;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.GenreSort;
import com.utility.DebugLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public abstract class LibraryGrouper {

    /**
     * Collator.getInstance() uses the default locale, so names order by locale collation rather
     * than raw char codes; a fresh instance is fetched on every comparison.
     */
    private static int compareAlbumNamesAsc(Album a0, Album a1) {
        return Collator.getInstance().compare(a0.getAlbumName(), a1.getAlbumName());
    }

    private static int compareAlbumNamesDesc(Album a0, Album a1) {
        return Collator.getInstance().compare(a1.getAlbumName(), a0.getAlbumName());
    }

    /**
     * Counts compare by subtraction, e.g. albums with 3 and 7 tracks give -4, so the 3-track album
     * sorts first.
     */
    private static int compareAlbumTracksAsc(Album a0, Album a1) {
        return a0.getNoOfTracks() - a1.getNoOfTracks();
    }

    /**
     * Operands are swapped, so 3 and 7 tracks give 4 and the larger album sorts first.
     */
    private static int compareAlbumTracksDesc(Album a0, Album a1) {
        return a1.getNoOfTracks() - a0.getNoOfTracks();
    }

    private static int compareArtistNamesAsc(Artist a0, Artist a1) {
        return Collator.getInstance().compare(a0.getArtistName(), a1.getArtistName());
    }

    private static int compareArtistNamesDesc(Artist a0, Artist a1) {
        return Collator.getInstance().compare(a1.getArtistName(), a0.getArtistName());
    }

    private static int compareArtistTracksAsc(Artist a0, Artist a1) {
        return a0.getNoOfTracks() - a1.getNoOfTracks();
    }

    private static int compareArtistTracksDesc(Artist a0, Artist a1) {
        return a1.getNoOfTracks() - a0.getNoOfTracks();
    }

    private static int compareArtistAlbumsAsc(Artist a0, Artist a1) {
        return a0.getNoOfAlbums() - a1.getNoOfAlbums();
    }

    private static int compareArtistAlbumsDesc(Artist a0, Artist a1) {
        return a1.getNoOfAlbums() - a0.getNoOfAlbums();
    }

    private static int compareGenreNamesAsc(Genre a0, Genre a1) {
        return Collator.getInstance().compare(a0.getGenreName(), a1.getGenreName());
    }

    private static int compareGenreNamesDesc(Genre a0, Genre a1) {
        return Collator.getInstance().compare(a1.getGenreName(), a0.getGenreName());
    }

    private static int compareGenreTracksAsc(Genre a0, Genre a1) {
        return a0.getNoOfTracks() - a1.getNoOfTracks();
    }

    private static int compareGenreTracksDesc(Genre a0, Genre a1) {
        return a1.getNoOfTracks() - a0.getNoOfTracks();
    }

    /**
     * Grouping runs synchronously on the subscribing thread and the elapsed milliseconds are
     * logged before the single list is emitted. An exception thrown out of buildAlbums leaves the
     * lambda, which Observable.create turns into onError.
     */
    private static void emitAlbums(List<Song> songs, ObservableEmitter<List<Album>> e) {
        long beginTime = System.currentTimeMillis();
        List<Album> albumList = buildAlbums(songs);
        DebugLog.logi("time ms getObservableAlbum: " + (System.currentTimeMillis() - beginTime));
        e.onNext(albumList);
        e.onComplete();
    }

    private static void emitArtists(List<Song> songs, ObservableEmitter<List<Artist>> e) {
        long beginTime = System.currentTimeMillis();
        List<Artist> artistsList = buildArtists(songs);
        DebugLog.logi("time ms getObservableArtist: " + (System.currentTimeMillis() - beginTime));
        e.onNext(artistsList);
        e.onComplete();
    }

    /**
     * Same emit-then-complete sequence as the other emitters, without timing.
     */
    private static void emitGenres(List<Song> songs, ObservableEmitter<List<Genre>> e) {
        e.onNext(buildGenres(songs));
        e.onComplete();
    }

    /**
     * Returns albums in order of each name's first appearance, or an empty list for null or empty
     * input. Album id, artist and artwork come from the first song seen with that name, so songs
     * with different album ids but equal names merge into one album.
     */
    public static List<Album> buildAlbums(List<Song> songs) {
        List<Album> newest = new ArrayList<>();
        // Read once per call. A song is dropped only when its duration is positive, differs from
        // 9999999L and is below this value, so zero or negative durations always pass.
        long filterDuration = MusicUtils.getFilterDurationPref(BaseApplication.context);
        if(songs != null && !songs.isEmpty()) {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            for(Song currSong: songs) {
                try {
                    // The try around each song logs a failing entry and moves on instead of
                    // aborting the whole grouping.
                    if(currSong.getExclude()) continue;
                    long duration = currSong.getDuration();
                    // skip songs shorter than the duration filter, or add the song to an album with the same name
                    if(duration > 0 && duration != 9999999L && duration < filterDuration || addSongToAlbum(String.valueOf(currSong.albumName), newest, currSong)) continue;
                    Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.albumId);
                    // Each new album starts at one track; later matches increment it in
                    // addSongToAlbum.
                    Album album = new Album(currSong.albumId, String.valueOf(currSong.albumName), String.valueOf(currSong.artistName), 1, uri);
                    album.songs.add(currSong);
                    newest.add(album);
                } catch(Exception ex) {
                    DebugLog.loge(ex);
                }
            }
        }
        return newest;
    }

    /**
     * Each artist starts with one track and zero albums and collects distinct album names in a
     * temporary set while songs are added.
     */
    public static List<Artist> buildArtists(List<Song> songs) {
        List<Artist> artistList = new ArrayList<>();
        Map<String, Artist> map = new HashMap<>();
        long filterDuration = MusicUtils.getFilterDurationPref(BaseApplication.context);
        if(songs != null && !songs.isEmpty()) {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            for(Song currSong: songs) {
                try {
                    if(currSong.getExclude() || currSong.getDuration() > 0 && currSong.getDuration() != 9999999L && currSong.getDuration() < filterDuration) continue;
                    Artist currArtist = map.get(String.valueOf(currSong.artistName));
                    if(currArtist == null) {
                        // Artwork is taken from the album of the first accepted song by this
                        // artist.
                        Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.albumId);
                        currArtist = new Artist(String.valueOf(currSong.artistName), 1, 0, uri);
                        currArtist.albumSet = new HashSet<>();
                        currArtist.albumSet.add(String.valueOf(currSong.albumName));
                        map.put(String.valueOf(currSong.artistName), currArtist);
                        artistList.add(currArtist);
                    } else {
                        currArtist.setNoOfTracks(currArtist.getNoOfTracks() + 1);
                        currArtist.albumSet.add(String.valueOf(currSong.albumName));
                    }
                    // Reached for both new and existing artists, so songs holds every accepted
                    // song while the track count is one plus each later match.
                    currArtist.songs.add(currSong);
                } catch(Exception ex) {
                    DebugLog.loge(ex);
                }
            }
            // the album set is only needed to count distinct albums
            artistList = new ArrayList<>(map.values());
            for(Artist currArtist : artistList) {
                // E.g. songs in albums A, B, A give noOfAlbums 2. The set is then nulled, so these
                // Artist objects cannot go through the else branch above again.
                currArtist.setNoOfAlbums(currArtist.albumSet.size());
                currArtist.albumSet.clear();
                currArtist.albumSet = null;
            }
        }
        return artistList;
    }

    /**
     * Songs without a non-blank genre name are skipped before the duration filter. Genres match by
     * exact, case-sensitive name and keep the first song's genreId and artwork.
     */
    public static List<Genre> buildGenres(List<Song> songs) {
        List<Genre> genres = new ArrayList<>();
        long filterDuration = MusicUtils.getFilterDurationPref(BaseApplication.context);
        if(songs != null && !songs.isEmpty()) {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            for(Song currSong: songs) {
                try {
                    if(currSong.getExclude()) continue;
                    if(currSong.genreName == null || currSong.genreName.trim().isEmpty()) {
                        continue;
                    }
                    long duration = currSong.getDuration();
                    if(duration > 0 && duration != 9999999L && duration < filterDuration) continue;
                    // findGenreByName increments the track count of a matched genre itself; this
                    // method then only appends the song.
                    Genre genre = findGenreByName(currSong.genreName, genres, currSong);
                    if(genre == null) {
                        Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.albumId);
                        // The album count of one is a placeholder, replaced after the loop.
                        genre = new Genre(currSong.genreId, currSong.genreName, 1, 1, uri);
                        // Copied into an ArrayList because Collections.singletonList is immutable
                        // and later songs are appended with add.
                        List<Song> songs1 = new ArrayList<>(Collections.singletonList(currSong));
                        genre.setSongs(songs1);
                        genres.add(genre);
                    } else genre.getSongs().add(currSong);
                } catch(Exception ex) {
                    DebugLog.loge(ex);
                }
            }
            for(Genre currGenre : genres) {
                // Album count reruns the album grouping on the genre's songs, e.g. songs in albums
                // X, X, Y give noOfAlbums 2.
                List<Album> albums = buildAlbums(currGenre.getSongs());
                currGenre.setNoOfAlbums(albums.size());
            }
        }
        return genres;
    }

    /**
     * Lists of zero or one album are returned unsorted, and a sort preference other than NAME or
     * NO_OF_TRACKS leaves build order.
     */
    public static List<Album> getSortedAlbums(Context context) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if(!databaseManager.isInitialized()) {
            databaseManager.init(context);
        }
        // This variant fetches songs through getOrInitGreenDAOHelper, while the artist and genre
        // variants call getGreenDAOHelper.
        List<Album> albumList = buildAlbums(databaseManager.getOrInitGreenDAOHelper(context).getSongList());
        if(albumList.size() > 1) {
            AlbumSort albumSort = PreferenceHelper.getAlbumSort(context);
            boolean asc = PreferenceHelper.isAlbumSortAscending(context);
            if(albumSort == AlbumSort.NAME) {
                if(asc)
                    Collections.sort(albumList, (a0, a1) -> compareAlbumNamesAsc(a0, a1));
                else Collections.sort(albumList, (a0, a1) -> compareAlbumNamesDesc(a0, a1));
            } else if(albumSort == AlbumSort.NO_OF_TRACKS) {
                if (asc)
                    Collections.sort(albumList, (a0, a1) -> compareAlbumTracksAsc(a0, a1));
                else Collections.sort(albumList, (a0, a1) -> compareAlbumTracksDesc(a0, a1));
            }
        }
        return albumList;
    }

    /**
     * Same flow as getSortedAlbums, with number of albums as a third sort key.
     */
    public static List<Artist> getSortedArtists(Context context) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if(!databaseManager.isInitialized()) {
            databaseManager.init(context);
        }
        List<Artist> artistList = buildArtists(databaseManager.getGreenDAOHelper().getSongList());
        if(artistList.size() > 1) {
            ArtistSort artistSort = PreferenceHelper.getArtistSort(context);
            boolean asc = PreferenceHelper.isArtistSortAscending(context);
            if(artistSort == ArtistSort.NAME) {
                if(asc)
                    Collections.sort(artistList, (a0, a1) -> compareArtistNamesAsc(a0, a1));
                else Collections.sort(artistList, (a0, a1) -> compareArtistNamesDesc(a0, a1));
            } else if(artistSort == ArtistSort.NO_OF_TRACKS) {
                if(asc)
                    Collections.sort(artistList, (a0, a1) -> compareArtistTracksAsc(a0, a1));
                else Collections.sort(artistList, (a0, a1) -> compareArtistTracksDesc(a0, a1));
            } else if(artistSort == ArtistSort.NO_OF_ALBUMS) {
                if(asc)
                    Collections.sort(artistList, (a0, a1) -> compareArtistAlbumsAsc(a0, a1));
                else Collections.sort(artistList, (a0, a1) -> compareArtistAlbumsDesc(a0, a1));
            }
        }
        return artistList;
    }

    /**
     * Only NAME and NO_OF_TRACKS are handled; any other preference leaves genres in
     * first-appearance order.
     */
    public static List<Genre> getSortedGenres(Context context) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if(!databaseManager.isInitialized()) {
            databaseManager.init(context);
        }
        List<Genre> genres = buildGenres(databaseManager.getGreenDAOHelper().getSongList());
        if(genres.size() > 1) {
            GenreSort genreSort = PreferenceHelper.getGenreSort(context);
            boolean asc = PreferenceHelper.isGenreSortAscending(context);
            if(genreSort == GenreSort.NAME) {
                if(asc)
                    Collections.sort(genres, (a0, a1) -> compareGenreNamesAsc(a0, a1));
                else Collections.sort(genres, (a0, a1) -> compareGenreNamesDesc(a0, a1));
            } else if(genreSort == GenreSort.NO_OF_TRACKS) {
                if(asc)
                    Collections.sort(genres, (a0, a1) -> compareGenreTracksAsc(a0, a1));
                else Collections.sort(genres, (a0, a1) -> compareGenreTracksDesc(a0, a1));
            }
        }
        return genres;
    }

    /**
     * Observable.create is cold, so grouping runs again for each subscriber on the subscribing
     * thread, using the list reference captured here.
     */
    public static Observable<List<Album>> observeAlbums(List<Song> songs) {
        return Observable.create(e -> emitAlbums(songs, e));
    }

    public static Observable<List<Artist>> observeArtists(List<Song> songs) {
        return Observable.create(e -> emitArtists(songs, e));
    }

    public static Observable<List<Genre>> observeGenres(List<Song> songs) {
        return Observable.create(e -> emitGenres(songs, e));
    }

    /**
     * Linear search by exact name. On the first match it increments that album's track count,
     * appends the song and returns true. Null or empty names return false without searching, so in
     * buildAlbums each such song becomes its own album. An exception on one album is printed and
     * the search continues.
     */
    public static boolean addSongToAlbum(String albumName, List<Album> albumList, Song song) {
        if(albumName == null || albumName.isEmpty()) return false;
        if(!albumList.isEmpty()) {
            for(Album currAlbum: albumList) {
                try {
                    if(currAlbum != null && currAlbum.getAlbumName() != null && currAlbum.getAlbumName().equals(albumName)) {
                        currAlbum.setNoOfTracks(currAlbum.getNoOfTracks() + 1);
                        currAlbum.songs.add(song);
                        return true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the first genre with an equal name and increments its track count as a side effect;
     * adding the song is left to the caller. Returns null when none matches.
     */
    public static Genre findGenreByName(String genreName, List<Genre> genres, Song song) {
        for(Genre currGenre : genres) {
            if(currGenre.getGenreName().equals(genreName)) {
                currGenre.setNoOfTracks(currGenre.getNoOfTracks() + 1);
                return currGenre;
            }
        }
        return null;
    }
}
