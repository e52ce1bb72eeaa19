/*
 * Reads the audiobook songs in the stored audiobook sort, plus the audiobook rows, on an io thread
 * and passes both to the attached SongListListener on the main thread. attachView must come before
 * loadSongs for a result to be shown, and detachView drops the view and disposes loads in flight.
 */
package presenter;

import android.content.Context;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Loads the audiobook songs (and their audiobook rows) for the manage screen.
 */
public class ListBookPresenter {
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SongListListener view;

    public ListBookPresenter(Context context) {
        this.context = context;
    }

    public void attachView(SongListListener view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    public void loadSongs() {
        // A failed query is only logged and the view gets no callback, so it keeps whatever it
        // showed before.
        disposables.add(Single.fromCallable(this::querySongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, error -> DebugLog.loge(error.getMessage())));
    }

    private List[] querySongs() {
        GreenDAOHelper dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        List<Song> songs = dbHelper.getAllSongsInAudioBook(PreferenceHelper.getAudioBookSort(context),
                PreferenceHelper.isAudioBookSortAscending(context));
        // A raw array carries the two lists because Java can't create a generic array. Index 0
        // holds the songs and index 1 the audiobook rows, the order onLoaded reads them in.
        return new List[]{songs, dbHelper.getAudioBooks()};
    }

    private void onLoaded(List[] result) {
        if (view != null) {
            view.onSearchResult(result[0], result[1]);
        }
    }
}
