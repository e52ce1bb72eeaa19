/*
 * Loads the songs of one genre for a SongListView and reloads them when library events arrive.
 * Both load paths query the database on an io thread, drop excluded songs and deliver results on
 * the main thread: loadGenreSongs first passes the list through LibraryGrouper.observeAlbums and
 * calls showGenreAlbums, while refreshGenreSongs hands the plain list to showFallbackSongs. The
 * constructor registers with EventBus and clear unregisters, so clear must be called when the view
 * goes away. currentGenre remembers the last requested genre so event handlers can repeat the
 * query.
 */
package app.songlist;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.rxjava3.functions.Function;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GenreSongsPresenter extends ListenerHolder {
    private Context context;
    private GreenDAOHelper greenDaoHelper;
    /**
     * Set by either load method and reused by onMessageEvent; stays null until a non-null genre is
     * requested.
     */
    private Genre currentGenre;

    public GenreSongsPresenter(Context context) {
        this.context = context;
        greenDaoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    /**
     * Sort field and direction are read from preferences on each call, so a changed sort takes
     * effect on the next load. A null query result is treated as empty; for example, five songs
     * with two flagged excluded yield three.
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

    private void fetchSongsForGenre(Genre genre, ObservableEmitter emitter) {
        try {
            // Emits one list and completes; an exception from the query is routed to the
            // subscriber's error handler.
            emitter.onNext(getPlayableSongs(genre));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void onSongsLoaded(List<Song> list) {
        // The listener is checked on delivery because the view may have detached while the query
        // ran.
        if (hasListener()) {
            ((SongListView) getListener()).showGenreAlbums(list);
        }
    }

    /**
     * A failure still delivers an empty list, so the view is shown an empty result rather than
     * nothing.
     */
    private void onLoadFailed(Throwable  th) {
        DebugLog.loge(th);
        if (hasListener()) {
            ((SongListView) getListener()).showGenreAlbums(new ArrayList());
        }
    }

    private void fetchSongsForRefresh(Genre genre, ObservableEmitter emitter) {
        try {
            emitter.onNext(getPlayableSongs(genre));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void onSongsRefreshed(List<Song> list) {
        if (getListener() != null) {
            ((SongListView) getListener()).showFallbackSongs(list);
        }
    }

    /**
     * Only the message is logged, and the view call is guarded so an exception inside
     * showFallbackSongs is logged rather than thrown.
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
        EventBus.getDefault().unregister(this);
    }

    public void loadGenreSongs(Genre genre) {
        // A null genre is ignored and leaves currentGenre unchanged.
        if (genre != null) {
            this.currentGenre = genre;
            // flatMap swaps the song list for whatever observeAlbums emits, and that is what
            // reaches showGenreAlbums; subscribeOn puts the query on the io scheduler and
            // observeOn moves both callbacks to the main thread.
            Disposable subscribe =
                    Observable.create(emitter -> fetchSongsForGenre(genre, emitter))
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object songs) {
                            return LibraryGrouper.observeAlbums((List) songs);
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    o -> onSongsLoaded((List<Song>) o),
                                    th -> onLoadFailed((Throwable ) th)
                            );
            // Tracked in the inherited disposables container.
            disposables.add(subscribe);
        }
    }

    public void refreshGenreSongs(Genre genre) {
        if (genre != null) {
            this.currentGenre = genre;
            // Unlike loadGenreSongs, nothing is queried when no listener is attached at call time.
            if (getListener() != null) {
                Disposable subscribe = Observable.create(emitter -> fetchSongsForRefresh(genre, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                o -> onSongsRefreshed((List<Song>) o),
                                th -> onRefreshFailed((Throwable ) th)
                        );

                disposables.add(subscribe);
            }
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.getType() == EventType.GENRE_DETAILS_SORT
                || eventMessage.getType() == EventType.SONG_DELETED
                || eventMessage.getType() == EventType.GENRE_LIST_CHANGED
                || eventMessage.getType() == EventType.GENRE_CHANGED
                || eventMessage.getType() == EventType.SONG_LIST_CHANGED) {
            // List-changing events run both paths as two separate queries; a cover change only
            // reruns the grouped load.
            refreshGenreSongs(this.currentGenre);
            loadGenreSongs(this.currentGenre);
        } else if (eventMessage.getType() == EventType.COVER_ALBUM_CHANGED) {
            loadGenreSongs(this.currentGenre);
        } else if (eventMessage.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            ((SongListView) getListener()).onBannerAdsLoaded();
        } else if (eventMessage.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            ((SongListView) getListener()).onBannerAdsFailed();
        }
    }
}
