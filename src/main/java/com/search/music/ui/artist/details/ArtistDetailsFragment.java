/*
 * Shows the songs of one artist passed in through the fragment arguments, with play, shuffle, sort
 * and per-song menu actions. onCreate creates the presenter and attaches this view, onCreateView
 * binds the views and reads the artist, and onViewCreated calls setupViews, which asks the
 * presenter for songs. The presenter answers through showSongs, which refills the shared songs
 * list that the adapter, the player calls and the song menu all read. On large screens a bottom
 * banner is added when the artist has three songs or fewer, and the screen closes itself when the
 * list comes back empty.
 */
package com.search.music.ui.artist.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.menus.SongMenuHelper;
import com.search.music.menus.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseMusicFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.songs.SongListHelper;
import com.search.music.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends BaseMusicFragment implements ArtistDetailsView {
    private Unbinder unbinder;
    private Context context;
    private Artist artist;
    private ArtistDetailsPresenter presenter;
    /**
     * One list instance is given to the adapter and to every player and menu call, so showSongs
     * refills it in place instead of replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    private SortMenuHelper sortHelper;
    private SongMenuHelper songMenu;

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;

    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;

    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    /**
     * Null until loadBanner creates a banner, and reset to null in onDestroyView, which lets a
     * later showSongs create a new one.
     */
    AdView      adView;
    int bannerRetries;

    /**
     * Does nothing unless the screen is large and ads are allowed; it always builds the banner
     * from the context field captured in onCreate.
     */
    private void loadBanner(String bannerID, Context context) {
        if (MainActivity.isLargeScreen && AdUtils.canShowAds(getContext())) {
            // An Android view can have only one parent, so an earlier banner is removed from its
            // container before a new one is created.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = AdUtils.createBanner(this.context, bannerID, new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // A failed load hides the banner, and any exception thrown while handling the
                    // failure is swallowed.
                    try {
                        super.onAdFailedToLoad(errorCode);
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    bannerRetries = 0;
                }
            });
            AdUtils.attachBanner(getContext(), llBannerBottom, adView);
        }
    }

    /**
     * The artist is stored under the key "data", which onCreateView reads back; arguments survive
     * recreation of the fragment.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", artist);

        ArtistDetailsFragment mArtistDetailsFragment = new ArtistDetailsFragment();
        mArtistDetailsFragment.setArguments(bundle);
        return mArtistDetailsFragment;
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This context is shared by the presenter, the adapter, the sort helper and the song menu.
        this.context = getContext();
        this.presenter = new ArtistDetailsPresenter(this.context);
        this.presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        this.sortHelper = new SortMenuHelper(this.context);

        // Expects the arguments set by newInstance; the artist must be read here because
        // setupViews, run from onViewCreated, uses it right away.
        this.artist = getArguments().getParcelable("data");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // After unbind the bound view fields are null, so no callback may touch them past this
        // point.
        this.unbinder.unbind();
        this.presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @OnClick({R.id.btn_shuft_list})
    void shuffAllSong() {
        MusicPlayer.playSongs(songs, true);
    }

    @OnClick({R.id.btn_sort_list})
    void sortListSong(View view) {
        // The key "ARTIST_DETAILS" tells the sort menu which screen is asking, as opposed to
        // "ARTIST" used by the artist list.
        sortHelper.showSortMenu(view, "ARTIST_DETAILS");
    }

    /**
     * The adapter is created and attached before loadSongs, so showSongs finds songAdapter set
     * whenever the presenter calls it.
     */
    public void setupViews() {
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setDetailsMode(true);

        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);
        presenter.loadSongs(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());
        // Pull-to-refresh reloads the same artist; showSongs stops the spinner when the result
        // arrives.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> presenter.loadSongs(artist));
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSongs(List<Song> mSongs) {
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        // A null result is treated as an empty list.
        songs.clear();
        if (mSongs != null) {
            songs.addAll(mSongs);
        }
        // A banner is requested only for short lists that have none yet: two songs and no adView
        // loads one, ten songs does not. Because adView stays set, later refreshes don't create
        // another.
        if (songs.size() <= 3 && adView == null) {
            if (AdUtils.canShowAds(getContext())) {


                loadBanner(getString(R.string.banner_id_retry_1), context);

            }
        }
        this.songAdapter.notifyDataSetChanged();
        // Leave the details screen once the artist has no songs left
        if (this.songs.isEmpty() && isAdded()) {
            // Going back is posted 250 ms later rather than called inside this callback, and only
            // while the fragment is still added.
            new Handler().postDelayed(() -> onBack(), 250);
        }
    }

    @Override
    public void playSong(Song song, int position) {
        // The position indexes into songs, so the whole current list is handed to the player with
        // the chosen start.
        MusicPlayer.playSongs(songs, position, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int position) {
        // The menu helper is created on first use and reused; it receives the list so its actions
        // can work on the current songs.
        if (songMenu == null) {
            songMenu = new SongMenuHelper(context, getChildFragmentManager());
        }
        songMenu.showMenu(view, song, position, songs);
    }

    // Consumes clicks on the root so they don't reach the views underneath
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void attachSongsHelper() {
        SongListHelper.attach(this);
    }
}
