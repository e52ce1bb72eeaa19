/*
 * Holds one optional view and a CompositeDisposable. loadAlbums queries the artist's songs on an
 * io thread in the sort order stored in preferences, groups them into albums, and delivers the
 * result on the main thread. detachView drops the view and disposes loads still running, so
 * callers attach before loading and detach when the screen goes away.
 */
package presenter;

import android.content.Context;

import app.database.DatabaseManager;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Artist;
import com.search.music.helper.LibraryGrouper;
import com.utility.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Loads the albums of one artist (its songs grouped by album) for the artist details screen.
 */
public class ArtistPresenter {
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SongsCallbacks view;

    public ArtistPresenter(Context context) {
        this.context = context;
    }

    public void attachView(SongsCallbacks view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * A null artist loads nothing.
     */
    public void loadAlbums(Artist artist) {
        if (artist == null) {
            return;
        }
        // The sort field and direction are read from preferences on each call, so a changed sort
        // applies on the next load. A failure is only logged and the view is not told.
        disposables.add(Observable.fromCallable(() -> DatabaseManager.getInstance().getGreenDAOHelper()
                        .getSongListOfArtist(artist.getArtistName(), PreferenceHelper.getSongArtistDetailsSort(context),
                                PreferenceHelper.isSongSortArtistDetailsAscending(context)))
                .flatMap(songs -> LibraryGrouper.observeAlbums(songs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumsLoaded, error -> DebugLog.loge(error.getMessage())));
    }

    /**
     * Results that arrive after detachView find the view null and are dropped.
     */
    private void onAlbumsLoaded(List albums) {
        if (view != null) {
            view.onAlbumsLoaded(albums);
        }
    }
}
