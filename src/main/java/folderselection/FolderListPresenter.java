/*
 * Loads folders that contain songs, splits them by pin state, sorts them and hands both lists to
 * the attached FolderListView. Bus events or a reloadFolders call start loadFolders, which reads
 * the database on an io thread; setFolderLists then stores the lists, and refreshFolders sorts
 * them on another io pass before showFolders runs on the main thread. Both passes share the
 * reloadJob handle, so starting one disposes any pass still running. The constructor registers on
 * the default EventBus, and clear unregisters and cancels the job.
 */
package folderselection;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.browser.base.ListenerHolder;
import app.database.DatabaseManager;

import events.EventMessage;
import events.EventType;

import android.content.Context;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.FolderSort;
import com.search.music.data.models.sorts.SongSort;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import ads.MusicUtils;

public class FolderListPresenter extends ListenerHolder {
    private final Context context;
    private Disposable reloadJob;
    /**
     * After a load this field holds the pinned folders and excludedFolders holds the unpinned
     * ones, because loadFolders hands its two lists to collectFolders and handleLoadedFolders in
     * crossed order.
     */
    private List<Folder> includedFolders;
    private List<Folder> excludedFolders;

    public FolderListPresenter(Context folderListFragment) {
        this.context = folderListFragment;
        EventBus.getDefault().register(this);
    }

