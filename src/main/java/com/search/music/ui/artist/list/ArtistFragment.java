/*
 * Lists all artists and lets the user search, sort, jump by letter and open one artist's details.
 * The presenter loads or filters artists and calls showArtists, which refills the shared artists
 * list and then updates the title count, the alphabet index and the empty state. Search text goes
 * to the presenter on each change and on keyboard submit. Opening an artist adds an
 * ArtistDetailsFragment into a child container; that instance is kept so onUserVisible and
 * handleBack can reach it. A bottom banner is scheduled on large screens, and an empty list shows
 * a shared empty-state banner instead.
 */
package com.search.music.ui.artist.list;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.search.music.common.local.prefs.AppPrefs;
import com.search.music.data.models.Artist;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.menus.AlbumPopupMenu;
import com.search.music.menus.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.artist.details.ArtistDetailsFragment;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.Alphabetik;
import com.search.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.search.music.utils.FragmentUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistView {

    private Unbinder unbinder;
    private Context context;

    private ArtistPresenter presenter;
    private ArtistAdapter adapter;
    private SortMenuHelper sortHelper;
    private AlbumPopupMenu artistMenu;
    /**
     * Shared with the adapter and refilled in place by showArtists, so the adapter needs no new
     * list.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * Holds the latest search text; while it is empty the title and hint show the artist count.
     */
    private String searchQuery = "";
    /**
     * The last details screen added, used by onUserVisible and cleared by handleBack.
     */
    private ArtistDetailsFragment detailsFragment;
    /**
     * Only newInstance sets this, and it is also put in the arguments. An instance recreated by the
     * system therefore keeps it.
     */
    private boolean refreshOnStart = false;

    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;

    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;

    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;

    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;

    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;

    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;

    @BindView(R.id.box_search)
    View boxArtistSearch;

    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    AdView      adView;
    int bannerRetries;

    /**
     * Starts with search mode off and a white tint on the field background. Any of the five listed
     * keyboard actions runs the search with the current text, hides the keyboard and gives focus
     * back to the field 200 ms later; returning false leaves the editor's default action to run.
     */
    private void setupSearch() {
        AppUtils.setSearchMode(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        this.actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvArtistSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

                new Handler().postDelayed(() -> actvArtistSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * The flag is set on the instance and in the arguments; onCreate reads the argument back, so a
     * recreated fragment keeps the value.
     */
    public static ArtistFragment newInstance(boolean refreshOnStart) {
        Bundle bundle = new Bundle();
        ArtistFragment mArtistFragment = new ArtistFragment();
        mArtistFragment.refreshOnStart = refreshOnStart;
        bundle.putBoolean("refresh_on_start", refreshOnStart);
        mArtistFragment.setArguments(bundle);
        return mArtistFragment;
    }

    /**
     * Empty shows the no-data text, image and empty ad container and hides the sort button and
     * bottom banner; it then calls onUserVisible to attach the empty-state banner. The bottom
     * banner view is null-checked before use.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);

            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);

            if (llBannerBottom != null) llBannerBottom.setVisibility(View.GONE);

            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);

            llAdsContainerEmptyArtist.setVisibility(View.GONE);

            if (llBannerBottom != null) llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    // "&" jumps to the top of the list, "#" to the bottom, any other letter to the first matching artist
    private int indexOfLetter(String letter) {
        if (letter.equalsIgnoreCase("&")) {
            return 0;
        }
        if (letter.equalsIgnoreCase("#")) {
            // With 20 artists "#" gives 19; with none it gives -1, which onLetterSelected ignores.
            return artists.size() - 1;
        }

        int index = 0;
        for (Artist tag : artists) {
            // Compares only the first character, ignoring case, so "b" matches "Blue Sky"; null or
            // empty names are skipped.
            if (tag.getArtistName() != null && tag.getArtistName().length() >= 1 && ((tag.getArtistName().charAt(0) + "").equalsIgnoreCase(letter + "")))
                return index;
            index++;
        }
        // -1 means no artist starts with the letter, and the list is not scrolled.
        return -1;
    }

    private void updateEmptyState() {
        if (artists.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        // The adapter gets the same artists list that showArtists refills.
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvArtists.setAdapter(adapter);

        // Without refreshOnStart nothing is loaded here; the list fills only when the presenter
        // calls showArtists, for example after a pull-to-refresh or a search.
        if (refreshOnStart) presenter.loadArtists();

        swipeRefreshArtists.setOnRefreshListener(() -> presenter.loadArtists());


        setupSearch();
    }

    @Override
    public void updateAlphabetIndex() {
        // The index appears only when enabled in settings, the sort order is by name and there are
        // at least 15 artists; with 14 it stays hidden.
        AlphabetSettings.init(context);
        if (AlphabetSettings.isEnabled()) {
            if (!AppPrefs.getSortOrder(context).equals(ArtistSort.NAME) || artists == null || artists.size() < 15) {
                alphabetik.setVisibility(View.GONE);
            } else {
                if (AppPrefs.usePrimaryAlphabet(context)) {
                    alphabetik.setAlphabet(AlphabetSettings.ALPHABET_PRIMARY);
                } else {
                    alphabetik.setAlphabet(AlphabetSettings.ALPHABET_SECONDARY);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setAlphabetListener(new Alphabetik.AlphabetListener() {
                    @Override
                    public void onLetterSelected(View view, int index, String letter) {
                        int i = indexOfLetter(letter);
                        if (i >= 0) {
                            // A layout manager with a smooth scroller is set before each jump so
                            // the list animates to the matching artist.
                            rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvArtists.smoothScrollToPosition(i);
                        }
                    }
                });
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.btn_search})
    void onArtistsSearch() {
        // Opening the box turns search mode on and makes the search icon unclickable; closing it
        // undoes both.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            AppUtils.setSearchMode(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            // The icon becomes clickable again when the box is closed.
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            ibArtistSearch.setClickable(true);
            AppUtils.setSearchMode(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        // Every change is stored and searched at once, with no delay between keystrokes.
        searchQuery = s.toString();
        search(s.toString());
    }

    @OnClick({R.id.ib_song_cancel_search})
    void onClearArtistSearch() {
        // The first press clears the text, which fires onArtistsTextChanged with an empty query; a
        // press on an empty field closes the search box.
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            AppUtils.setSearchMode(getActivity(), false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();
        this.presenter = new ArtistPresenter(this.context);
        this.sortHelper = new SortMenuHelper(this.context);
        // Restores the flag from the arguments, falling back to the field's current value when the
        // key is absent.
        if (getArguments() != null) refreshOnStart = getArguments().getBoolean("refresh_on_start", refreshOnStart);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);

        // Only when no banner exists and ads are allowed, the banner is requested 10 ms later;
        // loadBanner checks the screen size again.
        if (adView == null) {
            if (AdUtils.canShowAds(getContext())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        loadBanner(getString(R.string.banner_id_retry_1), context);

                    }
                }, 10);
            }
        }


        // Runs with the list still empty at this point, which keeps the letter index hidden until
        // artists arrive.
        updateAlphabetIndex();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        this.unbinder.unbind();
        this.presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached here and detached in onDestroyView, so it holds this view only
        // while the views exist; setupViews comes after because it may call loadArtists.
        this.presenter.attachView(this);
        setupViews();
    }

    @OnClick({R.id.btn_sort_list})
    void sortListArtist() {
        sortHelper.showSortMenu(btnSortList, "ARTIST");
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Exceptions in this block are printed and not rethrown.
            if (!AdUtils.canShowAds(getContext()) || !getUserVisibleHint()) return;

            // An added details screen takes over; otherwise an empty list shows the shared empty
            // banner, and the no-data image is hidden while that banner is visible.
            if (detailsFragment != null && detailsFragment.isAdded()) {
                detailsFragment.onUserVisible();
            } else if (artists.isEmpty()) {
                AdUtils.attachBanner(getContext(), llAdsContainerEmptyArtist, AdViews.emptyBanner);
                if (AdViews.emptyBanner != null && AdViews.emptyBanner.getVisibility() == View.VISIBLE) {
                    ivArtistNoArtist.setVisibility(View.GONE);
                } else {
                    ivArtistNoArtist.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean handleBack() {
        // Calls onDestroy on the details screen and drops the reference before the base class
        // handles back.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBack();
    }

    private void loadBanner(String bannerID, Context context) {
        // Does nothing unless the screen is large and ads are allowed; an earlier banner is
        // removed from its parent before a new one is built.
        if (MainActivity.isLargeScreen && AdUtils.canShowAds(getContext())) {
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
                    // A successful load resets bannerRetries to 0.
                    bannerRetries = 0;
                }
            });
            AdUtils.attachBanner(getContext(), llBannerBottom, adView);
        }
    }

    @Override
    public void showArtists(List<Artist> mArtists) {
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        // A null result is treated as empty; the index and adapter are updated before the title
        // and empty state.
        artists.clear();
        if (mArtists != null) {
            artists.addAll(mArtists);
        }
        updateAlphabetIndex();
        adapter.notifyDataSetChanged();

        if (artists.isEmpty()) {
            // During a search the title and hint are left as they were, so the count in brackets,
            // such as "(12)", always comes from an unfiltered load.
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }

            setEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + artists.size() + ")");
            }

            updateEmptyState();
        }
    }

    private void search(String query) {
        presenter.searchArtists(query);
    }

    @Override
    public void openArtistDetails(Artist artist) {
        // The details screen is added through the child fragment manager into the artist details
        // container under the tag "ARTIST_DETAILS", and the new instance is kept.
        FragmentUtils.addFragment(detailsFragment = ArtistDetailsFragment.newInstance(artist), true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
    }

    @Override
    public void showArtistMenu(View view, Artist artist, int position) {
        // The popup menu is created on first use and reused after that.
        if (this.artistMenu == null) {
            artistMenu = new AlbumPopupMenu(context);
        }
        artistMenu.showMenu(view, artist);
    }
}
