/*
 * Loads the song list from the local database off the main thread, groups it into genres, sorts
 * them by the saved preferences and hands them to the attached GenreView. Bus events on the main
 * thread trigger a reload, a re-sort of the cached list, or changes to grid mode and banner
 * visibility. The presenter registers on the default EventBus when constructed and unregisters in
 * clear(), so clear() must be called to stop event delivery. The loading flag, set before a load
 * and reset in both result handlers, keeps only one load running at a time.
 */
package app.genre;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import app.database.DatabaseManager;

import events.EventMessage;
import events.EventType;

import android.content.Context;
import android.view.View;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Genre;
import com.search.music.data.models.sorts.GenreSort;
import com.search.music.helper.LibraryGrouper;
import com.utility.DebugLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.browser.base.ListenerHolder;

public class GenrePresenter extends ListenerHolder<GenreView> {
  /**
   * Volatile because refresh() sets it on the caller's thread while the result handlers reset it
   * on the main thread.
   */
  private volatile boolean loading = false;
  private final Context context;
  /**
   * Last sorted genre list, kept so a GENRE_SORT event can re-sort without reloading from the
   * database.
   */
  private final List genres = new ArrayList();
  /**
   * May be null if the database was not ready at construction; refresh() fetches it again lazily
   * in that case.
   */
  private GreenDAOHelper daoHelper;

  public GenrePresenter(Context context) {
    this.context = context;
    daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();

    EventBus.getDefault().register(this);
  }

  public void refresh() {
    // Without a view there is nowhere to show results, and a running load makes a second request
    // redundant.
    if (getListener() == null || loading) return;
    getListener().hideLoading();

    // Initializes the database on first use so that loadSongs() has a DAO to read from.
    if (daoHelper == null) {
      DatabaseManager db = DatabaseManager.getInstance();
      if (!db.isInitialized()) {
        db.init(context);
      }

      daoHelper = db.getGreenDAOHelper();
    }

    // Set before subscribing so that a refresh arriving while this load runs returns early.
    loading = true;
    final GenrePresenter presenter = this;
    // The song query runs on the io scheduler, then LibraryGrouper turns the songs into genres,
    // and both result handlers run on the main thread where the view may be touched.
    Disposable disposable = Observable.create(emitter -> presenter.loadSongs(emitter))
        .flatMap(songs -> LibraryGrouper.observeGenres((List) songs))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(genres -> presenter.onGenresLoaded((List) genres), error -> presenter.onGenresError((Throwable) error));
    // Tracked so that clear() and the blacklist path in onMessageEvent can cancel a load still in
    // flight.
    disposables.add(disposable);
  }

  /**
   * Emits the full persisted song list once and completes, so the chain yields a single genre list
   * per refresh.
   */
  private void loadSongs(ObservableEmitter emitter) {
    List persisted = daoHelper.getSongList();
    emitter.onNext(persisted);
    emitter.onComplete();
  }

  /**
   * Loading is reset before the disposed check, so a later refresh is not blocked even when this
   * result is dropped.
   */
  private void onGenresLoaded(List genres) {
    loading = false;
    if (DisposableHelper.isDisposed(disposables)) return;
    sortAndShow(genres);
  }

  /**
   * Resets loading so the next refresh can retry, and logs the error message.
   */
  private void onGenresError(Throwable error) {
    loading = false;
    if (hasListener()) getListener().showLoading();
    DebugLog.loge(error.getMessage());
  }

  private static int compareByName(Genre first, Genre second) {
    return Collator.getInstance().compare(first.getGenreName(), second.getGenreName());
  }

  /**
   * Returns 0 for any sort other than album or track count, leaving only the name order from the
   * earlier pass; otherwise it yields an ascending count order.
   */
  private static int compareBySort(GenreSort sort, Genre first, Genre second) {
    int firstCount;
    int secondCount;
    if (sort == GenreSort.NO_OF_ALBUM) {
      firstCount = first.getNoOfAlbums();
      secondCount = second.getNoOfAlbums();
    } else if (sort == GenreSort.NO_OF_TRACKS) {
      firstCount = first.getNoOfTracks();
      secondCount = second.getNoOfTracks();
    } else {
      return 0;
    }
    return firstCount - secondCount;
  }

  @Override
  public void clear() {
    // Unregisters after the base cleanup so the presenter stops receiving bus events once it is
    // cleared.
    super.clear();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventMessage event) {
    //Blacklist changes reload the list even when the view is not active
    if (event.getType() == EventType.SONG_LIST_CHANGED && event.isBlacklistChanged()) {
      // Cancels any load in flight and resets the flag, so that refresh() is not skipped because
      // of an old load.
      disposables.clear();
      loading = false;
      DebugLog.logi("Song list in Blacklist changed");
      refresh();
      return;
    }

    // Every other event is ignored while the view is inactive.
    if (!getListener().isViewActive()) return;
    if (event.getType() == EventType.GENRE_LIST_CHANGED ||
        event.getType() == EventType.GENRE_CHANGED ||
        event.getType() == EventType.GENRE_SORT ||
        event.getType() == EventType.SONG_LIST_CHANGED ||
        event.getType() == EventType.SONG_DELETED) {

      if (event.getType() == EventType.GENRE_SORT) {
        // Sorts a copy because sortAndShow() clears this.genres before refilling it from its
        // argument.
        sortAndShow(new ArrayList(genres));
      } else {
        refresh();
      }
    } else if (event.getType() == EventType.GRID_GENRE_VIEWS) {
      boolean isGrid = PreferenceHelper.isGridGenre(context);
      getListener().setGridMode(isGrid);
    } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
      getListener().onBannerAdsLoaded();
    } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
      getListener().onBannerAdsFailed();
    } else if(event.getType() == EventType.HIDE_BANNER_ADS_CONTAINER){
      getListener().setBannerAdsVisibility(View.GONE);
    } else if(event.getType() == EventType.SHOW_BANNER_ADS_CONTAINER){
      getListener().setBannerAdsVisibility(View.VISIBLE);
    }
  }

  /**
   * Sorts the given list in place, caches it, and shows it; synchronized so that concurrent calls
   * do not interleave on this.genres.
   */
  public synchronized void sortAndShow(List genres) {
    if (genres == null) return;
    GenreSort sort = PreferenceHelper.getGenreSort(context);
    boolean sortAscending = PreferenceHelper.isGenreSortAscending(context);

    // Collections.sort is stable, so sorting by name first and then by count leaves genres with
    // equal counts in name order. For example, with NO_OF_TRACKS and Rock 5, Jazz 5 and Pop 2, the
    // name pass gives Jazz, Pop, Rock and the count pass gives Pop, Jazz, Rock.
    Collections.sort(genres, (first, second) -> compareByName((Genre) first, (Genre) second));
    Collections.sort(genres, (first, second) -> compareBySort(sort, (Genre) first, (Genre) second));

    // Reversal also flips the name order of ties, so the example above becomes Rock, Jazz, Pop.
    if (!sortAscending) {
      Collections.reverse(genres);
    }

    this.genres.clear();
    this.genres.addAll(genres);

    if (getListener() != null) {
      getListener().showGenres(genres);
    }
  }
}
