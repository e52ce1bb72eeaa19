/*
 * Loads the excluded folders and excluded songs for an ExcludeView and reloads them when folder or
 * song-list events arrive. refresh runs loadFolderSongs on the io scheduler, which attaches to
 * each excluded folder its songs outside the blacklist. On the main thread, showHeaderAndItems
 * puts a folder header and the folders into a list. A Single then loads the excluded songs, and
 * showSongs appends a songs section before handing the combined list to the view. Each job is
 * added to the inherited disposables.
 */
package app.exclude;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import ads.MusicUtils;

import android.content.Context;

import app.browser.base.ListenerHolder;
import utils.ListUtils;
import app.database.DatabaseManager;
import events.EventMessage;
import events.EventType;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Header;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.ui.exclude.IgnoreListAct;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * The constructor passes this to EventBus.getDefault().register, and clear() undoes it with unregister. Call clear when the
 * presenter is dropped.
 */
public class ExcludePresenter extends ListenerHolder {

    private final Context context;
    /**
     * Taken from DatabaseManager at construction, so DatabaseManager must already be initialized
     * or this field is null.
     */
    private final GreenDAOHelper greenDAOHelper;
    /**
     * Shared by the folder load and the folder-inclusion job, so starting either one disposes
     * whichever is still running.
     */
    private Disposable subscription;

