package app.genre;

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

import m6.Observable;
import m6.ObservableEmitter;

import org.greenrobot.eventbus.ThreadMode;

import p7.EventBus;
import p7.Subscribe;

import n6.Disposable;

import l6.AndroidSchedulers;

import F6.Schedulers;

import app.browser.base.ListenerHolder;

public class GenrePresenter extends ListenerHolder<GenreView> {
  /**
   * Set when a load starts and cleared by its callbacks, so overlapping refreshes are skipped.
   */
  private volatile boolean loading = false;
  private final Context context;
  private final List genres = new ArrayList();
  private GreenDAOHelper daoHelper;

  public GenrePresenter(Context context) {
    this.context = context;
    daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();

    // Registered for events here; clear() must run to unregister.
    EventBus.c().q(this);
  }

  public void refresh() {
    if (getListener() == null || loading) return;
    getListener().hideLoading();

    // The DAO helper may be null if the database wasn't ready at construction, so it is
    // initialized on demand.
    if (daoHelper == null) {
      DatabaseManager db = DatabaseManager.getInstance();
      if (!db.isInitialized()) {
        db.init(context);
      }

      daoHelper = db.getGreenDAOHelper();
    }

    loading = true;
    final GenrePresenter presenter = this;
    // Songs are read and grouped on a background thread, and the result is delivered on the main
    // thread.
    Disposable disposable = Observable.n(emitter -> presenter.loadSongs(emitter))
        .u(songs -> LibraryGrouper.observeGenres((List) songs))
        .J(Schedulers.b())
        .E(AndroidSchedulers.e())
        .G(genres -> presenter.onGenresLoaded((List) genres), error -> presenter.onGenresError((Throwable) error));
    disposables.b(disposable);
  }

  private void loadSongs(ObservableEmitter emitter) {
    List persisted = daoHelper.getSongList();
    emitter.e(persisted);
    emitter.a();
  }

  private void onGenresLoaded(List genres) {
    loading = false;
    if (q6.a_2.g(disposables)) return;
    sortAndShow(genres);
  }

  private void onGenresError(Throwable error) {
    loading = false;
    if (hasListener()) getListener().showLoading();
    DebugLog.loge(error.getMessage());
  }

  private static int compareByName(Genre first, Genre second) {
    return Collator.getInstance().compare(first.getGenreName(), second.getGenreName());
  }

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
    // Any other sort returns 0, leaving the name order intact.
    return firstCount - secondCount;
  }

  @Override
  public void clear() {
    super.clear();
    EventBus.c().s(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventMessage event) {
    //Blacklist changes reload the list even when the view is not active
    if (event.c() == EventType.SONG_LIST_CHANGED && event.g()) {
      // The in-flight load is disposed and the flag reset, so that refresh() isn't skipped as
      // already loading.
      disposables.f();
      loading = false;
      DebugLog.logi("Song list in Blacklist changed");
      refresh();
      return;
    }

    if (!getListener().isViewActive()) return;
    if (event.c() == EventType.GENRE_LIST_CHANGED ||
        event.c() == EventType.GENRE_CHANGED ||
        event.c() == EventType.GENRE_SORT ||
        event.c() == EventType.SONG_LIST_CHANGED ||
        event.c() == EventType.SONG_DELETED) {

      if (event.c() == EventType.GENRE_SORT) {
        // A copy is passed because sortAndShow clears this.genres before refilling it.
        sortAndShow(new ArrayList(genres));
      } else {
        refresh();
      }
    } else if (event.c() == EventType.GRID_GENRE_VIEWS) {
      boolean isGrid = PreferenceHelper.isGridGenre(context);
      getListener().setGridMode(isGrid);
    } else if (event.c() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
      getListener().onBannerAdsLoaded();
    } else if (event.c() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
      getListener().onBannerAdsFailed();
    } else if(event.c() == EventType.HIDE_BANNER_ADS_CONTAINER){
      getListener().setBannerAdsVisibility(View.GONE);
    } else if(event.c() == EventType.SHOW_BANNER_ADS_CONTAINER){
      getListener().setBannerAdsVisibility(View.VISIBLE);
    }
  }

  /**
   * Sorts the given list in place and keeps a copy for re-sorting later.
   */
  public synchronized void sortAndShow(List genres) {
    if (genres == null) return;
    GenreSort sort = PreferenceHelper.getGenreSort(context);
    boolean sortAscending = PreferenceHelper.isGenreSortAscending(context);

    Collections.sort(genres, (first, second) -> compareByName((Genre) first, (Genre) second));
    // Collections.sort is stable, so genres with equal counts stay in name order.
    Collections.sort(genres, (first, second) -> compareBySort(sort, (Genre) first, (Genre) second));

    if (!sortAscending) {
      // Reversing flips both keys, so a descending order also reverses names within ties.
      Collections.reverse(genres);
    }

    this.genres.clear();
    this.genres.addAll(genres);

    if (getListener() != null) {
      getListener().showGenres(genres);
    }
  }
}
