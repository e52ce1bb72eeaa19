/*
 * Shows one artist's detail screen: a collapsing toolbar titled with the artist name over a banner
 * image, a child song list fragment, and a horizontal strip of the artist's albums that can be
 * hidden. The artist arrives as a parcelable argument built by newInstance and is read in
 * onCreateView, which also binds views and attaches the ArtistPresenter. onViewCreated then builds
 * the content, wires the toolbar and asks the presenter for albums, which come back through
 * onAlbumsLoaded into the AlbumAdapter. Whether the album strip shows is stored in preferences and
 * follows the switch. Most song callbacks are forwarded to SongCallbackDefaults or
 * SongMenuActions.
 */
package com.search.music.ui.artist.details;

import app.search.SearchType;
import app.songmenu.SongMenuActions;

import ads.MusicUtils;

import com.blankj.utilcode.util.FragmentUtils;

import albumselection.AlbumItemListener;
import albumselection.AlbumMenu;

import presenter.ArtistPresenter;
import presenter.SongCallbackDefaults;
import presenter.SongsCallbacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.helper.SongAction;
import com.search.music.helper.ShareHelper;
import com.search.music.ui.album.details.AlbumSongsFragt_New;
import com.search.music.ui.album.list.AlbumAdapter;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.ListSongsFragt;

import java.util.ArrayList;
import java.util.List;

