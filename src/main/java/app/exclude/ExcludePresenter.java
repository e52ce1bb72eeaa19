package app.exclude;

import ads.MusicUtils;

import android.content.Context;

import app.browser.base.ListenerHolder;
import app.collection.ListUtils;
import app.database.DatabaseManager;
import app.event.EventMessage;
import app.event.EventType;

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

import m6.i_2;
import m6.j_2;
import m6.p_2;
import m6.q_2;

import n6.c_2;

import org.greenrobot.eventbus.ThreadMode;

import p7.m_2;

/**
 * The constructor passes this to p7.c_2.c().q, and clear() undoes it with s. Call clear when the
 * presenter is dropped.
 */
public class ExcludePresenter extends ListenerHolder {

    private final Context context;
    private final GreenDAOHelper greenDAOHelper;
    private c_2 subscription;

    public ExcludePresenter(Context context) {
        this.context = context;
        // Does not initialise DatabaseManager, so the helper is null unless init has already run.
        this.greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        p7.c_2.c().q(this);
    }

    private static void logLoadError(Throwable obj) {
        DebugLog.loge(obj.getMessage());
    }

    private void loadExcludedSongs(q_2 emitter) {
        SongSort sort = PreferenceHelper.getSongSort(this.context);
        emitter.onSuccess(this.greenDAOHelper.getExcludeSongList(ExcludeHelper.getExcludedSongIdList(this.context), sort, true));
    }

    /**
     * Appends the songs section after the folders. The header is added only when songs exist, so
     * an empty result shows folders alone.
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
        // The view may have been detached while the query ran.
        if (getListener() != null) {
            ((ExcludeView) getListener()).showExcludedFolders(list);
        }
    }

    /**
     * On a failed song query the folders section is still shown.
     */
    private void showError(List list, Throwable th) {
        DebugLog.loge(th);
        if (getListener() != null) {
            ((ExcludeView) getListener()).showExcludedFolders(list);
        }
    }

    /**
     * Builds the folders section, then starts the song query. Both sections end up in one list, so
     * the view receives a single combined update. One folder uses the singular label.
     */
    private void showHeaderAndItems(List items) {
        List list = new ArrayList<>();
        if (!MusicUtils.isCollectionEmpty(items)) {
            Header header = new Header();
            header.name = items.size() > 1 ? this.context.getString(R.string.folders) : this.context.getString(R.string.folder);
            header.items = items;
            header.setHideAddButton(true);
            list.add(header);
            list.addAll(items);
        }
        disposables.b(p_2.b(emitter -> loadExcludedSongs(emitter)).l(F6.a_2.b()).c(10L, TimeUnit.MILLISECONDS).h(l6.c_2.e())
                .j(songs -> showSongs(list, (List) songs), error -> showError(list, (Throwable) error)));
    }

    /**
     * Keeps the handle in subscription so refresh and excludeFolderList can cancel a load still
     * running.
     */
    private void loadFolders() {
        this.subscription = i_2.n(emitter -> loadFolderSongs(emitter))
                .J(F6.a_2.b())
                .E(l6.c_2.e())
                .G(folders -> showHeaderAndItems((List) folders), error -> logLoadError((Throwable) error));
        disposables.b(this.subscription);
    }

    private Void notifyExcludeDone(Boolean bool) {
        if (getListener() != null) {
            ((ExcludeView) getListener()).onExcludeChanged();
        }
        return null;
    }

    /**
     * Removes the folder paths from ExcludeHelper and then updates the database with both flags
     * false. It emits true once and completes, which triggers reloadFolders.
     */
    private void includeFolders(List list, j_2 emitter) {
        ExcludeHelper.removeExcludedFolders(this.context, MusicUtils.getFolderPaths(list));
        this.greenDAOHelper.excludeFolders(list, false, false);
        if (this.context instanceof IgnoreListAct) {
            ((IgnoreListAct) this.context).songListChanged = true;
        }
        emitter.e(Boolean.valueOf(true));
        emitter.a();
    }

    private void reloadFolders(Boolean bool) {
        if (this.context instanceof IgnoreListAct) {
            ((IgnoreListAct) this.context).songListChanged = true;
        }
        refresh();
    }

    /**
     * Runs one song query per excluded folder. Sort order and direction come from the saved
     * preferences.
     */
    private void loadFolderSongs(j_2 emitter) {
        List excludeFolderNameASC = this.greenDAOHelper.getExcludeFolderNameASC();
        ArrayList arrayList = new ArrayList();
        SongSort sort = PreferenceHelper.getSongSort(this.context);
        boolean isSongSortFolderDetailsAscending = PreferenceHelper.isSongSortFolderDetailsAscending(this.context);
        Iterator it = excludeFolderNameASC.iterator();
        while (it.hasNext()) {
            Folder folder = (Folder) it.next();
            folder.updateSongIncludeList(this.greenDAOHelper.getSongListInFolderWithOutBlackList(folder.getId(), sort, isSongSortFolderDetailsAscending));
            arrayList.add(folder);
        }
        emitter.e(arrayList);
        emitter.a();
    }

    @Override
    public void clear() {
        super.clear();
        p7.c_2.c().s(this);
    }

    /**
     * Reacts to three event types. The EventType handler below reacts only to
     * HIDDEN_FOLDER_LIST_CHANGED.
     */
    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.getType() == EventType.HIDDEN_FOLDER_LIST_CHANGED || eventMessage.getType() == EventType.FOLDER_SORT || eventMessage.getType() == EventType.SONG_LIST_CHANGED) {
            refresh();
            if (getListener() != null) {
                ((ExcludeView) getListener()).refreshList();
            }
        }
    }

    public void excludeAllFolders() {
        // The view is told through onExcludeChanged once the callback fires.
        ExcludeHelper.clearSongExclusions(this.context, done -> notifyExcludeDone((Boolean) done));
    }

    public void excludeFolder(Folder folder) {
        excludeFolderList(Collections.singletonList(folder));
    }

    /**
     * A null list is ignored. Any load still running is cancelled first, because only one handle
     * is kept in subscription.
     */
    public void excludeFolderList(List list) {
        if (list != null) {
            c_2 disposable = this.subscription;
            if (disposable != null && !disposable.c()) {
                this.subscription.d();
            }
            this.subscription = i_2.n(emitter -> includeFolders(list, emitter))
                    .J(F6.a_2.b())
                    .E(l6.c_2.e())
                    .G(done -> reloadFolders((Boolean) done), error -> logErrorMessage((Throwable) error));
            disposables.b(this.subscription);
        }
    }

    private static void logErrorMessage(Throwable th) {
        DebugLog.loge(th.getMessage());
    }

    public void excludeSong(Song song) {
        ExcludeHelper.includeSongs(this.context, Collections.singletonList(song));
    }

    /**
     * Does nothing while no listener is attached. It cancels the running load so that two results
     * never race to the view.
     */
    public void refresh() {
        if (getListener() != null) {
            c_2 disposable = this.subscription;
            if (disposable != null && !disposable.c()) {
                this.subscription.d();
            }
            loadFolders();
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventType eventType) {
        if (eventType == EventType.HIDDEN_FOLDER_LIST_CHANGED) {
            refresh();
            if (getListener() != null) {
                ((ExcludeView) getListener()).refreshList();
            }
        }
    }
}
