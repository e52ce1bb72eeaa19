/*
 * Fragment that searches the web for cover images matching a query passed in its arguments and
 * shows the results in a grid. A tapped image becomes a cropped cover for the hosting
 * EditImgCoverAct. A search runs through ImageSearchRequest, whose callback switches to the UI
 * thread and either fills SearchCoverAdapter or shows an empty state with retry, browser and
 * edit-phrase actions. Selecting a cover loads it as a bitmap, writes it to a temp file on a
 * background scheduler, records the file on the activity and opens UCrop. Editing the phrase
 * clears the grid and searches again.
 */
package com.search.music.ui.tageditor.searchOnline;

import querydialog.EditQueryDialog;

import app.provider.SupplierRegistry;

import kotlin.Unit;

import ads.MusicUtils;

import imagesearch.ImageSearchRequest;
import imagesearch.SearchRequest;
import imagesearch.SearchResult;
import imagesearch.WebImageSearch;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.auto.link.textview.AutoLinkTextView;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.tageditor.EditImgCoverAct;
import com.utility.DebugLog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import utils.FileUtils;

public class SearchOnlineCoverFragment extends RootFrg implements SearchCoverAdapter.OnCoverSelectedListener, SearchRequest.Callback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_note)
    AutoLinkTextView tvNote;
    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;
    @BindView(R.id.bt_internet_results)
    View btInternetResults;
    @BindView(R.id.bt_edit_search_phrase)
    View btEditSearchPhrase;
    @BindView(R.id.ui_loading)
    View loading;

    private SearchCoverAdapter coverAdapter;

    /**
     * Read from the "query" argument in onViewCreated and replaced by the edit-phrase dialog. An
     * empty value makes searchCovers do nothing.
     */
    private String searchQuery;
    private SearchRequest searchRequest;
    /**
     * Failure layout placed inside emptyAdView. It is created in initViews, so bindListeners must
     * run after initViews.
     */
    View emptyStateView;

    private Unbinder unbinder;

    public static SearchOnlineCoverFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);

        SearchOnlineCoverFragment fragment = new SearchOnlineCoverFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void searchCovers() {
        if (!TextUtils.isEmpty(searchQuery) && getContext() != null) {
            // Going by their bodies, hideLoading makes the loading view visible and showLoading
            // hides it. A connected search therefore shows the spinner and the grid, while an
            // offline one shows the failure panel with no spinner.
            if (NetworkUtils.isConnected()) {
                hideLoading();
                showMessage(true, R.string.no_data);

                // Cancels any earlier request so only the latest query delivers results.
                if (searchRequest != null) {
                    searchRequest.cancel();
                }

                searchRequest = new ImageSearchRequest(searchQuery)
                        .setCallback(this)
                        .execute();
            } else {
                showLoading();

                showMessage(false, R.string.no_internet_connection);
            }
        }
    }

    private void readQueryArgument() {
        if (getArguments() != null && getArguments().containsKey("query")) {
            searchQuery = getArguments().getString("query");
        }
    }

    private void bindListeners() {
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        emptyStateView.findViewById(R.id.bt_open_in_browser).setOnClickListener(this::openInBrowser);
        emptyStateView.findViewById(R.id.bt_retry).setOnClickListener(this::retrySearch);
        emptyStateView.findViewById(R.id.bt_edit_phrase).setOnClickListener(this::onEditPhraseClicked);
    }

    private void initViews() {
        tvNote.setText(R.string.search_cover_note);

        coverAdapter = new SearchCoverAdapter();
        coverAdapter.setClickListener(this);

        rvPhoto.setAdapter(coverAdapter);

        searchCovers();

        View emptyView = LayoutInflater.from(getRootAct()).inflate(R.layout.view_search_cover_failed, emptyAdView, false);
        emptyStateView = emptyView;
        emptyAdView.setCustomView(emptyView);
    }

    private void onBackClicked(View v) {
        getRootAct().onBackPressed();
    }

    private void openInBrowser(View view) {
        if (getContext() != null &&  !TextUtils.isEmpty(searchQuery)) {
            WebImageSearch.Companion.openInBrowser(getContext(), searchQuery);
        }
    }

    private void retrySearch(View view) {
        if (getContext() != null) {
            searchCovers();
        }
    }

    private void onEditPhraseClicked(View view) {
        showEditQueryDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_online_cover, container, false);
        unbinder = ButterKnife.bind(this, view);

        getRootAct().updateTheme(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Cancelling the pending request here stops results from arriving after the views are
        // unbound.
        if (searchRequest != null) {
            searchRequest.cancel();
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. The query must be read before initViews starts the first search, and
        // initViews creates emptyStateView, which bindListeners needs.
        readQueryArgument();
        initViews();
        bindListeners();
    }

    private void onCoverLoaded(Bitmap bitmap) {
        // Ignores bitmaps that arrive once the fragment has dropped below STARTED.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        // Calls the base class version, bypassing this class's override.
        super.showLoading();
        if (bitmap != null) {
            saveCover(bitmap);
        } else {
            ToastUtils.showShort(getString(R.string.cant_load_image));
        }
    }

    @Override
    public void showLoading() {
        if(loading == null) return;
        // Hides the loading view. The null check covers calls made after unbind has cleared the
        // field.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if(loading == null) return;
        loading.setVisibility(View.VISIBLE);
    }

    private void saveCover(final Bitmap bitmap) {
        if (bitmap != null && getRootAct() instanceof EditImgCoverAct) {
            final File tempFile = ((EditImgCoverAct) getRootAct()).createTempCoverFile();
            // Writes the bitmap on the SupplierRegistry scheduler and handles the result on the
            // main thread. The subscription goes into adManager, and a failure is only logged.
            adManager.add(Single.fromCallable(() -> saveCoverFile(tempFile, bitmap))
                    .subscribeOn(SupplierRegistry.getBufferSupplier())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe((ibidem) -> onCoverSaved(tempFile, (Boolean) ibidem), (ibidem) -> logError((Throwable) ibidem))
            );
        }
    }

    private Boolean saveCoverFile(File tempFile, Bitmap bitmap) {
        // Returns FileUtils.saveBitmap's success flag, which onCoverSaved checks.
        return FileUtils.saveBitmap(getContext(), tempFile.getAbsolutePath(), bitmap);
    }

    private void onCoverSaved(File tempFile, Boolean success) {
        // A failed write stops here with no message to the user.
        if (success) {
            ((EditImgCoverAct) getRootAct()).setTempFile(tempFile.getAbsoluteFile());
            cropImage(tempFile.getAbsolutePath());
        }
    }

    private static void logError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    @Override
    public void onSearchResult(final SearchResult result) {
        // Results for a fragment below STARTED are dropped. The rest are posted to the UI thread
        // because handling them updates views.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        if (getRootAct() != null) {
            getRootAct().runOnUiThread(() -> handleSearchResult(result));
        }
    }

    private void handleSearchResult(SearchResult result) {
        showLoading();

        // A non-empty URL list shows the grid. Otherwise the failure panel shows two lines: no
        // image found, and try another phrase.
        if (!MusicUtils.isCollectionEmpty(result.getImageUrls())) {
            showMessage(true, R.string.no_data);

            if (coverAdapter != null) {
                coverAdapter.setCovers(result.getImageUrls());
            }
        } else {
            showState(false, String.format("%s\n%s", getString(R.string.no_image_found), getString(R.string.try_other_phrase)));
        }
    }

    private void showMessage(boolean internetMessage, int messageId) {
        showState(internetMessage, getString(messageId));
    }

    /**
     * A true hasInternet shows the grid, note and action buttons, hides the ad panel and ignores
     * the message. False does the reverse and puts the message in the panel.
     */
    private void showState(boolean hasInternet, String message) {
        if(hasInternet) {
            rvPhoto.setVisibility(View.VISIBLE);
            emptyAdView.hideAd();
            emptyAdView.setVisibility(View.GONE);
            tvNote.setVisibility(View.VISIBLE);
            btInternetResults.setVisibility(View.VISIBLE);
            btEditSearchPhrase.setVisibility(View.VISIBLE);
        } else {
            tvNote.setVisibility(View.GONE);
            btInternetResults.setVisibility(View.GONE);
            btEditSearchPhrase.setVisibility(View.GONE);
            emptyAdView.showAd();
            emptyAdView.setVisibility(View.VISIBLE);
            emptyAdView.setMessage(message);
            rvPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCoverSelected(final String coverResource) {
        if (!TextUtils.isEmpty(coverResource)) {
            setActivityState(false);

            // The loaded bitmap, or null on failure, comes back through onCoverLoaded.
            MusicUtils.loadBitmap(getContext(), coverResource, (ibidem) -> onCoverLoaded((Bitmap) ibidem));
        }
    }

    private void cropImage(String imgPath) {
        if (getRootAct() instanceof EditImgCoverAct) {
            try {
                Uri src = Uri.fromFile(new File(imgPath));
                // Crops into a second new temp file, with a fixed 1:1 aspect and a maximum of 512
                // by 512 pixels. UCrop starts its screen from the activity, which receives the
                // result.
                UCrop of = UCrop.of(src, Uri.fromFile(((EditImgCoverAct) getRootAct()).createTempCoverFile()));
                of.withAspectRatio(1.0f, 1.0f);
                of.withMaxResultSize(512, 512);
                of.start(getRootAct());
            } catch (Exception ex) {
                Log.d("music player", "process result select image err: " + ex.getMessage(), ex);
            }
        }
    }

    @OnClick({R.id.bt_internet_results, R.id.bt_edit_search_phrase})
    public void onButtonInternetResultsClicked(View v) {
        if(getContext() != null &&  !TextUtils.isEmpty(searchQuery)) {
            // Both buttons route here and are told apart by view id. Nothing happens without a
            // context or a query.
            if(v.getId() == R.id.bt_edit_search_phrase) {
                showEditQueryDialog();
            } else {
                WebImageSearch.Companion.openInBrowser(getContext(), searchQuery);
            }
        }
    }

    private void showEditQueryDialog() {
        if(getContext() != null) {
            // The dialog's new phrase arrives in onQueryChanged.
            EditQueryDialog.Companion.show(getContext(), searchQuery, (ibidem) -> onQueryChanged((String) ibidem));
        }
    }

    /**
     * Returns null to satisfy the Kotlin callback's Unit return type. Clearing the grid first
     * keeps old covers from showing under the new query.
     */
    private Unit onQueryChanged(String newQuery) {
        searchQuery = newQuery;

        coverAdapter.clearCovers();
        searchCovers();

        return null;
    }
}
