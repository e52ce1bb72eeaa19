/*
 * Shows one genre's detail screen: a collapsing header with the genre's name and cover, a
 * horizontal strip of the genre's albums that a switch can hide, and a child song list fragment
 * below. The Genre arrives in the argument bundle written by newInstance and is read back in
 * onCreateView. onViewCreated then builds the content and asks the GenreSongsPresenter to load the
 * genre, and the presenter answers through the SongListView callbacks such as showGenreAlbums and
 * showFallbackSongs. Song taps and song menu actions go to SongListHelper and SongMenuActions with
 * this fragment passed in, and album taps go to an AlbumMenu created on first use.
 */
package com.search.music.ui.genre.details;

import app.songmenu.SongMenuActions;

import com.blankj.utilcode.util.FragmentUtils;

import ads.MusicUtils;

import app.search.SearchType;

import app.songlist.GenreSongsPresenter;
import app.songlist.SongListHelper;
import app.songlist.SongListView;

import albumselection.AlbumItemListener;
import albumselection.AlbumMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Song;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.ui.album.details.AlbumSongsFragt_New;
import com.search.music.ui.album.list.AlbumAdapter;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.ListSongsFragt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the presenter's view (SongListView) and the album strip's click target
 * (AlbumItemListener).
 */
public class GenreSongsFragt_New extends RootFrg implements SongListView, AlbumItemListener {

