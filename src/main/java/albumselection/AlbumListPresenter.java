/*
 * Loads albums for a list screen and keeps them sorted and searchable. refreshAlbums reads songs
 * from the database on an io thread, LibraryGrouper groups them into albums, loadAlbums sorts them
 * by the saved preference, and onFilteredAlbums caches and shows them or reruns the active search.
 * Queries pass through a 300 ms debounced PublishSubject before applySearch filters a copy of the
 * cache. EventBus messages trigger reloads, re-sorts or view changes. Subscriptions go into the
 * inherited disposables, and clear unregisters from EventBus.
 */
package albumselection;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import android.content.Context;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.helper.LibraryGrouper;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.database.DatabaseManager;

import events.EventMessage;
import events.EventType;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;

import app.browser.base.ListenerHolder;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.functions.Function;

import org.greenrobot.eventbus.Subscribe;

public class AlbumListPresenter extends ListenerHolder {

	private final Context context;
	private GreenDAOHelper greenDaoHelper;
	/**
	 * Latest sorted list; null until the first load finishes, and replaced on each load so filter
	 * results can be matched to it by reference.
	 */
	private List<Album> albums;
	private String searchQuery = "";
	/**
	 * Set while a database refresh runs so refreshAlbums drops overlapping calls; the result and
	 * error paths both reset it.
	 */
	private volatile boolean loading = false;
	/**
	 * Recreated by subscribeSearch whenever disposables is cleared, since the old subscription is
	 * gone with it.
	 */
	private PublishSubject searchSubject;

	public AlbumListPresenter(Context context) {
		this.context = context;
		this.greenDaoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
		subscribeSearch();
		EventBus.getDefault().register(this);
	}

	private void setSearchQuery(String query) {
		searchQuery = query;
		applySearch(query);
	}

	private static void logError(Throwable error) {
		DebugLog.loge(error.getMessage());
	}

	private void emitSongs(ObservableEmitter emitter) {
		emitter.onNext(greenDaoHelper.getSongList());
		emitter.onComplete();
	}

	/**
	 * Main-thread result of refreshAlbums; loading is cleared before sorting so a later refresh is
	 * not blocked.
	 */
	private void onAlbumsLoaded(List albums2) {
		loading = false;
		if (DisposableHelper.isDisposed(disposables)) {
			return;
		}
		loadAlbums(albums2);
	}

	private void onAlbumsError(Throwable e) {
		loading = false;
		DebugLog.loge(e.getMessage());
		if (getListener() != null) {
			((AlbumListView) getListener()).showLoading();
		}
	}

	/**
	 * Sorts in place, so the emitted list is the same instance the caller passed.
	 */
	private void emitSortedAlbums(List albums, ObservableEmitter emitter) {
		final long startTime = System.currentTimeMillis();
		sortAlbums(albums);
		DebugLog.logi("time ms getObservableAlbum: " + (System.currentTimeMillis() - startTime));
		emitter.onNext(albums);
		emitter.onComplete();
	}

	/**
	 * Collator.getInstance uses the default locale's collation rules; each Desc variant only swaps
	 * the arguments.
	 */
	private static int compareByNameAsc(Album album, Album album2) {
		return Collator.getInstance().compare(album.getAlbumName(), album2.getAlbumName());
	}

	private static int compareByNameDesc(Album album, Album album2) {
		return Collator.getInstance().compare(album2.getAlbumName(), album.getAlbumName());
	}

	private static int compareByArtistAsc(Album album, Album album2) {
		return Collator.getInstance().compare(album.getArtistName(), album2.getArtistName());
	}

	private static int compareByArtistDesc(Album album, Album album2) {
		return Collator.getInstance().compare(album2.getArtistName(), album.getArtistName());
	}

	/**
	 * Three-way compare on track count: 5 against 8 gives -1, so the 5-track album comes first;
	 * the Desc version gives 1 for the same pair, putting the 8-track album first.
	 */
	private static int compareByTracksAsc(Album album, Album album2) {
		return album.getNoOfTracks() < album2.getNoOfTracks()
				? -1
				: album.getNoOfTracks() == album2.getNoOfTracks() ? 0 : 1;
	}

