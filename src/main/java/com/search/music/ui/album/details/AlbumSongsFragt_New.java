/*
 * Shows one album's detail screen: a collapsing toolbar titled with the album name, a cover
 * banner, and the album's tracks hosted in a child ListSongsFragt. The album and an artist-detail
 * flag arrive through the arguments that newInstance builds. onCreateView reads those arguments
 * and binds the views, and onViewCreated then calls loadAlbum, which needs both. The options menu
 * is inflated only when the screen was not opened from an artist's detail, and onReady asks the
 * child list to refresh.
 */
package com.search.music.ui.album.details;

import com.blankj.utilcode.util.FragmentUtils;

import ads.MusicUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;

import app.search.SearchType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.ListSongsFragt;

public class AlbumSongsFragt_New extends RootFrg {

    /**
     * Argument keys written by newInstance and read back in onCreateView, so both sides must use
     * these same constants.
     */
    private static final String EXTRA_ALBUM_OBJ = "EXTRA_ALBUM_OBJ";
    private static final String EXTRA_FROM_ARTIST_DETAIL = "EXTRA_FROM_ARTIST_DETAIL";
    private Album album;

    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;

    @BindView(R.id.iv_detail_banner)
    AppCompatImageView ivDetailBanner;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;
    private ListSongsFragt songsFragment;
    private boolean fromArtistDetail;

    /**
     * Opens the screen with the album menu enabled, as if it was not reached from an artist's
     * detail.
     */
    public static AlbumSongsFragt_New newInstance(Album album) {
        return newInstance(album, false);
    }

    public static AlbumSongsFragt_New newInstance(Album album, boolean fromArtistDetail) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ALBUM_OBJ, album);
        bundle.putBoolean(EXTRA_FROM_ARTIST_DETAIL, fromArtistDetail);
        AlbumSongsFragt_New itemFragment = new AlbumSongsFragt_New();
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @SuppressWarnings("ConstantConditions")
    private void loadAlbum() {
        // A missing album (no arguments or a null parcel) leaves nothing to show, so the screen is
        // popped instead of binding empty views.
        if (album == null) {
            getRootAct().onBackPressed();
            return;
        }

        RootAct rootAct = getRootAct();
        toolbarLayout.setTitle(album.getAlbumName());
        // A cover stored in preferences under the album name is preferred over the album art URI;
        // both fall back to the im_album_cover drawable.
        String albumCover = PreferenceHelper.getAlbumCover(rootAct, album.getAlbumName());
        if (albumCover != null) {
            MusicUtils.loadCoverArt(rootAct, MusicUtils.getAlbumCoverPath(albumCover), R.drawable.im_album_cover, ivDetailBanner);

        } else {
            MusicUtils.loadAnyImage(rootAct, album.getAlbumArtUri(), R.drawable.im_album_cover, ivDetailBanner);
        }

        // The child is added through the child fragment manager into playlist_tracks_container, so
        // it lives and dies with this fragment; songsFragment stays null until this runs, which
        // onReady checks.
        songsFragment = ListSongsFragt.newInstanceFromItem(album);
        songsFragment.setUserVisible(true);
        FragmentUtils.add(getChildFragmentManager(), songsFragment, R.id.playlist_tracks_container, false, false);
    }

    @Override
    public void onReady() {
        if (songsFragment != null) {
            songsFragment.refreshList();
        }
    }

    private void onNavigationClick(View view) {
        getRootAct().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frg_new_album_detail, parent, false);
        unbinder = ButterKnife.bind(this, view);
        // Arguments are read here, before onViewCreated calls loadAlbum; without the
        // EXTRA_ALBUM_OBJ key, album stays null and loadAlbum goes back.
        if (getArguments() != null && getArguments().containsKey(EXTRA_ALBUM_OBJ)) {
            album = getArguments().getParcelable(EXTRA_ALBUM_OBJ);
            fromArtistDetail = getArguments().getBoolean(EXTRA_FROM_ARTIST_DETAIL);
        }
        getRootAct().setSupportActionBar(toolbar);

        getRootAct().updateTheme(view);
        // Only the top inset is used, as the top padding of the collapse group; for example, a 24
        // px status bar gives 24 px of padding so the header is not drawn under it.
        getRootAct().applyWindowInsets(null, p ->
                applyTopInset(view, p));
        return view;
    }

    private static void applyTopInset(View view, Insets p) {
        view.findViewById(R.id.layout_vg_collapse).setPadding(0, p.top, 0, 0);
    }

    @Override
    public void onDestroyView() {
        // Releasing the bindings drops the references this fragment holds into the destroyed view
        // hierarchy.
        if (unbinder != null) {
            unbinder.unbind();
        }
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        this.menu = menu;

        try {

            // Albums opened from an artist's detail get no album menu, so the more-by-album and
            // share actions are not offered there.
            if (!fromArtistDetail) {
                menuInflater.inflate(R.menu.menu_album, menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled actions still fall through to the superclass call, which decides the
        // returned value.
        switch (item.getItemId()) {
            case R.id.action_more_by_album:
                // Switches the content to a songs search.
                replaceContentFragment(SearchType.SONGS);
                break;

            case R.id.action_share:
                new ShareHelper(getRootAct()).onItemAction(album, SongAction.SHARE);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAlbum();
        // The menu is requested after loadAlbum has run, and the navigation listener relies on the
        // toolbar bound in onCreateView.
        this.setHasOptionsMenu(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).onResumeHook();
        }
    }
}
