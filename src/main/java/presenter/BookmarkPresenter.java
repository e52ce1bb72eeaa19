/*
 * Each search trims and lowercases the keyword, reads all bookmarks on an io thread, keeps those
 * whose title or url contains it, and posts the list on the main thread to the attached view.
 * Update and delete calls go straight to the DAO on the caller's thread and do not reload the
 * list. detachView disposes pending reads and drops the view.
 */
package presenter;

import android.content.Context;
import android.text.TextUtils;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.ui.browser.bookmark.BookmarkListView;

import entity.BookmarkEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and changes the browser bookmarks for the bookmark list. Lists are read on a background
 * thread and handed to the view with the keyword they were searched for.
 */
public class BookmarkPresenter {
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BookmarkListView view;

    public BookmarkPresenter(Context context) {
        this.context = context;
    }

    public void attachView(BookmarkListView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    private GreenDAOHelper dao() {
        // On every call the helper is fetched, or set up with the application context.
        return DatabaseManager.getInstance().getOrInitGreenDAOHelper(context.getApplicationContext());
    }

    public void loadBookmarks() {
        searchBookmarks("");
    }

    public void searchBookmarks(String keyword) {
        // A null keyword becomes "", which matches everything. For example, "  Rock " becomes
        // "rock" and matches a title "Classic ROCK".
        String query = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        disposables.add(Single.fromCallable(() -> filter(dao().getBookmarks(), query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookmarks -> {
                    if (view != null) {
                        // The empty state appears only when nothing is stored at all. A search
                        // with no match still goes to showBookmarks with an empty list and the
                        // keyword as typed. Read failures are ignored.
                        if (bookmarks.isEmpty() && TextUtils.isEmpty(query)) {
                            view.showEmptyState();
                        } else {
                            view.showBookmarks(bookmarks, keyword);
                        }
                    }
                }, error -> {
                }));
    }

    private static List<BookmarkEntity> filter(List<BookmarkEntity> bookmarks, String query) {
        // With no query the DAO list is returned unchanged.
        if (TextUtils.isEmpty(query)) return bookmarks;
        List<BookmarkEntity> result = new ArrayList<>();
        for (BookmarkEntity bookmark : bookmarks) {
            if (contains(bookmark.getTitle(), query) || contains(bookmark.getUrl(), query)) {
                result.add(bookmark);
            }
        }
        return result;
    }

    private static boolean contains(String text, String query) {
        // A null title or url never matches.
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    public void updateBookmark(BookmarkEntity bookmark) {
        dao().updateBookmark(bookmark);
    }

    public void deleteBookmark(BookmarkEntity bookmark) {
        dao().deleteBookmarks(bookmark);
    }

    public void deleteAllBookmarks() {
        dao().deleteAllBookmarks();
    }
}
