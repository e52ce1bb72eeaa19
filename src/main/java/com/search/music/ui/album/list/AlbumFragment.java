/*
 * Shows the album list in a RecyclerView with a search box, a sort button, an optional alphabet
 * index, an empty state and banner ads. AlbumListPresenter loads and filters albums and reports
 * back through the AlbumListView methods, and setAlbums copies each result into the albums list
 * that the adapter and findAlbumPosition read. The presenter is created in onCreate, attached in
 * onViewCreated before setupViews may call it, and detached in onDestroyView after the views are
 * unbound. openAlbum adds an AlbumDetailsFragment to a child container, and handleBack and
 * onUserVisible forward to it while it is held.
 */
package com.search.music.ui.album.list;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.search.music.storage.preferences.app.AppPrefs;
import com.search.music.data.models.Album;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.menus.AlbumPopupMenu;
import com.search.music.menus.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.album.details.AlbumDetailsFragment;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.Alphabetik;
import com.search.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.search.music.utils.FragmentUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumListView {

    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;

    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;

    @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;

    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;

    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;

    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;

    @BindView(R.id.box_search)
    View boxAlbumSearch;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    private Context context;
    private Unbinder unbinder;

    private AlbumListPresenter presenter;
    private AlbumAdapter adapter;

    /**
     * Passed to AlbumAdapter in setupViews; setAlbums clears and refills this same instance, so
     * that reference is never replaced.
     */
    private List<Album> albums = new ArrayList<>();

    private AlbumPopupMenu albumPopupMenu;
    private SortMenuHelper sortMenuHelper;
    /**
     * Mirrors the search box text; setAlbums writes the album count into the title and hint only
     * while this is empty, so a filtered result never overwrites the total.
     */
    private String searchQuery = "";

    /**
     * Set from newInstance's hidePlayer argument and kept only in this field, not in the arguments
     * Bundle; when true, setupViews loads albums at once.
     */
    private boolean fromHome = false;

    /**
     * Non-null while a details screen is open; handleBack destroys and clears it, and
     * onUserVisible forwards to it instead of handling the empty-state ad.
     */
    private AlbumDetailsFragment detailsFragment;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    /**
     * Tints the field white and makes any of the five listed IME actions run the filter on the
     * current text, hide the keyboard and, 200 ms later, give focus back to the field.
     */
    private void initSearchBox() {
        AppUtils.setSearchMode(getActivity(), false);
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND) {
                searchAlbums(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            // Returning false leaves the editor action unconsumed, so the default handling for
            // that action still runs.
            return false;
        });
    }

    /**
     * The Bundle stays empty; fromHome is set directly on the new instance.
     */
    public static AlbumFragment newInstance(boolean hidePlayer) {
        Bundle b = new Bundle();

        AlbumFragment fragment = new AlbumFragment();
        fragment.fromHome = hidePlayer;
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * The empty case hides the sort button and bottom banner, shows the placeholder and the ad
     * container, then calls onUserVisible so the shared empty-state ad is placed into that
     * container.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            // Null-checked because this banner container may already be cleared by unbinding.
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.GONE);
            }
            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateEmptyState() {
        if (albums.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    // Position of the first album starting with the given letter, or -1 if there is none
    private int findAlbumPosition(String keyword) {
        // "&" jumps to the top and "#" to the last index; with an empty list "#" yields -1, which
        // the caller treats as no match.
        if (keyword.equalsIgnoreCase("&")) {
            return 0;
        }
        if (keyword.equalsIgnoreCase("#")) {
            return albums.size() - 1;
        }
        int index = 0;
        for (Album item : albums) {
            // Only the first character is compared, ignoring case, so "b" matches an album named
            // "Blue"; albums with a null or empty name are skipped.
            if (item.getAlbumName() != null && item.getAlbumName().length() >= 1 &&
                    ("" + (item.getAlbumName().charAt(0))).equalsIgnoreCase("" + keyword)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * The saved grid preference picks a 3-column GridLayoutManager or a linear one, and the
     * adapter receives this fragment as its callback.
     */
    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
        boolean gridLayout = AppPrefs.isAlbumGridMode(context);
        adapter = new AlbumAdapter(context, albums, this);
        rvAlbums.setLayoutManager(gridLayout ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(gridLayout);

        // Loads here only when created with hidePlayer true.
        if(fromHome) presenter.loadAlbums();

        // Pull to refresh reloads through the presenter; setAlbums stops the spinner when results
        // arrive.
        swipeRefreshAlbums.setOnRefreshListener(() -> {
            presenter.loadAlbums();

        });
        initSearchBox();
    }

    /**
     * The index is shown only when the alphabet setting is on, the sort is by name and there are
     * at least 15 albums; with 14 albums it stays hidden.
     */
    @Override
    public void updateAlphabetIndex() {
        AlphabetSettings.init(context);
        if(AlphabetSettings.isEnabled()) {
            if(AppPrefs.getAlbumSort(context).equals(AlbumSort.NAME) && albums !=null && albums.size()>=15) {
                if (AppPrefs.usePrimaryAlphabet(context)) {
                    alphabetik.setAlphabet(AlphabetSettings.primaryAlphabet);
                } else {
                    alphabetik.setAlphabet(AlphabetSettings.secondaryAlphabet);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setAlphabetListener(new Alphabetik.AlphabetListener() {
                    //when user touches any item
                    @Override
                    public void onLetterSelected(View v, int position, String item) {
                        int index = findAlbumPosition(item);
                        if (index >= 0) {
                            // Replaces the layout manager with a smooth-scrolling linear one
                            // before scrolling, so after a letter is picked the list is laid out
                            // linearly even in grid mode.
                            rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvAlbums.h(index);
                        }
                    }
                });
            }
            else {alphabetik.setVisibility(View.GONE);}
        }
        else{
            alphabetik.setVisibility(View.GONE);}

    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // Opening the row focuses the field, enters search mode and makes the search icon
        // unclickable; the other branch hides the row and leaves search mode.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            AppUtils.setSearchMode(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            AppUtils.setSearchMode(getActivity(), false);
        }

    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        // searchQuery is updated before filtering so that setAlbums, which the filter result
        // reaches, already sees the current text.
        searchQuery = text.toString();
        searchAlbums(text.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        // The first tap clears the text, which fires onAlbumTextChanged with an empty query and
        // restores the full list; a tap on an already empty field closes the search row and makes
        // the icon clickable again.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            AppUtils.setSearchMode(getActivity(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context is captured once here. The presenter is attached in onViewCreated and stays
        // attached until onDestroyView.
        context = getContext();
        presenter = new AlbumListPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_albums, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Only the empty-state image and text are set here; sort, search and adapter setup wait
        // for setupViews.
        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);

        sortMenuHelper = new SortMenuHelper(context);

        // A banner is requested, 10 ms later, only when none exists yet and ads are enabled.
        if (adView == null && AdUtils.isAdEnabled(getContext()))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner(getString(R.string.banner_id_retry_1), context);
                }
            }, 10);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying and nulling the banner lets the null check in onCreateView request a fresh
        // one when the view is recreated.
        if (adView != null) adView.destroy();
        adView = null;
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before setupViews because setupViews may call presenter.loadAlbums straight
        // away.
        presenter.attachView(this);
        setupViews();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        // The "ALBUM" argument selects which sort menu SortMenuHelper shows.
        sortMenuHelper.showSortMenu(btnSortList, "ALBUM");
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Nothing happens when ads are disabled, not even the forwarding to an open details
            // screen.
            if (!AdUtils.isAdEnabled(getContext())) return;
            if (getUserVisibleHint()) {
                if (detailsFragment != null) {
                    detailsFragment.onUserVisible();
                } else {
                    // With an empty list the shared emptyStateAd is added to the container, and
                    // the placeholder image is hidden while that ad is visible so the two don't
                    // overlap.
                    if (albums.isEmpty()) {
                        AdUtils.addAdView(getContext(), llAdsContainerEmptyAlbum, AdViews.emptyStateAd);
                        if (AdViews.emptyStateAd != null && AdViews.emptyStateAd.getVisibility() == View.VISIBLE)
                            ivAlbumNoAlbum.setVisibility(View.GONE);
                        else
                            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while placing the ad is printed and swallowed, leaving the view as it
            // was.
            e.printStackTrace();
        }
    }

    @Override
    synchronized public boolean handleBack() {
        // The details screen is destroyed and its reference cleared before the base class handles
        // back, so onUserVisible reverts to the list's own ad handling.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBack();
    }

    /**
     * Current bottom banner, or null when none has been created for this view.
     */
    AdView adView;
    int adFailCount;

    private void loadBanner(final String adID, Context context) {
        // Banners load only on large screens with ads enabled.
        if (!MainActivity.isLargeScreen) return;
        if (!AdUtils.isAdEnabled(getContext())) return;
        // A previous banner is detached from its parent first so the new one can be placed without
        // a view already having a parent.
        if (adView != null && adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        adView = AdUtils.createBanner(this.context, adID, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    super.onAdFailedToLoad(loadAdError);
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shown only once an ad has loaded; onAdFailedToLoad above hides it instead.
                if (adView != null) adView.setVisibility(View.VISIBLE);
                adFailCount = 0;

            }

        });
        AdUtils.addAdView(getContext(), llBannerBottom, adView);
    }

    private void searchAlbums(String query) {
        // Filtering runs in the presenter, and its result comes back through setAlbums.
        presenter.filterAlbums(query);
    }


    ///////////////////AlbumListView interface ////////////////////////////////

    @Override
    public void setGridLayout(boolean isGridLayout) {
        // The adapter is set again after swapping layout managers so the list is laid out with the
        // new manager, and it is told the mode so it can pick its item layout.
        rvAlbums.setLayoutManager(isGridLayout ?
                new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(isGridLayout);
    }

    @Override
    public void setAlbums(List<Album> albums) {
        // Ends a pull-to-refresh spinner once data arrives.
        if(swipeRefreshAlbums.b()){
            swipeRefreshAlbums.setRefreshing(false);
        }
        // A null list is treated as empty: the shared list is cleared and stays empty.
        this.albums.clear();

        if (albums != null) {
            this.albums.addAll(albums);
        }
        // Recomputed after every update because visibility depends on the album count.
        updateAlphabetIndex();
        DebugLog.loge("mAlbumList: " + this.albums.size());
        adapter.c();
        // Without an active search, 42 albums make the title and hint read the search-title string
        // followed by " (42)"; during a search they are left unchanged.
        if(this.albums.isEmpty()){
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            setEmptyState(true);
        }else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album)+" (" + this.albums.size()+")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album)+" (" + this.albums.size()+")");
            }
            updateEmptyState();
        }
    }

    @Override
    public void openAlbum(Album album) {
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        // Added to the child fragment manager under the tag "ALBUM_DETAILS", in the
        // fr_album_details container, and kept in detailsFragment for back and visibility
        // handling.
        FragmentUtils.addFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void showAlbumMenu(View view, Album album, int position) {
        // Created lazily on first use and then reused for every album.
        if (albumPopupMenu == null) {
            albumPopupMenu = new AlbumPopupMenu(context);
        }
        albumPopupMenu.show(view, album);
    }
}