    /*------------------------------ bind views-------------------------------*/

    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.iv_collapse_banner)
    AppCompatImageView ivDetailBanner;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_total_album_items)
    TextView tvTotalAlbumItems;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.sw_show_albums)
    SwitchCompat swShowAlbums;


    /*------------------------------ class global variables-------------------------------*/
    private static final String EXTRA_GENRE = "EXTRA_GENRE_OBJ";

    private Unbinder unbinder;

    /**
     * Stays null when the arguments lack EXTRA_GENRE, and setupContent then leaves the screen.
     */
    private Genre genre;
    /**
     * A new presenter is made for each created view in onCreateView and is cleared in
     * onDestroyView.
     */
    private GenreSongsPresenter presenter;
    /**
     * Set only in setupContent, so onReady checks it for null before using it.
     */
    private ListSongsFragt songsFragment;
    private AlbumAdapter albumAdapter;
    /**
     * Built lazily by getAlbumPresenter, so a screen whose albums are never tapped never creates
     * one.
     */
    private AlbumMenu albumPresenter;


    /*------------------------------ Class Constructors / onCreate methods / Lifecycle -------------------------------*/

    // Required empty public constructor
    public GenreSongsFragt_New() {

    }

    /**
     * this method creates and prepare new instance of {@link GenreSongsFragt_New} fragment with passed parameters
     *
     * @param genre an instance of {@link Genre}
     * @return returns an instance of {@link GenreSongsFragt_New}
     */
    public static GenreSongsFragt_New newInstance(final Genre genre) {
        // The key written here is the one onCreateView checks with containsKey before reading the
        // genre back.
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_GENRE, genre);

        final GenreSongsFragt_New fragment = new GenreSongsFragt_New();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_genre_songs_new, container, false);

        // Binding must come before setSupportActionBar, because toolbar is a bound field and is
        // null until this call.
        this.unbinder = ButterKnife.bind(this, view);

        this.presenter = new GenreSongsPresenter(getRootAct());
        // Registers this fragment as the target for the presenter's results, which arrive in
        // showGenreAlbums and the SongListView methods.
        this.presenter.setListener(this);

        if (getArguments() != null && getArguments().containsKey(EXTRA_GENRE)) {
            this.genre = getArguments().getParcelable(EXTRA_GENRE);
        }

        getRootAct().setSupportActionBar(toolbar);

        //updates the theme
        getRootAct().updateTheme(view);

        //initialize window insets
        getRootAct().applyWindowInsets(null, insets -> applyTopInset(view, insets));

        return view;
    }

    /**
     * this method applies the top window inset as padding
     */
    private static void applyTopInset(final View view, final Insets insets) {
        // The top inset becomes top padding on the progress layout, so that layout starts below
        // the area the window reports as covered at the top.
        final View layoutProgress = view.findViewById(R.id.layout_progress);
        layoutProgress.setPadding(0, insets.top, 0, 0);
    }

    @Override
    public void onDestroyView() {

        // The presenter is cleared before the views are unbound and before the base teardown.
        this.presenter.clear();

        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The menu is kept in an inherited field before the collapse menu is inflated into it.
        this.menu = menu;
        inflater.inflate(R.menu.menu_collapse, this.menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Both handled items still fall through to the base class, whose return value is passed
        // on.
        switch (item.getItemId()) {
            case R.id.menu_search:
                replaceContentFragment(SearchType.SONGS);
                break;

            case R.id.menu_item_share:
                final ShareHelper shareHelper = new ShareHelper(getRootAct());
                shareHelper.onItemAction(this.genre, SongAction.SHARE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /*------------------------------ Helper methods (Java logic) -------------------------------*/

    private void setupContent() {
        if (this.genre == null) {

            // With no genre there is nothing to show, so the screen goes back and returns before
            // any view is filled.
            getRootAct().onBackPressed();
            return;
        }

        final RootAct rootAct = getRootAct();
        this.toolbarLayout.setTitle(this.genre.getGenreName());

        // The custom cover file is looked up by the genre id as a string; when that file exists it
        // is used instead of the genre's album art URI.
        final File customCoverFile = new File(MusicUtils.getGenreCoverPath(String.valueOf(this.genre.getId())));
        if (customCoverFile.exists()) {
            MusicUtils.loadCoverArt(rootAct, customCoverFile.getPath(), R.drawable.ic_default_music, ivDetailBanner);
        } else {
            MusicUtils.loadAnyImage(rootAct, this.genre.getAlbumArtUri(), R.drawable.ic_default_music, ivDetailBanner);
        }

        // load song fragment
        this.songsFragment = ListSongsFragt.newInstanceFromItem(this.genre);
        // The child list is told not to load by itself, while this fragment asks the presenter for
        // the genre in onViewCreated.
        this.songsFragment.loadOnStart = false;
        this.songsFragment.setUserVisible(true);
        // Added through the child fragment manager into fragment_container, so the song list lives
        // inside this fragment.
        FragmentUtils.add(getChildFragmentManager(), this.songsFragment, R.id.fragment_container, false, false);

        //initialize albums
        this.albumAdapter = new AlbumAdapter(getRootAct(), new ArrayList<>(), this);
        // Compact grid items in a horizontal linear layout give a single scrolling row of album
        // covers.
        this.albumAdapter.setGridMode(true);
        this.albumAdapter.setCompact(true);
        rvAlbums.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAlbums.setAdapter(this.albumAdapter);

        // load albums
        boolean showAlbums = PreferenceHelper.isShowAlbumsInGenres(rootAct);
        // The switch state is restored before its listener is attached below, so this initial
        // setChecked does not call onShowAlbumsChanged or write the preference again.
        this.swShowAlbums.setChecked(showAlbums);
        if (showAlbums) {
            showAlbums();
        } else {
            hideAlbums();
        }

        this.swShowAlbums.setOnCheckedChangeListener(this::onShowAlbumsChanged);
    }

    private void showAlbums() {
        rvAlbums.setVisibility(View.VISIBLE);
    }

    private AlbumMenu getAlbumPresenter() {
        if (albumPresenter == null) {
            albumPresenter = new AlbumMenu(getRootAct());
            // The album menu is handed the inherited adManager through setDisposables.
            albumPresenter.setDisposables(adManager);
        }
        return albumPresenter;
    }

    private void setAlbumsVisible(boolean isVisible) {
        // The choice is saved as a preference, so the next genre screen opens with the album strip
        // in the same state.
        PreferenceHelper.setShowAlbumsInGenres(getRootAct(), isVisible);

        if (isVisible) {
            showAlbums();
        } else {
            hideAlbums();
        }
    }

    private void hideAlbums() {
        rvAlbums.setVisibility(View.GONE);
    }


    @Override
    public void onBannerAdsLoaded() {
        // When banner ads load, the shared song list helper is resumed for this fragment; on
        // failure it is paused instead.
        SongListHelper.onResume(this);
    }

    @Override
    public void onBannerAdsFailed() {
        SongListHelper.onPause(this);
    }



    /*------------------------------ Listeners and Callback methods-------------------------------*/

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupContent runs first so the song fragment and the album adapter exist before the
        // presenter's callbacks try to use them.
        setupContent();

        setHasOptionsMenu(true);
        this.toolbar.setNavigationOnClickListener(this::onNavigateUp);

        // Results come back asynchronously through showGenreAlbums and the SongListView callbacks.
        this.presenter.loadGenreSongs(this.genre);

        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).onResumeHook();
        }
    }

    //navigates up to the previous fragment
    private void onNavigateUp(final View view) {
        getRootAct().onBackPressed();
    }

    private void onShowAlbumsChanged(final CompoundButton buttonView, final boolean isChecked) {
        setAlbumsVisible(isChecked);
    }


    /*------------------------------implemented Interface methods-------------------------------*/

    @Override
    public void showGenreAlbums(final List albumList) {
        // The label is the count plus a singular or plural word: 1 album gives "1 " plus
        // lbl_album, 4 albums give "4 " plus lbl_albums.
        hideLoading();
        this.tvTotalAlbumItems.setText(String.format("%s %s", albumList.size(),
                getString(albumList.size() > 1 ? R.string.lbl_albums : R.string.lbl_album)));
        this.albumAdapter.setAlbums(albumList);
    }

    /**
     * Tapping an album opens its options menu instead of navigating; navigation happens in
     * onAlbumMenuClick.
     */
    @Override
    public void onAlbumClick(View view, Album album, int position) {
        // show album menu
        getAlbumPresenter().showMenu(album);
    }

    @Override
    public void onAlbumMenuClick(Album album) {
        // Only a MainAct host can show the album's songs screen; under any other activity the call
        // does nothing.
        if (getRootAct() instanceof MainAct) {
            ((MainAct) getRootAct()).showFragment(AlbumSongsFragt_New.newInstance(album), true, true);
        }
    }



    /*------------------------ implemented Interface methods (interface inherited from SongListView)-----*/


    @Override
    public void showFallbackSongs(List songs) {
        // Songs handed over by the presenter are passed to SongListHelper together with this
        // fragment.
        SongListHelper.showSongs(this, songs);
    }

    @Override
    public void onSongSelected(Song song, int position) {
        SongListHelper.onSongSelected(this, song, position);
    }


    @Override
    public void onSongMenuClicked(View view, Song song, int position) {
        SongListHelper.onSongMenuClicked(this, view, song, position);
    }


    @Override
    public void onSongAction(Song song, int action) {
        SongMenuActions.handleSongAction(this, song, action);
    }

    @Override
    public void onIndexSelected(int index) {
        SongMenuActions.handleIndexAction(this, index);
    }

    @Override
    public void onActionRequested() {
        SongMenuActions.handleAction(this);
    }


    @Override
    public void onReady() {
        // The top native ad is placed in the child song list only if setupContent has already
        // created it.
        if (this.songsFragment != null) this.songsFragment.showTopNativeAd();
    }

}
