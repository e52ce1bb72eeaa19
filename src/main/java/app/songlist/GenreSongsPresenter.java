package app.songlist;

import android.content.Context;

import app.browser.base.ListenerHolder;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Song;
import com.search.music.helper.LibraryGrouper;
import com.utility.DebugLog;
import app.database.DatabaseManager;
import events.EventMessage;
import events.EventType;

import java.util.ArrayList;
import java.util.List;

import m6.i_2;
import m6.j_2;
import org.greenrobot.eventbus.ThreadMode;
import p6.f_2;
import p7.c_2;
import p7.m_2;

/**
 * Loads one genre's songs for a SongListView, leaving out excluded songs, and reloads whenever a
 * library-change message arrives.
 */
public class GenreSongsPresenter extends ListenerHolder {
    private Context context;
    private GreenDAOHelper greenDaoHelper;
    private Genre currentGenre;

    public GenreSongsPresenter(Context context) {
        this.context = context;
        greenDaoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        // This q call is undone only by the s call in clear(), so clear() must run once the
        // presenter is no longer used.
        c_2.c().q(this);
    }

    /**
     * Returns the genre's songs in the saved sort field and direction, minus those with
     * getExclude() set. A null DAO result becomes an empty list, so callers never get null.
     */
    private List<Song> getPlayableSongs(Genre genre) {
        List<Song> allSongs = this.greenDaoHelper.getSongListOfGenre(
                genre.getGenreName(),
                PreferenceHelper.getSongGenreDetailsSort(this.context),
                PreferenceHelper.isSongSortGenreDetailsAscending(this.context));
        if (allSongs == null) {
            allSongs = new ArrayList();
        }
        List<Song> playableSongs = new ArrayList();
        for (Song song : allSongs) {
            if (!song.getExclude()) {
                playableSongs.add(song);
            }
        }
        return playableSongs;
    }

    private void fetchSongsForGenre(Genre genre, j_2 emitter) {
        try {
            emitter.e(getPlayableSongs(genre));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.a();
    }

    private void onSongsLoaded(List<Song> list) {
        if (hasListener()) {
            ((SongListView) getListener()).showGenreSongs(list);
        }
    }

    private void onLoadFailed(Throwable  th) {
        DebugLog.loge(th.getCause());
        if (hasListener()) {
            ((SongListView) getListener()).showLoading();
        }
    }

    /**
     * This is the same work as fetchSongsForGenre; only the subscriber that receives the list
     * differs.
     */
    private void fetchSongsForRefresh(Genre genre, j_2 emitter) {
        try {
            emitter.e(getPlayableSongs(genre));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.a();
    }

    private void onSongsRefreshed(List<Song> list) {
        if (getListener() != null) {
            ((SongListView) getListener()).showFallbackSongs(list);
        }
    }

    /**
     * Even on failure the view still receives a list, an empty one, rather than nothing.
     */
    private void onRefreshFailed(Throwable  th ) {
        DebugLog.loge(th .getMessage());
        try {
            if (getListener() != null) {
                ((SongListView) getListener()).showFallbackSongs(new ArrayList());
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void clear() {
        super.clear();
        c_2.c().s(this);
    }

    /**
     * A null genre is ignored and currentGenre keeps its old value. Until the first non-null genre
     * arrives, events reload nothing.
     */
    public void loadGenreSongs(Genre genre) {
        if (genre != null) {
            this.currentGenre = genre;
            n6.c_2 subscribe =
                    i_2.n(emitter -> fetchSongsForGenre(genre, emitter))
                    .u(new f_2() {
                        @Override
                        public Object apply(Object songs) {
                            return LibraryGrouper.observeAlbums((List) songs);
                        }
                    })
                            .J(F6.a_2.b())
                            .E(l6.c_2.e())
                            .G(
                                    o -> onSongsLoaded((List<Song>) o),
                                    th -> onLoadFailed((Throwable ) th)
                            );
            disposables.b(subscribe);
        }
    }

    /**
     * Unlike loadGenreSongs, nothing is subscribed while no listener is attached, though
     * currentGenre is still recorded.
     */
    public void refreshGenreSongs(Genre genre) {
        if (genre != null) {
            this.currentGenre = genre;
            if (getListener() != null) {
                n6.c_2 subscribe = i_2.n(emitter -> fetchSongsForRefresh(genre, emitter))
                        .J(F6.a_2.b())
                        .E(l6.c_2.e())
                        .G(
                                o -> onSongsRefreshed((List<Song>) o),
                                th -> onRefreshFailed((Throwable ) th)
                        );

                disposables.b(subscribe);
            }
        }
    }

    /**
     * MAIN thread mode delivers these messages on the main thread, so the view calls below run
     * there.
     */
    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.getType() == EventType.GENRE_DETAILS_SORT
                || eventMessage.getType() == EventType.SONG_DELETED
                || eventMessage.getType() == EventType.GENRE_LIST_CHANGED
                || eventMessage.getType() == EventType.GENRE_CHANGED
                || eventMessage.getType() == EventType.SONG_LIST_CHANGED) {
            // Both loads run, so the view receives showFallbackSongs and showGenreSongs for the
            // same genre.
            refreshGenreSongs(this.currentGenre);
            loadGenreSongs(this.currentGenre);
        } else if (eventMessage.getType() == EventType.COVER_ALBUM_CHANGED) {
            // A cover change needs only the grouped load, not the fallback list.
            loadGenreSongs(this.currentGenre);
        } else if (eventMessage.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            ((SongListView) getListener()).onBannerAdsLoaded();
        } else if (eventMessage.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            ((SongListView) getListener()).onBannerAdsFailed();
        }
    }
}
