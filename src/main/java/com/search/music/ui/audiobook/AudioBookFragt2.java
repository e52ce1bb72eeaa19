/*
 * Shows the audiobook list in a swipe-to-refresh RecyclerView and keeps it in step with the
 * player. onCreate makes the presenter. onInflateView binds the views, attaches the presenter and
 * builds the list, which starts the first load. The presenter answers through onSongsLoaded, which
 * fills the adapter, sets the divider, index bar, count text, empty view and header buttons.
 * Playback callbacks refresh the current-song holder, and onResume rebinds the holders near the
 * screen. onDestroyView undoes the binding, presenter attachment and player listener in that
 * order.
 */
package com.search.music.ui.audiobook;

import app.browser.base.AudioBookFragment;
import app.browser.base.PlayerActivity;
import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;

import ads.AdUtil;
import ads.ArtistTagHelper;
import ads.MusicUtils;
import ads.TreeCheckable;

import decoration.ListDividerDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.audiobook.adapter.AudioBookSongAdapter;
import com.search.music.ui.audiobook.adapter.BookVH;
import com.search.music.ui.audiobook.managebook.ListBookAct;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.alphabet_index.IndexFastScrollRecyclerView;
import com.search.music.ui.playlist.addsong.AddBookAct;

import java.util.List;

import addsong.AddSongType;

import presenter.EventBusHelper;
import presenter.SongsPresenter;
import presenter.SongsView;

public class AudioBookFragt2 extends AudioBookFragment implements SongsView {

    private SongsPresenter presenter;

    private Context context;


    private AudioBookSongAdapter adapter2;

    /**
     * Holds the last visibility given to the sort, search and manage buttons. It starts true, so a
     * first setOptionsVisible(true) changes nothing.
     */
    boolean optionsVisible = true;

    @BindView(R.id.iv_sort)
    View iv_sort;
    @BindView(R.id.iv_search)
    View iv_search;
    @BindView(R.id.iv_manage)
    View iv_manage;
    @BindView(R.id.swipeRefreshPlDetail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.rvSongs)
    IndexFastScrollRecyclerView rvSongs;
    @BindView(R.id.ad_empty)
    EmptyAdView emptyAdView;

    @BindView(R.id.tvCheckedNumber)
    TextView tvCheckedNumber;

    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;
    private SongMenu sortDialog;
    private ListDividerDecoration dividerDecoration;
    private Unbinder unbinder;

    public AudioBookFragt2() {
    }

    public static AudioBookFragt2 newInstance() {
        Bundle args = new Bundle();
        AudioBookFragt2 fragment = new AudioBookFragt2();
        fragment.setArguments(args);
        return fragment;
    }

    private void resetState() {
    }

    @Override
    public void onMultiChoiceChanged(final int totalCheckedItems) {

    }

    /**
     * Refreshes the adapter's current holder, then scans the widened visible range and stops at
     * the first BookVH that reports it is the current song.
     */
    private void updateVisibleHolders() {
        if (rvSongs == null || adapter2 == null) {
            return;
        }
        adapter2.refreshCurrentHolder();
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) rvSongs.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        // widen the visible range by three items on each side
        firstPos = firstPos > 2 ? firstPos - 3 : 0;
        // Example: 20 items with 5..12 visible gives 2..15; with 17..18 visible, 18 < 17 fails and
        // lastPos becomes 19. If nothing is laid out, both positions are -1, so firstPos becomes
        // 0. With 0 items lastPos stays -1, so the loop does not run.
        lastPos = lastPos < adapter2.getItemCount() - 3
                ? lastPos + 3
                : adapter2.getItemCount() - 1;


