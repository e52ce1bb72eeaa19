/*
 * Shows a list of songs: either every song, or the songs of one album, artist, playlist, genre or
 * folder, or a passed-in song list, chosen by the arguments a factory method stores. onCreate
 * builds the presenter, onInflateView binds the views and calls setupViews, which builds the
 * adapter and then either hands the arguments to the presenter or asks it to reload. The presenter
 * answers through setItems, which fills the adapter, the total count and the empty state. The song
 * menu, the selection screen and the add-songs button read the same argument keys. Ads go through
 * the hosting MainAct: the all-songs list gets a top native ad, the other lists a bottom banner.
 */
package com.search.music.ui.songs;

import app.songmenu.SongListPresenter;
import app.songmenu.SongListView;
import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;

import com.blankj.utilcode.util.FragmentUtils;

import ads.AdUnitIds;
import ads.AdUtil;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.base.SongFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New;
import com.search.music.ui.songs.selection.SongsSelectFragt;

import app.database.DatabaseManager;

import app.playlist2.DefaultPlaylists;

import app.search.SearchType;

import java.util.ArrayList;
import java.util.List;

import addsong.AddSongType;

public class ListSongsFragt extends SongFragment implements SongListView {
    @BindView(R.id.recyclerView)
    FastScrollRecyclerView rvSongs;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout swipeRefreshSongs;
    @BindView(R.id.emptyView)
    EmptyAdView emptyAdView;
    @BindView(R.id.tv_total_song)
    TextView tvTotalSongs;
    @BindView(R.id.iv_search)
    View ivSearch;
    @BindView(R.id.iv_shuffle)
    View ivShuffle;
    @BindView(R.id.iv_sort)
    View ivSort;
    @BindView(R.id.iv_add_songs)
    View ivAddSongs;
    @BindView(R.id.iv_selection)
    View ivSelection;
    @BindView(R.id.layout_playlist_detail_empty)
    ViewGroup layoutPlaylistDetailEmpty;
    @BindView(R.id.tv_playlist_add_songs)
    View tvPlaylistAddSongs;
    @BindView(R.id.fr_ad_top)
    ViewGroup frAdTopContainer;

    /**
     * Backs the adapter and is the list that shuffle, click playback, order saving and the parent
     * menu check all read.
     */
    private final ArrayList songs = new ArrayList();
    private SongListPresenter presenter;
    public boolean loadOnStart = true;
    private Context context;
    private Unbinder unbinder;

    private SongMenu songOptions;
    private Playlist playlist;
    /**
     * 0 for all songs, 1 album, 2 artist, 3 playlist, 4 genre, 5 folder, as newInstanceFromItem
     * writes them; newInstanceFromSongs may store any other value. Only 3 turns on drag
     * reordering.
     */
    private int listType = 0;
    private boolean hasLoaded = false;
    /**
     * Built lazily on first use from the root activity and the inherited ad manager, then reused.
     * The playlist and menu type are copied from the arguments only at that point.
     */
    private SongMenu getSongOptions() {
        if(songOptions == null) {
            songOptions = new SongMenu(getRootAct(), adManager);
            if(getArguments() != null &&  getArguments().containsKey("EXTRA_PLAYLIST_OBJ")) {
                songOptions.setPlaylist((Playlist) getArguments().getParcelable("EXTRA_PLAYLIST_OBJ"));
            }
            if(getArguments() != null &&  getArguments().containsKey("EXTRA_SONG_LIST_TYPE")) {
                songOptions.setMenuType(getArguments().getInt("EXTRA_SONG_LIST_TYPE"));
            }
        }
        return songOptions;
    }

