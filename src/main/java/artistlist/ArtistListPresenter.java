/*
 * attachView registers the presenter on the default EventBus and stores the view, and detachView
 * undoes both and cancels any load. loadArtists reads the song list on an io thread, groups it
 * into artists, sorts a copy and delivers it on the main thread, where it becomes getArtists().
 * Bus events received while attached either start a reload or change the view's mode and top-ad
 * state.
 */
package artistlist;

import android.content.Context;

import app.database.DatabaseManager;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Artist;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.helper.LibraryGrouper;
import com.utility.DebugLog;

import events.EventMessage;
import events.EventType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups the song list into artists, sorts them by the stored preference and hands them to the
 * attached ArtistListView. Bus events are handled only while a view is attached.
 */
public class ArtistListPresenter {

    private final Context context;
    /**
     * This holds the running load. Clearing it on detach means a late result never reaches
     * onArtistsLoaded.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArtistListView view;
    /**
     * This is the last loaded list and starts empty. Each load replaces it whole, and a failed
     * load keeps the old one.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * This flag blocks overlapping loads. It is reset on success, on error and on detach, so a
     * load cut off by detach does not block the next attach.
     */
    private boolean loading;

    public ArtistListPresenter(Context context) {
        this.context = context;
    }

    public void attachView(ArtistListView view) {
        this.view = view;
        // The check matters because EventBus throws when the same subscriber registers twice, for
        // example when the view attaches again without a detach in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detachView() {
        view = null;
        disposables.clear();
        loading = false;
        EventBus.getDefault().unregister(this);
    }

    public List<Artist> getArtists() {
        return artists;
    }

    /**
     * Does nothing without a view or while a load is running.
     */
    public void loadArtists() {
        if (view == null || loading) {
            return;
        }
        loading = true;
        view.hideLoading();
        disposables.add(Observable.fromCallable(() -> DatabaseManager.getInstance().getGreenDAOHelper().getSongList())
                .flatMap(songs -> LibraryGrouper.observeArtists(songs))
                .map(list -> sortArtists(new ArrayList<>(list)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onArtistsLoaded, this::onLoadError));
    }

    private void onArtistsLoaded(List<Artist> list) {
        loading = false;
        artists = list;
        // The view may have been detached since the load started, so it is checked before use.
        if (view != null) {
            view.onArtistsLoaded(list);
        }
    }

    private void onLoadError(Throwable error) {
        loading = false;
        DebugLog.loge(error.getMessage());
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Sorts in place by name, album count or track count, as the preferences say.
     */
    private List<Artist> sortArtists(List<Artist> list) {
        ArtistSort sort = PreferenceHelper.getArtistSort(context);
        boolean ascending = PreferenceHelper.isArtistSortAscending(context);
        // The Collator uses the default locale, so name order follows that locale's rules for case
        // and accents, not raw char order.
        Collator collator = Collator.getInstance();
        if (sort == ArtistSort.NO_OF_ALBUMS) {
            Collections.sort(list, (a, b) -> Integer.compare(a.getNoOfAlbums(), b.getNoOfAlbums()));
        } else if (sort == ArtistSort.NO_OF_TRACKS) {
            Collections.sort(list, (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks()));
        } else {
            Collections.sort(list, (a, b) -> collator.compare(a.getArtistName(), b.getArtistName()));
        }
        // Descending order is the ascending sort reversed. Collections.sort is stable, so ties
        // also flip. For albums 3, 1, 3 on artists A, B, C, ascending is B, A, C and descending is
        // C, A, B.
        if (!ascending) {
            Collections.reverse(list);
        }
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (view == null) {
            return;
        }
        EventType type = message.getType();
        if (type == EventType.ARTIST_LIST_CHANGED || type == EventType.ARTIST_CHANGED
                || type == EventType.ARTIST_SORT || type == EventType.SONG_LIST_CHANGED
                || type == EventType.COVER_ARTIST_CHANGED || type == EventType.SONG_DELETED) {
            // While a load is running this call returns at once, so an event arriving mid-load
            // does not trigger a second load.
            loadArtists();
        } else if (type == EventType.GRID_ARTIST_VIEWS) {
            view.onViewModeChanged(PreferenceHelper.isGridArtist(context));
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            view.showTopAd();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            view.clearTopAd();
        } else if (type == EventType.HIDE_BANNER_ADS_CONTAINER) {
            // 8 and 0 are View.GONE and View.VISIBLE.
            view.setTopAdVisibility(8);
        } else if (type == EventType.SHOW_BANNER_ADS_CONTAINER) {
            view.setTopAdVisibility(0);
        }
    }
}
