package com.search.music.ui.playlist.addsong;

import io.reactivex.rxjava3.subjects.PublishSubject;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.songmenu.SongMenu;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import app.dialog2.DialogUtils;

import folderselection.FolderMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.add_from_artist.list.selection.ItemCysaLiaAdapter;
import com.search.music.ui.album.list.selection.ItemAlbumSelectionAdapter;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.folder.list.selection.ItemFolderSelectionAdapter;
import com.search.music.ui.folder.tree.selection.FileSelectionAdapter;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.selection.ItemSongSelectionAdapter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import albumselection.AlbumMenu;

import cysalia.ArtistMenuController;

import app.browser.base.PlayerActivity;

import contract.AddSongListener;
import addsong.AddSongType;

import source.AddSourceListener;
import source.AddSourceType;
import source.SourcePopup;

import browser.FolderClickListener;

import com.blankj.utilcode.util.FragmentUtils;

import events.EventMessage;
import events.EventType;

public class AddBookAct extends PlayerActivity
        implements AddSongListener, ItemCysaLiaAdapter.SelectionListener, ItemAlbumSelectionAdapter.AlbumSelectionListener, ItemSongSelectionAdapter.SelectionListener, ItemFolderSelectionAdapter.FolderSelectionListener, AddSourceListener, FileSelectionAdapter.SelectionListener, FolderClickListener, Filter.FilterListener {
    /**
     * Intent extra key that holds the AddSongType name. start writes sourceType.toString() under
     * it and readIntentType turns it back with AddSongType.valueOf, so the two must agree.
     */
    public static String SONG_TYPE_EXTRA = "EXTRA_ADD_SONG_TYPE";
    private Context context;
    /**
     * Created in setupRecycler during onCreate. Most methods use it without a null check, so it
     * must exist before any callback or click can arrive.
     */
    private AddSongPresenter presenter;
    /**
     * Adapters are created lazily by refreshAdapterForType, one per media type, and kept in these
     * fields so later reloads reuse them. Any of them may still be null, which hasSelection and
     * updateActionState check for.
     */
    private ItemSongSelectionAdapter songAdapter;
    private ItemCysaLiaAdapter artistAdapter;
    private ItemAlbumSelectionAdapter albumAdapter;
    private ItemFolderSelectionAdapter folderAdapter;
    private FileSelectionAdapter fileAdapter;
    @BindView(R.id.ivButtonAdd)
    View anchorView;
    @BindView(R.id.ivCheckAll)
    CheckBox checkAll;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.containerAction)
    ViewGroup containerAction;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.emptyView)
    EmptyAdView emptyAdView;
    @BindView(R.id.frAdTopContainer)
    ViewGroup frAdTopContainer;
    @BindView(R.id.frBannerBottom)
    ViewGroup frBannerBottom;

    /**
     * Receives each edit of edtSearch. The debounced subscription made in setupSearchDebounce
     * turns this stream into applySearchFilter calls. It is null until setupRecycler runs, so the
     * text watcher guards against that.
     */
    private PublishSubject searchSubject;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivSort)
    ImageView ivSort;
    @BindView(R.id.layoutSearch)
    ViewGroup layoutSearch;
    @BindView(R.id.llCheckAll)
    ViewGroup llCheckAll;
    @BindView(R.id.llInfo)
    ViewGroup llInfo;
    @BindView(R.id.rvAddAudio)
    RecyclerView rvAddAudio;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPath)
    TextView tvPath;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvType)
    TextView tvType;
    /**
     * Where the picked songs go, read from the intent; AUDIO_BOOK is kept when the extra is
     * absent. With PLAYING_QUEUE and no stored playlist, addItemsToPlaylist appends the songs to
     * the player queue.
     */
    private AddSongType sourceType = AddSongType.AUDIO_BOOK;
    private SourcePopup sourcePopup;
    /**
     * The album, artist or folder whose song fragment is open. showListFragment sets it and
     * closeListFragment clears it; scrollToCurrentItem and syncCurrentItemSongs use it to find the
     * same item again after a reload.
     */
    private Object currentItem;
    private ArtistMenuController artistHelper;
    private AlbumMenu albumHelper;
    private FolderMenu folderHelper;
    private SongMenu songsHelper;
    /**
     * Songs of the open album, artist or folder, returned by getSelectedSongs. showListFragment
     * replaces it with a fresh copy, and syncCurrentItemSongs then refills that copy in place, so
     * the reference does not change while a fragment is open.
     */
    private List selectedSongs = new ArrayList();
    boolean stateFlag = false;
    AdView adView;
    /**
     * Reset to zero each time a banner finishes loading.
     */
    int adLoadCount = 0;

    /**
     * Recomputes the header from whichever component holds the selection for the current media
     * type: the list fragment for ALBUM, ARTIST and FOLDER_MEDIA, songAdapter for SONGS, and
     * fileAdapter for BROWSER_FILE. For example, three selected songs give "3 tracks", one gives
     * "1 track", and zero gives "0 track" with the save button disabled and drawn at half opacity.
     * It runs after every selection, load and filter callback and tolerates null adapters.
     */
    private void updateActionState() {
        boolean hasData = false;
        int count = 0;
        boolean allchecked = false;
        String typeName = "";
        // hasData reflects the adapter attached to the RecyclerView, not the open fragment, so it
        // gates the sort icon and the check-all row by the list shown behind the fragment.
        if (rvAddAudio.getAdapter() != null && rvAddAudio.getAdapter().getItemCount() > 0) {
            hasData = true;
        }

        switch (presenter.getMediaType()) {
            case ALBUM:
            case ARTIST:
            case FOLDER_MEDIA:
                // With no song fragment open, these three types have no song selection yet, so the
                // count stays zero.
                AddSongFragt list = findListFragment();
                if (list != null) {
                    allchecked = list.isAllSongsSelected();
                    List<Song> selected = list.getSelectedSongs();

                    count = selected.size(); // Lấy số lượng từ danh sách đã chọn
                    typeName = count > 1 ? context.getString(R.string.tracks) : context.getString(R.string.track);
                } else {
                    typeName = context.getString(R.string.track);
                    count = 0;
                }
                break;
            case SONGS:
                if (songAdapter != null) {
                    count = songAdapter.getSelectedCount();
                    typeName = count > 1 ? context.getString(R.string.tracks) : context.getString(R.string.track);
                    allchecked = songAdapter.isAllSelected();
                }
                break;
            case BROWSER_FILE:
                if (fileAdapter != null) {
                    count = fileAdapter.getSelectedCount();
                    // In browser mode the rows are counted and labelled as files rather than
                    // tracks.
                    typeName = count > 1 ? context.getString(R.string.files) : context.getString(R.string.file);
                    allchecked = fileAdapter.isAllSelected();
                }
                break;
            default:
                count = 0;
                allchecked = false;
                typeName = context.getString(R.string.track);
                break;
        }

        AddSourceType type = presenter.getMediaType();

        tvTitle.setText(String.format(Locale.getDefault(), "%d %s", count, typeName));
        boolean isCount = count > 0;
        ivSave.setEnabled(isCount);
        ivSave.setAlpha(isCount ? 1.0f : 0.5f);
        // The sort icon is shown for every type except the file browser, and only when the
        // attached adapter has rows.
        boolean showIcon = hasData && type != AddSourceType.BROWSER_FILE;
        // Check-all appears for SONGS whenever there is data, for the browser only when the
        // presenter reports file songs, and for ALBUM, ARTIST and FOLDER_MEDIA only while
        // isLoading is true, which is the state showListFragment sets when a fragment opens.
        boolean showCheckAll = hasData && (
                (presenter.hasFileSongs() && type == AddSourceType.BROWSER_FILE)
                        || ((type == AddSourceType.ALBUM || type == AddSourceType.ARTIST || type == AddSourceType.FOLDER_MEDIA)
                        && presenter.isLoading())
                        || type == AddSourceType.SONGS
        );
        ivSort.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        checkAll.setChecked(allchecked);
        // Any non-empty search text outside the browser hides the row; setCheckAllVisible applies
        // the same isSearching test again.
        boolean shouldShow = !isSearching() && showCheckAll;
        setCheckAllVisible(shouldShow);
    }

    /**
     * Showing first calls hideBannerAd, which puts a spacer into frBannerBottom, then
     * showBannerAd, which makes the existing adView visible and passes it to AdUtil.showAd. Hiding
     * only empties the container and leaves adView alive for the next show.
     */
    private void setAdsVisible(boolean visible) {
        if (visible) {
            hideBannerAd();
            showBannerAd();
        } else {
            clearBannerContainer();
        }
    }

    /**
     * The visible flag is overridden while isSearching() is true, so callers cannot show the row
     * during a text search. The null check covers calls made before the views are bound.
     */
    private void setCheckAllVisible(boolean visible) {
        if (llCheckAll != null) {
            llCheckAll.setVisibility(visible && !isSearching() ? View.VISIBLE : View.GONE);
        }
    }

    private void setSearchLayoutVisible(boolean visible) {
        if (layoutSearch != null) {
            layoutSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Moves the file browser up one directory, and never pops the root entry at the bottom of the
     * stack. With the stack [root, Music] it pops to [root], reloads and returns true; with only
     * [root] it returns false so the caller can exit instead. It also returns false for every
     * other media type.
     */
    private boolean handleBackInFolder() {


        if (presenter != null && presenter.getMediaType() == AddSourceType.BROWSER_FILE) {

            if (presenter.getFileStack().size() > 1) {

                if (rvAddAudio != null) {
                    // Stops any fling before the directory's rows are replaced by the reload.
                    rvAddAudio.stopScroll();
                }

                presenter.getFileStack().pop();

                // Passing true starts a fresh load of the parent directory. The scroll position
                // saved on that entry by onFileClicked is applied later by restoreFileScroll.
                presenter.reloadMedia(AddSourceType.BROWSER_FILE, true);

                if (fileAdapter != null) {
                    // Selections made inside the child directory are dropped, so the recount below
                    // goes back to zero.
                    fileAdapter.clearAll();
                }

                updateActionState();

                if (llInfo != null) {
                    llInfo.setVisibility(View.GONE);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Clears whatever selection the attached adapter holds; adapters that are not attached keep
     * theirs. False is passed to each clear call, while toggleCheckAll calls deselectAll(true).
     */
    private void clearSelectionMode() {
        if (rvAddAudio != null) {
            Object adapter = rvAddAudio.getAdapter();
            if (adapter instanceof ItemSongSelectionAdapter) {
                ((ItemSongSelectionAdapter) adapter).clearSelection(false);
            } else if (adapter instanceof ItemCysaLiaAdapter) {
                ((ItemCysaLiaAdapter) adapter).clearSelection(false);
            } else if (adapter instanceof ItemAlbumSelectionAdapter) {
                ((ItemAlbumSelectionAdapter) adapter).clearSelection(false);
            } else if (adapter instanceof ItemFolderSelectionAdapter) {
                ((ItemFolderSelectionAdapter) adapter).clearSelection(false);
            } else if (adapter instanceof FileSelectionAdapter) {
                ((FileSelectionAdapter) adapter).deselectAll(false);
            }
        }
    }

    /**
     * The click lands on the llCheckAll row, so the checkbox is flipped here, and its new state
     * then decides between selecting everything and clearing. Only SONGS and BROWSER_FILE act on
     * it; for other types only the box flips. After a select-all the presenter gets the list
     * through onSongsAdded, and after a clear it gets the same list through onSongsUpdated.
     */
    private void toggleCheckAll() {
        checkAll.setChecked(!checkAll.isChecked());

        switch (presenter.getMediaType()) {
            case SONGS:
                if (songAdapter == null) return;

                if (checkAll.isChecked()) {
                    songAdapter.toggleSelectAll();
                    presenter.onSongsAdded(presenter.getSongs());
                } else {
                    songAdapter.resetSelectionIfAll();
                    presenter.onSongsUpdated(presenter.getSongs());
                }
                break;

            case BROWSER_FILE:
                if (fileAdapter == null) return;

                if (checkAll.isChecked()) {
                    fileAdapter.selectAll();
                    // The presenter is given the adapter's playable songs rather than every file
                    // row.
                    presenter.onSongsAdded(fileAdapter.getPlayableSongs());
                } else {
                    fileAdapter.deselectAll(true);
                    presenter.onSongsUpdated(fileAdapter.getPlayableSongs());
                }
                break;
        }
    }

    /**
     * Picks the selection source in priority order: the open song fragment when isLoading is true,
     * then songAdapter in SONGS mode, otherwise fileAdapter if it exists. With no source, the
     * empty list reaches addItemsToPlaylist, which then returns without doing anything.
     */
    private void submitSelection() {
        List songs = new ArrayList();
        if (presenter.isLoading()) {
            songs = getListItems();
        } else if (presenter.getMediaType() == AddSourceType.SONGS && songAdapter != null) {
            songs = songAdapter.getSelectedSongs();
        } else if (fileAdapter != null) {
            songs = fileAdapter.getSelectedSongs();
        }

        addItemsToPlaylist(songs);
    }

    /**
     * The popup is built once, anchored to the add button, and reused afterwards; its selection
     * comes back through onSourceSelected.
     */
    private void showSourceMenu() {
        if (sourcePopup == null) {
            sourcePopup = new SourcePopup(context, anchorView, AddSourceType.SONGS, this);
        }

        sourcePopup.show();
    }

    /**
     * While a song fragment is open, the sort menu comes from that fragment's own SongMenu, and
     * nothing happens if the fragment is not resumed. Otherwise a helper for the current type is
     * created on first use and kept in its field. BROWSER_FILE has no case, and updateActionState
     * also hides ivSort in that mode.
     */
    private void showTypeHelper() {
        AddSongFragt listFrag = findListFragment();
        if (listFrag != null) {
            SongMenu songMenu = findSongsHelper();
            if (songMenu != null) {
                songMenu.showSortMenu();
            }
            return;
        }

        switch (presenter.getMediaType()) {
            case ALBUM: {
                if (albumHelper == null) {
                    albumHelper = new AlbumMenu(this);
                }
                albumHelper.showSortMenu();
                break;
            }
            case ARTIST: {
                if (artistHelper == null) {
                    artistHelper = new ArtistMenuController(this);
                }
                artistHelper.showSortMenu();
                break;
            }
            case FOLDER_MEDIA: {
                if (folderHelper == null) {
                    folderHelper = new FolderMenu(this);
                }
                folderHelper.showSortOptions();
                break;
            }
            case SONGS: {
                if (songsHelper == null) {
                    songsHelper = new SongMenu(this, disposables);
                }
                songsHelper.showSortMenu();
                break;
            }
        }
    }

    /**
     * Returns the fragment in frListSong only if it is an AddSongFragt; any other fragment there,
     * or none, gives null.
     */
    private AddSongFragt findListFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frListSong);
        if (f instanceof AddSongFragt) return (AddSongFragt) f;
        return null;
    }

    private SongMenu findSongsHelper() {
        AddSongFragt listFragment = findListFragment();
        if (listFragment != null && listFragment.isResumed()) {
            return listFragment.getSongListHelper();
        }
        return null;
    }

    /**
     * Returns an empty list rather than null when no fragment is open, so callers can call size()
     * directly.
     */
    private List getListItems() {
        AddSongFragt list = findListFragment();
        if (list != null) {
            return list.getSelectedSongs();
        }
        return new ArrayList();
    }

    /**
     * An unknown name makes AddSongType.valueOf throw IllegalArgumentException, and a null value
     * throws NullPointerException, both during onCreate. A null intent or a missing extra keeps
     * the default AUDIO_BOOK.
     */
    private void readIntentType(Intent intent) {
        if (intent == null) return;

        if (intent.hasExtra(SONG_TYPE_EXTRA)) {
            String key = intent.getStringExtra(SONG_TYPE_EXTRA);
            sourceType = AddSongType.valueOf(key);
        }
    }

    /**
     * True if any adapter created so far holds a selection, whether or not it is the one on
     * screen. onBackPressed uses this to ask before leaving.
     */
    private boolean hasSelection() {
        if (songAdapter != null && songAdapter.getSelectedCount() > 0) return true;
        if (artistAdapter != null && artistAdapter.getSelectedCount() > 0) return true;
        if (albumAdapter != null && albumAdapter.getSelectedCount() > 0) return true;
        if (folderAdapter != null && folderAdapter.getSelectedCount() > 0) return true;
        if (fileAdapter != null && fileAdapter.getSelectedCount() > 0) return true;
        return false;
    }

    /**
     * Builds a new bottom banner only when AdUtil reports ads loaded with native ads off, the main
     * screen's screenFitsAds flag is set, and ads are enabled. Any previous banner is detached
     * from its parent and destroyed first, so only one AdView is held at a time. Nothing is placed
     * in the layout until onAdLoaded runs.
     */
    private void loadBannerAd(String unit, final Context context2) {
        if (!AdUtil.nativeAdsEnabled && AdUtil.adsLoaded) {
            if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getActivityContext())) {
                if (this.adView != null && this.adView.getParent() != null) {
                    ((ViewGroup) this.adView.getParent()).removeView(this.adView);
                }
                if (this.adView != null) {
                    this.adView.destroy();
                }
                adView = AdUtil.createBanner(this, unit, new AdListener() {


                    @Override // com.google.android.gms.ads.AdListener
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override // com.google.android.gms.ads.AdListener
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the container is emptied and the view hidden; any exception
                        // thrown while doing this is caught and ignored.
                        try {
                            super.onAdFailedToLoad(loadAdError);
                            if (frBannerBottom != null) {
                                frBannerBottom.removeAllViews();
                            }
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override // com.google.android.gms.ads.AdListener
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        // Only a banner that has loaded is put into frBannerBottom.
                        AdUtil.showAd(getActivityContext(), frBannerBottom, adView);
                        adLoadCount = 0;
                    }
                });
            }
        }
    }

    /**
     * Builds the presenter and sets this activity as its listener before anything asks for data.
     * It then passes the destination type and, when present, the target Playlist from the intent,
     * and starts the first load with refreshSongs. context must already be set, because the
     * presenter receives it. The search subject is created last.
     */
    private void setupRecycler() {
        rvAddAudio.setLayoutManager(new WrapContentLinearLayoutManager(this));
        presenter = new AddSongPresenter(context);
        presenter.setListener(this);
        presenter.setPlayerMode(sourceType);

        if (getIntent().hasExtra("EXTRA_PLAYLIST_OBJ")) {
            // getParcelableExtra gives null for a missing value, and instanceof filters that out.
            // The presenter then has no playlist, so addItemsToPlaylist takes the queue or
            // addAudioBooks path.
            Object obj = getIntent().getParcelableExtra("EXTRA_PLAYLIST_OBJ");
            if (obj instanceof Playlist) {
                presenter.setPlaylist((Playlist) obj);
            }
        }
        updateTheme(container);
        presenter.refreshSongs();
        setupSearchDebounce();
    }

    // Gắn listener cho toolbar, swipe refresh, text watcher, action search
    private void setupListeners() {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshRequested);
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every edit is pushed into the subject, and the debounce in setupSearchDebounce
                // drops the intermediate values.
                if (searchSubject != null && s != null) {
                    searchSubject.onNext(s.toString());
                }
                // setCheckAllVisible still hides the row while isSearching() is true, so outside
                // the browser this call cannot make it visible.
                setCheckAllVisible(!TextUtils.isEmpty(s));
            }
        });
        edtSearch.setOnEditorActionListener(this::onSearchAction);
    }

    // Khởi tạo subject để lọc danh sách theo từ khóa (có debounce)
    private void setupSearchDebounce() {
        // The subscription is added to disposables, and errors are only logged. Typing "abc" with
        // less than 300 ms between keys produces a single applySearchFilter("abc") call, delivered
        // on the main thread where the views may be changed.
        searchSubject = PublishSubject.create();
        disposables.add(searchSubject.debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(keyword -> applySearchFilter((String) keyword), error -> logError((Throwable) error)));
    }

    // Khôi phục đường dẫn stack khi xoay màn hình hoặc mở lại activity
    private void restoreStack(Bundle savedInstanceState) {
        // Rebuilds the browser path only when at least two entries were saved, the same threshold
        // onSaveInstanceState uses; a shorter or missing list leaves the presenter's stack
        // unchanged. It runs after setupRecycler because it needs the presenter.
        if (savedInstanceState != null) {
            List pathStack = (List) savedInstanceState.getSerializable("STACK_PATHS");
            if (pathStack != null && pathStack.size() >= 2) {
                Stack stack = new Stack();
                stack.addAll(pathStack);
                presenter.setFileStack(stack);
            }
        }
    }

    /**
     * The file browser never counts as searching, even with text in the box.
     */
    private boolean isSearching() {
        return presenter != null && presenter.getMediaType() != AddSourceType.BROWSER_FILE && edtSearch != null && edtSearch.getText() != null && !TextUtils.isEmpty(edtSearch.getText().toString());
    }

    // Xử lý sự kiện tap lên nút navigation
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    // Xử lý sự kiện người dùng kéo-refresh
    private void onRefreshRequested() {
        presenter.refreshSongs();
    }

    // Xử lý sự kiện nhấn nút Search trên bàn phím ảo
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 3 is consumed, by hiding the keyboard; any other action returns false so
        // the editor's default handling still runs.
        if (actionId != 3) {
            return false;
        }
        KeyboardUtils.hideSoftInput(edtSearch);
        return true;
    }

    // Log lỗi khi xử lý lọc tìm kiếm
    private static void logError(Throwable t) {
        DebugLog.loge(t.getMessage());
    }

    private void popFragmentAndReset(AddSongFragt frag) {
        closeListFragment(frag);
    }

    // Xử lý khi người dùng xác nhận thoát Activity
    // ( Quay lại folder cha)
    private void onExitConfirmed(MaterialDialog dialog, DialogAction action) {
        // finish() runs only when handleBackInFolder reports there is no level left to pop.
        if (!handleBackInFolder()) {
            finish();
        }
    }

    /**
     * With animate true and songs ticked inside the fragment, the fragment asks for confirmation
     * and closes only when confirmed; otherwise it closes at once. onSourceSelected passes false,
     * so switching source drops the fragment's selection without asking.
     */
    private void dismissListFragment(boolean animate) {
        final AddSongFragt frag = findListFragment();
        if (frag == null) return;

        if (animate && frag.hasSelectedSongs()) {
            frag.confirmThenRun(() -> popFragmentAndReset(frag));
        } else {
            closeListFragment(frag);
        }
    }

    /**
     * A playlist with a null id or an id of 0 or less counts as no stored playlist. In that case
     * PLAYING_QUEUE sends a copy of the songs to the player queue and closes the screen, and any
     * other type hands the songs to the presenter's addAudioBooks. With a stored playlist, a
     * favorite goes through addSongsToFavoritesRx, any other goes through addSongsToPlaylistNamed
     * by its name, and the screen then finishes.
     */
    private void addItemsToPlaylist(List songs) {
        if (MusicUtils.isCollectionEmpty(songs)) return;

        Playlist playlist = presenter.getPlaylist();
        if (playlist == null || playlist.getId() == null || playlist.getId() <= 0) {
            if (sourceType == AddSongType.PLAYING_QUEUE) {
                MusicPlayer.addToQueue(new ArrayList(songs));
                MusicUtils.showToastByResId(context, R.string.succesfully_added_queue, "as2plok");
                finish();
            } else {
                presenter.addAudioBooks(songs);
            }
            return;
        }

        if (MusicUtils.isCollectionEmpty(songs)) return;

        if (playlist.getFavorite()) {
            MusicUtils.addSongsToFavoritesRx(context, new ArrayList(songs));
        } else {
            MusicUtils.addSongsToPlaylistNamed(context, new ArrayList(songs), playlist.getPlaylistName());
        }
        finish();
    }

    /**
     * Works only when the attached adapter is a SearchableListAdapter. The clear icon is shown
     * only for a non-empty keyword. The list is hidden before filtering, and updateEmptyState in
     * onFilterComplete shows it again when the filter reports a non-zero count.
     */
    private void applySearchFilter(String keyword) {
        if (rvAddAudio != null && edtSearch != null && ivClear != null && rvAddAudio.getAdapter() instanceof SearchableListAdapter) {
            boolean isEmpty = TextUtils.isEmpty(keyword);
            ivClear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            rvAddAudio.setVisibility(View.GONE);
            ((SearchableListAdapter) rvAddAudio.getAdapter()).applyFilter(keyword);
        }
    }

    private void showExitDialog() {
        if (getActivityContext() != null) {
            // Only the positive button has a handler, and it leads to onExitConfirmed; the
            // negative button sets text only.
            DialogUtils.createBaseBuilder(getActivityContext()).content(R.string.title_exit_music).negativeText(R.string.desc_exit_music).positiveText(R.string.exit).onPositive((dialog, action) -> onExitConfirmed(dialog, action)).build().show();
        }
    }

    /**
     * Hides the main list and sets the presenter's loading flag, which updateActionState,
     * submitSelection and the add-button visibility treat as "a song fragment is open".
     * currentItem and selectedSongs are stored before the fragment is added, and updateHeader then
     * fills in the fragment's name and path.
     */
    private void showListFragment(Fragment fragment, Object item, List songs) {
        swipeRefreshLayout.setVisibility(View.GONE);
        presenter.setLoading(true);
        currentItem = item;
        selectedSongs = songs;

        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.frListSong, false, true);
        updateHeader(item);
    }

    /**
     * Only a Playlist object is written into the intent; any other obj is ignored, and the screen
     * opens without a target playlist.
     */
    public static void start(Context context, Object obj, AddSongType sourceType) {
        Intent intent = new Intent(context, AddBookAct.class);
        if (obj instanceof Playlist) intent.putExtra("EXTRA_PLAYLIST_OBJ", (Playlist) obj);
        intent.putExtra(SONG_TYPE_EXTRA, sourceType.toString());
        context.startActivity(intent);
    }

    /**
     * Redraws the screen after any load. It stops the refresh spinner, shows the action bar, and
     * for the current media type makes sure the matching adapter exists, reapplies the search
     * text, gives it fresh presenter data and attaches it. The empty message is chosen by type and
     * by search state and is passed to updateEmptyState with the attached adapter's count. The
     * search bar is shown only when that adapter is a SearchableListAdapter.
     */
    private void refreshAdapterForType() {
        if (this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        this.containerAction.setVisibility(View.VISIBLE);

        this.ivSave.setVisibility(View.VISIBLE);
        this.ivSort.setVisibility(View.VISIBLE);
        this.containerAction.setVisibility(View.VISIBLE);
        String emptyTxt = "";
        switch (presenter.getMediaType()) {
            case ALBUM:
                if (albumAdapter == null) {
                    albumAdapter = new ItemAlbumSelectionAdapter(context, new ArrayList<>(), this);
                    albumAdapter.setFilterListener(this);
                }
                // The query is taken again from the search box on every reload, so the filter
                // survives a refresh.
                albumAdapter.setQuery(edtSearch.getText().toString());
                // Both branches refresh the data, but only the else branch attaches the adapter,
                // so an adapter already on screen is not attached again.
                if (rvAddAudio.getAdapter() instanceof ItemAlbumSelectionAdapter) {
                    albumAdapter.refreshList(presenter.getAlbums());

                } else {
                    albumAdapter.refreshList(presenter.getAlbums());
                    rvAddAudio.setAdapter(albumAdapter);

                }
                scrollToCurrentItem();
                emptyTxt = isSearching() ? context.getString(R.string.no_search_album) : context.getString(R.string.no_album);
                // The add button is hidden while a song fragment is open and shown otherwise.
                anchorView.setVisibility(presenter.isLoading() ? View.GONE : View.VISIBLE);
                break;
            case ARTIST:
                if (artistAdapter == null) {
                    artistAdapter = new ItemCysaLiaAdapter(context, new ArrayList<>(), this);
                    artistAdapter.setFilterListener(this);
                }
                artistAdapter.setQuery(edtSearch.getText().toString());
                if (rvAddAudio.getAdapter() instanceof ItemCysaLiaAdapter) {
                    artistAdapter.refreshList(presenter.getArtists());
                } else {
                    artistAdapter.refreshList(presenter.getArtists());
                    rvAddAudio.setAdapter(artistAdapter);
                }
                scrollToCurrentItem();
                emptyTxt = isSearching() ? context.getString(R.string.no_search_artist) : context.getString(R.string.no_artist);
                anchorView.setVisibility(presenter.isLoading() ? View.GONE : View.VISIBLE);
                break;
            case FOLDER_MEDIA:
                if (folderAdapter == null) {
                    folderAdapter = new ItemFolderSelectionAdapter(context, new ArrayList<>(), this);
                    folderAdapter.setFilterListener(this);
                }
                folderAdapter.setQuery(edtSearch.getText().toString());
                if (rvAddAudio.getAdapter() instanceof ItemFolderSelectionAdapter) {
                    folderAdapter.refreshList(presenter.getFolders());

                } else {
                    folderAdapter.refreshList(presenter.getFolders());
                    rvAddAudio.setAdapter(folderAdapter);
                }
                scrollToCurrentItem();
                emptyTxt = isSearching() ? context.getString(R.string.no_search_folder) : context.getString(R.string.no_medialibarary);
                anchorView.setVisibility(presenter.isLoading() ? View.GONE : View.VISIBLE);

                break;
            case SONGS:
                if (songAdapter == null) {
                    songAdapter = new ItemSongSelectionAdapter(context, this, SongSort.NAME);
                    songAdapter.setFilterListener(this);
                    songAdapter.refreshList(presenter.getSongs());

                }
                songAdapter.setQuery(edtSearch.getText().toString());
                songAdapter.refreshList(presenter.getSongs());
                // Unlike the other types, the song adapter is attached again on every reload.
                rvAddAudio.setAdapter(songAdapter);
                emptyTxt = isSearching() ? context.getString(R.string.no_search_audiobook) : context.getString(R.string.no_audiobook);
                anchorView.setVisibility(presenter.isLoading() ? View.GONE : View.VISIBLE);
                break;
            case BROWSER_FILE:
                if (fileAdapter == null) {
                    fileAdapter = new FileSelectionAdapter(context, new ArrayList<>(), this, this);

                }
                fileAdapter.setFiles(presenter.getFileInfos());
                rvAddAudio.setAdapter(fileAdapter);
                // restoreFileScroll reads the top stack entry, so the file stack must not be empty
                // at this point.
                restoreFileScroll();
                emptyTxt = context.getString(R.string.no_medialibarary);

                // A stack depth of 1 means the root is shown: the info header is hidden and the
                // add button returns. When the stack is deeper, the top entry's name and path fill
                // llInfo, with the path line hidden when the path is empty, and updateHeader
                // passes the same data as a Folder to any open fragment.
                int count = presenter.getFileStack().size();

                if (count > 1) {
                    FileInfo current = presenter.getFileStack().get(count - 1);
                    if (current != null) {
                        llInfo.setVisibility(View.VISIBLE);
                        tvName.setText(current.getName());
                        if (current.getPath().isEmpty()) {
                            tvPath.setVisibility(View.GONE);
                        } else {
                            tvPath.setVisibility(View.VISIBLE);
                            tvPath.setText(current.getPath());
                        }
                        updateHeader(new Folder(current.getName(), current.getPath(), current.modifyTime));
                    }
                } else {
                    anchorView.setVisibility(View.VISIBLE);
                    llInfo.setVisibility(View.GONE);
                    AddSongFragt l = findListFragment();
                    if (l != null) {
                        l.setInfoVisible(false);
                    }
                }
                break;

        }
        if (rvAddAudio.getAdapter() != null) {
            updateEmptyState(rvAddAudio.getAdapter().getItemCount() == 0, emptyTxt);
        }
        setSearchLayoutVisible(rvAddAudio.getAdapter() instanceof SearchableListAdapter);
    }

    /**
     * After a reload while an album, artist or folder is open, scrolls the list behind the
     * fragment to that item, 50 px from the top. An index of -1 skips the scroll. The adapter for
     * the item's type must exist, which holds when this is called from that type's branch in
     * refreshAdapterForType.
     */
    private void scrollToCurrentItem() {
        int scrollTo = -1;
        if (currentItem instanceof Album) {
            scrollTo = albumAdapter.indexOfAlbum((Album) currentItem);
        } else if (currentItem instanceof Artist) {
            scrollTo = artistAdapter.indexOfArtist((Artist) currentItem);
        } else if (currentItem instanceof Folder) {
            scrollTo = folderAdapter.indexOfFolder((Folder) currentItem);
        }
        if (scrollTo != -1) {
            LinearLayoutManager lm = (LinearLayoutManager) rvAddAudio.getLayoutManager();
            if (lm != null) {
                lm.scrollToPositionWithOffset(scrollTo, 50);
            }
        }
    }

    /**
     * Applies the row and pixel offset that onFileClicked saved on the top stack entry, then sets
     * both to zero so the next reload of that directory does not jump again. For example, coming
     * back to a folder left at row 12 with its top at 40 px scrolls to row 12 with offset 40. A
     * saved row of 0 counts as nothing saved, so an offset on row 0 is never restored.
     */
    private void restoreFileScroll() {
        int scrollTo;
        Vector<FileInfo> fileInfos = presenter.getFileStack();
        if (fileInfos.lastElement().currentPosition != 0) {
            LinearLayoutManager lm = (LinearLayoutManager) rvAddAudio.getLayoutManager();
            if (lm != null) {
                scrollTo = presenter.getFileStack().lastElement().currentPosition;
                lm.scrollToPositionWithOffset(scrollTo, fileInfos.lastElement().offsetPosition);
                fileInfos.lastElement().currentPosition = 0;
                fileInfos.lastElement().offsetPosition = 0;
            }
        }
    }

    /**
     * Switches between the list and the empty view. The empty view also carries an ad, and showAd
     * and hideAd are paired with its visibility.
     */
    private void updateEmptyState(boolean empty, String text) {
        if (empty) {
            rvAddAudio.setVisibility(View.GONE);
            emptyAdView.setVisibility(View.VISIBLE);
            emptyAdView.setMessage(text);
            emptyAdView.showAd();
        } else {
            emptyAdView.setVisibility(View.GONE);
            emptyAdView.hideAd();
            rvAddAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a Folder supplies a path; albums and artists pass an empty string. The add button is
     * hidden in every case, including unknown types.
     */
    private void updateHeader(Object obj) {
        String header = "";
        String extra = "";
        anchorView.setVisibility(View.GONE);
        if (obj instanceof Album) {
            header = ((Album) obj).getAlbumName();
        } else if (obj instanceof Artist) {
            header = ((Artist) obj).getArtistName();
        } else if (obj instanceof Folder) {
            header = ((Folder) obj).getName();
            extra = ((Folder) obj).getPath();
        }
        AddSongFragt list = findListFragment();
        if (list != null) {
            list.setNameAndPath(header, extra);
        }
    }

    /**
     * Filter callback set on each searchable adapter through setFilterListener; count is the
     * number of rows left after filtering. A count of zero shows the empty view, using the search
     * message when text is present, for example no_search_album in ALBUM mode. The browser falls
     * into default and gets an empty message.
     */
    @Override
    public void onFilterComplete(int count) {
        String emptyTxt;
        updateActionState();
        switch (presenter.getMediaType()) {
            case ALBUM:
                emptyTxt = isSearching() ? context.getString(R.string.no_search_album) : context.getString(R.string.no_album);
                break;
            case ARTIST:
                emptyTxt = isSearching() ? context.getString(R.string.no_search_artist) : context.getString(R.string.no_artist);
                break;
            case FOLDER_MEDIA:
                emptyTxt = isSearching() ? context.getString(R.string.no_search_folder) : context.getString(R.string.no_medialibarary);
                break;
            case SONGS:
                emptyTxt = isSearching() ? context.getString(R.string.no_search_audiobook) : context.getString(R.string.no_audiobook);
                break;
            default:
                emptyTxt = "";
                break;
        }

        updateEmptyState(count == 0, emptyTxt);
    }

    // Xử lý sự kiện click lên bất kỳ Song trong list
    @Override
    public void onSongToggled2(Song song, int type) {
        // Null songs are ignored. Otherwise the header is recounted first, and the presenter is
        // then told to add or remove the song according to its isCheckBoxSelected flag.
        if (song != null) {
            updateActionState();
            if (song.isCheckBoxSelected) {
                presenter.onSongAdded(song);
            } else {
                presenter.onSongDeleted(song);
            }
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        updateActionState();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        updateActionState();
    }

    @Override
    public void onCheckedCountChanged(int totalCount) {
        updateActionState();
    }

    /**
     * Uses the same three steps as onSongsLoaded, onMediaLoaded and onItemsLoaded: rebuild the
     * adapter, recount, and refresh the open fragment's songs from the reloaded data.
     */
    @Override
    public void onListLoaded(List list) {
        refreshAdapterForType();
        updateActionState();
        syncCurrentItemSongs();
    }

    /**
     * Shows or hides save and sort together, then recounts from the open fragment's selection, or
     * from zero when no fragment is open.
     */
    public void setActionsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ivSave.setVisibility(visibility);
        ivSort.setVisibility(visibility);
        updateCountTitle(getListItems().size());
    }

    /**
     * Follows the same text and save-button rules as updateActionState, but uses a count from the
     * caller: 2 gives "2 tracks", while any value of 1 or less uses the singular label, and a
     * value of 0 or less also disables save.
     */
    public void updateCountTitle(int selectedCount) {
        String trackLabel;
        if (selectedCount > 1) {
            trackLabel = context.getString(R.string.tracks);
        } else {
            trackLabel = context.getString(R.string.track);
        }


        tvTitle.setText(String.format(Locale.getDefault(), "%d %s", selectedCount, trackLabel));

        boolean selectionNotEmpty = !(selectedCount <= 0);
        ivSave.setEnabled(selectionNotEmpty);

        ivSave.setAlpha(selectionNotEmpty ? 1.0f : 0.5f);
    }

    @Override
    public void onSongsLoaded(List list) {
        // Check-all is first shown when the loaded list is non-empty, then updateActionState
        // recomputes it with its own rules.
        setCheckAllVisible(!MusicUtils.isCollectionEmpty(list));
        refreshAdapterForType();
        updateActionState();
        syncCurrentItemSongs();
    }

    /**
     * Opening an album hides the search bar and shows ads only when the presenter is in SONGS
     * mode. It copies album.songs, so syncCurrentItemSongs can later clear the copy without
     * touching the album's own list.
     */
    @Override
    public void onAlbumSelected(Album album, int position) {
        setSearchLayoutVisible(false);
        AddSourceType sourceType2 = presenter != null ? presenter.getMediaType() : AddSourceType.SONGS;
        setAdsVisible(sourceType2 == AddSourceType.SONGS);
        List<Song> selectedSongs2 = new ArrayList<>(album.songs);
        showListFragment(AddSongFragt.newInstance(album, this.sourceType), album, selectedSongs2);
    }

    /**
     * Does nothing when no fragment is open. Otherwise the open item is looked up again in the
     * refreshed adapter, by album name, artist name or folder id, and selectedSongs is refilled in
     * place from the match; if the lookup fails, the old songs stay. The fragment is then told to
     * reload for any media type.
     */
    public void syncCurrentItemSongs() {
        AddSongFragt frag = findListFragment();
        if (frag != null) {
            switch (presenter.getMediaType()) {
                case ALBUM:
                    if (albumAdapter != null && (currentItem instanceof Album)) {
                        Album updated = albumAdapter.findAlbumByName(((Album) currentItem).getAlbumName());
                        if (updated != null) {
                            selectedSongs.clear();
                            selectedSongs.addAll(updated.songs);
                        }
                    }
                    break;
                case ARTIST:
                    if (artistAdapter != null && (currentItem instanceof Artist)) {
                        Artist updated = artistAdapter.findArtistByName(((Artist) currentItem).getArtistName());
                        if (updated != null) {
                            selectedSongs.clear();
                            selectedSongs.addAll(updated.songs);
                        }
                    }
                    break;
                case FOLDER_MEDIA:
                    if (folderAdapter != null && (currentItem instanceof Folder)) {
                        Folder updated = folderAdapter.findFolderById(((Folder) currentItem).getId());
                        if (updated != null) {
                            selectedSongs.clear();
                            selectedSongs.addAll(updated.songIncludeList);
                        }
                    }
                    break;
            }
            frag.reloadSongs();
        }
    }

    /**
     * Follows the same flow as onAlbumSelected, using a copy of the artist's songs.
     */
    @Override
    public void onCysaLiaChanged(Artist artist, int totalSongSelected) {
        setSearchLayoutVisible(false);
        AddSourceType sourceType2 = presenter != null ? presenter.getMediaType() : AddSourceType.SONGS;
        setAdsVisible(sourceType2 == AddSourceType.SONGS);
        List<Song> selectedSongs2 = new ArrayList<>(artist.songs);

        showListFragment(AddSongFragt.newInstance(artist, this.sourceType), artist, selectedSongs2);
    }

    /**
     * Follows the same flow as onAlbumSelected, using a copy of the folder's songIncludeList.
     */
    @Override
    public void onFolderToggled(Folder folder, int totalSongSelected) {
        setSearchLayoutVisible(false);
        AddSourceType sourceType2 = presenter != null ? presenter.getMediaType() : AddSourceType.SONGS;
        setAdsVisible(sourceType2 == AddSourceType.SONGS);
        List<Song> selectedSongs2 = new ArrayList<>(folder.songIncludeList);

        showListFragment(AddSongFragt.newInstance(folder, this.sourceType), folder, selectedSongs2);
    }

    @Override
    public void onSelectedItemsChanged(int songCount) {
        updateActionState();
    }

    /**
     * Shows a toast, posts ADD_AUDIO_SUCCESS on the default EventBus for any subscribers, and
     * closes the screen.
     */
    @Override
    public void onAddSuccess(List adAbleLs) {
        MusicUtils.showToastByResId(context, R.string.succesfully_added_playlist, "as2plok");
        EventBus.getDefault().post(new EventMessage(EventType.ADD_AUDIO_SUCCESS));

        finish();
    }

    /**
     * Stops the spinner and reloads the current type with false, whereas source switches and
     * folder navigation pass true.
     */
    @Override
    public void onRefreshCompleted() {
        swipeRefreshLayout.setRefreshing(false);
        presenter.reloadMedia(presenter.getMediaType(), false);
    }

    /**
     * Returns the live list, not a copy; syncCurrentItemSongs changes its contents in place.
     */
    public List getSelectedSongs() {
        return selectedSongs;
    }

    /**
     * Browser loads skip syncCurrentItemSongs, so an open fragment is not reloaded here.
     */
    @Override
    public void onFilesLoaded(List songs, boolean loadMore) {
        refreshAdapterForType();
        updateActionState();
    }

    /**
     * Switching source first closes any open song fragment without asking and clears the attached
     * adapter's selection. It then stores the new type in the presenter before anything reads it.
     * The list stays hidden until the reload's callback runs refreshAdapterForType and
     * updateEmptyState, and the type label is set from the chosen source.
     */
    @Override
    public void onSourceSelected(AddSourceType mediaType) {
        AddSongFragt listFrag = findListFragment();
        if (listFrag != null) {
            dismissListFragment(false);
        }
        clearSelectionMode();
        this.presenter.setMediaType(mediaType);
        boolean showSearch = false;
        // Check-all starts visible only for SONGS with songs already loaded; updateActionState
        // recomputes it after the reload.
        boolean showCheck = mediaType == AddSourceType.SONGS && !MusicUtils.isCollectionEmpty(presenter.getSongs());
        setCheckAllVisible(showCheck);
        // showSearch is always false, so the search bar is hidden only for the file browser.
        setSearchLayoutVisible(mediaType != AddSourceType.BROWSER_FILE ? true : showSearch);
        rvAddAudio.setVisibility(View.GONE);
        switch (mediaType) {
            case SONGS:
                this.tvType.setText(context.getString(R.string.audio_book));
                break;
            case BROWSER_FILE:
                this.tvType.setText(context.getString(R.string.internal_memory));
                break;
            case ALBUM:
                this.tvType.setText(context.getString(R.string.album));
                break;
            case ARTIST:
                this.tvType.setText(context.getString(R.string.artist));
                break;
            case FOLDER_MEDIA:
                this.tvType.setText(context.getString(R.string.folder));

                break;

        }
        presenter.reloadMedia(mediaType, true);
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        updateActionState();
    }

    // Thêm các ad banner
    @Override
    public void onResumeHook() {
        // Called from onCreate after the presenter exists. When ads are disabled, the bottom
        // container is emptied instead of loading a banner.
        if (AdUtil.isAdEnabled(getActivityContext())) {
            loadBannerAd(AdUnitIds.adUnitId7, this.context);
        } else if (frBannerBottom != null) {
            this.frBannerBottom.removeAllViews();
        }
    }

    // Xoa cac adview
    public void clearBannerContainer() {
        // Removes the banner from the layout without destroying it, so showBannerAd can add the
        // same view back.
        if (this.frBannerBottom != null) {
            this.frBannerBottom.removeAllViews();
        }
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams params) {
        super.onMetaPlayStateChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onMetaChanged(PlaybackParams params) {
        super.onMetaChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onQueueChanged(PlaybackParams params) {
        super.onQueueChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams params) {
        super.onMetaPlaylistQueueChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onPlayStateChanged(PlaybackParams params) {
        super.onPlayStateChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams params) {
        super.onMetaQueueChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams params) {
        super.onShuffleModeChanged(params);
        notifyAdapterChanged();
    }

    /**
     * Each playback callback below ends here after calling super, which forces a full rebind of
     * the attached adapter's rows. Nothing happens before an adapter is attached.
     */
    protected void notifyAdapterChanged() {
        if (this.rvAddAudio != null && this.rvAddAudio.getAdapter() != null) {
            this.rvAddAudio.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams params) {
        super.onRepeatModeChanged(params);
        notifyAdapterChanged();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        notifyAdapterChanged();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        notifyAdapterChanged();
    }

    @Override
    public void onMediaLoaded(List songs) {
        refreshAdapterForType();
        updateActionState();
        syncCurrentItemSongs();
    }

    @Override
    public void onItemsLoaded(List list) {
        refreshAdapterForType();
        updateActionState();
        syncCurrentItemSongs();
    }

    /**
     * A plain row click only recounts the header and brings the banner back.
     */
    public void onSongClicked(Song song, int position) {
        updateActionState();
        setAdsVisible(true);
    }

    /**
     * Reports the song to the presenter according to its isCheckBoxSelected flag, then writes type
     * into the header through updateCountTitle.
     */
    public void onSongChecked(Song song, int type) {
        if (song.isCheckBoxSelected) {
            presenter.onSongDeleted(song);
        } else {
            presenter.onSongAdded(song);
        }
        updateCountTitle(type);
    }

    /**
     * The tapped row and its view's top edge are saved on the current stack entry, and
     * restoreFileScroll reads them when the user comes back. A directory click then recounts,
     * clears the file selection and pushes the directory before reloading; a plain file only
     * records the position.
     */
    @Override
    public void onFileClicked(View view, FileInfo item, int position) {
        Vector<FileInfo> fileStack = presenter.getFileStack();
        fileStack.lastElement().currentPosition = position;
        fileStack.lastElement().offsetPosition = view.getTop();
        if (item.isDirectory) {
            updateActionState();
            this.fileAdapter.clearAll();
            presenter.getFileStack().push(item);
            presenter.reloadMedia(AddSourceType.BROWSER_FILE, true);
        }
    }

    /**
     * Undoes showListFragment. It clears the fragment's selection, restores the main list, clears
     * the loading flag and currentItem, then recounts, shows ads and the search bar, and pops the
     * back stack last. A null frag still resets everything on the activity side.
     */
    public void closeListFragment(AddSongFragt frag) {
        if (frag != null) {
            frag.clearSelection();
            frag.setSelectionMode(false);
        }
        llInfo.setVisibility(View.GONE);
        anchorView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        presenter.setLoading(false);
        currentItem = null;
        clearSelectionMode();
        updateActionState();
        setAdsVisible(true);
        setSearchLayoutVisible(true);
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Back is handled in this order: close an open song fragment (asking first if songs are
     * ticked), ask before leaving when any adapter has a selection, go up a browser directory, and
     * only then let the system close the screen. When handleBackInFolder returns true it has
     * already done the work.
     */
    @Override
    public void onBackPressed() {
        if (findListFragment() != null) {
            dismissListFragment(true);

        } else if (hasSelection()) {
            showExitDialog();
        } else if (handleBackInFolder()) {
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts a spacer into the banner container through AdUtil; setAdsVisible calls this before
     * showing the banner again.
     */
    public void hideBannerAd() {
        AdUtil.showSpacer(this.context, this.frBannerBottom);
    }


    /**
     * Does nothing until loadBannerAd has created an AdView.
     */
    public void showBannerAd() {
        if (this.adView != null) {
            this.adView.setVisibility(View.VISIBLE);
            if (this.adView != null) {
                AdUtil.showAd(getActivityContext(), this.frBannerBottom, this.adView);
            }
        }
    }

    /**
     * ButterKnife routes these five views here. ivClear sets empty text, which goes through the
     * text watcher and the debounce like any edit, so the filter resets and ivClear hides about
     * 300 ms later.
     */
    @OnClick({R.id.ivButtonAdd, R.id.llCheckAll, R.id.ivSort, R.id.ivSave, R.id.ivClear})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.ivButtonAdd:
                showSourceMenu();
                return;
            case R.id.ivClear:
                this.edtSearch.setText("");
                return;
            case R.id.ivSave:
                submitSelection();
                return;
            case R.id.ivSort:
                showTypeHelper();
                return;
            case R.id.llCheckAll:
                toggleCheckAll();
                return;
            default:
                return;
        }
    }

    /**
     * The order of steps matters. Views are bound before anything touches them, context is set
     * before setupRecycler passes it to the presenter, and the intent type is read before the
     * presenter receives it. The presenter exists before restoreStack and onResumeHook, and the
     * text watcher is added after the search subject is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_song2);
        ButterKnife.bind(this);
        this.context = this;
        readIntentType(getIntent());
        setupRecycler();
        restoreStack(savedInstanceState);
        onResumeHook();
        setupListeners();
    }

    /**
     * The presenter is cleared first. The AdView is destroyed and set to null, so later ad
     * callbacks skip it through their null checks.
     */
    @Override
    protected void onDestroy() {
        this.presenter.clear();
        if (this.rvAddAudio != null) {
            this.rvAddAudio.stopScroll();
        }
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        super.onDestroy();
    }

    /**
     * The banner is paused before the base pause and, in onResume, resumed before the base resume.
     */
    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
        super.onResume();
    }

    /**
     * Saves the browser path only when it is at least two deep, the same threshold restoreStack
     * uses; a root-only stack is not written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter.getFileStack().size() >= 2) {
            outState.putSerializable("STACK_PATHS", presenter.getFileStack());
        }
    }

    /**
     * Applies the same rule for the persistable variant.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (presenter.getFileStack().size() >= 2) {
            outState.putSerializable("STACK_PATHS", presenter.getFileStack());
        }
    }
}
