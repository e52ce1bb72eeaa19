/*
 * Shows a list of songs that the user can multi-select. It also offers a debounced search filter,
 * actions on the selected songs (play, add to a playlist, favorite, remove, exclude) and an
 * optional bottom banner ad. The static factories pack the song source into a Bundle.
 * onViewCreated reads that Bundle, builds the views, and then either hands the arguments to
 * SongListPresenter or asks it to reload, and setItems receives the loaded list. Typed text passes
 * through a PublishSubject debounced by 300 ms into the adapter's filter, and onFilterComplete
 * switches between the list and the empty view. The adapter's selection drives the toolbar count,
 * the select-all icon and, in black mode, whether the exclude button is enabled.
 */
package com.search.music.ui.songs.selection;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.browser.base.PlaybackFragment;
import app.dialog2.DialogUtils;
import app.playlist.AddToPlaylistHelper;
import app.playlist2.DefaultPlaylists;
import app.provider.SupplierRegistry;
import app.songmenu.SongListPresenter;
import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;
import callbacks.SongCallbacks;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import io.reactivex.rxjava3.subjects.PublishSubject;

import menuitems.DialogItemResult;

import events.EventMessage;
import events.EventType;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.Disposable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.helper.ExcludeHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own SongSelectionCallback, both for the presenter (setListener in
 * onCreateView) and for the adapter. It is also the adapter's FilterListener, so filter results
 * come back through onFilterComplete.
 */
public class SongsSelectFragt extends PlaybackFragment implements SongSelectionCallback, Filter.FilterListener {

    private static final String EXTRA_SONG_LIST = "EXTRA_SONG_LIST";
    private static final String EXTRA_SCREEN_TYPE = "EXTRA_SCREEN_TYPE";
    private static final String EXTRA_SELECTED_SONG_PATH = "EXTRA_SELECTED_SONG_PATH";
    private static final String EXTRA_SONG_LIST_TYPE = "EXTRA_SONG_LIST_TYPE";
    private static final String EXTRA_PLAYLIST_OBJ = "EXTRA_PLAYLIST_OBJ";
    private static final String EXTRA_ALBUM_OBJ = "EXTRA_ALBUM_OBJ";
    private static final String EXTRA_ARTIST_OBJ = "EXTRA_ARTIST_OBJ";
    private static final String EXTRA_GENRE_OBJ = "EXTRA_GENRE_OBJ";
    /**
     * A folder is passed only by its id, as a long, not as a parcelable like the other source
     * objects.
     */
    private static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";

    /**
     * Only the presence of this key is checked in onViewCreated. Its value is never read.
     */
    private static final String EXTRA_IS_FROM_DUPLICATE_SONG = "EXTRA_IS_FROM_DUPLICATE_SONG";


    /**
     * The ordinal of the screen type is what goes into the Bundle, and onViewCreated compares the
     * stored int against BLACK.ordinal().
     */
    public enum ScreenType {
        BLACK
    }

    // ui
    @BindView(R.id.rvItems)
    protected RecyclerView rvItems;

    @BindView(R.id.containerBottom)
    ViewGroup containerBottom;

    @BindView(R.id.btn_add_to_black_list)
    View btnAddToBlackList;


    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;

