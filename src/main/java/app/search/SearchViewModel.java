/*
 * Typed text goes in through publishSearchText, passes a debounce, and then runs search with
 * whatever searchType holds when the debounce fires. search calls find on an io thread and posts
 * the rows and the state on the main thread. find also hands back the matched songs and audio-book
 * songs through a two-slot list, which become getSongs() and getAudioBookSongs(). The debounce
 * subscription and every search go into the disposables supplied by the caller, so clearing that
 * composite stops all of this work.
 */
package app.search;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.helper.LibraryGrouper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Searches the library for the search screen. A result is (query, (type, rows)); for ALL the rows
 * are grouped, each group led by its SearchType as a header, and a search that finds nothing gives
 * the single null row the list shows as its empty placeholder. The state goes 1 while a search
 * runs and 2 once its result is out.
 */
public class SearchViewModel extends AndroidViewModel {

    private final CompositeDisposable disposables;
    private final MutableLiveData<Integer> searchState = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, Pair<SearchType, List<Object>>>> searchResults = new MutableLiveData<>();
    private final PublishSubject<String> searchText = PublishSubject.create();
    /**
     * This field is read when the debounced text fires, not when it is typed. A type set during
     * the 300 ms wait therefore applies to that pending search.
     */
    private SearchType searchType = SearchType.ALL;
    /**
     * songs and audioBookSongs hold the matches of the last successful search that searched that
     * kind. An ALBUMS search leaves both as they were.
     */
    private List<Song> songs = new ArrayList<>();
    private List<Song> audioBookSongs = new ArrayList<>();
    /**
     * This is only the latest search. Disposing it keeps a slower, older result from overwriting a
     * newer one.
     */
    private Disposable pendingSearch;

    public SearchViewModel(@NonNull Application application, CompositeDisposable disposables) {
        super(application);
        this.disposables = disposables;
        // Typing is debounced, so a burst of edits searches once for the last text.
        disposables.add(searchText.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> search(text, searchType), Throwable::printStackTrace));
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public void publishSearchText(String text) {
        searchText.onNext(text);
    }

    public LiveData<Integer> getSearchStateLiveData() {
        return searchState;
    }