public class ArtistSongsFragt_New extends RootFrg implements SongsCallbacks, AlbumItemListener {
    /**
     * Read from the EXTRA_ARTIST_OBJ argument in onCreateView; it stays null when that argument is
     * absent, and setupContent then leaves the screen.
     */
    private Artist artist;
    /**
     * Created and attached in onCreateView and detached in onDestroyView, so the loadAlbums call
     * in onViewCreated happens while it is attached.
     */
    private ArtistPresenter artistPresenter;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.tv_total_album_items)
    TextView tvTotalAlbumItems;
    /**
     * Returned by ButterKnife.bind; onDestroyView unbinds it so the bound view fields are nulled.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_detail_banner)
    AppCompatImageView ivDetailBanner;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sw_show_albums)
    SwitchCompat swShowAlbums;
    /**
     * Set only by setupContent after the null-artist check, so it stays null when the screen
     * leaves early; onReady checks for that.
     */
    private ListSongsFragt songsFragment;
    /**
     * Starts empty in setupContent and is filled by onAlbumsLoaded.
     */
    private AlbumAdapter albumAdapter;
    /**
     * Created lazily by getAlbumPresenter and reused for later album menus.
     */
    private AlbumMenu albumPresenter;

    private void setupContent() {
        // Without an artist there is nothing to show, so the screen backs out and skips all
        // remaining setup, including the child fragment and the album adapter.
        if (this.artist == null) {
            getRootAct().onBackPressed();
            return;
        }
        RootAct act = getRootAct();
        this.toolbarLayout.setTitle(this.artist.getArtistName());
        // A user-chosen artist cover takes precedence over the album art
        String artistCover = PreferenceHelper.getArtistCover(act, this.artist.getArtistName());
        if (artistCover != null) {
            MusicUtils.loadCoverArt(act, MusicUtils.getArtistCoverPath(artistCover), R.drawable.bg_artist_banner, this.ivDetailBanner);
        } else {
            MusicUtils.loadAnyImage(act, this.artist.getAlbumArtUri(), R.drawable.bg_artist_banner, this.ivDetailBanner);
        }
        ListSongsFragt newInstanceFromItem = ListSongsFragt.newInstanceFromItem(this.artist);
        this.songsFragment = newInstanceFromItem;
        // The child is told not to load on start; its list is filled when onReady calls
        // refreshList.
        newInstanceFromItem.loadOnStart = false;
        newInstanceFromItem.setUserVisible(true);
        // Per FragmentUtils.add, the two false flags add the child without hiding it and without
        // putting it on the back stack.
        FragmentUtils.add(getChildFragmentManager(), this.songsFragment, R.id.fr_songs_container, false, false);
        AlbumAdapter albumAdapter = new AlbumAdapter(getRootAct(), new ArrayList(), this);
        this.albumAdapter = albumAdapter;
        albumAdapter.setGridMode(true);
        this.albumAdapter.setCompact(true);
        // Orientation 0 is horizontal with no reverse layout, so the albums form one
        // sideways-scrolling row.
        this.rvAlbums.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), 0, false));
        this.rvAlbums.setAdapter(this.albumAdapter);
        boolean isShowAlbumsInArtist = PreferenceHelper.isShowAlbumsInArtist(act);
        // The saved state is applied before the listener is attached below, so this setChecked
        // does not write the preference back.
        this.swShowAlbums.setChecked(isShowAlbumsInArtist);
        if (isShowAlbumsInArtist) {
            showAlbums();
        } else {
            hideAlbums();
        }
        this.swShowAlbums.setOnCheckedChangeListener((button, checked) -> onShowAlbumsToggled(button, checked));
    }

    private void showAlbums() {
        this.rvAlbums.setVisibility(View.VISIBLE);
    }

    private AlbumMenu getAlbumPresenter() {
        if (this.albumPresenter == null) {
            this.albumPresenter = new AlbumMenu(getRootAct());
            // Passes the fragment's adManager in before the menu presenter is first returned.
            this.albumPresenter.setDisposables(this.adManager);
        }
        return this.albumPresenter;
    }

    private void setAlbumsVisible(boolean visible) {
        // Persisting the choice makes the next artist screen open with the albums shown or hidden
        // the same way.
        PreferenceHelper.setShowAlbumsInArtist(getRootAct(), visible);
        if (visible) {
            showAlbums();
        } else {
            hideAlbums();
        }
    }

    private void hideAlbums() {
        this.rvAlbums.setVisibility(View.GONE);
    }

    // Keeps the header content below the status bar
    private static void applyTopInset(View view, Insets insets) {
        // Pads only the app bar found by id, leaving the rest of the layout under the inset as it
        // was.
        view.findViewById(R.id.app_bar_song_to_pl).setPadding(0, insets.top, 0, 0);
    }

    private void onNavigateUp(View view) {
        getRootAct().onBackPressed();
    }

    private void onShowAlbumsToggled(CompoundButton button, boolean checked) {
        setAlbumsVisible(checked);
    }

    /**
     * The artist travels under EXTRA_ARTIST_OBJ, the same key onCreateView reads back, so the
     * fragment can be recreated from its arguments.
     */
    public static ArtistSongsFragt_New newInstance(Artist artist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_ARTIST_OBJ", artist);
        ArtistSongsFragt_New fragment = new ArtistSongsFragt_New();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPositionChanged(int position) {
        SongMenuActions.handleIndexAction(this, position);
    }

    @Override
    public void onAlbumClick(View view, Album album, int position) {
        getAlbumPresenter().showMenu(album);
    }

    @Override
    public void onAlbumsLoaded(List list) {
        // Example: 3 albums give "3" followed by the albums_label text; 1 and also 0 use
        // album_label, since only sizes above 1 count as plural.
        this.tvTotalAlbumItems.setText(String.format("%s %s", Integer.valueOf(list.size()), getString(list.size() > 1 ? R.string.albums_label : R.string.album_label)));
        this.albumAdapter.setAlbums(list);
    }

    @Override
    public void onListRefreshed() {
        SongCallbackDefaults.onListRefreshed(this);
    }

    @Override
    public void onAlbumMenuClick(Album album) {
        // Only MainAct can push the album detail fragment; under any other activity the click does
        // nothing.
        if (getRootAct() instanceof MainAct) {
            ((MainAct) getRootAct()).showFragment(AlbumSongsFragt_New.newInstance(album), true, true);
        }
    }

    @Override
    public void onListCleared() {
        SongCallbackDefaults.onListCleared(this);
    }

    @Override
    public void onListChanged(List list) {
        SongCallbackDefaults.onListChanged(this, list);
    }

    @Override
    public void onReady() {
        ListSongsFragt listSongsFragt = this.songsFragment;
        // Null until setupContent has added the child, so an early onReady is ignored.
        if (listSongsFragt != null) {
            listSongsFragt.refreshList();
        }
    }

    @Override
    public void onDataReset() {
        SongMenuActions.handleAction(this);
    }

    @Override
    public void onSongMore(Song song, int position) {
        SongMenuActions.handleSongAction(this, song, position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept on the fragment before menu_detail is inflated into it.
        this.menu = menu;
        inflater.inflate(R.menu.menu_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_songs, container, false);
        // Binding must happen before any annotated view field is used, including the toolbar set
        // just below.
        this.unbinder = ButterKnife.bind(this, view);
        this.artistPresenter = new ArtistPresenter(getRootAct());
        this.artistPresenter.attachView(this);
        // The artist is only read when the key is present; otherwise it stays null and
        // setupContent backs out.
        if (getArguments() != null && getArguments().containsKey("EXTRA_ARTIST_OBJ")) {
            this.artist = getArguments().getParcelable("EXTRA_ARTIST_OBJ");
        }
        getRootAct().setSupportActionBar(this.toolbar);
        getRootAct().updateTheme(view);
        // Each insets update pads the app bar by the top inset through applyTopInset.
        getRootAct().applyWindowInsets(null, insets -> applyTopInset(view, insets));
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the bindings are cleared, so no presenter call after
        // this point can reach the nulled views.
        this.artistPresenter.detachView();
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Search replaces the content with a song search and share hands the artist to
        // ShareHelper; every item, handled or not, still returns the result of the superclass.
        if (itemId != R.id.action_search) {
            if (itemId == R.id.action_share) {
                new ShareHelper(getRootAct()).onItemAction(this.artist, SongAction.SHARE);
            }
        } else {
            replaceContentFragment(SearchType.SONGS);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupContent needs both the bound views and the artist read in onCreateView, so it runs
        // only after the view exists.
        setupContent();
        setHasOptionsMenu(true);
        this.toolbar.setNavigationOnClickListener(clickedView -> onNavigateUp(clickedView));
        // Albums are requested after setupContent has created albumAdapter, since onAlbumsLoaded
        // writes straight into it.
        this.artistPresenter.loadAlbums(this.artist);
        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).onResumeHook();
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        SongCallbackDefaults.onSongClick(this, song, position);
    }

    @Override
    public void onSongMoreClick(View view, Song song, int position) {
        SongCallbackDefaults.onSongMoreClick(this, view, song, position);
    }
}