    public ExcludePresenter(Context context) {
        this.context = context;
        this.greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    private static void logLoadError(Throwable obj) {
        DebugLog.loge(obj.getMessage());
    }

    /**
     * Runs on the io scheduler. It fetches songs for the excluded song ids kept by ExcludeHelper,
     * in the user's saved song sort.
     */
    private void loadExcludedSongs(SingleEmitter emitter) {
        SongSort sort = PreferenceHelper.getSongSort(this.context);
        emitter.onSuccess(this.greenDAOHelper.getExcludeSongList(ExcludeHelper.getExcludedSongIdList(this.context), sort, true));
    }

    /**
     * list already holds the folder section. The songs header and songs are appended only when
     * there are songs, so an empty result still shows the folders.
     */
    private void showSongs(List list, List list1) {
        if (ListUtils.isNotEmpty(list1)) {
            Header header = new Header();
            header.name = this.context.getString(R.string.songs);
            header.items = list1;
            header.setHideAddButton(true);
            list.add(header);
            list.addAll(list1);
        }
        if (getListener() != null) {
            ((ExcludeView) getListener()).showSongs(list);
        }
    }

    /**
     * If loading the songs fails, the view still receives the folder section built so far.
     */
    private void showError(List list, Throwable th) {
        DebugLog.loge(th);
        if (getListener() != null) {
            ((ExcludeView) getListener()).showSongs(list);
        }
    }

    private void showHeaderAndItems(List items) {
        List list = new ArrayList<>();
        if (!MusicUtils.isCollectionEmpty(items)) {
            Header header = new Header();
            // Exactly one folder gets the singular label, and two or more get the plural; for
            // example, 3 folders use the folders string.
            header.name = items.size() > 1 ? this.context.getString(R.string.folders) : this.context.getString(R.string.folder);
            header.items = items;
            header.setHideAddButton(true);
            list.add(header);
            list.addAll(items);
        }
        // Songs load only after the folders have arrived, so the view gets a single combined list.
        // The result is delayed 10 ms before it moves to the main thread.
        disposables.add(Single.create(emitter -> loadExcludedSongs(emitter)).subscribeOn(Schedulers.io()).delay(10L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> showSongs(list, (List) songs), error -> showError(list, (Throwable) error)));
    }

    private void loadFolders() {
        this.subscription = Observable.create(emitter -> loadFolderSongs(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> showHeaderAndItems((List) folders), error -> logLoadError((Throwable) error));
        disposables.add(this.subscription);
    }

    private Void notifyExcludeDone(Boolean bool) {
        if (getListener() != null) {
            ((ExcludeView) getListener()).showFloatingAdd();
        }
        return null;
    }

    /**
     * Runs on the io scheduler. It removes the folders' paths from ExcludeHelper, calls
     * excludeFolders with both flags false, and flags IgnoreListAct's song list as changed when
     * the context is that activity. It then emits a single true.
     */
    private void includeFolders(List list, ObservableEmitter emitter) {
        ExcludeHelper.removeExcludedFolders(this.context, MusicUtils.getFolderPaths(list));
        this.greenDAOHelper.excludeFolders(list, false, false);
        if (this.context instanceof IgnoreListAct) {
            ((IgnoreListAct) this.context).songListChanged = true;
        }
        emitter.onNext(Boolean.valueOf(true));
        emitter.onComplete();
    }

    /**
     * Runs on the main thread after includeFolders emits. The Boolean is ignored, and the folder
     * list is reloaded.
     */
    private void reloadFolders(Boolean bool) {
        if (this.context instanceof IgnoreListAct) {
            ((IgnoreListAct) this.context).songListChanged = true;
        }
        refresh();
    }

    private void loadFolderSongs(ObservableEmitter emitter) {
        List excludeFolderNameASC = this.greenDAOHelper.getExcludeFolderNameASC();
        ArrayList arrayList = new ArrayList();
        // Sort settings are read once before the loop, and every folder uses them.
        SongSort sort = PreferenceHelper.getSongSort(this.context);
        boolean isSongSortFolderDetailsAscending = PreferenceHelper.isSongSortFolderDetailsAscending(this.context);
        Iterator it = excludeFolderNameASC.iterator();
        while (it.hasNext()) {
            Folder folder = (Folder) it.next();
            folder.updateSongIncludeList(this.greenDAOHelper.getSongListInFolderWithOutBlackList(folder.getId(), sort, isSongSortFolderDetailsAscending));
            arrayList.add(folder);
        }
        emitter.onNext(arrayList);
        emitter.onComplete();
    }

    @Override
    public void clear() {
        super.clear();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Each of these three event types reloads the data and also asks the view to refresh its
        // list.
        if (eventMessage.getType() == EventType.HIDDEN_FOLDER_LIST_CHANGED || eventMessage.getType() == EventType.FOLDER_SORT || eventMessage.getType() == EventType.SONG_LIST_CHANGED) {
            refresh();
            if (getListener() != null) {
                ((ExcludeView) getListener()).refreshList();
            }
        }
    }

    public void excludeAllFolders() {
        // Asynchronous: the floating add button appears when ExcludeHelper invokes the callback,
        // whose Boolean is not checked.
        ExcludeHelper.clearSongExclusions(this.context, done -> notifyExcludeDone((Boolean) done));
    }

    public void excludeFolder(Folder folder) {
        excludeFolderList(Collections.singletonList(folder));
    }

    public void excludeFolderList(List list) {
        // A null list is ignored.
        if (list != null) {
            Disposable disposable = this.subscription;
            if (disposable != null && !disposable.isDisposed()) {
                this.subscription.dispose();
            }
            this.subscription = Observable.create(emitter -> includeFolders(list, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(done -> reloadFolders((Boolean) done), error -> logErrorMessage((Throwable) error));
            disposables.add(this.subscription);
        }
    }

    private static void logErrorMessage(Throwable th) {
        DebugLog.loge(th.getMessage());
    }

    public void excludeSong(Song song) {
        // Passes just this song to ExcludeHelper.includeSongs and starts no reload here.
        ExcludeHelper.includeSongs(this.context, Collections.singletonList(song));
    }

    public void refresh() {
        // Does nothing while no view is attached, so no data is loaded for a detached view.
        if (getListener() != null) {
            Disposable disposable = this.subscription;
            if (disposable != null && !disposable.isDisposed()) {
                this.subscription.dispose();
            }
            loadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventType eventType) {
        if (eventType == EventType.HIDDEN_FOLDER_LIST_CHANGED) {
            refresh();
            if (getListener() != null) {
                ((ExcludeView) getListener()).refreshList();
            }
        }
    }
}
