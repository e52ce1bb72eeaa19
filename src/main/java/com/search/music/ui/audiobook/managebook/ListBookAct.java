/*
 * Shows the audiobook song list as a screen where songs can be multi-selected, searched and acted
 * on in batches. The presenter loads the songs and hands them back through onSearchResult. The
 * adapter keeps the songs and their checked state, and calls back into the activity with the
 * selected count, the all-checked flag and the number of rows left after filtering. Search text
 * goes from the text watcher into a subject that waits for a 300 ms pause, then to
 * adapter.applySearchQuery, and the filter result decides between the list and the empty view. The
 * fields selectedCount, allChecked and dataChanged decide whether the action buttons work, whether
 * back asks for confirmation, whether a delete finishes the screen and whether song order is saved
 * on exit.
 */
package com.search.music.ui.audiobook.managebook;

import ads.AdUtil;
import ads.ArtistTagHelper;
import ads.MusicUtils;
import ads.TreeCheckable;

import app.browser.base.PlayerActivity;
import app.database.DatabaseManager;
import app.dialog2.DialogUtils;
import app.playlist.AddToPlaylistHelper;
import app.provider.SupplierRegistry;
import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.subjects.PublishSubject;

import decoration.ListDividerDecoration;

import menuitems.DialogItemResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import presenter.ListBookPresenter;
import presenter.SongListListener;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.audiobook.adapter.AudioBookSongAdapter;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.utility.DebugLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ListBookAct
        extends PlayerActivity
        implements SongListListener, TreeCheckable.OnCheckListener, Filter.FilterListener {

    /**
     * Created and attached in onCreate before initViews calls loadSongs. It is detached in
     * onDestroy, and also before a delete when every song is checked.
     */
    private ListBookPresenter presenter;
    private AudioBookSongAdapter adapter;
    /**
     * Mirrors the select-all icon and is written only by updateCheckAllIcon. checkAllSong flips
     * it, and the delete path reads it to decide whether to detach the presenter and finish.
     */
    private boolean allChecked = false;
    private SongMenu loader;

    /**
     * Created on the first add-to-playlist click and reused after that.
     */
    private AddToPlaylistHelper playlistHelper;

    /**
     * Kept so that showDeleteDialog does not open a second dialog while the first is still
     * showing.
     */
    private MaterialDialog dialog;
    private Unbinder unbinder;
    /**
     * Created in setupSearch; the text watcher pushes text into it only once it exists.
     */
    private PublishSubject<String> searchSubject;

    @BindView(R.id.recyclerView)
    RecyclerView rvSongs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_select_all)
    ImageView ivCheckAll;
    @BindView(R.id.container_bottom)
    ViewGroup containerBottom;
    @BindView(R.id.container_native_ads)
    ViewGroup nativeAdsContainer;
    @BindView(R.id.fr_ad_top)
    ViewGroup frAdTopContainer;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.iv_close)
    ImageView ivClear;
    @BindView(R.id.layout_search)
    ViewGroup layoutSearch;
    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;

    /**
     * Set through markDataChanged; while true, the current adapter order is saved on back and
     * again in onDestroy.
     */
    private boolean dataChanged = false;
    /**
     * Checked-song count reported by the adapter. At zero the action buttons only show a toast,
     * and back leaves without asking.
     */
    private int selectedCount = 0;

    /**
     * Shared exit path used for an empty load result, a confirmed exit, a delete when everything
     * was checked, and playing the selection.
     */
    private void clearSelectionAndFinish() {
        selectedCount = 0;
        finish();
    }

    /**
     * Builds the menu once, on first use, with the activity's disposables container; later calls
     * return the same instance.
     */
    private SongMenu getLoader() {
        if (loader == null) {
            loader = new SongMenu(this, disposables);
            loader.setMenuType(6);
        }
        return loader;
    }

    /**
     * Typing "a", "ab", "abc" within 300 ms delivers only "abc", 300 ms after the last key.
     * Results are observed on the main thread because onSearchTextChanged touches views. An error
     * is logged and, per RxJava, ends this subscription.
     */
    private void setupSearch() {
        searchSubject = PublishSubject.create();
        disposables.add(searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(SupplierRegistry.getBufferSupplier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTextChanged, ListBookAct::logError));
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Returning true consumes the search key after hiding the keyboard; any other editor action
     * falls through to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(edtSearch);
            return true;
        }
        return false;
    }

    private static void logError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * A null or empty list calls the finish path, but execution goes on and still passes the list
     * to the adapter. Select-all is shown only when there is no search text and the adapter has
     * rows; during a search, onFilterComplete decides this instead.
     */
    @Override
    public void onSearchResult(List<Song> listSong, List<Song> resultCheckedList) {
        if (listSong == null || listSong.isEmpty()) {
            clearSelectionAndFinish();
        }
        if (layoutSearch != null)
            layoutSearch.setVisibility(View.VISIBLE);

        adapter.setSongs(listSong, resultCheckedList);

        if (edtSearch != null) {
            String searchString = edtSearch.getText().toString();
            if (TextUtils.isEmpty(searchString)) {
                setCheckAllVisible(adapter.getItemCount() > 0);
            }
        }
    }

    /**
     * Clicking the song that is already current (same cursorId) opens the now-playing screen
     * instead of restarting it. Any other song plays the whole adapter list, starting from the
     * clicked position.
     */
    @Override
    public void onSongClick(Song song, int position) {
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            ArtistTagHelper.openNowPlaying(this);
        } else {
            MusicPlayer.playListNow(this, adapter.getSongs(), position, true);
        }
    }

    @Override
    public void onSongLongClick(View view, Song song, int position) {
    }

    @Override
    public void onSongMore(Song song, int position) {
        SongMenuActions.handleSongAction(this, song, position);
    }

    @Override
    public void markDataChanged() {
        dataChanged = true;
    }

    /**
     * Can be reached off the main thread, so the title update is posted with runOnUiThread.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        selectedCount = count;
        runOnUiThread(() -> updateTitle(count));
    }

    private static void onPlaylistChosen(Playlist playlist) {
    }

    private static void onPlaylistDialogAction(MaterialDialog dialog, DialogAction action) {
    }

    private static void onSongsAction(View view, Dialog dialog, Object item, List songList) {
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction action) {
        deleteSelectedSongs();
    }

    private void onDeleteCancelled(MaterialDialog dialog, DialogAction action) {
        clearSelectionAndFinish();
    }

    private void onDeleteError(Throwable throwable) {
        hideLoading();
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Runs on the buffer scheduler. When everything is checked, the presenter is detached before
     * the rows are removed from the database. The emitted 0 only signals completion. onNext is
     * skipped if the subscriber has already disposed, while onComplete is always sent.
     */
    private void deleteInBackground(List<Song> songs, ObservableEmitter<Integer> emitter) {
        if (allChecked) {
            presenter.detachView();
        }
        DatabaseManager.getInstance()
                .getOrInitGreenDAOHelper(this)
                .removeSongListFromAudioBook(songs);
        if (!emitter.isDisposed()) {
            emitter.onNext(0);
        }
        emitter.onComplete();
    }

    /**
     * The toast is shown in every case. Hiding the loader and finishing happen only while the
     * activity is still alive, and finishing follows only when every song was checked.
     */
    private void onDeleteSuccess(Integer count) {
        MusicPlayer.refreshPlaybackState();
        ToastUtils.showShort(R.string.template_deleted);
        if (!isFinishing() && !isDestroyed()) {
            hideLoading();
            if (allChecked) {
                clearSelectionAndFinish();
            }
        }
    }

    @Override
    public void onCheckedChanged(boolean isAllChecked) {
        // Posted to the UI thread because the adapter may report from elsewhere; the field and the
        // icon change together.
        runOnUiThread(() -> updateCheckAllIcon(isAllChecked));
    }

    private void updateCheckAllIcon(boolean isAllChecked) {
        allChecked = isAllChecked;
        if (isAllChecked) {
            ivCheckAll.setImageResource(R.drawable.ic_toolbar_check_all_checked);
        } else {
            ivCheckAll.setImageResource(R.drawable.ic_toolbar_check_all_unchecked);
        }
    }

    /**
     * With count 3 the title reads "3 " followed by the song string. When there is no selection
     * and the list is empty, the select-all icon is reset to unchecked.
     */
    private void updateTitle(int count) {
        toolbar.setTitle(String.format("%d %s", count, getString(R.string.song)));
        if (count == 0 && adapter.getItemCount() == 0) {
            onCheckedChanged(false);
        }
    }

    private void deleteSelectedSongs() {
        deleteSongs(adapter.getCheckedSongs());
    }

    @Override
    public void onPlayStateChanged(PlaybackParams playbackInfo) {
        super.onPlayStateChanged(playbackInfo);
        if (adapter != null) adapter.refreshCurrentHolder();
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams playbackInfo) {
        super.onMetaPlayStateChanged(playbackInfo);
        if (adapter != null) adapter.refreshCurrentHolder();
    }

    @Override
    public void onQueueEmpty(PlaybackParams playbackInfo) {
        super.onQueueEmpty(playbackInfo);
        if (adapter != null) adapter.refreshCurrentHolder();
    }

    @Override
    public void onMetaChanged(PlaybackParams playbackInfo) {
        super.onMetaChanged(playbackInfo);
        if (adapter != null) adapter.refreshCurrentHolder();
    }

    @Override
    public void onResumeHook() {
        AdUtil.refresh(this);
    }

    /**
     * Returns early once the bindings have been cleared by unbind. The list is hidden here and
     * shown again by onFilterComplete after the adapter's filter finishes, and the clear icon is
     * visible only while there is text.
     */
    private void onSearchTextChanged(String query) {
        if (adapter == null
                || edtSearch == null
                || ivCheckAll == null
                || ivClear == null
                || rvSongs == null) return;
        boolean isEmpty = TextUtils.isEmpty(query);
        ivClear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        rvSongs.setVisibility(View.GONE);
        adapter.applySearchQuery(query);
    }

    /**
     * Only the positive button starts the delete; cancel just closes the dialog. An exception from
     * show is logged instead of being thrown.
     */
    private void showDeleteDialog() {
        if (dialog != null && dialog.isShowing()) return;
        dialog = DialogUtils.createBaseBuilder(getActivityContext())
                .title(R.string.items_delete)
                .content(R.string.delete_selection_question)
                .negativeText(R.string.dlg_cancel)
                .positiveText(R.string.ok)
                .onPositive(this::onDeleteConfirmed).build();
        try {
            dialog.show();
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Confirming drops the selection and finishes the screen; cancel keeps it open.
     */
    private void showExitDialog() {
        if (getActivityContext() == null) return;
        DialogUtils.createBaseBuilder(getActivityContext())
                .content(R.string.back_confirmation)
                .negativeText(R.string.dlg_cancel)
                .positiveText(R.string.ok)
                .onPositive(this::onDeleteCancelled).build()
                .show();
    }

    /**
     * The empty message depends on the query: with no text it says there are no bookmarks,
     * otherwise that the search has no results.
     */
    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            String query = edtSearch.getText().toString();
            String message = TextUtils.isEmpty(query) ? getString(R.string.you_donot_have_bookmarks) : getString(R.string.do_not_have_search_results);
            rvSongs.setVisibility(View.GONE);
            emptyAdView.setVisibility(View.VISIBLE);
            emptyAdView.setMessage(message);
            emptyAdView.showAd();
        } else {
            emptyAdView.setVisibility(View.GONE);
            emptyAdView.hideAd();
            rvSongs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter must exist before onSelectedCountChanged(0), because on the main thread
     * updateTitle runs at once and reads adapter.getItemCount. loadSongs follows setAdapter so the
     * results have somewhere to go.
     */
    public void initViews() {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        adapter = new AudioBookSongAdapter(this, true);
        adapter.setFilterListener(this);

        rvSongs.setLayoutManager(new WrapContentLinearLayoutManager(this));
        onSelectedCountChanged(0);

        if (!PreferenceHelper.hideDivLine)
            rvSongs.addItemDecoration(new ListDividerDecoration(this,
                    R.drawable.div_line_search_result));

        rvSongs.setAdapter(adapter);
        adapter.attachRecyclerView(rvSongs);

        presenter.loadSongs();

        setupSearch();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchSubject != null && s != null) {
                    searchSubject.onNext(s.toString());
                }
            }
        });

        edtSearch.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Views must be bound before the presenter is created and before initViews, since both use the
     * bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audiobooks_list);
        unbinder = ButterKnife.bind(this);
        presenter = new ListBookPresenter(this);
        presenter.attachView(this);
        updateTheme(findViewById(R.id.frAdTopContainer));
        initViews();
    }

    /**
     * Song order is saved and the presenter detached while the views and adapter are still bound;
     * unbinding follows, and super runs last.
     */
    @Override
    protected void onDestroy() {
        if (dataChanged) {
            MusicUtils.saveSongOrderAsync(adapter.getSongs());
        }
        presenter.detachView();
        unbinder.unbind();
        removeListener(this);
        super.onDestroy();
    }

    /**
     * Shows the loader, removes the songs on the buffer scheduler, waits 200 ms, then delivers the
     * result on the main thread. The subscription is kept in disposables.
     */
    private void deleteSongs(List<Song> selectedSongs) {
        showLoading();
        Disposable disposable = Observable.<Integer>create(emitter -> deleteInBackground(selectedSongs, emitter))
                .subscribeOn(SupplierRegistry.getBufferSupplier())
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteSuccess, this::onDeleteError);
        disposables.add(disposable);
    }

    /**
     * With songs selected, back asks for confirmation instead of leaving. Otherwise any reordering
     * is saved before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (selectedCount > 0) {
            showExitDialog();
        } else {
            if (dataChanged) {
                MusicUtils.saveSongOrderAsync(adapter.getSongs());
            }
            super.onBackPressed();
        }
    }

    private void setCheckAllVisible(boolean status) {
        if (ivCheckAll != null)
            ivCheckAll.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Select-all is shown only while the query is empty. A count of 0 swaps the list for the empty
     * view; any other count shows the list again.
     */
    @Override
    public void onFilterComplete(int count) {
        if (ivCheckAll == null
                || rvSongs == null
                || edtSearch == null) return;
        String query = edtSearch.getText().toString();
        setCheckAllVisible(TextUtils.isEmpty(query));
        if (count == 0) {
            updateEmptyView(true);
            rvSongs.setVisibility(View.GONE);
        } else {
            updateEmptyView(false);
            rvSongs.setVisibility(View.VISIBLE);
        }
    }

    public boolean canGoBack() {
        return true;
    }

    public void onAdClosed() {
        onResumeHook();
    }

    /**
     * Does nothing when the list is empty. The adapter toggles first, then the new state is
     * computed from the old allChecked value. For example, false becomes true, and the field and
     * icon are then updated through onCheckedChanged.
     */
    @OnClick(R.id.iv_select_all)
    void checkAllSong() {
        if (adapter.getItemCount() < 1) return;
        adapter.toggleSelectAll();
        boolean allCheck = !allChecked;
        onCheckedChanged(allCheck);
    }

    @OnClick(R.id.iv_close)
    void clearSearch() {
        edtSearch.setText("");
    }

    /**
     * Every action needs at least one checked song. Delete and add-to-playlist are also gated by
     * MusicUtils.isClickAllowed. action_exit plays the checked songs from the first one and then
     * finishes. action_share adds the checked songs to favorites and keeps the returned
     * disposable.
     */
    @OnClick({
            R.id.action_delete,
            R.id.action_exit,
            R.id.action_add_playlist,
            R.id.action_share,
            R.id.action_move,
            R.id.action_more
    })
    public void onClicked(View view) {
        if (selectedCount == 0) {
            ToastUtils.showShort(getString(R.string.please_select_song));
            return;
        }
        switch (view.getId()) {
            case R.id.action_add_playlist:
                if (!MusicUtils.isClickAllowed()) return;
                if (playlistHelper == null)
                    playlistHelper = new AddToPlaylistHelper(this, disposables);
                playlistHelper.showAddSongsWithListener(
                        ListBookAct::onPlaylistChosen,
                        adapter.getCheckedSongs().toArray(new Song[0])
                );
                break;
            case R.id.action_delete:
                if (!MusicUtils.isClickAllowed()) return;
                showDeleteDialog();
                break;
            case R.id.action_exit:
                MusicPlayer.playListNow(getActivityContext(), adapter.getCheckedSongs(), 0, true);
                clearSelectionAndFinish();
                break;
            case R.id.action_move:
                MusicUtils.showSongListDialogFull(getActivityContext(),
                        adapter.getCheckedSongs(),
                        null,
                        "",
                        ListBookAct::onPlaylistDialogAction);
                break;
            case R.id.action_share:
                disposables.add(MusicUtils.addSongsToFavoritesRx(getActivityContext(), adapter.getCheckedSongs()));
                break;
            case R.id.action_more:
                getLoader().showMultiSongMenu(adapter.getCheckedSongs(),
                        ListBookAct::onSongsAction);
                break;
            default:
                break;
        }
    }
}
