/*
 * Screen that lists browsing history with a search box, per-row delete and a delete-all button. It
 * creates a BrowserHistoryPresenter in onCreate and attaches itself. The presenter reports back
 * through onHistoriesLoaded with the keyword each result answers, and results whose keyword no
 * longer matches the search box are dropped. The histories list is owned here and shared with the
 * adapter, so it is refilled in place before the adapter is notified. A row tap passes the URL to
 * the BrowserListener, and delete-all asks for confirmation first.
 */
package com.search.music.ui.browser.history;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import presenter.BrowserHistoryPresenter;

import ads.MusicUtils;

import browser.BrowserListener;

import entity.HistoryEntity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import com.search.music.ui.base.RootFrg;

public class BrowserHistoryFragment extends RootFrg implements BrowserHistoryView {
    @BindView(R.id.emptyAdView_history)
    EmptyAdView emptyAdView;

    @BindView(R.id.ivDelete)
    AppCompatImageView ivDeleteAll;

    @BindView(R.id.rv_histories)
    RecyclerView rvHistories;

    @BindView(R.id.search_view_history)
    SearchView searchView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Taken from getContext in onCreate and reused by the presenter, adapter and dialog builder.
     */
    private Context context;

    private ItemBrowserHistoryAdapter adapter;
    /**
     * The same instance is given to the adapter, which also removes rows from it, so it must be
     * changed in place and never replaced.
     */
    private final List histories = new ArrayList();

    /**
     * Set only through newInstance or setListener; may be null, in which case row taps do nothing.
     */
    private BrowserListener listener;
    private BrowserHistoryPresenter presenter;
    private Unbinder unbinder;
    /**
     * Kept so at most one confirmation is open and so onDestroyView can dismiss it.
     */
    private MaterialDialog confirmDialog;

    private void onToolbarNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    private void onDeleteAllClick(View view) {
        showDeleteConfirm();
    }

    private void onSearchClick(View view) {
        if (searchView.getQuery() != null) {
            presenter.searchHistories(searchView.getQuery().toString());
        }
    }

    /**
     * Restores the delete-all icon when results exist and brings back the title; returning false
     * lets SearchView run its own close handling.
     */
    private boolean onSearchClose() {
        if (!MusicUtils.isCollectionEmpty(histories)) {
            ivDeleteAll.setVisibility(View.VISIBLE);
        } else {
            ivDeleteAll.setVisibility(View.GONE);
        }

        toolbar.setTitle(getString(R.string.history));
        return false;
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        DebugLog.loge("hasFocus: " + hasFocus);
        // While the search box has focus the title and delete-all icon are hidden to make room.
        if (hasFocus) {
            ivDeleteAll.setVisibility(View.GONE);
            toolbar.setTitle("");
        } else {
            // On losing focus with an empty box, an empty-keyword search reloads the list so it
            // matches the empty box.
            if (searchView.getQuery() == null || TextUtils.isEmpty(searchView.getQuery().toString())) {
                presenter.searchHistories("");
            }
        }
    }

