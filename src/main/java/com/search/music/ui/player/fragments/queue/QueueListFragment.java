/*
 * Shows the player's current queue in a RecyclerView with drag reordering, plus play, shuffle,
 * repeat, next and previous buttons and a queue options menu. onInflateView binds the views and
 * then runs initViews, which registers with the host player activity and the EventBus, loads the
 * queue and sets the button icons; onDestroyView undoes each of these steps. Queue, media-store
 * and empty-queue callbacks rebuild the whole list from MusicPlayer. Play-state and meta callbacks
 * only move the playing-row highlight and refresh the icons. Button clicks call MusicPlayer
 * directly, and the icons change only when its callbacks come back.
 */
package com.search.music.ui.player.fragments.queue;

import app.songmenu.SongItemListener;
import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;

import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.InflatableFragment;
import app.database.DatabaseManager;
import app.playlist.PlaylistAdder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import player.callback.PlaybackListener;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.player.PlayingQueueAdapter;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.search.music.ui.songs.SongDragCallback;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import addsong.AddSongType;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.EventMessage;
import events.EventType;

public class QueueListFragment extends InflatableFragment implements PlaybackListener, SongItemListener {
    @BindView(R.id.img_repeat_button)
    ImageView btChangeRepeatMode;
    @BindView(R.id.img_play_button)
    ImageView ibPlay;
    @BindView(R.id.img_shuffle_button)
    ImageView ibShuffle;
    @BindView(R.id.ll_no_song)
    View ll_no_song;
    @BindView(R.id.rv_rv_playing_songs)
    RecyclerView rvPlayingSongs;
    private Unbinder unbinder;
    private Context context;
    /**
     * Makes sure the activity listener is added once per view; onDestroyView resets it so the next
     * view registers again.
     */
    private boolean listenerRegistered = false;
    private GreenDAOHelper daoHelper;
    /**
     * The same list instance is handed to the adapter and to PlaylistAdder, so it must only be
     * cleared and refilled in place.
     */
    private List songs = new ArrayList<>();
    private long viewCreatedTime = 0;
    /**
     * Set in onPause and cleared in onResume; an ads-loaded event that arrives while paused sets
     * adsPending instead, and onResume runs showAds then.
     */
    boolean paused = false;
    private boolean adsPending = false;
    private boolean firstLoad = true;
    /**
     * Null until the first refresh after a view is created, and reset to null in onDestroyView so
     * a recreated view builds a fresh adapter.
     */
    private PlayingQueueAdapter queueAdapter;
    /**
     * Created on the first song-menu click and reused after that.
     */
    private SongMenu songMenu;

