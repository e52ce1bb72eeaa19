/*
 * Reads the audiobook songs and audiobook rows off the main thread and delivers them to a
 * SongsView, and writes a new song order back as audiobook positions. attach registers for
 * EventBus messages; detach unregisters and disposes work in flight, so the two must bracket the
 * view's life. Between them, matching change events rerun load. Results and errors arrive on the
 * main thread and are dropped once the view is gone.
 */
package presenter;

import android.content.Context;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import events.EventMessage;
import events.EventType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the audiobook songs in the stored audiobook sort and saves their manual order. Reloads on
 * audiobook and song list changes while a view is attached.
 */
public class SongsPresenter {
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SongsView view;

    public SongsPresenter(Context context) {
        this.context = context;
    }

    public void attach(SongsView view) {
        this.view = view;
        // EventBus throws if the same subscriber registers twice, so a repeat attach only swaps
        // the view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detach() {
        view = null;
        disposables.clear();
        EventBus.getDefault().unregister(this);
    }

    public void load() {
        // Without a view there is nothing to deliver to, so no query is started.
        if (view == null) {
            return;
        }
        view.hideLoading();
        disposables.add(Single.fromCallable(this::querySongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, this::onError));
    }

    /**
     * The songs and then the audiobook rows, read after the songs because that query also drops
     * rows of songs that are gone.
     */
    private List[] querySongs() {
        GreenDAOHelper dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        List<Song> songs = dbHelper.getAllSongsInAudioBook(PreferenceHelper.getAudioBookSort(context),
                PreferenceHelper.isAudioBookSortAscending(context));
        return new List[]{songs, dbHelper.getAudioBooks()};
    }

    private void onLoaded(List[] result) {
        if (view != null) {
            view.showLoading();
            view.onSongsLoaded(result[0], result[1]);
        }
    }

    private void onError(Throwable error) {
        DebugLog.loge(error.getMessage());
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Stores the given order as the audiobook positions, on a worker thread.
     */
    public void saveOrder(List<Song> songs) {
        // The list is copied so that changes the caller makes to its own list after this call
        // can't reach the worker loop.
        List<Song> copy = new ArrayList<>(songs);
        disposables.add(Completable.fromAction(() -> saveOrderNow(copy))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, error -> DebugLog.loge(error.getMessage())));
    }

    private static void saveOrderNow(List<Song> songs) {
        GreenDAOHelper dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        List<AudioBook> books = new ArrayList<>();
        // The stored order is the index in the given list, and songs without an audiobook row
        // still use up an index. For A, B, C where B has no row, A gets 0 and C gets 2.
        for (int i = 0; i < songs.size(); i++) {
            AudioBook book = dbHelper.getAnAudioBook(songs.get(i).getCursorId());
            if (book != null) {
                book.setOrder(i);
                books.add(book);
            }
        }
        // All found rows are saved in one call after the loop.
        dbHelper.saveAudioBooks(books);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Events are ignored while the view is absent or not active, so an inactive tab does not
        // reload on each change.
        if (view == null || !view.isActive()) {
            return;
        }
        EventType type = message.getType();
        if (type == EventType.AUDIO_BOOK_LIST_CHANGED || type == EventType.AUDIO_BOOK_SORT
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ADD_AUDIO_SUCCESS) {
            load();
        }
    }
}