        for (int i = firstPos; i <= lastPos; i++) {
            // Adapter positions are used as indexes into getFilteredItems(), so that list must
            // line up with getItemCount().
            TreeCheckable.OnCheckListener holder = adapter2.getFilteredItems().get(i).getListener();
            if (holder instanceof BookVH) {
                if (((BookVH) holder).isCurrentSong()) {
                    return;
                }
            }
        }
    }

    /**
     * Same range as updateVisibleHolders, but it calls rebind() on every BookVH found rather than
     * stopping early.
     */
    private void releaseVisibleHolders() {
        if (rvSongs == null || adapter2 == null) {
            return;
        }
        adapter2.refreshCurrentHolder();
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) rvSongs.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        // widen the visible range by three items on each side
        firstPos = firstPos > 2 ? firstPos - 3 : 0;
        lastPos = lastPos < adapter2.getItemCount() - 3
                ? lastPos + 3
                : adapter2.getItemCount() - 1;


        for (int i = firstPos; i <= lastPos; i++) {
            TreeCheckable.OnCheckListener holder = adapter2.getFilteredItems().get(i).getListener();
            if (holder instanceof BookVH) {
                ((BookVH) holder).rebind();
            }
        }
    }

    private void setOptionsVisible(boolean visible) {
        // Returns early when the state is unchanged, so repeated loads do not touch the three
        // views again.
        if (visible == optionsVisible) {
            return;
        }

        optionsVisible = visible;

        if (visible) {
            iv_sort.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);
            iv_manage.setVisibility(View.VISIBLE);
        } else {
            iv_sort.setVisibility(View.GONE);
            iv_search.setVisibility(View.GONE);
            iv_manage.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the divider lazily and keeps one instance. onSongsLoaded can then check the
     * decoration count and avoid adding a second copy.
     */
    private ListDividerDecoration getDividerDecoration() {
        if (dividerDecoration == null) {
            dividerDecoration = new ListDividerDecoration(context, R.drawable.ics_list_divider_drawable);
        }
        return dividerDecoration;
    }

    /**
     * Ignored until isResumed is set, which onSongsLoaded does. emptyAdView.showAd() is called only
     * while the page is user-visible. Hiding always calls hideAd().
     */
    private void setEmptyViewVisible(boolean visible) {
        if (emptyAdView == null || !isResumed) {
            return;
        }

        if (visible) {
            emptyAdView.setVisibility(View.VISIBLE);
            if (userVisible) {
                emptyAdView.showAd();
            }
        } else {
            emptyAdView.setVisibility(View.GONE);
            emptyAdView.hideAd();
        }
    }

    public void initViewsAfterCreate(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initList();
    }

    /**
     * Changes nothing unless the view is inflated, the page is user-visible and ads are enabled. A
     * null adapter counts as non-empty, so the empty view is hidden.
     */
    @Override
    public void refreshEmptyState() {
        if (isActive() && userVisible && AdUtil.isAdEnabled(context)) {
            setEmptyViewVisible(adapter2 != null && adapter2.getItemCount() == 0);
        }
    }

    @Override
    public boolean isActive() {
        return inflated;
    }

    @Override
    public void showLoading() {
        if (swipeRefreshPlDetail != null) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshPlDetail != null) {
            swipeRefreshPlDetail.setRefreshing(true);
        }
    }

    @Override
    public void onSongsLoaded(final List songs, final List items) {
        // Uses the bound views without null checks, so this must only run between onInflateView
        // and onDestroyView.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }

        // Setting this flag opens setEmptyViewVisible, so the empty view cannot be shown before
        // the first load finishes.
        isResumed = true;
        if (!PreferenceHelper.hideDivLine) {
            // initList has already added a divider, so the count is usually at least 1 here and no
            // duplicate is added.
            if (rvSongs.getItemDecorationCount() < 1) {
                rvSongs.addItemDecoration(getDividerDecoration());
            }
        } else {
            // Hiding divider lines removes every decoration, not only the divider.
            while (rvSongs.getItemDecorationCount() > 0) {
                rvSongs.removeItemDecorationAt(0);
            }
        }

        adapter2.setSongs(songs, items);

        // The fast-scroll index bar is shown only when the stored audiobook sort is by name.
        rvSongs.setShowIndexBar(MusicUtils.isNameSortOption(PreferenceHelper.getAudioBookSort(context)));
        int audioBookSum = songs.size();
        // Example: 12 books give "12 " followed by the book string resource.
        tvCheckedNumber.setText(String.format("%d %s", songs.size(), getString(R.string.book)));
        // Zero books show the empty view and hide the header buttons; one or more do the reverse.
        setEmptyViewVisible(audioBookSum < 1);
        setOptionsVisible(audioBookSum > 0);
    }

    @Override
    public void setUserVisible(final boolean userVisible) {
        super.setUserVisible(userVisible);

        // Becoming visible re-checks the empty state. Becoming hidden leaves the views as they
        // are.
        if (userVisible) {
            refreshEmptyState();
            resetState();
        }
    }

    @Override
    public void onPlaybackEvent(PlaybackParams params) {
        updateVisibleHolders();
    }

    @Override
    public void onReady() {
        super.onReady();
        refreshEmptyState();
    }

    @Override
    public void onSongOptionsClick(final View anchor, final Song song,
                                   final int position) {
        // One SongMenu instance, made lazily, serves both this per-song full menu and the sort
        // menu from sortListPlayList.
        if (sortDialog == null) {
            sortDialog = new SongMenu(getRootAct(), adManager);
            sortDialog.setMenuType(6);
        }
        sortDialog.showFullMenu(song);
    }


    @Override
    public void onSongMore(final Song song, final int position) {
        SongMenuActions.handleSongAction(this, song, position);
    }

    @Override
    public void onSongClicked(final Song song, final int pos) {
        // Tapping the song that is already current opens the player. If playback is stopped, it
        // resumes that song instead of restarting the list.
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            ArtistTagHelper.openPlayer(context);
            if (!MusicPlayer.isPlayingNow()) {
                MusicPlayer.startPlayback();
            }

        } else {
            // The start index comes from indexOf, so it depends on Song equality; a song not in
            // the list gives -1.
            MusicPlayer.playListNow(context, adapter2.getSongs(),
                    adapter2.getSongs().indexOf(song), true);
            if (PreferenceHelper.isOpenPlayerWhenClick(context)) {
                ArtistTagHelper.openPlayer(context);
            }
        }
    }

    @Override
    public void saveSongOrder() {
        presenter.saveOrder(adapter2.getSongs());
    }

    /**
     * Both player event paths end in onPlaybackUpdate, which only refreshes the adapter's current
     * holder.
     */
    @Override
    public void onEvent(final PlaybackParams event) {
        onPlaybackUpdate(event);
    }

    @Override
    public void onPlayerStateChanged(final PlaybackParams event) {
        onPlaybackUpdate(event);
    }

    @Override
    public void onSongPlayed(final PlaybackParams param) {
        updateVisibleHolders();
    }

    /**
     * The adapter is null until initList runs, so events that arrive before the view exists are
     * ignored.
     */
    @Override
    protected void onPlaybackUpdate(final PlaybackParams params) {
        if (adapter2 != null) {
            adapter2.refreshCurrentHolder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshEmptyState();
        // Rebinds the holders near the screen so their state matches playback changes that
        // happened while paused.
        if (adapter2 != null) {
            releaseVisibleHolders();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_audiobook;
    }

    @Override
    public void onInflateView(View view, Bundle savedInstanceState) {
        // Binding must come first so the view fields are set before the presenter and initList use
        // them.
        unbinder = ButterKnife.bind(this, view);
        // The presenter is attached before initList calls load, so loaded results can reach this
        // view.
        presenter.attach(this);
        initViewsAfterCreate(view, savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and presenter are created once per fragment instance. The presenter is attached
        // with each view in onInflateView and detached in onDestroyView.
        context = getContext();
        presenter = new SongsPresenter(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Scrolling is stopped before unbind() sets rvSongs to null.
        if (rvSongs != null) {
            rvSongs.stopScroll();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The presenter is detached with the view, so later results are not delivered to views
        // that are gone.
        presenter.detach();
        if (adapter2 != null) {
            adapter2.clearCurrentHolder();
        }
        // Removes this fragment as a listener on the hosting PlayerActivity, if there is one.
        if (getActivity() != null && getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void registerEventBus() {
        EventBusHelper.register(this);
    }

    public void initList() {
        // A new adapter is made for each created view. Its holders are tied to this RecyclerView.
        adapter2 = new AudioBookSongAdapter(this, false);
        rvSongs.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvSongs.addItemDecoration(new ListDividerDecoration(requireContext(), R.drawable.ics_list_divider_drawable));
        rvSongs.setAdapter(adapter2);
        adapter2.attachRecyclerView(rvSongs);
        presenter.load();
        // Pull-to-refresh reloads the list through the presenter; the spinner is stopped in
        // onSongsLoaded.
        swipeRefreshPlDetail.setOnRefreshListener(this::loadSongs);
        setupIndexBar(rvSongs);
    }

    private void loadSongs() {
        presenter.load();
    }


    @OnClick(R.id.iv_sort)
    void sortListPlayList() {
        if (sortDialog == null) {
            sortDialog = new SongMenu(getRootAct(), adManager);
            sortDialog.setMenuType(6);
        }
        sortDialog.showSortMenu();
    }



    @OnClick(R.id.iv_search)
    void onSearch() {
    }

    @OnClick(R.id.create_playlist)
    void onCreatePlaylist() {
        // Opens the add screen in audiobook mode, with null as its second argument.
        AddBookAct.start(context, null, AddSongType.AUDIO_BOOK);
    }

    @OnClick(R.id.iv_manage)
    void onPlaylistMoreMenu() {
        // Opens the book management screen from the fragment's own activity.
        Intent intent = new Intent(getContext(), ListBookAct.class);
        requireActivity().startActivity(intent);

    }
}