    @Override
    public void clear() {
        super.clear();
        if (this.reloadJob != null && !reloadJob.isDisposed()) {
            this.reloadJob.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only while the view reports itself attached. Pin, folder list, sort, song list and song
     * deletion events all lead to a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (((FolderListView) this.getListener()).isAttached()) {
            if (event.getType() == EventType.FOLDER_PIN_CHANGED || event.getType() == EventType.FOLDER_LIST_CHANGED || event.getType() == EventType.FOLDER_SORT ||
                    event.getType() == EventType.SONG_LIST_CHANGED ||
                    event.getType() == EventType.SONG_DELETED) {
                this.reloadFolders();
            } else if (event.getType() == EventType.FOLDER_ADD_TO_TOP) {
                this.onPinsChanged(event.getFolderPath(), event.getFolderName());
            } else if (event.getType() == EventType.FOLDER_REMOVE_FROM_TOP) {
                this.onFolderUnpinned(event.getFolderPath());
            } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
                ((FolderListView) this.getListener()).onBannerAdsLoaded();
            } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
                ((FolderListView) this.getListener()).onBannerAdsFailed();
            }
        }
    }

    public void reloadFolders() {
        // Without a listener nothing is loaded, since the result could not be shown.
        if (this.getListener() != null) {
            ((FolderListView) this.getListener()).hideLoading();
            this.loadFolders();
        }
    }

    public void loadFolders() {
        List<Folder> excludedFolders = new ArrayList<>();
        List<Folder> includedFolders = new ArrayList<>();

        if (this.reloadJob != null && !this.reloadJob.isDisposed()) {
            this.reloadJob.dispose();
        }

        // Both lambdas capture the two new lists: collectFolders fills them on the io thread and
        // the success handler reads them on the main thread, so the emitted value goes unused.
        this.reloadJob = Observable.create((emitter) -> {
            this.collectFolders(excludedFolders, includedFolders, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    this.handleLoadedFolders(excludedFolders, includedFolders, result);
                }, (error) -> {
                    logError((Throwable) error);
                });
    }

    /**
     * Reads all folders in name-ascending order and loads each folder's songs with the current
     * song sort. When hiding is on, it removes songs shorter than the configured duration. The
     * remaining songs are stored on the folder even when none are left, but only folders that
     * still have songs are kept: pinned ones go to the first list and the others to the second,
     * with isPinned set to match.
     */
    private void collectFolders(List excludedFolders, List includedFolders, ObservableEmitter emitter) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(this.context);
        List<Folder> folderList = greenDAOHelper.getIncludeFolderNameASC();
        SongSort songSort = PreferenceHelper.getSongSort(this.context);
        boolean isAscending = PreferenceHelper.isSongSortAscending(this.context);
        boolean shouldFilterShortSongs = PreferenceHelper.isHideSongEnabled(this.context);


        for (Folder folder : folderList) {
            List<Song> songList = greenDAOHelper.getSongListInFolder(folder.getId(), songSort, isAscending);
            if (shouldFilterShortSongs) {
                Iterator<Song> iterator = songList.iterator();
                while (iterator.hasNext()) {
                    Song song = iterator.next();
                    // A song exactly at the threshold is kept; the threshold is read again for
                    // each song.
                    if (song.getDuration() < PreferenceHelper.getDurationHideSong(this.context)) {
                        iterator.remove();
                    }
                }
            }
            folder.updateSongIncludeList(songList);
            if (!MusicUtils.isCollectionEmpty(songList)) {
                if (PreferenceHelper.isFolderPinned(this.context, folder.getPath())) {
                    folder.isPinned = true;
                    excludedFolders.add(folder);
                } else {
                    folder.isPinned = false;
                    includedFolders.add(folder);
                }
            }
        }

        emitter.onNext(includedFolders);
        emitter.onComplete();
    }

    private void handleLoadedFolders(List includedFolders, List excludedFolders, Object result) {
        this.setFolderLists(includedFolders, excludedFolders);
    }

    private static void logError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Fewest songs first: 3 against 10 gives -7, so the 3-song folder comes first. Sizes are never
     * negative, so the subtraction cannot overflow.
     */
    private static int compareBySongCount(Folder folder1, Folder folder2) {
        return folder1.songIncludeList.size() - folder2.songIncludeList.size();
    }

    private static int compareBySongCountOther(Folder folder1, Folder folder2) {
        return folder1.songIncludeList.size() - folder2.songIncludeList.size();
    }

    public void refreshFolders() {
        if (this.reloadJob != null && !this.reloadJob.isDisposed()) {
            this.reloadJob.dispose();
        }

        this.reloadJob = Observable.create((emitter) -> {
            this.sortFolders(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.onFoldersReady((Boolean) result);
        }, (error) -> {
            logLocalizedError((Throwable) error);
        });
    }

    /**
     * Sorts the stored lists in place, so showFolders later receives these same list objects.
     */
    private void sortFolders(ObservableEmitter emitter) {
        // Only the song-count sort reorders the lists; otherwise the name-ascending order from the
        // query stays. Example: counts 3, 10, 1 become 1, 3, 10.
        if (PreferenceHelper.getFolderSort(this.context).getType() == FolderSort.NUMBER.getType()) {
            Collections.sort(this.includedFolders, (o1, o2) -> compareBySongCount(o1, o2));
            Collections.sort(this.excludedFolders, (o1, o2) -> compareBySongCountOther(o1, o2));
        }

        // Descending reverses whatever order exists, turning the example into 10, 3, 1 and a name
        // order into name-descending.
        if (!PreferenceHelper.isFolderSortAscending(this.context)) {
            Collections.reverse(this.includedFolders);
            Collections.reverse(this.excludedFolders);
        }

        List<com.search.music.data.models.Folder> folderList = new ArrayList<>();
        folderList.addAll(this.includedFolders);
        folderList.addAll(this.excludedFolders);

        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    private void onFoldersReady(Boolean result) {
        // Skips the update if the listener was cleared while the sort ran.
        if (this.getListener() != null) {
            ((FolderListView) this.getListener()).showFolders(this.includedFolders, this.excludedFolders);
        }
    }

    private static void logLocalizedError(Throwable error) {
        DebugLog.loge(error.getLocalizedMessage());
    }

    private void setFolderLists(List includedFolders, List excludedFolders) {
        this.includedFolders = includedFolders;
        this.excludedFolders = excludedFolders;
        // Starting the sort here replaces reloadJob with the sort job.
        this.refreshFolders();
    }

    /**
     * When the event comes from FolderMenu, the pin preference is removed before posting, so this
     * reload already sees the folder as unpinned.
     */
    public void onFolderUnpinned(String folderPath) {
        if (folderPath != null) {
            this.reloadFolders();
        }
    }

    public void onPinsChanged(String folderPath, String folderName) {
        // Both path and name must be set; otherwise the list is left as it is.
        if (folderPath != null && folderName != null) {
            this.reloadFolders();
        }
    }
}