    /**
     * Playlist buttons visible /invisible depends on the playlist type
     */
    private void updatePlaylistButtons() {
        // Only screens opened with a playlist are touched. For the recently added, recently played
        // and most played default playlists, the add button stays hidden and sort is hidden too.
        // Any other playlist shows the add button. The playlist is read here only if setupViews
        // has not set it already.
        if(getArguments() != null &&  getArguments().containsKey("EXTRA_PLAYLIST_OBJ")) {
            if(playlist == null) {
                playlist = (Playlist) getArguments().getParcelable("EXTRA_PLAYLIST_OBJ");
            }
            ivAddSongs.setVisibility(View.GONE);
            if(isEditablePlaylist()) {
                ivSort.setVisibility(View.GONE);
            } else {
                ivAddSongs.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupRecyclerView() {
        // Needs the presenter from onCreate. For type 3 it also needs playlist, which setupViews
        // sets beforehand, because its id is read just below.
        adapter = new SongAdapter(context, songs, this, presenter.getSortType());
        ItemTouchHelper itemTouchHelper = null;
        if(listType == 3) {
            adapter.setPlaylistId(playlist.getId());
            SongDragCallback dragCallback = new SongDragCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(dragCallback);
            adapter.setItemTouchHelper(itemTouchHelper);
        }
        // Pull-to-refresh is disabled, so the refresh listener set below is not reached through
        // the gesture while the layout stays disabled.
        swipeRefreshSongs.setEnabled(false);
        rvSongs.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvSongs.setAdapter(adapter);
        if(listType == 3) {
            // Attached only after the adapter is set. itemTouchHelper is non-null here because
            // both checks test the same listType.
            itemTouchHelper.attachToRecyclerView(rvSongs);
        }
        swipeRefreshSongs.setOnRefreshListener(() -> refreshSongs());
        // Action buttons stay hidden until setItems reports a non-empty list.
        setActionButtonsVisible(false);
    }


    private boolean isEditablePlaylist() {
        // True only for a playlist argument that is one of the three default playlists. Reads the
        // playlist field, so it depends on setupViews or updatePlaylistButtons having set it.
        return getArguments() != null &&
                getArguments().containsKey("EXTRA_PLAYLIST_OBJ") &&
                (DefaultPlaylists.isRecentlyAdded(playlist) || DefaultPlaylists.isRecentlyPlayed(playlist) || DefaultPlaylists.isMostPlayed(playlist));
    }


    /**
     * Refresh
     */
    private void refreshSongs() {
        presenter.rescanSongs();
    }

    /**
     * All the songs
     */
    public static ListSongsFragt newInstance() {
        // Empty arguments mark the all-songs list. With no list type key, setupViews takes the
        // reload path and sortSongs passes true.
        Bundle bundle = new Bundle();
        ListSongsFragt instance = new ListSongsFragt();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     *  Get all songs depending on something (artist, album, ...)
     */
    public static ListSongsFragt newInstanceFromItem(Object object) {
        Bundle args = new Bundle();
        // Each model kind stores its list type and the object under its own key. A folder stores
        // only its id, so openSongsSelect reloads it from the database. Any other object leaves
        // the bundle empty, which then behaves like newInstance.
        if(object instanceof Album ) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 1);
            args.putParcelable("EXTRA_ALBUM_OBJ", (Album)object);
        } else if(object instanceof Artist) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 2);
            args.putParcelable("EXTRA_ARTIST_OBJ", (Artist)object);
        } else if(object instanceof Playlist) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 3);
            args.putParcelable("EXTRA_PLAYLIST_OBJ", (Playlist) object);
        } else if(object instanceof Genre) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 4);
            args.putParcelable("EXTRA_GENRE_OBJ", (Genre) object);
        } else if(object instanceof Folder) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 5);
            args.putLong("EXTRA_FOLDER_ID", ((Folder) object).getId());
        }
        ListSongsFragt instance = new ListSongsFragt();
        instance.setArguments(args);
        return instance;

    }

    public static ListSongsFragt newInstanceFromSongs(ArrayList songs) {
        // Type 0 keeps the all-songs ad layout. The type key is still present, so setupViews takes
        // the argument path.
        return  newInstanceFromSongs(songs, 0);
    }

    /**
     * Songs from a given song list, with the given list type
     */
    public static ListSongsFragt newInstanceFromSongs(ArrayList songs, int type) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_SONG_LIST_TYPE", type);
        args.putParcelableArrayList("EXTRA_SONG_LIST", songs);
        ListSongsFragt instance = new ListSongsFragt();
        instance.setArguments(args);
        return instance;
    }

    private void refreshPlayingItems2() {
        if(rvSongs != null && adapter != null) {
            // old is the row the adapter last marked, and new is searched again for the current
            // track. For example, old 3 and new 7 rebind rows 3 and 7, old 3 and new 3 rebind row
            // 3 once, and -1 on either side skips that side.
            int oldPlayingPos = adapter.getPlayingPosition();
            int newPlayingPos = adapter.findPlayingPosition();

            adapter.clearPlayingPosition();

            // Update previous playing item
            if(oldPlayingPos >= 0) {
                // The Integer payload asks RecyclerView for a partial rebind of the row instead of
                // a full one.
                adapter.notifyItemChanged(oldPlayingPos, new Integer(1));
            }

            // Update new playing item
            if(newPlayingPos >= 0 && newPlayingPos != oldPlayingPos) {
                adapter.notifyItemChanged(newPlayingPos, new Integer(1));
            }
        }
    }

    private void updateEmptyState(boolean isEmpty) {
        // Does nothing until the view exists and isResumed is true. setItems sets isResumed just
        // before calling here.
        if(emptyAdView != null && isResumed) {
            setActionButtonsVisible(!isEmpty);
            if(isEmpty) {

                boolean isPlaylist;
                if (getArguments() == null || ! getArguments().containsKey("EXTRA_PLAYLIST_OBJ")) {
                    isPlaylist = false;
                } else {
                    isPlaylist = true;
                }

                if(isPlaylist) {
                    layoutPlaylistDetailEmpty.setVisibility(View.VISIBLE);
                    if(isEditablePlaylist()) {
                        tvPlaylistAddSongs.setVisibility(View.GONE);
                    }
                    // Playlist screens show their own empty layout, so the generic message is
                    // blanked while the empty view itself stays visible.
                    emptyAdView.setMessage("");
                }
                emptyAdView.setVisibility(View.VISIBLE);
                // Load ads
                if (userVisible && !isPlaylist) {
                    emptyAdView.showAd();
                }

            } else {
                layoutPlaylistDetailEmpty.setVisibility(View.GONE);
                emptyAdView.setVisibility(View.GONE);
                emptyAdView.hideAd();
            }
        }
    }



    private void setActionButtonsVisible(boolean visible) {
        // ivShuffle is null before binding and after unbind, so this returns early then. The other
        // buttons are bound and cleared together with it.
        if (ivShuffle == null) return;
        ivShuffle.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivSort.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivSelection.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Runs after the generic rules so a playlist screen can override the add and sort buttons.
        updatePlaylistButtons();
    }

    private void notifyParentSongsChanged() {
        // Only screens opened with a list or a list type, inside a RootFrg parent, tell that
        // parent whether to show its menu items. The choice is based on whether songs is empty.
        if (getArguments() == null
                || (!getArguments().containsKey("EXTRA_SONG_LIST") && !getArguments().containsKey("EXTRA_SONG_LIST_TYPE"))
                || !(getParentFragment() instanceof RootFrg)) return;
        ((RootFrg) getParentFragment()).setMenuItemsVisible(!songs.isEmpty());
    }


    private void clearAdapterSongs() {
        if(adapter != null) {
            // Replaces the adapter's extra items with an empty list, so none remain after a load.
            adapter.setExtraItems(new ArrayList());
        }
    }

    public List getSongs() {
        // The presenter is null before onCreate, so callers then get a fresh empty list.
        return presenter != null ? presenter.getSongs() : new ArrayList<>();
    }

    public void loadSongs() {
        // The spinner is started before the reload, and refreshList stops it when setItems runs.
        swipeRefreshSongs.setRefreshing(true);
        presenter.reloadSongs();
    }

    @Override
    public void onSortChanged(int sortType) {
        // The chosen sort is passed with this fragment to SongMenuActions and is not applied here.
        SongMenuActions.handleIndexAction(this, sortType);
    }

    @Override
    protected void notifyAdapter(PlaybackParams params) {
        // A playback change rebinds only the old and new playing rows.
        refreshPlayingItems2();
    }


    public void setupViews(View view, Bundle savedInstanceState) {
        // Calls the base onViewCreated itself because it is reached from onInflateView.
        super.onViewCreated(view, savedInstanceState);
        // Any list or type argument means a filtered screen: the presenter gets the arguments and
        // search is hidden. Otherwise all songs are reloaded.
        if(getArguments() != null &&  (getArguments().containsKey("EXTRA_SONG_LIST") || getArguments().containsKey("EXTRA_SONG_LIST_TYPE"))) {

            listType = getArguments().getInt("EXTRA_SONG_LIST_TYPE");
            if (listType == 3) {
                // playlist must be set before setupRecyclerView, which reads its id for type 3.
                playlist = (Playlist) getArguments().getParcelable("EXTRA_PLAYLIST_OBJ");
            }

            setupRecyclerView();
            presenter.setArguments(getArguments());
            ivSearch.setVisibility(View.GONE);
        } else {
            setupRecyclerView();
            loadSongs();
        }

        // Load ads
        if(MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {
            if(listType == 0) {
                if (getActivity() instanceof MainAct) {
                    MainAct mainAct = (MainAct) getActivity();
                    mainAct.clearBottomBanner();
                    if(mainAct.nativeAd != null) {
                        showTopNativeAd();
                    } else if(mainAct.nativeAdFailed) {
                        clearItems();
                    }
                }
            } else {
                clearItems();
                if(getActivity() instanceof MainAct) {
                    MainAct mainAct = (MainAct) getActivity();

                    if (mainAct.topBannerAd == null) {
                        mainAct.loadBottomBanner();
                        mainAct.loadBannerWith(AdUnitIds.adUnitId2, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                // Any exception in this callback is caught and dropped.
                                try {
                                    super.onAdFailedToLoad(adError);
                                    // The bottom banner is cleared only if none has been shown.
                                    if (!mainAct.bannerShown) {
                                        mainAct.clearBottomBanner();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                mainAct.showBottomBanner();
                            }
                        });
                    } else {
                        mainAct.resumeBanner();
                    }
                }
            }
        } else {
            // With ads off or no room, both ad slots are emptied.
            if(getActivity() instanceof MainAct) {
                clearItems();
                ((MainAct)getActivity()).clearBottomBanner();
            }
        }
    }

    /**
     * Open selection screen
     * If there was no song list, just selecting on songs
     */
    void openSongsSelect(Song song) {
        // User is selecting from other screen
        SongsSelectFragt songsSelectFragt;
        // song may be null, as it is from the selection button. Without a list type, selection
        // starts from all songs. Otherwise a passed song list wins, then the model object for
        // types 1 to 5, then all songs if nothing was found.
        Bundle args = getArguments();
        if(getArguments() == null || !getArguments().containsKey("EXTRA_SONG_LIST_TYPE")) {
            songsSelectFragt = SongsSelectFragt.newInstanceWithSong(song);
        } else {
            int listType  = args.getInt("EXTRA_SONG_LIST_TYPE");
            // Song list id selecting
            ArrayList songs = null;
            Object obj = null;
            if(args.containsKey("EXTRA_SONG_LIST")) {
                songs = args.getParcelableArrayList("EXTRA_SONG_LIST");
            } else if(listType == 1) {
                obj = args.getParcelable("EXTRA_ALBUM_OBJ");
            } else if(listType == 2) {
                obj = args.getParcelable("EXTRA_ARTIST_OBJ");
            } else if(listType == 3) {
                obj = args.getParcelable("EXTRA_PLAYLIST_OBJ");
            } else if(listType == 4) {
                obj = args.getParcelable("EXTRA_GENRE_OBJ");
            } else if(listType == 5) {
                long folderId = args.getLong("EXTRA_FOLDER_ID");
                // The folder is fetched by id because only the id is kept in the arguments.
                obj = DatabaseManager.getInstance().getGreenDAOHelper().getFolder(folderId);
            }
            if(songs != null) {
                // A copy of the argument list is handed on.
                songsSelectFragt = SongsSelectFragt.newInstanceFromList(new ArrayList<>(songs), song);
            } else if(obj != null) {
                songsSelectFragt = SongsSelectFragt.newInstanceForSongList(obj, song);
            } else {
                songsSelectFragt = SongsSelectFragt.newInstanceWithSong(song);
            }
        }
        // Added on top of the activity's whole content view through the support fragment manager.
        FragmentUtils.add(getRootAct().getSupportFragmentManager(), songsSelectFragt, android.R.id.content, false, true);
    }


    @Override
    public void showTopNativeAd() {
        // Only the all-songs list inside MainAct shows the shared native ad, inflated with the
        // small layout into the top container. Nothing happens while that ad is still null.
        if(listType == 0 && getActivity() instanceof MainAct) {
            MainAct mainAct = (MainAct) getActivity();
            if(mainAct.nativeAd != null) {
                AdUtil.showNativeAd(getActivity(), mainAct.nativeAd, R.layout.ad_native_small, frAdTopContainer);
            }
        }
    }


    @OnClick({R.id.iv_add_songs, R.id.tv_playlist_add_songs})
    void addSongsToPlaylist() {
        // Only a playlist screen opens the add-songs screen, passing that playlist and the
        // PLAY_LIST type. Both the toolbar button and the empty-state link call this.
        if(getArguments() != null &&  getArguments().containsKey("EXTRA_PLAYLIST_OBJ")) {
            Playlist playlist = (Playlist) getArguments().getParcelable("EXTRA_PLAYLIST_OBJ");
            AddBookAct.start(context, playlist, AddSongType.PLAY_LIST);
        }
    }

    @Override
    public boolean hasItems() {
        // Reports the base class's inflated flag, not whether any songs are loaded.
        return inflated;
    }

    @Override
    public void clearItems() {
        // The container is null after unbind, so calls made then do nothing.
        if (frAdTopContainer != null) {
            frAdTopContainer.removeAllViews();
        }
    }

    @Override
    public void setPosition(int onOff) {
        if (frAdTopContainer != null) {
            // onOff is applied directly as a View visibility value.
            frAdTopContainer.setVisibility(onOff);
        }
    }

    @Override
    public void setItems(List data) {
        refreshList();
        // Must be set before updateEmptyState, which does nothing while it is false.
        isResumed = true;
        // A null result is shown as an empty list.
        if(data == null) {
            data = new ArrayList();
        }
        adapter.updateSongs(data, presenter.getSortType());
        // Shows a sigma and the count; for example, 12 songs gives "Σ 12".
        tvTotalSongs.setText("\u03a3 " + data.size());
        clearAdapterSongs();
        updateEmptyState(data.isEmpty());
        notifyParentSongsChanged();
        // A playlist details parent is asked to refresh after each load.
        if(getParentFragment() instanceof PlaylistSongsFragt_New) {
            PlaylistSongsFragt_New playlistSongsFrag = (PlaylistSongsFragt_New)getParentFragment();
            playlistSongsFrag.refreshPlaylist();
        }
    }

    @Override
    public void refreshList() {
        if(swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        if(swipeRefreshSongs != null) {
            swipeRefreshSongs.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        // Hands the current songs list to the presenter to save its order.
        presenter.saveSongOrder(songs);
    }

    @Override
    public void onSongRemoved(Song song, int pos) {
        // A removed song opens the selection screen starting from that song.
        openSongsSelect(song);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and presenter are created here, before onInflateView, because setupViews and
        // setupRecyclerView need them. The presenter reports back through this view.
        context = getContext();
        presenter = new SongListPresenter(context);
        presenter.setListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fr_list_songs;
    }

    @Override
    public void onInflateView(View v, Bundle savedInstanceState) {
        // Binding comes first because setupViews reads the bound views.
        unbinder = ButterKnife.bind(this, v);
        setupViews(v, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if(getActivity() instanceof MainAct) {
            ((MainAct)getActivity()).pauseBanner();
        }
        super.onDestroyView();
        // unbinder is null if the view was never inflated. Unbinding nulls every bound field,
        // which is why other methods check views for null.
        presenter.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }


    }

    @OnClick(R.id.iv_shuffle)
    void playShuffleAllSongs() {
        // Shuffles the songs list currently backing the adapter.
        MusicPlayer.shufflePlay(context, songs, true);

    }

    @OnClick(R.id.iv_search)
    void searchSongs() {
        replaceContentFragment(SearchType.SONGS);
    }

    @OnClick(R.id.iv_selection)
    void selectSongs() {
        openSongsSelect(null);
    }

    @OnClick(R.id.iv_sort)
    void sortSongs() {
        // Passes true for the all-songs screen, where no list type is stored.
        getSongOptions().showSortDialog(getArguments() == null  || !getArguments().containsKey("EXTRA_SONG_LIST_TYPE"));
    }

    @Override
    public void onSongClicked(Song song, int position) {
        // Passes the tapped position and the whole songs list to the inherited playSong.
        playSong(song, position, songs);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
    }

    @Override
    public void onSongMenuClicked(View v, Song song, int position) {
        getSongOptions().showFullMenu(song);
    }


    @Override
    public void onPause() {
        // The activity's banner is paused before the base pause runs.
        if(getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).pauseBanner();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The banner is resumed before the base resume runs.
        if(getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).resumeBanner();
        }
        super.onResume();
    }
}
