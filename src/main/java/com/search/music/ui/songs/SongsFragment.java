/*
 * Shows a list of songs with pull-to-refresh, an in-place text filter, sort and shuffle buttons,
 * an optional letter index for jumping through the list, and a bottom banner ad on large screens.
 * A SongsPresenter created in onCreate is attached in onViewCreated and detached in onDestroyView.
 * The fragment asks it to load, reload or search, and it answers through SongsView callbacks such
 * as showSongs and hideRefreshIndicator. One songs list is read by the adapter, the letter index,
 * shuffle, playback and the song menu, and showSongs refills it in place. ButterKnife binds the
 * views in onCreateView and unbinds them in onDestroyView.
 */
package com.search.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.core.prefs.settings.AppPrefs;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.menus.SongMenuHelper;
import com.search.music.menus.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseMusicFragment;
import com.search.music.ui.custom.Alphabetik;
import com.search.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AppUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseMusicFragment implements SongsView {

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    /**
     * Shared list passed to the adapter, shuffle, playback and the song menu; it is cleared and
     * refilled rather than replaced, so the adapter's reference keeps matching what is shown.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Unbinder unbinder;
    private SongMenuHelper songMenuHelper;
    private SongsPresenter presenter;
    /**
     * Captured in onCreate and used for the presenter, adapter, preferences and ads.
     */
    private Context appContext;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    /**
     * Last text typed in the search field; while it is empty, showSongs writes the song count into
     * the search title and hint.
     */
    private String searchText = "";
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    private SortMenuHelper sortMenuHelper;

    AdView adView;
    /**
     * Counts banner load failures; reset to 0 on a successful load, or once the retry has also
     * failed.
     */
    int adRetryCount = 0;

    public static SongsFragment newInstance() {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = getContext();

        presenter = new SongsPresenter(appContext);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_songs, viewGroup, false);
        // Must run before any @BindView field below is touched; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        String no_song = getString(R.string.tab_song_no_song);
        // The empty-state text has two lines: the no-songs message, then a search tip.
        no_song += "\n" + getString(R.string.search_tip_txt);
        tvSongNoSong.setText(no_song);

        sortMenuHelper = new SortMenuHelper(appContext);
        sortMenuHelper.attachView(this);

        // The banner load is posted 10 ms later instead of running now, and only when no banner
        // exists; onDestroyView nulls adView, so a recreated view loads a fresh one.
        if (adView == null && AdUtils.canShowAds(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(getString(R.string.banner_id), appContext);
                }
            }, 10);

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached before setupSongList and refreshSongs, so its callbacks can
        // reach this view as soon as loading starts.
        presenter.attachView(this);
        setupSongList();
        refreshSongs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying and nulling the banner with the view lets the next onCreateView see adView ==
        // null and load a new one.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        presenter.detachView();
        // Unbinding runs last; after it, the bound view fields are null.
        unbinder.unbind();
    }

    private void setupSongList() {
        // songAdapter is declared in the base class, and the adapter receives this fragment's own
        // songs list.
        songAdapter = new SongAdapter(appContext, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
        // Pull-to-refresh calls reloadSongs, while refreshSongs calls loadSongs and turns the
        // spinner on itself.
        swipeRefreshSongs.setOnRefreshListener(() -> presenter.reloadSongs());
        setupSearch();
        btnShuffleList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResumeSongs() {
        super.onResumeSongs();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshSongs() {
        // The spinner is shown before the load starts; showSongs or hideRefreshIndicator turns it
        // off.
        swipeRefreshSongs.setRefreshing(true);
        presenter.loadSongs();
    }

    @Override
    public void hideRefreshIndicator() {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void showSongs(List<Song> songList) {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
        // Clear then addAll keeps the adapter's list object; a null songList leaves the list empty
        // and leads to the empty state.
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);
        }

        // The index is updated first because it decides visibility from the new list size.
        updateAlphabetIndex();
        songAdapter.notifyDataSetChanged();


        // The count is written only when no search text is set, so filtered results never change
        // the title. For example, 42 songs with an empty search give the hint plus " (42)", while
        // an empty list gives the bare hint.
        if (songs.isEmpty()) {
            updateEmptyState(true);
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            updateEmptyState(false);
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(appContext.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
                actvSongSearchTrack.setHint(appContext.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
            }
        }
    }

    /**
     * With songs, the sort, shuffle and banner views show and the empty-state views hide; with
     * none, the reverse happens. The empty-state image stays hidden in both cases, and
     * llBannerBottom is null-checked.
     */
    private void updateEmptyState(boolean isEmty) {
        if (!isEmty) {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
            if (llBannerBottom != null) llBannerBottom.setVisibility(View.VISIBLE);
        } else {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            if (llBannerBottom != null) llBannerBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAlphabetIndex() {
        // Settings are reloaded on every call, so a change made elsewhere applies at the next list
        // update.
        AlphabetSettings.load(appContext);
        if (AlphabetSettings.isEnabled()) {

            // The index is shown only for name-sorted lists of at least 15 songs
            if (AppPrefs.getSongSort(appContext).equals(SongSort.NAME)
                    && songs != null && songs.size() >= 15) {
                // A preference chooses which of the two configured alphabets the index shows.
                if (AppPrefs.useSecondaryAlphabet(appContext)) {
                    alphabetik.setAlphabet(AlphabetSettings.secondaryAlphabet);
                } else {
                    alphabetik.setAlphabet(AlphabetSettings.primaryAlphabet);
                }
                alphabetik.setVisibility(View.VISIBLE);
                // The listener is replaced on every update; tapping a letter looks up the first
                // matching song.
                alphabetik.setListener(new Alphabetik.AlphabetListener() {
                    @Override
                    public void onItemClick(View view, int position, String letter) {
                        int position1 = findSectionPosition(letter);
                        if (position1 >= 0) {
                            // The layout manager is swapped for the smooth-scrolling one before
                            // scrolling; a lookup result of -1 (no match) leaves the list
                            // untouched.
                            rvSongs.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(appContext));
                            rvSongs.smoothScrollToPosition(position1);
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    /**
     * Maps "&" to the first position and "#" to the last; any other letter gives the first song
     * whose title starts with it, ignoring case, or -1 if none does. For example, titles "apple",
     * "Banana", "bee" with letter "b" return 1.
     */
    private int findSectionPosition(String character) {
        if (character.equalsIgnoreCase("&")) {
            return 0;
        }
        if (character.equalsIgnoreCase("#")) {
            return songs.size() - 1;
        }
        int index = 0;
        for (Song song : songs) {
            // Songs with a null or empty title are skipped but still counted, so the returned
            // index matches the adapter position.
            if (song.getTitle() != null && song.getTitle().length() >= 1) {
                String name = song.getTitle().charAt(0) + "";
                if (name.equalsIgnoreCase(character + "")) {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }

    private void setupSearch() {
        AppUtils.setKeyboardShown(getActivity(), false);
        // Tints the search field's background white.
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these five keyboard actions searches the current text, hides the keyboard and
            // refocuses the field after 200 ms; returning false still lets the field run its
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSongs(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(v::requestFocus, 200);
                return false;
            }
            return false;
        });


    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Opening the box hides the title, focuses the field, shows the keyboard and makes the
        // icon unclickable; otherwise the box closes and the title returns.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            AppUtils.setKeyboardShown(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            AppUtils.setKeyboardShown(getActivity(), false);
        }
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.shuffleAll(songs, true);
    }


    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        // "SONG" tells the sort menu which list it is sorting.
        sortMenuHelper.showSortMenu(btnSortList, "SONG");
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // If the field has text, a tap only empties it, which fires onTextChanged and searches for
        // ""; if it is already empty, the tap closes the box and restores the title and icon.
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            AppUtils.setKeyboardShown(getActivity(), false);
        } else {
            actvSongSearchTrack.setText(null);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        // Every keystroke stores the text and searches at once, with no delay.
        searchText = text.toString();
        searchSongs(text.toString());
    }


    public void searchSongs(String query) {

        presenter.searchSongs(query);
    }


    @Override
    public void playSong(Song song, int position) {
        // Tapping the song that is already playing opens the player with request code 12; any
        // other song starts the whole list playing from that position.
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(appContext, PlayerActivity.class);
            ((Activity) appContext).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playAll(songs, position, true);
        }
    }

    @Override
    public void showSongMenu(View anchor, Song song, int position) {
        if (songMenuHelper == null) {
            // The menu helper is created on first use and then reused.
            songMenuHelper = new SongMenuHelper(appContext, getChildFragmentManager());
        }
        songMenuHelper.showMenu(anchor, song, position, songs);
    }

    @Override
    public void onDispatchRequested() {
        SongsFragmentDispatcher.dispatch(this);
    }

    private void loadBannerAd(String bannerID, Context context) {
        // A banner appears only on large screens when ads are allowed and banners are enabled; if
        // any check fails, no banner is built.
        if (!MainActivity.isLargeScreen) return;
        if (!AdUtils.canShowAds(getContext())) {
            return;
        }
        if (!AppUtils.shouldShowBanner(context)) {
            return;
        }
        // The old banner is removed from its container before a new one is built, so it is not
        // left showing.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = AdUtils.createBannerAdView(appContext, bannerID, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                try {
                    super.onAdFailedToLoad(adError);
                    if (adView != null)
                        adView.setVisibility(View.GONE);
                    // Retry once with the fallback banner id
                    if (adRetryCount < 1) {
                        // First failure: the count goes from 0 to 1 and the load retries with
                        // banner_id_retry_1. Second failure: the count is already 1, so it resets
                        // to 0 and no further retry happens.
                        adRetryCount++;
                        String bannerID = getString(R.string.banner_id);
                        if (adRetryCount == 1) {
                            bannerID = getString(R.string.banner_id_retry_1);
                        }
                        loadBannerAd(bannerID, context);
                    } else {
                        adRetryCount = 0;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load shows the banner and resets the count, so a later failure gets
                // its retry again.
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);
                adRetryCount = 0;
            }
        });

        // The banner goes into the bottom container, which updateEmptyState hides while the list
        // is empty.
        AdUtils.addBannerToContainer(getContext(), llBannerBottom, adView);
    }
}