    @BindView(R.id.ivMainBackground)
    ImageView ivMainBackground;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.item_add_to)
    View itemAddTo;

    @BindView(R.id.item_remove_from)
    View itemRemoveFrom;

    @BindView(R.id.layoutSearch)
    protected ViewGroup layoutSearch;


    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;

    @BindView(R.id.ivClear)
    ImageView ivClear;

    @BindView(R.id.edtSearch)
    EditText edtSearch;

    @BindView(R.id.ivSelectAll)
    AppCompatImageView ivSelectAll;

    @BindView(R.id.item_favorites)
    View itemFavorites;


    @BindView(R.id.checkAll)
    protected CheckBox checkAll;


    @BindView(R.id.llCheckAll)
    ViewGroup llCheckAll;

    @BindView(R.id.containerCheckAll)
    protected ViewGroup containerCheckAll;


    @BindView(R.id.tvName)
    protected TextView tvName;


    @BindView(R.id.tvPath)
    protected TextView tvPath;


    @BindView(R.id.appBar)
    ViewGroup appBar;

    @BindView(R.id.item_unfavorite)
    View itemUnfavorite;


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * True only when EXTRA_SCREEN_TYPE holds BLACK's ordinal. It hides the bottom action bar and
     * is the gate for both setters of the exclude button, which do nothing when it is false.
     */
    private boolean isBlackMode;

    protected ItemSongSelectionAdapter adapter;

    // presenters
    protected SongListPresenter presenter;

    // helpers
    private SongMenu songListHelper;
    /**
     * Created on the first "add to" click and reused after that, with the current playlist set
     * again before each use.
     */
    private AddToPlaylistHelper playlistHelper;
    /**
     * Holds the remove dialog so that a second tap while it is still showing does not open another
     * one.
     */
    private MaterialDialog dialog;


    private Playlist playlist; // Playlist obj if it's a playlist's song list or null
    @BindView(R.id.frAdBottomContainer)
    ViewGroup frAdBottomContainer;

    @BindView(R.id.nativeAdsContainer)
    ViewGroup nativeAdsContainer;

    @BindView(R.id.frAdTopContainer)
    ViewGroup frAdTopContainer;
    /**
     * Replaced on each loadBannerAd call after being detached from its old parent. It is paused,
     * resumed and destroyed with the fragment's lifecycle.
     */
    AdView adView;
    /**
     * An empty string means there is no song to scroll to. scrollToPosition resets it after the
     * first scroll, so later setItems calls do not jump back to that song.
     */
    private String selectedSongPath = "";

    private int screenTypeValue = 0;

    private Unbinder unbinder;

    boolean isLoading = false;

    /**
     * Created in setupSearch, which runs after setupViews attaches the TextWatcher. The watcher
     * therefore checks it for null.
     */
    private PublishSubject<String> searchSubject;

    /**
     * Once any banner has loaded, later load failures leave the container as it is. It is reset in
     * onDestroyView so a recreated view starts over.
     */
    private boolean adLoaded = false;
    int adRetryCount = 0;

    private boolean isFromDuplicate = false;

    public static SongsSelectFragt newInstance(Bundle args) {
        SongsSelectFragt fragment = new SongsSelectFragt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null song gives an empty Bundle. onViewCreated then finds none of the list keys and falls
     * back to reloadSongs.
     */
    public static SongsSelectFragt newInstanceWithSong(Song song) {
        Bundle args = new Bundle();
        if (song != null) {
            args.putString(EXTRA_SELECTED_SONG_PATH, song.getData());
        }
        return newInstance(args);
    }

    public static SongsSelectFragt newInstanceForScreen(ScreenType screenType) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_SCREEN_TYPE, screenType.ordinal());
        return newInstance(args);
    }

    /**
     * Stores a source type code: album 1, artist 2, playlist 3, genre 4, folder 5. Any other
     * object adds no type key, and unless other keys are present onViewCreated will reload instead
     * of calling presenter.setArguments.
     */
    public static SongsSelectFragt newInstanceForSongList(Object object, Song selectedSong) {
        Bundle args = new Bundle();
        if (object instanceof Album) {
            args.putInt(EXTRA_SONG_LIST_TYPE, 1);
            args.putParcelable(EXTRA_ALBUM_OBJ, (Album) object);
        } else if (object instanceof Artist) {
            args.putInt(EXTRA_SONG_LIST_TYPE, 2);
            args.putParcelable(EXTRA_ARTIST_OBJ, (Artist) object);
        } else if (object instanceof Playlist) {
            args.putInt(EXTRA_SONG_LIST_TYPE, 3);
            args.putParcelable(EXTRA_PLAYLIST_OBJ, (Playlist) object);
        } else if (object instanceof Genre) {
            args.putInt(EXTRA_SONG_LIST_TYPE, 4);
            args.putParcelable(EXTRA_GENRE_OBJ, (Genre) object);
        } else if (object instanceof Folder) {
            args.putInt(EXTRA_SONG_LIST_TYPE, 5);
            args.putLong(EXTRA_FOLDER_ID, ((Folder) object).getId());
        }

        if (selectedSong != null) {
            args.putString(EXTRA_SELECTED_SONG_PATH, selectedSong.getData());
        }

        return newInstance(args);
    }

    /**
     * sourceType is always written, so a fragment built here always takes the
     * presenter.setArguments branch, even when the song list could not be stored.
     */
    public static SongsSelectFragt newInstanceWithSongs(ArrayList<Song> songs, int sourceType, Song selectedSong) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_SONG_LIST_TYPE, sourceType);
        if (selectedSong != null) {
            args.putString(EXTRA_SELECTED_SONG_PATH, selectedSong.getData());
        }

        putSongList(args, songs);


        return newInstance(args);
    }

    /**
     * Uses source type 0 for a plain list that has no album, artist, playlist, genre or folder
     * behind it.
     */
    public static SongsSelectFragt newInstanceFromList(ArrayList<Song> songs, Song selectedSong) {
        return newInstanceWithSongs(songs, 0, selectedSong);
    }


    /**
     * If storing the list throws, the key is removed so that onViewCreated does not see
     * EXTRA_SONG_LIST. A null list or Bundle is silently skipped.
     */
    private static void putSongList(Bundle args, ArrayList<Song> songs) {
        if (args != null && songs != null) {
            try {
                args.putParcelableArrayList(EXTRA_SONG_LIST, songs);

            } catch (Exception e) {
                e.printStackTrace();
                args.remove(EXTRA_SONG_LIST);
            }
        }
    }

    public SongsSelectFragt() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_songs_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is created here because onViewCreated needs it before anything else, both
        // for setIgnoreSongDuration and for the adapter's sort type.
        presenter = new SongListPresenter(getContext());
        screenTypeValue = presenter.getListType();
        presenter.setListener(this);

        getRootAct().updateTheme(view);

        // The side and bottom insets go on the content container and the top inset on the app bar,
        // so the list clears the navigation bar and the toolbar clears the status bar.
        getRootAct().applyWindowInsets(view, insets -> {
            view.findViewById(R.id.container).setPadding(insets.left, 0, insets.right, insets.bottom);

            view.findViewById(R.id.appBar).setPadding(0, insets.top, 0, 0);

        });

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be read before setupViews. It hides the bottom bar from isBlackMode,
        // and the path must be known before the first setItems.
        isFromDuplicate = getArguments() != null && getArguments().containsKey(EXTRA_IS_FROM_DUPLICATE_SONG);
        if (getArguments() != null && getArguments().containsKey(EXTRA_SELECTED_SONG_PATH)) {
            selectedSongPath = getArguments().getString(EXTRA_SELECTED_SONG_PATH);
        }

        if (getArguments() != null && getArguments().containsKey(EXTRA_SCREEN_TYPE)) {
            isBlackMode = getArguments().getInt(EXTRA_SCREEN_TYPE) == ScreenType.BLACK.ordinal();
            // In black mode the presenter is told to ignore song duration when it builds the list.
            presenter.setIgnoreSongDuration(isBlackMode);
        }

        setupViews();


        // Any one of these three keys means the caller supplied the source, so the presenter loads
        // from the arguments. Otherwise reloadSongs turns on the refresh spinner and loads with
        // the presenter's defaults.
        if (getArguments() != null
                && (getArguments().containsKey(EXTRA_SONG_LIST)
                || getArguments().containsKey(EXTRA_SONG_LIST_TYPE)
                || getArguments().containsKey(AddBookAct.SONG_TYPE_EXTRA))
        ) {
            presenter.setArguments(getArguments());
            // Read again because setArguments can change the presenter's list type from the value
            // read in onCreateView.
            screenTypeValue = presenter.getListType();

        } else {
            reloadSongs();
        }


        // A banner is requested only when the screen fits ads and ads are enabled. Otherwise the
        // bottom ad container is emptied.
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {
            loadBannerAd(AdUnitIds.adUnitId8, getContext());
        } else if (frAdBottomContainer != null) {
            frAdBottomContainer.removeAllViews();
        }


        // Runs after setupViews, so any text change that fires before the subject exists is
        // dropped by the watcher's null check.
        setupSearch();


    }

    private void setupSearch() {


        searchSubject = PublishSubject.create();
        // debounce(300 ms) coalesces rapid typing: typing "a" and then "ab" within 300 ms yields a
        // single filter call with "ab". Results are observed on the main thread because
        // onSearchTextChanged touches views, and errors are only logged.
        adManager.add(searchSubject.debounce(300, TimeUnit.MILLISECONDS).subscribeOn(SupplierRegistry.getBufferSupplier()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSearchTextChanged, SongsSelectFragt::logError));

    }


    private void setupViews() {

        // The adapter takes the presenter's sort type. setItems passes the sort type again with
        // every new list.
        adapter = new ItemSongSelectionAdapter(getContext(), this, presenter.getSortType());
        adapter.setFilterListener(this);

        // recycler view
        rvItems.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvItems.setAdapter(adapter);

        // Sets the title to "0 selected" and disables the exclude button before any songs arrive.
        onSelectionCountChanged(0);

        // swipe refresh
        swipeRefreshSongs.setOnRefreshListener(this::refreshSongs);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        updateSelectAllIcon();


        setupPlaylistButtons();

        // In the duplicate-song flow, pull-to-refresh is turned off and the empty view shows the
        // duplicate scanning message.
        if (isFromDuplicate) {
            swipeRefreshSongs.setEnabled(false);
            emptyAdView.setMessage(getString(R.string.no_songs_scanning_duplicate));
        }
        containerBottom.setVisibility(isBlackMode ? View.GONE : View.VISIBLE);


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit feeds the debounced filter. The select-all row, however, is shown or
            // hidden at once: visible only while the query is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (searchSubject != null && s != null) {
                    searchSubject.onNext(s.toString());
                }
                if (llCheckAll != null && s != null) {
                    llCheckAll.setVisibility(TextUtils.isEmpty(s.toString())? View.VISIBLE: View.GONE);
                }
            }
        });
        edtSearch.setOnEditorActionListener(this::onSearchEditorAction);
    }

    private void scrollToSelectedSong() {
        if (!TextUtils.isEmpty(selectedSongPath)) {

            // The position is computed on the buffer scheduler from the adapter's displayed songs
            // and applied on the main thread. The disposable joins adManager only when adManager
            // exists.
            Disposable subscription = Single.fromCallable(this::findSelectedPosition)
                    .subscribeOn(SupplierRegistry.getBufferSupplier())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::scrollToPosition, DebugLog::loge);


            if (adManager != null) {
                adManager.add(subscription);
            }

        }
    }


    // a few rows past the selected song, or the song itself when that would run past the end
    private Integer findSelectedPosition() {
        List<String> songsPath = new ArrayList<>();
        List<Song> songs = adapter != null ? adapter.getDisplayedSongs() : new ArrayList<>();
        for (Song song : songs) {
            songsPath.add(song.getData());
        }
        int selectedIndex = 0;
        if (!songsPath.isEmpty()) {
            int index = songsPath.indexOf(selectedSongPath);
            if (index >= 0) {
                // Example: with 20 songs and the selected song at index 10, the result is 14. With
                // the song at index 17, 21 is at least 19, so the result is 17. If the song is not
                // found, or the list is empty, the result is 0 and the list scrolls to the top.
                selectedIndex = index + 4;
                if (selectedIndex >= songsPath.size() - 1) {
                    selectedIndex = index;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Clears selectedSongPath after scrolling, whatever index was used, so the scroll happens once
     * per selected path.
     */
    private void scrollToPosition(Integer index) {
        if (rvItems != null) {
            rvItems.scrollToPosition(index);
        }
        selectedSongPath = "";
    }


    /**
     * Logs only the message of the throwable, not its stack trace.
     */
    private static void logError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Pull-to-refresh reloads directly through the presenter. The spinner is already showing
     * because the swipe itself started it.
     */
    private void refreshSongs() {
        presenter.reloadSongs();
    }


    private void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Strips the toolbar, app bar, background image and bottom action bar, and makes the container
     * transparent. The result is a bare list.
     */
    protected void hideChrome() {
        toolbar.setVisibility(View.GONE);
        appBar.setVisibility(View.GONE);
        ivMainBackground.setVisibility(View.GONE);
        container.setBackgroundColor(0);
        containerBottom.setVisibility(View.GONE);

    }

    /**
     * The search key only hides the keyboard and consumes the event. Filtering is already driven
     * by the TextWatcher.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(edtSearch);
            return true;
        }
        return false;
    }

    /**
     * Pops only when the activity's back stack has entries, so with an empty stack it does
     * nothing.
     */
    protected void dismissBackStack() {
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * For a favorites playlist, "favorite" is swapped for "unfavorite". For any other playlist
     * that is not one of the DefaultPlaylists, "add to" is swapped for "remove from". A default
     * playlist that is not the favorites list keeps the default buttons. The playlist field set
     * here is later used by "add to" and by toggleFavorite.
     */
    private void setupPlaylistButtons() {
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_PLAYLIST_OBJ)) {
                playlist = getArguments().getParcelable(EXTRA_PLAYLIST_OBJ);


                if (playlist.getFavorite()) {
                    itemFavorites.setVisibility(View.GONE);
                    itemUnfavorite.setVisibility(View.VISIBLE);
                } else {
                    if (!DefaultPlaylists.isDefaultPlaylist(playlist)) {
                        itemAddTo.setVisibility(View.GONE);
                        itemRemoveFrom.setVisibility(View.VISIBLE);
                    }


                }

            }
        }
    }

    /**
     * Built lazily on the first multi-song menu request. It carries the playlist and the list type
     * from the arguments when they are present.
     */
    private SongMenu getSongListHelper() {
        if (songListHelper == null) {
            songListHelper = new SongMenu(getRootAct(), adManager);
            if (getArguments() != null && getArguments().containsKey(EXTRA_PLAYLIST_OBJ)) {
                songListHelper.setPlaylist(getArguments().getParcelable(EXTRA_PLAYLIST_OBJ));
            }
            if (getArguments() != null && getArguments().containsKey(EXTRA_SONG_LIST_TYPE)) {
                songListHelper.setMenuType(getArguments().getInt(EXTRA_SONG_LIST_TYPE));
            }
        }
        return songListHelper;
    }

    @OnClick({R.id.ivSelectAll, R.id.itemPlayNow, R.id.item_remove_from, R.id.item_add_to,
            R.id.item_unfavorite, R.id.item_favorites, R.id.btnAdd, R.id.btn_add,
            R.id.btn_add_to_black_list, R.id.ivClear, R.id.llCheckAll})
    public void onClicked(View view) {

        // Clearing the search is handled before the selection check, so it works even when nothing
        // is selected.
        if (view.getId() == R.id.ivClear) {
            edtSearch.setText("");
            return;
        }

        // Every action except select-all needs at least one selected song. With none selected, a
        // toast is shown and nothing else happens.
        if (!adapter.hasSelection() && view.getId() != R.id.ivSelectAll && view.getId() != R.id.llCheckAll) {
            ToastUtils.showLong(getString(R.string.no_song_selected));
            return;
        }

        switch (view.getId()) {
            case R.id.ivSelectAll:
            case R.id.llCheckAll:
                adapter.toggleSelectAll();
                break;
            case R.id.item_add_to:
                // MusicUtils.isClickAllowed gates repeated taps on "add to". A rejected tap does
                // nothing.
                if (!MusicUtils.isClickAllowed()) {
                    return;
                }
                if (playlistHelper == null) {
                    playlistHelper = new AddToPlaylistHelper(getRootAct(), adManager);
                }
                playlistHelper.setPlaylist(playlist);
                playlistHelper.showAddSongsWithListener(SongsSelectFragt::onPlaylistSelected, adapter.getSelectedSongs().toArray(new Song[0]));
                break;
            case R.id.btn_add_to_black_list:
                // The exclude button is disabled before the confirmation is shown.
                setBlackButtonEnabled(false);
                ExcludeHelper.confirmExcludeSongs(getContext(), adapter.getSelectedSongs());
                break;
            case R.id.itemPlayNow:
                // Plays the selected songs from index 0. The selection is cleared before the back
                // press, which makes handleBackPressed skip its discard-selection dialog. In the
                // duplicate flow, an event is posted on EventBus first.
                MusicPlayer.playListNow(getContext(), new ArrayList<>(adapter.getSelectedSongs()), 0, true);
                adapter.clearSelection(false);
                if (isFromDuplicate) {
                    EventMessage eventMessage = new EventMessage(EventType.PLAY_SONG_IN_DUPLICATE_SCREEN);
                    EventBus.getDefault().post(eventMessage);
                }
                getRootAct().onBackPressed();
                break;
            case R.id.item_favorites:
                adManager.add(MusicUtils.addSongsToFavoritesRx(getContext(), new ArrayList<>(adapter.getSelectedSongs())));
                break;
            case R.id.item_unfavorite:
            // Both "unfavorite" and "remove from" open the same confirmation dialog, and its
            // positive button runs toggleFavorite.
            case R.id.item_remove_from:
                showRemoveDialog();
                break;
            case R.id.btnAdd:
                MusicUtils.showSongListDialogFull(getContext(), new ArrayList<>(adapter.getSelectedSongs()), null, "", SongsSelectFragt::onRemoveConfirmed);
                break;
            case R.id.btn_add:
                getSongListHelper().showMultiSongMenu(new ArrayList<>(adapter.getSelectedSongs()), SongsSelectFragt::onSongListConfirmed);
                break;
            default:
                break;

        }
    }

    @Override
    public void clearItems() {
        SongMenuActions.handleAction(this);
    }

    /**
     * Always reports that there are items, whatever the adapter holds.
     */
    @Override
    public boolean hasItems() {
        return true;
    }

    /**
     * Despite the name, the banner is placed in the bottom container. When ads are disabled, that
     * container is emptied.
     */
    @Override
    public void showTopNativeAd() {
        if (AdUtil.isAdEnabled(getContext())) {
            AdUtil.showAd(getContext(), frAdBottomContainer, adView);

        } else if (frAdBottomContainer != null) {
            frAdBottomContainer.removeAllViews();
        }

    }

    @Override
    public void onRefresh() {
        SongCallbacks.onSongListChanged(this);
    }

    @Override
    public void onPlaybackChanged(PlaybackParams playbackData) {
        notifyAdapterChanged();
    }

    @Override
    public void onSongToggled2(Song song, int toggledCount) {

        // The title is the count followed by the localized word. For example, 3 produces "3 "
        // followed by the R.string.selected text.
        toolbar.setTitle(String.format("%s %s", toggledCount, getString(R.string.selected)));
        setBlackButtonEnabled(toggledCount > 0);
        updateSelectAllIcon();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        toolbar.setTitle(String.format("%s %s", selectedCount, getString(R.string.selected)));
        setBlackButtonEnabled(selectedCount > 0);
        updateSelectAllIcon();
    }

    private static void onSongListConfirmed(View view, Dialog dialog, DialogItemResult resultHolder, List<Integer> selectedIds) {

    }


    private static void onPlaylistSelected(Playlist playlist) {

    }

    private static void onRemoveConfirmed(MaterialDialog dialog, DialogAction action) {

    }


    /**
     * The positive button of the remove dialog built in showRemoveDialog.
     */
    private void onFavoriteDialogConfirmed(MaterialDialog dialog, DialogAction action) {
        toggleFavorite();
    }

    @Override
    public void onSongRemoved(Song clickedSong, int menuResId) {
        SongMenuActions.handleSongAction(this, clickedSong, menuResId);
    }

    @Override
    public void onSortChanged(int listType) {
        SongMenuActions.handleIndexAction(this, listType);
    }

    @Override
    public void onSongClicked(Song song, int position) {
        SongCallbacks.onSongOptionClicked(this, song, position);
    }

    /**
     * If songs are selected, back is consumed: the user must confirm discarding the selection, and
     * only on OK is the back stack popped. Any exception in that check falls through to the
     * default back handling.
     */
    @Override
    public boolean handleBackPressed() {
        try {
            if (adapter != null && adapter.hasSelection()) {
                confirmThenRun(this::dismissBackStack);
                return true;
            }
        } catch (Exception e) {

        }

        return super.handleBackPressed();
    }

    /**
     * The runnable runs only on the positive button. Without a context, no dialog is shown and the
     * runnable never runs.
     */
    public void confirmThenRun(Runnable runnable) {
        if (getContext() != null) {
            DialogUtils.createBaseBuilder(getContext())
                    .content(R.string.discard_multiple_selection_confirmation)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> runnable.run())
                    .build()
                    .show();
        }
    }


    /**
     * Turns the spinner on first. The refreshList call at the start of setItems turns it off when
     * the list arrives.
     */
    public void reloadSongs() {
        swipeRefreshSongs.setRefreshing(true);
        presenter.reloadSongs();
    }


    @Override
    public void setItems(@NonNull List<Song> songs) {
        // Stops the refresh spinner before the new list is shown.
        refreshList();

        // Passes selectedSongPath to the adapter. After the first scroll the path is empty, so
        // later loads do not carry a selection path.
        adapter.setSongsAndSelectPath(songs, selectedSongPath, presenter.getSortType());

        // The duplicate-song instructions appear once. The preference is set before the dialog is
        // shown, so a second load never shows it again.
        if (isFromDuplicate && !PreferenceHelper.isShowDuplicateSongMessage(getContext())) {
            PreferenceHelper.setShowDuplicateSongMessage(getContext(), true);

            DialogUtils.showSimpleDialog(getContext(),
                    getString(R.string.important),
                    getString(R.string.duplicate_songs_instructions_first_screen_opened),
                    getString(R.string.ok),
                    (materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction));
        }

        // Emptiness is judged from the adapter's item count, but the exclude button's visibility
        // below uses the size of the incoming list.
        boolean isEmpty = adapter.getItemCount() == 0;

        if (isEmpty) updateEmptyMessage();
        setEmptyViewVisible(isEmpty);
        scrollToSelectedSong();
        setBlackButtonVisible(songs.size() > 0);


        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.VISIBLE);
        }

        if (rvItems != null) {
            rvItems.setVisibility(View.VISIBLE);
        }

        // Select-all is shown only when the search box is empty. While a query is active,
        // onFilterComplete decides its visibility.
        if (edtSearch != null && TextUtils.isEmpty(edtSearch.getText().toString())) {
            setSelectAllVisible(!isEmpty);
        }


    }

    private static void dismissDialog(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        materialDialog.dismiss();
    }


    private void notifyAdapterChanged() {
        if (rvItems != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void toggleFavorite() {
        // A null task means nothing is run and no toast is shown. The subscription joins
        // adManager, so it is disposed together with the fragment.
        Single<Boolean> observable = MusicUtils.createRemoveFromPlaylistTask(adapter.getSelectedSongs(), playlist);
        if (observable != null) {
            observable.subscribeOn(SupplierRegistry.getBufferSupplier())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            adManager.add(d);
                        }

                        @Override
                        public void onSuccess(@NonNull Boolean success) {
                            // The playback state is refreshed only when the current playlist is
                            // the favorites list.
                            if (playlist != null && playlist.getFavorite()) {
                                MusicPlayer.refreshPlaybackState();
                            }
                            ToastUtils.showLong(getString(R.string.removed_from_favorite));

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }
                    });
        }
    }

    /**
     * The null checks cover debounced emissions that arrive after unbind() has cleared the bound
     * views. The list is hidden here, and onFilterComplete shows it again once the filter reports
     * a count.
     */
    private void onSearchTextChanged(@NonNull String text) {
        if (adapter != null && edtSearch != null && ivSelectAll != null && ivClear != null && rvItems != null) {
            boolean empty = TextUtils.isEmpty(text);
            ivClear.setVisibility(empty ? View.GONE : View.VISIBLE);

            rvItems.setVisibility(View.GONE);
            adapter.applyFilter(text);
        }
    }

    /**
     * An empty query gives the generic search-empty text. A query in the duplicate flow gives the
     * duplicate scanning message, and any other query gives "no result".
     */
    protected void updateEmptyMessage() {
        if (emptyAdView != null && getContext() != null) {
            String msg;
            if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                msg = getString(R.string.search_empty);
            } else {
                msg = isFromDuplicate ?
                        getString(R.string.no_songs_scanning_duplicate) : getString(R.string.no_result);

            }

            emptyAdView.setMessage(msg);

        }
    }

    /**
     * Besides changing visibility, the view is told through onShown or onHidden whenever it is
     * shown or hidden.
     */
    protected void setEmptyViewVisible(boolean visible) {
        if (emptyAdView != null) {
            if (visible) {
                emptyAdView.setVisibility(View.VISIBLE);
                emptyAdView.onShown();
            } else {
                emptyAdView.setVisibility(View.GONE);
                emptyAdView.onHidden();
            }
        }
    }

    /**
     * Only in black mode. A disabled button is drawn at half opacity (alpha 0.5) and a enabled one
     * at full opacity.
     */
    private void setBlackButtonEnabled(boolean enabled) {
        if (btnAddToBlackList != null && isBlackMode) {
            btnAddToBlackList.setEnabled(enabled);
            btnAddToBlackList.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    private void setBlackButtonVisible(boolean visible) {
        if (btnAddToBlackList != null && isBlackMode) {
            btnAddToBlackList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setSelectAllVisible(boolean visible) {
        if (ivSelectAll != null) {
            ivSelectAll.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The icon is updated only while it is visible. A hidden select-all keeps whatever image it
     * last had.
     */
    protected void updateSelectAllIcon() {
        if (ivSelectAll != null && ivSelectAll.getVisibility() == View.VISIBLE) {
            if (adapter != null && adapter.isAllSelected()) {
                ivSelectAll.setImageResource(R.drawable.ic_check_box_outline_checked_black);
            } else {
                ivSelectAll.setImageResource(R.drawable.ic_check_box_outline_blank_black);
            }
        }
    }

    private void showRemoveDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Each new dialog replaces the old reference, and the isShowing guard above keeps two from
        // stacking.
        dialog = new MaterialDialog.Builder(getContext())
                .title(R.string.remove_from_favorite)
                .content(R.string.msg_remove_from_favorite)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(this::onFavoriteDialogConfirmed)
                .build();

        // A failure while showing the dialog, for example when the window is gone, is logged
        // instead of thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Runs only when native ads are off, the ad SDK has loaded, the screen fits ads and ads are
     * enabled. Otherwise no banner is created.
     */
    private void loadBannerAd(@NonNull String adUnitId, @NonNull Context context) {
        if (!AdUtil.nativeAdsEnabled && AdUtil.adsLoaded) {
            if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {

                // The previous banner is detached from its parent before a new one is created and
                // later added by AdUtil.showAd.
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView = AdUtil.createBanner(getActivity(), adUnitId,
                        new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError i) {
                                try {
                                    super.onAdFailedToLoad(i);

                                    // A failure clears the container and hides the banner only if
                                    // no banner has loaded yet during this view's life.
                                    if (!adLoaded) {
                                        if (frAdBottomContainer != null) {
                                            frAdBottomContainer.removeAllViews();
                                        }
                                        if (adView != null) {
                                            adView.setVisibility(View.GONE);
                                        }
                                    }

                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // The flag is set before the banner is shown, so a later failure
                                // does not remove a banner that is already visible.
                                adLoaded = true;
                                if (adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                }
                                AdUtil.showAd(getContext(), frAdBottomContainer, adView);
                                adRetryCount = 0;
                            }
                        });
            }


        }

    }


    @Override
    public void hideLoading() {
        if (swipeRefreshSongs != null) {
            swipeRefreshSongs.setRefreshing(true);
        }
    }

    /**
     * Stops the spinner only if it is running, so a second call does nothing.
     */
    @Override
    public void refreshList() {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void setPosition(int size) {
        return;
    }

    /**
     * The banner is resumed before the fragment's own onResume runs.
     */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        // The banner is paused before the fragment's own onPause runs.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The banner is destroyed and its reference dropped, so the pause and resume calls skip it
        // until a new one is created.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        adLoaded = false;

        super.onDestroyView();

        if (rvItems != null) {
            rvItems.stopScroll();
        }

        // presenter.clear() is called before unbinding the views.
        presenter.clear();

        // Unbinding runs last. After it the bound fields are null, which the null checks in the
        // callbacks account for.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onSongMenuClicked(View view, Song song, int clickedIndex) {
        SongCallbacks.onSongItemClicked(this, view, song, clickedIndex);
    }

    @Override
    public void onFilterComplete(int count) {
        if (emptyAdView != null && ivSelectAll != null && rvItems != null && edtSearch != null && adapter != null) {
            // Select-all is shown only when the filter matched something and the search box is
            // empty.
            setSelectAllVisible(count > 0 && TextUtils.isEmpty(edtSearch.getText().toString()));
            // No matches: the message fits the current query and the empty view replaces the list.
            // Any matches bring back the list that onSearchTextChanged hid.
            if (count == 0) {
                updateEmptyMessage();
                setEmptyViewVisible(true);
                rvItems.setVisibility(View.GONE);
            } else {
                setEmptyViewVisible(false);
                rvItems.setVisibility(View.VISIBLE);
            }

            // The title is refreshed from the adapter's selected count after each filter pass, and
            // so is the select-all icon.
            toolbar.setTitle(String.format("%s %s", adapter.getSelectedCount(), getString(R.string.selected)));

            updateSelectAllIcon();
        }

    }


}