	private static int compareByTracksDesc(Album album, Album album2) {
		return album2.getNoOfTracks() < album.getNoOfTracks()
				? -1
				: album2.getNoOfTracks() == album.getNoOfTracks() ? 0 : 1;
	}

	/**
	 * Main-thread end of loadAlbums: the sorted list becomes the cache, then is shown whole or
	 * narrowed by the current query so a reload keeps the search.
	 */
	private void onFilteredAlbums(List albums2) {
		albums = albums2;
		if (getListener() != null) {
			if (searchQuery.isEmpty()) {
				((AlbumListView) getListener()).showAlbums(albums2);
			} else {
				applySearch(searchQuery);
			}
		}
	}

	private static void logThrowable(Throwable e) {
		DebugLog.loge(e.getMessage());
	}

	/**
	 * The lowercased query is tested against the accent-stripped name and the raw name: "cafe"
	 * finds "Café" by the first test, "café" by the second. An empty query passes the list through
	 * unchanged; a null or empty list emits nothing. One onNext is sent, with no onComplete.
	 */
	private static void filterAlbums(List<Album> albums2, String query, ObservableEmitter emitter) {
		if (albums2 == null || albums2.isEmpty()) {
			return;
		}

		List result = new ArrayList<>();
		if (query != null && !query.isEmpty()) {
			String lowerCaseQuery = query.toLowerCase();
			for (Album album : albums2) {
				String albumName = UtilsLib.removeAccents(album.getAlbumName()).toLowerCase();

				if (albumName.contains(lowerCaseQuery) || album.getAlbumName().toLowerCase()
						.contains(lowerCaseQuery)) {
					result.add(album);
				}
			}
		} else {
			result = albums2;
		}
		if (!emitter.isDisposed()) {
			emitter.onNext(result);
		}
	}

	/**
	 * Drops stale results: the query must still be current and albums must still be the same
	 * instance, so a newer search or a reload wins.
	 */
	private void onFilterResult(String originalQuery, List source, List filteredAlbums) {
		if (getListener() != null && originalQuery.equals(searchQuery)
				&& source == albums) {
			((AlbumListView) getListener()).showAlbums(filteredAlbums);
		}
	}

	private void onFilterError(String originalQuery, List source, Throwable throwable) {
		DebugLog.loge(throwable.getMessage());
		try {
			if (getListener() != null && originalQuery.equals(searchQuery)
					&& source == albums) {
				((AlbumListView) getListener()).showAlbums(new ArrayList());
			}
		} catch (Exception e) {
			DebugLog.loge(e);
		}

	}

