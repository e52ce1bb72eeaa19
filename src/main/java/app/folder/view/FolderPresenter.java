/*
 * Loads what a folder screen shows and hands it to the FolderListView listener on the main thread.
 * loadFolder lists a path's files on an io thread; for "/" it instead builds root entries,
 * optionally filled from the database. showResults stores that list and then loads song details in
 * pages of ten. reloadSongs instead emits the pinned folders to showSongs. Both loads share
 * loadTask, so starting one disposes the other. The constructor registers on EventBus; clear
 * unregisters it and stops any running load.
 */
package app.folder.view;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import ads.MusicUtils;

import app.browser.base.ListenerHolder;

import app.database.DatabaseManager;

import events.EventMessage;
import events.EventType;

import utils.FileUtils;

import android.content.Context;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.sorts.SongSort;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderPresenter extends ListenerHolder {

	/**
	 * Holds the last list delivered by showResults; it is null until the first folder load
	 * finishes.
	 */
	private List songs;
	/**
	 * Holds the path of the last loadFolder call; reloadCurrentFolder reuses it and buildRootItems
	 * compares it with "/".
	 */
	private String currentPath = null;
	private final Context context;
	private GreenDAOHelper daoHelper;
	private Disposable loadTask;
	/**
	 * Chooses how onMessageEvent reacts: true reloads the current folder, false reloads the pinned
	 * folders.
	 */
	private boolean refreshOnChange = false;
	/**
	 * Passed to file listing and to song-detail loading, and for "/" it decides whether root
	 * entries get subfolders and child songs.
	 */
	private boolean loadSubFolders = true;
	/**
	 * Chains the next page once one page finishes: after items 0 to 9 it requests the page
	 * starting at 10.
	 */
	private void onMorePageLoaded(List items, int start, List loaded) {
		if(hasListener()) {
			loadSongsPage(items, start + 10);
		}
	}

	private void onLoadError(Throwable error) {
		if(hasListener()) {
			((FolderListView) getListener()).showLoading();
		}
	}

	// Loads song details in pages of 10, continuing with the next page once one is done
	private void loadSongsPage(List items, int start) {
		if((hasListener()) && !MusicUtils.isCollectionEmpty(items)) {
			int size = items.size();
			// Worked example: with 23 items and start 20, end is 30 and is clamped to 23, so items
			// 20 to 22 load. The next call gets start 30, end clamps to 23, and end > start fails,
			// ending the chain.
			int end = start + 10;
			if(end > size) {
				end = size;
			}
			if(end > start) {
				// Each page is fetched on an io thread, and its result arrives on the main thread,
				// where the next page is requested.
				this.disposables.add(FileUtils.loadSongDetails(this.context, false, items.subList(start, end), null, null, this.loadSubFolders).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(loaded -> onMorePageLoaded(items, start, (List) loaded), error -> onLoadError((Throwable) error)));
			}
			else if(hasListener()) {
				((FolderListView) getListener()).showLoading();
			}
		}
	}

	@Override
	public void clear() {
		super.clear();
		if(this.loadTask != null && (!this.loadTask.isDisposed())) {
			this.loadTask.dispose();
		}
		EventBus.getDefault().unregister(this);
	}
    public List buildRootItems() {
        List items = new ArrayList<>();

        // Only "/" gets entries: two of them, each built by passing the same generated value
        // twice. Any other path yields an empty list.
        if (currentPath.equals("/")) {
            FileInfo item = new FileInfo(FileUtils.getRandomName(), FileUtils.getRandomName());
            items.add(item);
            item = new FileInfo(FileUtils.getRandomPath(context), FileUtils.getRandomPath(context));
            items.add(item);
        }

        return items;
    }

	public boolean getLoadSubFolders() {
		return this.loadSubFolders;
	}

	public List<FileInfo> getSongs() {
		// Never returns null: before the first load it returns a new empty list instead of the
		// field.
		List result = this.songs == null ? new ArrayList() : this.songs;
		return result;
	}

	public void loadFolder(String path) {
		if((path != null) && (hasListener())) {
			((FolderListView) getListener()).hideLoading();
			this.currentPath = path;
			// Disposing the previous task drops its pending result, so a slower earlier load
			// cannot overwrite the folder just requested.
			if(this.loadTask != null && (!this.loadTask.isDisposed())) {
				this.loadTask.dispose();
			}
			this.loadTask = Observable.create(emitter -> fetchFolderItems(path, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(items -> showResults(path, (List) items), error -> logFolderError((Throwable) error));
		}
	}

	private static void logFolderError(Throwable error) {
		DebugLog.loge(error.getMessage());
	}

	private void loadPinnedFolders(ObservableEmitter emitter) {
		emitter.onNext(PreferenceHelper.getPinnedFolders(this.context));
		emitter.onComplete();
	}

	private static void logSongsError(Throwable error) {
		DebugLog.loge(error.getMessage());
	}

	public FolderPresenter(Context context) {
		this.context = context;
		this.daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
		// This registration is matched by the unregister in clear.
		EventBus.getDefault().register(this);
	}
    public void reloadCurrentFolder() {
        if (getListener() != null) {
            // Fetches daoHelper again when it is null, first initializing DatabaseManager if that
            // has not happened yet.
            if (daoHelper == null) {
                DatabaseManager dbManager = DatabaseManager.getInstance();
                if (!dbManager.isInitialized()) {
                    dbManager.init(context);
                }
                daoHelper = dbManager.getGreenDAOHelper();
            }
            loadFolder(currentPath);
        }
    }
    public void refresh() {
        if (getListener() != null) {
            reloadSongs();
        }
    }
	public void reloadSongs() {
		if(this.loadTask != null && (!this.loadTask.isDisposed())) {
			this.loadTask.dispose();
		}
		// Uses the same loadTask as loadFolder, so this cancels any folder listing still in
		// progress.
		this.loadTask = Observable.create(emitter -> loadPinnedFolders(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(items -> onSongsLoaded((List) items), error -> logSongsError((Throwable) error));
	}

	public void setLoadSubFolders(boolean loadSubFolders) {
		this.loadSubFolders = loadSubFolders;
	}

	public void setRefreshOnChange(boolean refreshOnChange) {
		this.refreshOnChange = refreshOnChange;
	}

	private void onSongsLoaded(List items) {
		((FolderListView) getListener()).showSongs(items);
	}

	private void fetchFolderItems(String path, ObservableEmitter emitter) {
		// Any path other than "/" is listed straight from the file system; onNext is skipped once
		// the subscriber has disposed.
		if(!path.equals("/")) {
			ArrayList files = FileUtils.listFiles(this.context, path, this.loadSubFolders);
			if(!emitter.isDisposed()) {
				emitter.onNext(files);
			}
			emitter.onComplete();
		}
		else {
			List items = buildRootItems();
			// Only with loadSubFolders set are root entries marked as directories and given their
			// subfolders. When the database knows a folder, the entry also gets its songs in the
			// saved sort order and direction.
			if(this.loadSubFolders) {
				SongSort sort = PreferenceHelper.getSongSort(this.context);
				boolean ascending = PreferenceHelper.isSongSortFolderDetailsAscending(this.context);
				Iterator iterator = items.iterator();
				while(iterator.hasNext()) {
					FileInfo info = (FileInfo) iterator.next();
					Folder folder = this.daoHelper.getFolderByPath(info.getPath());
					info.isDirectory = true;
					info.subFolders = FileUtils.getSubFolders(new File(info.getPath()));
					if(folder != null) {
						info.childSongs = this.daoHelper.getSongListInFolder(folder.getId(), sort, ascending);
					}
				}
			}

			emitter.onNext(items);
			emitter.onComplete();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(EventMessage event) {
		// Six event types trigger a reload; every other event type is ignored.
		if(event.getType() == EventType.FOLDER_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.FOLDER_SORT || event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.FOLDER_PIN_CHANGED || event.getType() == EventType.FOLDER_CHANGED) {
			if(this.refreshOnChange) {
				this.reloadCurrentFolder();
			}
			else {
				this.refresh();
			}
		}
	}

	private void showResults(String path, List items) {
		// songs is stored even when no listener is attached, so getSongs reflects the latest load.
		this.songs = items;
		if(getListener() != null) {
			((FolderListView) getListener()).showFolderContents(path, items);
			loadSongsPage(items, 0);
		}
	}

}