    private static void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
    }

    private void onConfirmDelete(MaterialDialog dialog, DialogAction dialogAction) {
        // The presenter delete runs first; the optional wipe and the on-screen clear follow.
        presenter.deleteAllHistories();
        // The dialog's checkbox also asks to wipe cookies and web storage
        if (dialog.isPromptCheckBoxChecked()) {
            clearBrowsingData();
        }
        // Clears the list on screen at once, but onHistoriesLoaded only applies it when the search
        // box is empty; with text in the box the list stays until the presenter reports again.
        onHistoriesLoaded(new ArrayList(), "");
    }

    /**
     * The listener is set directly on the instance; the arguments bundle carries nothing.
     */
    public static BrowserHistoryFragment newInstance(BrowserListener listener) {
        Bundle args = new Bundle();
        BrowserHistoryFragment fragment = new BrowserHistoryFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    private void showDeleteConfirm() {
        Dialog dialog = confirmDialog;
        // Any dialog still showing is dismissed before a new one is built, so only one
        // confirmation is open.
        if (dialog != null && dialog.isShowing()) {
            confirmDialog.dismiss();
        }
        BrowserHistoryFragment fragment = this;
        confirmDialog = new MaterialDialog.Builder(context)
                .title(R.string.delete_all_histories)
                .content(R.string.delete_all_histories_detail)
                .checkBoxPrompt(getString(R.string.delete_tabs_too), true, (button, checked) -> onCheckedChanged(button, checked))
                .positiveText(R.string.action_delete_all)
                .negativeText(R.string.action_not_now)
                .onPositive((confirm, action) -> fragment.onConfirmDelete(confirm, action))
                .build();
        // An exception from show is printed and the dialog simply does not appear.
        try {
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked cases: empty list with query "ab" shows the search-empty message and keeps the search
     * box; empty list with an empty query shows no-data, collapses the search and hides it; a
     * non-empty list shows the list, search box and delete-all icon.
     */
    private void updateEmptyState() {
        if (histories.isEmpty()) {
            ivDeleteAll.setVisibility(View.GONE);
            emptyAdView.setVisibility(View.VISIBLE);
            if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery().toString())) {
                emptyAdView.setMessage(getString(R.string.no_histories_found));
                emptyAdView.showSearchEmpty();
            } else {
                emptyAdView.setMessage(getString(R.string.no_data));
                emptyAdView.showNoData();
                // Collapsed before hiding so the search box is not left expanded while gone.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchView.setVisibility(View.GONE);
            }
        } else {
            ivDeleteAll.setVisibility(View.VISIBLE);
            emptyAdView.setVisibility(View.GONE);
            rvHistories.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }

        // While search is expanded, delete-all stays hidden even when there are results.
        if (!searchView.isIconified() && !histories.isEmpty()) {
            ivDeleteAll.setVisibility(View.GONE);
        }
    }

    public void setListener(BrowserListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
    }

    @Override
    public void refreshView() {
        updateEmptyState();
    }

    @Override
    public void onHistoryClick(HistoryEntity historyEntity) {
        BrowserListener browserListener = listener;
        if (browserListener != null) {
            // The listener gets onMenuAction first and then the row's URL through loadUrl.
            browserListener.onMenuAction();
            listener.loadUrl(historyEntity.getUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created once per fragment instance, before any view exists; loading
        // only starts in onViewCreated.
        presenter = new BrowserHistoryPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browser_history, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not outlive it.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroyView();
        // After this the bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BrowserHistoryFragment fragment = this;
        toolbar.setNavigationOnClickListener(view1 -> fragment.onToolbarNavigationClick(view1));
        // The adapter gets the shared histories list, not a copy.
        adapter = new ItemBrowserHistoryAdapter(context, histories, this);
        rvHistories.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvHistories.setAdapter(adapter);
        ivDeleteAll.setOnClickListener(view1 -> fragment.onDeleteAllClick(view1));
        // Both stay hidden until the first results arrive and updateEmptyState sets them.
        ivDeleteAll.setVisibility(View.GONE);
        emptyAdView.setVisibility(View.GONE);
        // Every keystroke and submit starts a search; late answers are filtered by the keyword
        // check in onHistoriesLoaded.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.searchHistories(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                presenter.searchHistories(query);
                return false;
            }
        });
        searchView.setOnSearchClickListener(searchButton -> fragment.onSearchClick(searchButton));
        searchView.setOnCloseListener(() -> fragment.onSearchClose());
        searchView.setOnQueryTextFocusChangeListener((queryView, hasFocus) -> fragment.onSearchFocusChanged(queryView, hasFocus));
        presenter.loadHistories();
    }

    @Override
    public void onHistoryDelete(HistoryEntity historyEntity) {
        // The adapter has already removed the row from the shared list before calling this.
        presenter.deleteHistory(historyEntity);
    }

    @Override
    public void onHistoriesLoaded(List list, String keyword) {
        // Drops stale results: typing "a" then "ab" starts two searches, and if the answer for "a"
        // arrives while the box reads "ab", it is ignored.
        if (!TextUtils.equals(keyword, searchView.getQuery().toString())) {
            return;
        }
        histories.clear();
        histories.addAll(list);
        // The whole list is replaced, so the adapter is told everything changed.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void clearBrowsingData() {
        // Passing null means no callback when the cookie removal finishes; web storage for all
        // origins is then deleted.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