    public LiveData<Pair<String, Pair<SearchType, List<Object>>>> getSearchResultsLiveData() {
        return searchResults;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public List<Song> getAudioBookSongs() {
        return audioBookSongs;
    }

    /**
     * A new search cancels the one still running. The query is trimmed; an empty query gives an
     * empty result.
     */
    public void search(String text, SearchType type) {
        final String query = text == null ? "" : text.trim();
        if (pendingSearch != null && !pendingSearch.isDisposed()) pendingSearch.dispose();
        searchState.setValue(1);
        // This is a fixed-size list, so find can set slots but not add. Slot 0 gets the song
        // matches and slot 1 the audio-book songs. A slot left null means that kind was not
        // searched.
        final List<List<Song>> songLists = Arrays.asList(null, null);
        pendingSearch = Single.fromCallable(() -> find(query, type, songLists))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    // The fields are replaced on the main thread only after success, so the
                    // getters never expose a search that failed or was cancelled.
                    if (songLists.get(0) != null) songs = songLists.get(0);
                    if (songLists.get(1) != null) audioBookSongs = songLists.get(1);
                    searchResults.setValue(new Pair<>(query, new Pair<>(type, rows)));
                    searchState.setValue(2);
                }, error -> searchState.setValue(2));
        disposables.add(pendingSearch);
    }

    private List<Object> find(String query, SearchType type, List<List<Song>> songLists) {
        List<Object> rows = new ArrayList<>();
        // An empty query returns before the placeholder step, so "" gives [] while a query with no
        // matches gives [null].
        if (TextUtils.isEmpty(query)) return rows;
        // matches() is a substring test, and the needle and each text are lowered with the same
        // default locale. For example, "bea" matches "The Beatles".
        String needle = query.toLowerCase(Locale.getDefault());
        GreenDAOHelper dao = DatabaseManager.getInstance().getOrInitGreenDAOHelper(getApplication());
        // The full song list is loaded once per search in the user's sort order, so song matches
        // keep that order.
        List<Song> allSongs = dao.getSongList(PreferenceHelper.getSongSort(getApplication()),
                PreferenceHelper.isSongSortAscending(getApplication()));

        List<Song> foundSongs = new ArrayList<>();
        if (type == SearchType.ALL || type == SearchType.SONGS) {
            for (Song song : allSongs) {
                if (matches(needle, song.getTitle()) || matches(needle, song.getArtistName())) foundSongs.add(song);
            }
            // Empty matches are stored too, so on success a SONGS or ALL search that finds nothing
            // clears getSongs().
            songLists.set(0, foundSongs);
            addGroup(rows, type, SearchType.SONGS, foundSongs);
        }
        if (type == SearchType.ALL || type == SearchType.ALBUMS) {
            List<Object> found = new ArrayList<>();
            for (Album album : LibraryGrouper.getSortedAlbums(getApplication())) {
                if (matches(needle, album.getAlbumName())) found.add(album);
            }
            addGroup(rows, type, SearchType.ALBUMS, found);
        }
        if (type == SearchType.ALL || type == SearchType.ARTISTS) {
            List<Object> found = new ArrayList<>();
            for (Artist artist : LibraryGrouper.getSortedArtists(getApplication())) {
                if (matches(needle, artist.getArtistName())) found.add(artist);
            }
            addGroup(rows, type, SearchType.ARTISTS, found);
        }
        if (type == SearchType.ALL || type == SearchType.GENRES) {
            List<Object> found = new ArrayList<>();
            for (Genre genre : LibraryGrouper.getSortedGenres(getApplication())) {
                if (matches(needle, genre.getGenreName())) found.add(genre);
            }
            addGroup(rows, type, SearchType.GENRES, found);
        }
        if (type == SearchType.ALL || type == SearchType.PLAYLISTS) {
            List<Object> found = new ArrayList<>();
            for (Playlist playlist : dao.getPlaylistQuickly()) {
                if (matches(needle, playlist.getShowedPlaylistName())) found.add(playlist);
            }
            addGroup(rows, type, SearchType.PLAYLISTS, found);
        }
        // An audio book is matched on its track's title or artist. Books whose track id finds no
        // song are skipped. found and bookSongs grow together, so index i of each refers to the
        // same book.
        if (type == SearchType.ALL || type == SearchType.AUDIO_BOOKS) {
            List<Object> found = new ArrayList<>();
            List<Song> bookSongs = new ArrayList<>();
            for (AudioBook book : dao.getAudioBooks()) {
                Song song = dao.getSongByCursorId(book.getTrackId());
                if (song != null && (matches(needle, song.getTitle()) || matches(needle, song.getArtistName()))) {
                    found.add(book);
                    bookSongs.add(song);
                }
            }
            songLists.set(1, bookSongs);
            addGroup(rows, type, SearchType.AUDIO_BOOKS, found);
        }
        if (type == SearchType.ALL || type == SearchType.FOLDERS) {
            List<Object> found = new ArrayList<>();
            for (Folder folder : dao.getFoldersList()) {
                // Every folder has its song list refreshed in the user's sort order before
                // matching, whether it matches or not. This costs one query per folder.
                folder.updateSongIncludeList(dao.getSongListInFolder(folder.getId(),
                        PreferenceHelper.getSongSort(getApplication()), PreferenceHelper.isSongSortAscending(getApplication())));
                if (matches(needle, folder.getName()) || matches(needle, folder.getPath())) found.add(folder);
            }
            addGroup(rows, type, SearchType.FOLDERS, found);
        }
        // This null is the empty placeholder. It is added only when no group had a hit for a
        // non-empty query.
        if (rows.isEmpty()) rows.add(null);
        return rows;
    }

    /**
     * Under ALL each non-empty group is led by its type as a section header.
     */
    private static void addGroup(List<Object> rows, SearchType requested, SearchType group, List<?> found) {
        // Empty groups add neither a header nor rows, so ALL never shows a header without items
        // under it.
        if (found.isEmpty()) return;
        // SONGS with three hits gives [s1, s2, s3]. ALL with two songs and one album gives [SONGS,
        // s1, s2, ALBUMS, a1].
        if (requested == SearchType.ALL) rows.add(group);
        rows.addAll(found);
    }

    private static boolean matches(String needle, String text) {
        // A null field never matches. The needle is never empty here, because find returns early
        // for an empty query.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(needle);
    }
}
