/*
 * Bookmark list screen for the in-app browser, driven by a BookmarkPresenter that is created and
 * attached in onCreate. onViewCreated wires the toolbar, list, delete-all button and search view,
 * then asks the presenter to load; search text changes go to searchBookmarks. The presenter
 * answers through showBookmarks or showEmptyState, which refill the shared bookmarks list and
 * update the empty view, search view and delete-all button. Row actions come back as
 * onBookmarkEdit, onBookmarkDelete and onBookmarkOpen: the first two open a delete or edit dialog
 * kept in one dialog field, and the last hands the bookmark's URL to the BrowserListener.
 */
package com.search.music.ui.browser.bookmark;

import presenter.BookmarkPresenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import entity.BookmarkEntity;

import browser.BrowserListener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class BrowserBookmarkFragment extends RootFrg implements BookmarkListView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_delete_all)
    AppCompatImageView ivDeleteAll;
    @BindView(R.id.rv_bookmarks)
    RecyclerView rvBookmarks;
    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;
    @BindView(R.id.search_view)
    SearchView searchView;

    private Unbinder unbinder;
    /**
     * The same list instance is given to the adapter in onViewCreated; it is cleared and refilled
     * in place so the adapter sees each change.
     */
    private final List bookmarks = new ArrayList<>();
    private ItemBrowserBookmarkAdapter adapter;
    /**
     * A field of its own, separate from RootFrg's context; set from getContext() in onCreate and
     * used for the presenter, adapter, dialogs and inflater.
     */
    private Context context;
    /**
     * Set only through setBrowserCallback; newInstance puts nothing into the arguments Bundle.
     */
    private BrowserListener browserCallback;
    private BookmarkPresenter bookmarkPresenter;
    /**
     * At most one dialog is open at a time: each show method dismisses the previous one, and
     * onDestroyView dismisses and drops it.
     */
    private MaterialDialog dialog;

    public static BrowserBookmarkFragment newInstance(BrowserListener browserCallback) {
        Bundle args = new Bundle();
        BrowserBookmarkFragment fragment = new BrowserBookmarkFragment();
        fragment.setBrowserCallback(browserCallback);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Results are dropped when their query differs from the current search text, so a late answer
     * for an older query cannot replace the list. Example: typing "ab" and then "abc", with the
     * "ab" answer arriving last, leaves the "abc" results on screen.
     */
    @Override
    public void showBookmarks(List bookmarks, String query) {
        // check query is the same query
        if (!TextUtils.equals(query, searchView.getQuery().toString())) {
            return;
        }

        this.bookmarks.clear();
        this.bookmarks.addAll(bookmarks);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showEmptyState() {
        updateEmptyState();
    }

    public void setBrowserCallback(BrowserListener browserCallback) {
        this.browserCallback = browserCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        bookmarkPresenter = new BookmarkPresenter(context);
        bookmarkPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_bookmark, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog goes before the views are unbound, because its save callback reads bound
        // views such as searchView.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        // The adapter gets the shared bookmarks list and this fragment.
        adapter = new ItemBrowserBookmarkAdapter(context, bookmarks, this);
        rvBookmarks.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvBookmarks.setAdapter(adapter);
        ivDeleteAll.setOnClickListener(this::onDeleteAllClick);
        ivDeleteAll.setVisibility(View.GONE);
        emptyAdView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                bookmarkPresenter.searchBookmarks(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                bookmarkPresenter.searchBookmarks(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(this::onSearchClosed);
        searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged);
        // Loading starts only after the views and adapter exist, because showBookmarks and
        // updateEmptyState use them.
        bookmarkPresenter.loadBookmarks();
    }

    /**
     * Gaining focus hides delete-all and blanks the title to make room for the search field;
     * losing focus with empty text reloads the full list through an empty search.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            ivDeleteAll.setVisibility(View.GONE);
            toolbar.setTitle("");
        } else {
            String query = searchView.getQuery().toString();
            if (query.isEmpty()) {
                bookmarkPresenter.searchBookmarks("");
            }
        }
    }

    /**
     * Restores delete-all when there are bookmarks and restores the title; returning false lets
     * SearchView carry out its default close.
     */
    private boolean onSearchClosed() {
        if (!MusicUtils.isCollectionEmpty(bookmarks)) {
            ivDeleteAll.setVisibility(View.VISIBLE);
        } else {
            ivDeleteAll.setVisibility(View.GONE);
        }
        toolbar.setTitle(getString(R.string.bookmarks));
        return false;
    }

    private void onDeleteAllClick(View view) {
        showDeleteAllDialog();
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    private void showDeleteAllDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.delete_all_bookmarks)
                .content(R.string.delete_all_bookmarks_detail)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(this::confirmDeleteAll)
                .build();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local list is cleared through showBookmarks with an empty query, which passes its query
     * check only when the search text is empty.
     */
    private void confirmDeleteAll(MaterialDialog dialog, DialogAction which) {
        bookmarkPresenter.deleteAllBookmarks();
        showBookmarks(new ArrayList<>(), "");
    }

    /**
     * Empty list: hides delete-all and shows the empty view, with a no-results message while a
     * query is typed and a no-bookmarks message otherwise; with no query it also collapses and
     * hides the search view. Non-empty: shows the list, search view and delete-all. Last,
     * delete-all is hidden again whenever the search view is expanded over a non-empty list.
     */
    private void updateEmptyState() {
        if (bookmarks.isEmpty()) {
            // setvisibility
            ivDeleteAll.setVisibility(View.GONE);
            emptyAdView.setVisibility(View.VISIBLE);
            if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery().toString())) {
                emptyAdView.setMessage(getString(R.string.no_search_results));
                emptyAdView.showSearchEmptyAd();
            } else {
                emptyAdView.setMessage(getString(R.string.no_bookmarks_found));
                emptyAdView.showEmptyAd();
            }
            if (searchView.getQuery().toString().isEmpty()) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchView.setVisibility(View.GONE);
            }
        } else {
            ivDeleteAll.setVisibility(View.VISIBLE);
            emptyAdView.setVisibility(View.GONE);
            rvBookmarks.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }
        if (!searchView.isIconified() && !bookmarks.isEmpty()) {
            ivDeleteAll.setVisibility(View.GONE);
        }
    }

    private static void cancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Checks in order that the trimmed title is non-empty, the trimmed URL is non-empty and the
     * URL passes UtilsLib's format test; the first failure focuses that field, shows an error on
     * it and returns before anything is saved. On success the entity is changed in place and
     * saved, the current trimmed query is searched again to refresh the list, and the row at
     * position is redrawn.
     */
    private void saveBookmark(AppCompatEditText editBookmarkTitle, AppCompatEditText editBookmarkUrl, BookmarkEntity bookmarkOld, int position, MaterialDialog dialog, DialogAction which) {
        String bookmarkTitle = editBookmarkTitle.getText().toString().trim();
        if (TextUtils.isEmpty(bookmarkTitle)) {
            editBookmarkTitle.requestFocus();
            UtilsLib.showErrorNullOrEmpty(editBookmarkTitle, context.getString(R.string.cannot_be_left_blank));
            return;
        }
        String bookmarkUrl = editBookmarkUrl.getText().toString().trim();
        if (TextUtils.isEmpty(bookmarkUrl)) {
            editBookmarkUrl.requestFocus();
            UtilsLib.showErrorNullOrEmpty(editBookmarkUrl, context.getString(R.string.cannot_be_left_blank));
            return;
        }
        if (!UtilsLib.isUrlFormat(bookmarkUrl)) {
            editBookmarkUrl.requestFocus();
            UtilsLib.showErrorNullOrEmpty(editBookmarkUrl, context.getString(R.string.error_invalid_url));
            return;
        }
        bookmarkOld.setTitle(bookmarkTitle);
        bookmarkOld.setUrl(bookmarkUrl);

        bookmarkPresenter.updateBookmark(bookmarkOld);
        bookmarkPresenter.searchBookmarks(searchView.getQuery().toString().trim());
        adapter.notifyItemChanged(position);
        dialog.dismiss();
    }

    public void showDeleteBookmarkDialog(BookmarkEntity bookmarkEntity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.delete_bookmark)
                .content(R.string.delete_are_you_sure)
                .negativeText(R.string.cancel)
                .positiveText(R.string.delete)
                .onPositive((d, which) -> confirmDeleteBookmark(bookmarkEntity, d, which))
                .build();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDeleteBookmark(BookmarkEntity bookmarkEntity, MaterialDialog dialog, DialogAction which) {
        bookmarkPresenter.deleteBookmark(bookmarkEntity);
        // Removes the entity by equals, not by position.
        bookmarks.remove(bookmarkEntity);
        adapter.notifyDataSetChanged();
    }

    public void showEditBookmarkDialog(BookmarkEntity bookmarkEntity, int i) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Inflated with no parent, as the dialog's customView hosts it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_bookmark, null);
        final AppCompatEditText editBookmarkTitle = (AppCompatEditText) view.findViewById(R.id.edit_bookmark_title);
        final AppCompatEditText editBookmarkUrl = (AppCompatEditText) view.findViewById(R.id.edit_bookmark_url);

        editBookmarkTitle.setText(bookmarkEntity.getTitle());
        editBookmarkUrl.setText(bookmarkEntity.getUrl());

        // Not cancelable by back press or outside touch, so only its buttons close it.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.edit)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(view, true)
                .negativeText(R.string.cancel)
                .onNegative((d, which) -> cancelDialog(d, which))
                .positiveText(R.string.save)
                .onPositive((d, which) -> saveBookmark(editBookmarkTitle, editBookmarkUrl, bookmarkEntity, i, d, which))
                .build();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBookmarkEdit(BookmarkEntity bookmarkEntity, int pos) {
        showEditBookmarkDialog(bookmarkEntity, pos);
    }

    @Override
    public void onBookmarkDelete(BookmarkEntity b) {
        showDeleteBookmarkDialog(b);
    }

    @Override
    public void onBookmarkOpen(BookmarkEntity b) {
        // onMenuAction runs before the URL is loaded; with no listener set, opening does nothing.
        if (browserCallback != null) {
            browserCallback.onMenuAction();
            browserCallback.loadUrl(b.getUrl());
        }
    }
}