	/**
	 * The io thread filters a snapshot, while listRef keeps the original instance for the
	 * staleness check.
	 */
	private void applySearch(String query) {
		if (albums == null || albums.isEmpty()) {
			return;
		}
		final List<Album> albumsCopy = new ArrayList<>(albums);
		final List listRef = albums;
		Disposable disposable = Observable.create(emitter -> filterAlbums(albumsCopy, query, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((albumsList) -> onFilterResult(query, listRef, (List) albumsList),
						err -> onFilterError(query, listRef, (Throwable) err));

		disposables.add(disposable);
	}

	/**
	 * Reads the saved sort and direction on each call; a sort matching none of the three branches
	 * leaves order untouched. Collections.sort is stable, so equal keys keep their prior order.
	 */
	public synchronized void sortAlbums(List<Album> albums2) {
		if (albums2 == null) {
			return;
		}
		AlbumSort sort = PreferenceHelper.getAlbumSort(context);
		boolean ascending = PreferenceHelper.isAlbumSortAscending(context);

		if (sort == AlbumSort.NAME) {
			if (ascending) {
				Collections.sort(albums2, (album, album2) -> compareByNameAsc(album, album2));
			} else {
				Collections.sort(albums2, (album, album2) -> compareByNameDesc(album, album2));
			}
		} else if (sort == AlbumSort.ARTIST) {
			if (ascending) {
				Collections.sort(albums2, (album, album2) -> compareByArtistAsc(album, album2));
			} else {
				Collections.sort(albums2, (album, album2) -> compareByArtistDesc(album, album2));
			}
		} else if (sort == AlbumSort.NO_OF_TRACKS) {
			if (ascending) {
				Collections.sort(albums2, (album, album2) -> compareByTracksAsc(album, album2));
			} else {
				Collections.sort(albums2, (album, album2) -> compareByTracksDesc(album, album2));
			}
		}
	}

	/**
	 * Errors are only logged, so the previously shown list stays.
	 */
	public void loadAlbums(List albums) {
		Disposable disposable = createSortObservable(albums)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((filteredAlbums) -> onFilteredAlbums((List) filteredAlbums), err -> logThrowable((Throwable) err));

		disposables.add(disposable);
	}

	@Override
	public void clear() {
		super.clear();
		// Pairs with EventBus.getDefault().register(this) in the constructor.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Ignored unless the view reports itself active.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage message) {
		if (((AlbumListView) getListener()).isActive()) {
			// Clearing disposables cancels any pending refresh and the search pipeline, so search
			// is rewired and loading reset here, since the cancelled refresh never will.
			if (message.getType() == EventType.SONG_LIST_CHANGED && message.isBlacklistChanged()) {
				disposables.clear();
				subscribeSearch();
				loading = false;
				DebugLog.logi("Song list in Blacklist changed Album");
				refreshAlbums();
				return;
			}
			if (message.getType() == EventType.ALBUM_LIST_CHANGED
					|| message.getType() == EventType.ALBUM_CHANGED
					|| message.getType() == EventType.ALBUM_SORT
					|| message.getType() == EventType.SONG_LIST_CHANGED
					|| message.getType() == EventType.COVER_ALBUM_CHANGED
					|| message.getType() == EventType.SONG_DELETED) {
				// Only the order changed, so the cached list is re-sorted without a database read.
				if (message.getType() == EventType.ALBUM_SORT) {
					loadAlbums(albums);
				} else {
					refreshAlbums();
				}
			} else if (message.getType() == EventType.GRID_ALBUM_VIEWS) {
				boolean isGridView = PreferenceHelper.isGridAlbum(context);
				((AlbumListView) getListener()).setGridView(isGridView);
			} else if (message.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
				((AlbumListView) getListener()).onBannerAdsLoaded();
			} else if (message.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
				((AlbumListView) getListener()).onBannerAdsFailed();
			} else if (message.getType() == EventType.HIDE_BANNER_ADS_CONTAINER) {
				((AlbumListView) getListener()).setBannerVisibility(8);
			} else if (message.getType() == EventType.SHOW_BANNER_ADS_CONTAINER) {
				((AlbumListView) getListener()).setBannerVisibility(0);
			}
		}
	}

	/**
	 * Skipped with no view or while loading. The database helper is fetched lazily, initializing
	 * DatabaseManager first if needed.
	 */
	public void refreshAlbums() {
		if (getListener() != null && !loading) {
			if (greenDaoHelper == null) {
				DatabaseManager databaseManager = DatabaseManager.getInstance();
				if (!databaseManager.isInitialized()) {
					databaseManager.init(context);
				}
				greenDaoHelper = databaseManager.getGreenDAOHelper();
			}
			loading = true;
			((AlbumListView) getListener()).hideLoading();
			Disposable disposable = Observable.create(emitter -> emitSongs(emitter))
					.flatMap(new Function() {

						private ObservableSource mapAlbums(List songs) {
							return LibraryGrouper.observeAlbums(songs);
						}

						@Override
						public Object apply(Object value) {
							return this.mapAlbums((List) value);
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((songAlbums) -> onAlbumsLoaded((List) songAlbums), err -> onAlbumsError((Throwable) err));
			disposables.add(disposable);
		}
	}

	public List getAlbums() {
		return albums;
	}

	/**
	 * Cold: nothing is sorted until subscribed.
	 */
	public Observable createSortObservable(List albums) {
		return Observable.create(emitter -> emitSortedAlbums(albums, emitter));
	}

	/**
	 * A query typed in a row is filtered once typing pauses for 300 ms.
	 */
	public void filterAlbums(String query) {
		searchSubject.onNext(query);
	}

	/**
	 * Only the last query of a burst survives: r, ro, roc typed 100 ms apart applies just roc, 300
	 * ms after the last key.
	 */
	private void subscribeSearch() {
		searchSubject = PublishSubject.create();
		Disposable disposable = searchSubject
				.debounce(300L, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((query) -> setSearchQuery((String) query), err -> logError((Throwable) err));
		disposables.add(disposable);
	}
}
