/*
 * loadFolders reads the included folders on an io thread and attaches each folder's visible song
 * list. On the main thread it stores the list as the cache and hands the view a copy. search and
 * onFolderAction then work only on that cache: search filters it without touching the database,
 * and onFolderAction removes one folder and starts its exclusion. destroy drops the view and
 * disposes a load still running.
 */
package presenter;

import android.content.Context;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.helper.ExcludeHelper;
import com.utility.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the folders whose songs are visible, filters them by name, and excludes a folder when its
 * row action is used.
 */
public class FolderPresenter {
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private EventName view;
    /**
     * Starts empty, so a search made before the first load finishes shows no folders.
     */
    private List<Folder> folders = new ArrayList<>();

    public FolderPresenter(Context context) {
        this.context = context;
    }

    public void attach(EventName view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
        disposables.clear();
    }

    public void loadFolders() {
        disposables.add(Single.fromCallable(this::queryFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, error -> DebugLog.loge(error.getMessage())));
    }

    private List<Folder> queryFolders() {
        GreenDAOHelper dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        List<Folder> list = dbHelper.getIncludeFolderNameASC();
        for (Folder folder : list) {
            // Runs one song query per folder, sorted by the stored song sort and the
            // folder-details direction.
            folder.updateSongIncludeList(dbHelper.getSongListInFolderWithOutBlackList(folder.getId(),
                    PreferenceHelper.getSongSort(context), PreferenceHelper.isSongSortFolderDetailsAscending(context)));
        }
        return list;
    }

    private void onLoaded(List<Folder> list) {
        folders = list;
        if (view != null) {
            // The view gets a copy, so later removals from the cache do not change the list the
            // view holds.
            view.onFoldersLoaded(new ArrayList<>(list));
        }
    }

    /**
     * Shows the folders whose name contains the query, ignoring case; an empty query shows all.
     */
    public void search(String query) {
        List<Folder> result = new ArrayList<>();
        // The query is lowercased in the default locale but not trimmed. For example, "mus"
        // matches "Music" and "My music", but " mus" matches only "My music".
        String needle = query == null ? "" : query.toLowerCase(Locale.getDefault());
        for (Folder folder : folders) {
            if (needle.isEmpty() || folder.getName().toLowerCase(Locale.getDefault()).contains(needle)) {
                result.add(folder);
            }
        }
        if (view != null) {
            view.onFoldersLoaded(result);
        }
    }

    /**
     * The folder leaves the visible list and is excluded.
     */
    public void onFolderAction(Folder folder, int action) {
        // The cache changes at once while the exclusion runs asynchronously, and refreshUi lets
        // the view update.
        folders.remove(folder);
        ExcludeHelper.excludeFolderAsync(context, folder);
        if (view != null) {
            view.refreshUi();
        }
    }
}