    /**
     * The adapter is built on this same list instance, so the list is cleared and refilled, never
     * reassigned. The first call for each view creates the adapter, layout manager and drag helper;
     * later calls only notify the adapter.
     */
    private void refreshQueueList() {
        long startTime = System.currentTimeMillis();
        songs.clear();
        songs.addAll(MusicPlayer.getQueue());

        if (queueAdapter == null) {
            queueAdapter = new PlayingQueueAdapter(context, songs, this);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(queueAdapter);

            // 支持排序
            SongDragCallback callback = new SongDragCallback(queueAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            queueAdapter.setItemTouchHelper(touchHelper);
            touchHelper.attachToRecyclerView(rvPlayingSongs);
        } else queueAdapter.notifyDataSetChanged();

        // Scrolls only when the current index is not strictly inside the visible range; for
        // example, with idx 10 and rows 5 to 12 visible nothing moves, but with rows 0 to 10
        // visible, 10 < 11 holds and row 10 is scrolled to the top; idx 0 is never scrolled.
        LinearLayoutManager lm = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        int idx = MusicPlayer.getQueuePosition();
        if (idx > 0 && (lm.findLastVisibleItemPosition() < idx+1 ||
            lm.findFirstVisibleItemPosition() > idx-1))
            lm.scrollToPositionWithOffset(idx, 0);

        // show the no song
        if (songs.size() == 0) {
            ll_no_song.setVisibility(View.VISIBLE);
            rvPlayingSongs.setVisibility(View.GONE);
        }else {
            // Both views are set on every refresh, so the list comes back after an empty queue is
            // refilled.
            if (!rvPlayingSongs.isShown()) rvPlayingSongs.setVisibility(View.VISIBLE);
            ll_no_song.setVisibility(View.GONE);
        }
    }

    private void updateRepeatModeIcon() {
        if (btChangeRepeatMode != null)
            btChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIcon());
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null)
            ibShuffle.setImageResource(MusicPlayer.getShuffleOnOffResId());
    }

    /**
     * Reads the cached old position before clearing it, then notifies the old row and the new row
     * once each; if both are the same row it is notified only once, after which the same scroll
     * rule as refreshQueueList runs.
     */
    private void updateCurrentSongHighlight() {
        if (queueAdapter != null) {
            int oldPlayingIndex = queueAdapter.getPlayingPosition();
            int newPlayingIndex = queueAdapter.findPlayingPosition();
            queueAdapter.clearPlayingPosition();
            // The Integer payload asks the adapter for a partial rebind of that row instead of a
            // full one.
            if (oldPlayingIndex >= 0) queueAdapter.notifyItemChanged(oldPlayingIndex, new Integer(1));
            if (newPlayingIndex >= 0 && newPlayingIndex != oldPlayingIndex)
                queueAdapter.notifyItemChanged(newPlayingIndex, new Integer(1));

            LinearLayoutManager lm = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            int idx = MusicPlayer.getQueuePosition();
            if (idx > 0 && (lm.findLastVisibleItemPosition() < idx+1 ||
                lm.findFirstVisibleItemPosition() > idx-1))
                lm.scrollToPositionWithOffset(idx, 0);
        }
    }

    /**
     * Returns early once the views are unbound; a null p leaves the play icon as it is but still
     * refreshes the shuffle and repeat icons.
     */
    private void updatePlayButton(PlaybackParams p) {
        if (ibPlay == null) return;

        if (p != null) {
            if (p.isPlaying())
                ibPlay.setImageResource(R.drawable.ic_pause);
            else
                ibPlay.setImageResource(R.drawable.ic_play);
        }
        updateShuffleIcon();
        updateRepeatModeIcon();
    }

    /**
     * 进入添加歌曲页面
     */
    private void openAddSongScreen() {
        AddBookAct.start(context, null, AddSongType.PLAYING_QUEUE);
    }

    private void showPendingAds() {
        if (adsPending) {
            showAds();
            adsPending = false;
        }
    }

    /**
     * Only the first selected id is used, and ids 1 to 3 match the items built in
     * showQueueOptions; a null or empty id list returns before the dialog is dismissed.
     */
    private void onMenuSelected(View clickedView, Dialog dlg, DialogItemResult dr, List<Integer> menuIds) {
        if (menuIds == null || menuIds.isEmpty()) return;
        int menuId = menuIds.get(0);

        switch (menuId) {
            case 1: showSaveQueueDialog(); break;
            case 2: openAddSongScreen(); break;
            case 3: {
                MusicPlayer.clearPlayer();
            }
        }
        dlg.dismiss();
    }

    /**
     * Arguments are an empty bundle; the fragment reads all its state from MusicPlayer.
     */
    public static QueueListFragment newInstance() {
        Bundle args = new Bundle();
        QueueListFragment fragment = new QueueListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void showSaveQueueDialog() {
        // Saving needs a RootAct host and passes the current list contents together with the tag
        // string exactly as written.
        if (context instanceof RootAct) {
            PlaylistAdder ql = new PlaylistAdder((RootAct) context, adManager);
            ql.addToPlaylist(songs, "pqa3");
        }
    }

    /**
     * Called from onInflateView after ButterKnife has bound the fields, so rvPlayingSongs is ready
     * before refreshQueueList touches it.
     */
    public void initViews(View view, Bundle savedInstanceState) {
        viewCreatedTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);

        if (!listenerRegistered) {
            ((CreativePlayingAct) context).addListener(this);
            listenerRegistered = true;
        }
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        DatabaseManager dm = DatabaseManager.getInstance();
        // Initializes the database with the application context if nothing has done so yet, before
        // the helper is read.
        if (!dm.isInitialized()) dm.init(context.getApplicationContext());
        daoHelper = dm.getGreenDAOHelper();

        long startTime = System.currentTimeMillis();
        refreshQueueList();

        // Re-focus the current song when the list height changes moderately
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener can outlive the bound views, because unbinding sets this field to
                // null.
                if (rvPlayingSongs == null) return;
                // Only height changes between 51 and 199 pixels re-focus the list; for example, a
                // 120 px change scrolls to the current song, while 30 px or 300 px changes are
                // ignored.
                if (Math.abs(oldBottom - bottom) > 50 && Math.abs(oldBottom - bottom) < 200) {
                    if (MusicPlayer.getQueuePosition()>0)
                        ((LinearLayoutManager) rvPlayingSongs.getLayoutManager()).scrollToPositionWithOffset(MusicPlayer.getQueuePosition(), 0);
                }
            }
        });

        // Sets the initial play or pause icon from the player's current state.
        PlaybackParams pp = MusicPlayer.getSpeedInfo();
        updatePlayButton(pp);
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams p) {
        // 只用改变shuffle的图标
        updateShuffleIcon();
    }

    @Override
    public void onSortChanged(int sortIndex) {

    }

    /**
     * Each queue-level callback rebuilds the whole list through refreshQueueList.
     */
    @Override
    public void onQueueChanged(PlaybackParams p) {
        refreshQueueList();
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams p) {
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams p) {
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams p) {
        updateCurrentSongHighlight();
        updatePlayButton(p);
    }

    public void showAds() {
        // Only checks whether the host is the player activity
        if (!(getActivity() instanceof CreativePlayingAct)) return;

    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams p) {
        refreshQueueList();
    }

    @Override
    public void onPlayStateChanged(PlaybackParams p) {
        updateCurrentSongHighlight();
        updatePlayButton(p);
    }

    @Override
    public void onRefresh() {
        SongMenuActions.handleAction(this);
    }

    @Override
    public void onSongRemoved(Song s, int pos) {
        SongMenuActions.handleSongAction(this, s, pos);
    }

    @OnClick(R.id.img_repeat_button)
    @Optional
    public void onChangeRepeatMode() {
        // The icon changes later, when onRepeatModeChanged is called back.
        MusicPlayer.cycleRepeatMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later method uses this context for the fragment's lifetime, including the casts to
        // the host activity.
        this.context = getContext();
    }

    /**
     * Removes the activity listener and the EventBus registration, detaches the adapter and drops
     * it so the next view rebuilds one, and unbinds the views last, after the fields are no longer
     * used.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CreativePlayingAct) context).removeListener(this);
        listenerRegistered = false;
        EventBus.getDefault().unregister(this);
        if (rvPlayingSongs != null)
            rvPlayingSongs.setAdapter(null);
        queueAdapter = null;
        if (songs != null)
            songs.clear();
        if (unbinder != null) unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Uses the same visibility test as refreshQueueList, but with idx >= 0, so the first song
        // can be focused too.
        if (event.getType() == EventType.FOCUS_CURRENT_SONG) {
            LinearLayoutManager lm = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            int idx = MusicPlayer.getQueuePosition();
            if (idx >= 0 && (lm.findLastVisibleItemPosition() < idx+1 ||
                lm.findFirstVisibleItemPosition() > idx-1))
                lm.scrollToPositionWithOffset(idx, 0);
        }
        else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_LOADED) {
            // Defers ads while paused so they are shown from onResume.
            if (paused) adsPending = true;
            else showAds();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @OnClick(R.id.img_play_button)
    void onPlayCurrentSong() {
        // A single button toggles between pause and start based on the player's live state.
        if (MusicPlayer.isPlayingNow()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.startPlayback();
        }
    }

    @OnClick(R.id.img_next_button)
    void onPlayNextSong() {
        MusicPlayer.playNextSong();
    }

    @OnClick(R.id.img_previous_button)
    void onPlayPrevSong() {
        MusicPlayer.playPrevSong();
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused must be cleared before showPendingAds so later ad events show at once.
        paused = false;
        showPendingAds();
    }

    @OnClick(R.id.img_shuffle_button)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffle();
    }

    @Override
    public void onQueueEmpty(PlaybackParams p) {
        refreshQueueList();
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams p) {
        DebugLog.logd("onRepeatModeChanged");
        updateRepeatModeIcon();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_pl_queue_manager;
    }

    @Override
    public void onInflateView(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onSongClicked(Song s, int pos) {
        // The row position equals the queue index because songs is copied from
        // MusicPlayer.getQueue in order.
        MusicPlayer.playSong(pos);
    }

    @Override
    public void setUserVisible(boolean isUserVisible) {
        super.setUserVisible(isUserVisible);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSongMenuClicked(View anchorView, Song s, int pos) {
        // 创建SongMenu
        if (songMenu == null) {
            // Creates the inherited disposable holder if it is missing before the menu needs it.
            if (adManager == null) adManager = new io.reactivex.rxjava3.disposables.CompositeDisposable();
            songMenu = new SongMenu(getRootAct(), adManager);
        }
        songMenu.showLimitedMenu(s);
    }

    @Override
    public void onMetaChanged(PlaybackParams p) {
        updateCurrentSongHighlight();
    }

    @Override
    public void onMediaStoreChanged(PlaybackParams p) {
        refreshQueueList();
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams p) {
        // Unlike the other queue callbacks, this one also refreshes the play button.
        refreshQueueList();
        updatePlayButton(p);
    }

    public void showQueueOptions() {
        if (!(context instanceof AppCompatActivity)) return;

        // The first entry is a top-margin spacer, and the ids 1, 2 and 3 are the values that
        // onMenuSelected switches on.
        List items = Arrays.asList(
            DialogItemList.getInstance().setTopMargin(16),
            DialogItemFactory.create(1, getString(R.string.mu_save_as_playlist), R.drawable.ic_save_playlist),
            DialogItemFactory.create(2, getString(R.string.add_song), R.drawable.ic_add_song_queue),
            DialogItemFactory.create(3, getString(R.string.clear), R.drawable.ic_clear_queue));

        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
            .setTitle(R.string.mu_queue_menu_title)
            .setItems(items)
            .setListener((clickedView, dlg, data, menuIds) -> onMenuSelected(clickedView, dlg, (DialogItemResult) data, (List<Integer>) menuIds));

        // The menu only opens when the host is an AppCompatActivity, which was checked above.
        DialogUtils.show((AppCompatActivity)context, builder.create());

    }
}
