/*
 * Lists shortcut candidates grouped by album, artist, playlist, genre and folder, plus an All
 * songs entry. AddShortcutPresenter is created and attached in onCreate and detached in
 * onDestroyView, and onViewCreated wires the click listeners and asks it to load. The presenter
 * reports back through showLoading, hideLoading and onShortcutsLoaded. The map that
 * onShortcutsLoaded receives, from shortcut type to list, drives bindShortcutLists and then
 * updateEmptyState. Tapping any item or All songs passes a Shortcutable to
 * ShortcutHelper.requestPinShortcut.
 */
package com.search.music.shortcut.add;

import ads.AdUtil;
import ads.MusicUtils;

import app.analytics2.RemoteConfigManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.shortcut.ui.ShortcutAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.models.AllSong;
import com.search.music.data.models.Shortcutable;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.main.MainAct;

import presenter.AddShortcutPresenter;
import presenter.AddShortcutView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddShortcutFragment extends RootFrg implements AddShortcutView, ShortcutAdapter.OnShortcutClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvPLayList)
    TextView tvPLayList;

    @BindView(R.id.rvPlayList)
    RecyclerView rvPlayList;

    @BindView(R.id.tvAlbum)
    TextView tvAlbum;

    @BindView(R.id.rvAlbum)
    RecyclerView rvAlbum;

    @BindView(R.id.tvArtist)
    TextView tvArtist;

    @BindView(R.id.rvArtist)
    RecyclerView rvArtist;

    @BindView(R.id.tvFolder)
    TextView tvFolder;

    @BindView(R.id.rvFolder)
    RecyclerView rvFolder;

    @BindView(R.id.tvGenre)
    TextView tvGenre;

    @BindView(R.id.rvGenre)
    RecyclerView rvGenre;

    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;

    @BindView(R.id.contentView)
    ViewGroup contentView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.containerAllSongs)
    ViewGroup containerAllSongs;

    @BindView(R.id.frBottomNativeAd)
    ViewGroup frBottomNativeAd;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views; the view fields are
     * null outside that span, which is why the methods below check them.
     */
    private Unbinder unbinder;

    private AddShortcutPresenter presenter;

    /**
     * One adapter per section, created on the first non-empty list for it and reused on later
     * loads; all are nulled in onDestroyView.
     */
    private ShortcutAdapter playlistAdapter;
    private ShortcutAdapter albumAdapter;
    private ShortcutAdapter artistAdapter;
    private ShortcutAdapter folderAdapter;
    private ShortcutAdapter genreAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AddShortcutPresenter(getContext());
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortcut_add, container, false);
        unbinder = ButterKnife.bind(this, view);
        getRootAct().updateTheme(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if(unbinder!=null) {
            unbinder.unbind();
        }
        presenter.detachView();
        // Nulling the adapters makes the next view create new ones and set them on its new
        // RecyclerViews; otherwise setData would only reach adapters of the destroyed views.
        playlistAdapter = null;
        albumAdapter = null;
        artistAdapter = null;
        folderAdapter = null;
        genreAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        loadData();
    }

    private void addShortcut(Shortcutable data) {
        ShortcutHelper.getInstance().requestPinShortcut(data);
    }

    private void loadData() {
        presenter.loadShortcuts();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AdUtil.isAdEnabled(getContext())) {
            RemoteConfigManager.getSharedInstance().isFeatureOff();
        }
    }

    private void setupListeners() {
        toolbar.setNavigationOnClickListener(this::onToolbarBackClick);
        containerAllSongs.setOnClickListener(this::onAllSongsClick);
    }

    private void onToolbarBackClick(View view) {
        getRootAct().onBackPressed();
    }

    private void onAllSongsClick(View view) {
        addShortcut(new AllSong(getString(R.string.all_songs)));
    }

    /**
     * Called after each load; returns early while views are unbound.
     */
    private void updateEmptyState() {
        if(contentView==null
                || emptyAdView==null
                || progressBar==null
                || containerAllSongs==null) {
            return;
        }

        // Content is shown if All songs is visible or any section got an adapter since this view
        // was created. An adapter stays set even if its list later arrives empty, so the empty ad
        // view then stays hidden.
        if(containerAllSongs.getVisibility()==View.VISIBLE
                || albumAdapter!=null
                || playlistAdapter!=null
                || folderAdapter!=null
                || genreAdapter!=null
                || artistAdapter!=null) {
            contentView.setVisibility(View.VISIBLE);
            emptyAdView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyAdView.hideAd();
        } else {
            // With nothing to list, the empty ad view and its ad replace the content.
            emptyAdView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyAdView.showAd();
        }
    }

    private void setViewVisible ( View view, boolean visible ) {
        if ( view != null ) {
            view.setVisibility ( visible?View.VISIBLE:View.GONE );
        }
    }

    /**
     * Returns early on an empty map or unbound views, leaving All songs and every section as they
     * were.
     */
    private void bindShortcutLists(HashMap data) {
        if(rvPlayList==null || rvAlbum==null || rvArtist==null
                || rvFolder==null || rvGenre==null || data.isEmpty()) {
            return;
        }

        // All songs is hidden when the host already has an all-songs shortcut; under any other
        // host its visibility is left as laid out.
        if(getRootAct() instanceof MainAct) {
            boolean isHide = ((MainAct) getRootAct()).hasShortcut(ShortcutHelper.ShortcutType.E_ALL_SONG);
            containerAllSongs.setVisibility(isHide?View.GONE:View.VISIBLE);
        }

        // The raw map is read as ShortcutType keys mapped to Shortcutable lists, so the presenter
        // must fill it that way or the loop fails with a ClassCastException.
        Set<Map.Entry<ShortcutHelper.ShortcutType, List<Shortcutable>>> set = data.entrySet();

        for (Map.Entry<ShortcutHelper.ShortcutType, List<Shortcutable>> entry : set) {
            ShortcutHelper.ShortcutType type = entry.getKey();
            List<Shortcutable> list = entry.getValue();

            // A list that MusicUtils.isCollectionEmpty reports empty hides the section and its
            // title but keeps any existing adapter.
            boolean isEmpty = MusicUtils.isCollectionEmpty(list);

            boolean isShow = !isEmpty;

            // Type values 1 to 5 map to album, artist, playlist, genre and folder; any other value
            // is skipped. For example, a map of album to three items and artist to an empty list
            // shows only the album section, creating albumAdapter on the first load and calling
            // setData on later ones.
            switch (type.toInt()) {
                case 1:
                    setViewVisible(rvAlbum, isShow);
                    setViewVisible(tvAlbum, isShow);
                    if(!isEmpty) {
                        if(albumAdapter==null) {
                            albumAdapter = new ShortcutAdapter(list);
                            albumAdapter.setOnShortcutClickListener(this);
                            rvAlbum.setAdapter(albumAdapter);
                        } else {
                            albumAdapter.setData(list);
                        }
                    }
                    break;

                case 2:
                    setViewVisible(rvArtist, isShow);
                    setViewVisible(tvArtist, isShow);
                    if(!isEmpty) {
                        if(artistAdapter==null) {
                            artistAdapter = new ShortcutAdapter(list);
                            artistAdapter.setOnShortcutClickListener(this);
                            rvArtist.setAdapter(artistAdapter);
                        } else {
                            artistAdapter.setData(list);
                        }
                    }
                    break;

                case 3:
                    setViewVisible(rvPlayList, isShow);
                    setViewVisible(tvPLayList, isShow);
                    if(!isEmpty) {
                        if(playlistAdapter==null) {
                            playlistAdapter = new ShortcutAdapter(list);
                            playlistAdapter.setOnShortcutClickListener(this);
                            rvPlayList.setAdapter(playlistAdapter);
                        } else {
                            playlistAdapter.setData(list);
                        }
                    }
                    break;

                case 4:
                    setViewVisible(rvGenre, isShow);
                    setViewVisible(tvGenre, isShow);
                    if(!isEmpty) {
                        if(genreAdapter==null) {
                            genreAdapter = new ShortcutAdapter(list);
                            genreAdapter.setOnShortcutClickListener(this);
                            rvGenre.setAdapter(genreAdapter);
                        } else {
                            genreAdapter.setData(list);
                        }
                    }
                    break;

                case 5:
                    setViewVisible(rvFolder, isShow);
                    setViewVisible(tvFolder, isShow);
                    if(!isEmpty) {
                        if(folderAdapter==null) {
                            folderAdapter = new ShortcutAdapter(list);
                            folderAdapter.setOnShortcutClickListener(this);
                            rvFolder.setAdapter(folderAdapter);
                        } else {
                            folderAdapter.setData(list);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onShortcutClick(Shortcutable data) {
        addShortcut(data);
    }

    @Override
    public void hideLoading() {
        // This check and the one in showLoading cover presenter callbacks that arrive after the
        // views are unbound.
        if(progressBar!=null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShortcutsLoaded(HashMap data) {
        bindShortcutLists(data);
        updateEmptyState();
    }

    @Override
    public void showLoading() {
        if(progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
