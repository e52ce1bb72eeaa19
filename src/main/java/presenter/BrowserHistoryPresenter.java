/*
 * A search normalises the keyword, reads every history entry on an io thread, keeps the entries
 * whose title or url contains it, and posts them on the main thread with the keyword as given.
 * Deletes run on the caller's thread and then ask the view to refresh. detachView disposes pending
 * reads and drops the view.
 */
package presenter;

import android.content.Context;
import android.text.TextUtils;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.ui.browser.history.BrowserHistoryView;

import entity.HistoryEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and deletes the browser history for the history list, newest first. Results go to the
 * view with the keyword they were searched for; after a delete the view refreshes.
 */
public class BrowserHistoryPresenter {
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BrowserHistoryView view;

    public BrowserHistoryPresenter(Context context) {
        this.context = context;
    }

    public void attachView(BrowserHistoryView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    private GreenDAOHelper dao() {
        return DatabaseManager.getInstance().getOrInitGreenDAOHelper(context.getApplicationContext());
    }

    public void loadHistories() {
        searchHistories("");
    }

    public void searchHistories(String keyword) {
        // For example, keyword " News" gives the query "news", while null gives "", so every entry
        // is kept.
        String query = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        disposables.add(Single.fromCallable(() -> filter(dao().getBrowserHistories(), query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(histories -> {
                    if (view != null) {
                        // Empty results come here as well, since there is no separate empty state.
                        // Read failures are ignored and leave the view as it was.
                        view.onHistoriesLoaded(histories, keyword);
                    }
                }, error -> {
                }));
    }

    private static List<HistoryEntity> filter(List<HistoryEntity> histories, String query) {
        // An empty query returns the DAO list itself.
        if (TextUtils.isEmpty(query)) return histories;
        List<HistoryEntity> result = new ArrayList<>();
        for (HistoryEntity history : histories) {
            if (contains(history.getTitle(), query) || contains(history.getUrl(), query)) {
                result.add(history);
            }
        }
        return result;
    }

    private static boolean contains(String text, String query) {
        // A null title or url does not match.
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    public void deleteHistory(HistoryEntity history) {
        dao().deleteBrowserHistories(history);
        // The delete is synchronous, so the entry is already gone from the database when
        // refreshView runs.
        if (view != null) view.refreshView();
    }

    public void deleteAllHistories() {
        dao().deleteBrowserAllHistory();
        if (view != null) view.refreshView();
    }
}
