/*
 * Shows the music player's current queue as a list and keeps it in step with the playback service,
 * letting the user play, reorder, remove and manage queued songs. Playback callbacks inherited
 * from PlayerActivity and EventBus messages mostly funnel into refreshQueue. refreshQueue reloads
 * the list from MusicPlayer.getQueue(), may scroll to the playing song, and then updates the empty
 * state, the size label and the shuffle and repeat icons. A mini player is added shortly after the
 * service connects, and it is hidden or shown as the queue empties or fills. ButterKnife binding
 * in onCreate must come before initViews, which touches the bound views.
 */
package com.search.music.ui.player;

import app.songmenu.SongItemListener;
import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;

import ads.AdUtil;
import ads.MusicUtils;

import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import app.playlist.PlaylistAdder;

import app.browser.base.PlayerActivity;

import addsong.AddSongType;

import events.EventMessage;
import events.EventType;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.main.MiniPlayerView;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.search.music.ui.songs.SongDragCallback;
import com.utility.DebugLog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPlayingQueue extends PlayerActivity implements SongItemListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_playing_list)
    RecyclerView rvPlayingSongs;

    @BindView(R.id.layout_content)
    ViewGroup layoutContent;

    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    @BindView(R.id.iv_queue_more)
    View ivQueueMore;

    @BindView(R.id.ll_no_song)
    View llNoSong;

    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;

    @BindView(R.id.tv_queue_size)
    TextView tvQueueSize;

    @BindView(R.id.btn_shuffle)
    AppCompatImageView btnShuffle;

    @BindView(R.id.btn_repeat)
    AppCompatImageView btnRepeat;

    /**
     * Backing list handed to the adapter when it is built. refreshQueue refills it in place with
     * clear and addAll instead of swapping the reference. The size label and the playlist action
     * both read it.
     */
    private List playingSongs = new ArrayList();
    private PlayingQueueAdapter adapter;
    private Context context;
    /**
     * Set in onCreate when the launching intent carries a FROM_PLAYER_ACT extra.
     * openCreativePlayer uses it to choose between going back and starting the player screen.
     */
    private boolean fromPlayer = false;
    private SongMenu songOptionsMenu;
    /**
     * Tied to the looper of the thread that creates the activity. It runs the delayed mini player
     * insert, and onDestroy clears all of its callbacks.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private MiniPlayerView miniPlayer;
    /**
     * Created on the first song menu tap and shared with SongMenu and PlaylistAdder. It is
     * disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    @OnClick(R.id.btn_add_songs)
    void onAddSongsClicked() {
        launchAddSongs();
    }

    /**
     * The null check on miniPlayer means only one mini player is ever added, even if the service
     * connects again. keepVisible is set and the queue button hidden before it shows, and
     * registering it as a listener feeds it playback updates.
     */
    private void addMiniPlayer() {
        if (miniPlayer == null && frPlayerControls != null) {
            miniPlayer = new MiniPlayerView(context);
            miniPlayer.keepVisible = true;
            frPlayerControls.addView(miniPlayer);
            miniPlayer.hideQueueButton();
            miniPlayer.setPlayingSongInfo(null);
            addListener(miniPlayer);
        }
    }

    @Override
    public void onConnected() {
        super.onConnected();
        refreshQueue(true, null);

        // The queue loads at once, but the mini player is added 250 ms later. onDestroy removes
        // this pending runnable, so it cannot add a view to a destroyed activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMiniPlayer();
            }
        }, 250);
    }

    @Override
    public void onDisconnected() {
        // The mini player is hidden and unregistered, but the reference is kept. Because of that,
        // addMiniPlayer will not build a second view on the next connection.
        super.onDisconnected();
        if (miniPlayer != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            miniPlayer.setVisibility(View.GONE);
            removeListener(miniPlayer);
        }
        refreshQueue(true, null);
    }

    /**
     * Nothing happens before views are bound or if the list is null. An empty queue shows the
     * placeholder and hides the list; a non-empty one does the reverse.
     */
    private void updateEmptyState() {
        if (llNoSong == null || rvPlayingSongs == null) {
            return;
        }
        if (playingSongs == null) {
            return;
        }
        if (playingSongs.size() == 0) {
            llNoSong.setVisibility(View.VISIBLE);
            rvPlayingSongs.setVisibility(View.GONE);
        } else {
            if (!rvPlayingSongs.isShown()) {
                rvPlayingSongs.setVisibility(View.VISIBLE);
            }
            llNoSong.setVisibility(View.GONE);
        }
    }

    private void updateRepeatIcon() {
        if (btnRepeat != null) {
            btnRepeat.setImageResource(MusicPlayer.getRepeatIcon());
        }
    }

    private void updateShuffleIcon() {
        if (btnShuffle != null) {
            btnShuffle.setImageResource(MusicPlayer.getShuffleOnOffResId());
        }
    }

    /**
     * Needs the ButterKnife fields to be bound first, because the toolbar is used without a null
     * check.
     */
    private void initViews() {
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
        setupAdapter();
        updateQueueSize();
        updateShuffleIcon();
        updateRepeatIcon();
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    @OnClick(R.id.iv_queue_more)
    void onMoreQueueClick() {
        // Item 16 comes from the shared item list. The other three carry ids 1, 2 and 3, and those
        // ids are passed to handleMoreOption as the values it compares against.
        List items = Arrays.asList(
                DialogItemList.getInstance().createItem(16),
                DialogItemFactory.create(1, getString(R.string.bottom_add_playlist), R.drawable.ic_add_playlist),
                DialogItemFactory.create(2, getString(R.string.bottom_add_song), R.drawable.bottom_play_mode_order),
                DialogItemFactory.create(3, getString(R.string.bottom_clear_queue), R.drawable.ic_close_24));

        BottomMenuOptions menu = new BottomMenuOptions.Builder()
                .setTitle(R.string.library_more)
                .setItems(items)
                .setOnItemClickListener((view, dialog, item, selectedItems) -> handleMoreOption(1, 2, 3, view, dialog, (DialogItemResult) item, selectedItems))
                .build();

        DialogUtils.show(this, menu);
    }

    /**
     * Only the first selected id counts. Id 1 opens the playlist dialog, 2 opens song picking, 3
     * clears the player, and any other id just closes the dialog. A null selection returns without
     * dismissing it.
     */
    private void handleMoreOption(int addPlaylistId, int addSongsId, int clearQueueId, View view, Dialog dialog,
                                  DialogItemResult item, List selectedIds) {
        if (selectedIds == null) {
            return;
        }
        int selectedId = (Integer) selectedIds.get(0);
        if (selectedId == addPlaylistId) {
            showPlaylistDialog();
        } else if (selectedId == addSongsId) {
            launchAddSongs();
        } else if (selectedId == clearQueueId) {
            MusicPlayer.clearPlayer();
        }

        dialog.dismiss();
    }

    private void notifyAdapterChanged() {
        if (rvPlayingSongs != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_playing_queue);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Only the presence of the key matters, not its value.
            if (intent.getExtras() != null && intent.getExtras().containsKey("FROM_PLAYER_ACT")) {
                fromPlayer = true;
            }
        }
        // Views must be bound before initViews and applyTheme use them. The EventBus registration
        // here is paired with the unregister in onDestroy.
        initViews();
        applyTheme();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {

        EventType eventType = eventMessage.getType();
        // The list scrolls only when the current song lies outside the visible rows. For example,
        // with rows 0 to 9 visible and position 12, the test 9 < 13 is true, so row 12 scrolls to
        // the top. Position 5 fails both tests and leaves the list still.
        if (eventType == EventType.FOCUS_CURRENT_SONG) {

            if (rvPlayingSongs != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                if (linearLayoutManager != null) {
                    int currentPosition = MusicPlayer.getQueuePosition();
                    if (currentPosition >= 0) {
                        if (linearLayoutManager.findLastVisibleItemPosition() < currentPosition + 1 || linearLayoutManager.findFirstVisibleItemPosition() > currentPosition - 1) {
                            linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
                        }
                    }
                }
            }

        } else if (eventType == EventType.SONG_LIST_CHANGED) {
            // Reloads the list without jumping to the playing song.
            refreshQueue(false, null);
        }
    }

    @Override
    public void onQueueEmpty(PlaybackParams playbackParams) {
        super.onQueueEmpty(playbackParams);
        if (miniPlayer != null) {
            miniPlayer.setVisibility(View.GONE);
        }
        // An empty queue closes this screen, after the mini player is hidden.
        finish();
    }

    private void updateQueueSize() {
        if (tvQueueSize != null) {
            // A size of 0 or 1 uses the singular word. Durations are summed only below 500 songs,
            // skipping any song whose duration equals 9999999. For example, songs of 60000 and
            // 90000 give "2 songs [" + MusicUtils.formatDuration(150000) + "]".
            String plural = playingSongs.size() <= 1 ? context.getString(R.string.song) : context.getString(R.string.songs);
            String extent = playingSongs.size() + " " + plural;
            if (playingSongs.size() < 500) {
                long duration = 0;
                for (Song song : (List<Song>) playingSongs) {
                    if (song.duration != 9999999L) {
                        duration = duration + song.duration;
                    }
                }
                extent = extent + " " + "[" + MusicUtils.formatDuration(duration) + "]";
            }
            tvQueueSize.setText(extent);
        }
    }

    /**
     * Builds the adapter only once; later calls return without doing anything. The drag callback
     * wraps this adapter, and the adapter keeps the ItemTouchHelper so that rows can start drags.
     */
    private void setupAdapter() {
        if (adapter == null && rvPlayingSongs != null) {
            if (playingSongs == null) {
                playingSongs = new ArrayList();
            }
            adapter = new PlayingQueueAdapter(this, playingSongs, this);
            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
            rvPlayingSongs.setLayoutManager(layoutManager);
            rvPlayingSongs.setAdapter(adapter);
            // Attach touch helper
            SongDragCallback callback = new SongDragCallback(adapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            adapter.setItemTouchHelper(touchHelper);
            touchHelper.attachToRecyclerView(rvPlayingSongs);
        }
    }

    private void registerListener() {
        AdUtil.isAdEnabled(this);
    }

    protected void applyTheme() {
        updateTheme(mainContainer);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a plain fade out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rvPlayingSongs != null) {
            rvPlayingSongs.stopScroll();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and clearing the handler before super stops events and delayed work from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Chooses between two reload paths. If the row count differs from the queue size, the adapter
     * gets the queue through replaceSongs. If the counts match, the shared list is cleared,
     * refilled and fully notified, so reorders that keep the same length still show.
     */
    private void refreshQueue(boolean useCurrent, PlaybackParams playbackParams) {
        setupAdapter();
        if (adapter != null && adapter.getItemCount() != MusicPlayer.getQueue().size()) {
            adapter.replaceSongs(MusicPlayer.getQueue());
        } else {
            playingSongs.clear();
            playingSongs.addAll(MusicPlayer.getQueue());
            notifyAdapterChanged();
        }

        if (useCurrent) {
            if (rvPlayingSongs != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                if (linearLayoutManager != null) {
                    int currentPosition = MusicPlayer.getQueuePosition();
                    // Uses the same visible-range test as the focus event, but position 0 is
                    // excluded here. So refreshing never scrolls for the first song.
                    if (currentPosition > 0) {
                        if (linearLayoutManager.findLastVisibleItemPosition() < currentPosition + 1 || linearLayoutManager.findFirstVisibleItemPosition() > currentPosition - 1) {
                            linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
                        }
                    }
                }
            }
        }
        updateEmptyState();
        updateQueueSize();
        updateShuffleIcon();
        updateRepeatIcon();
        if (miniPlayer != null) {
            // playbackParams is null on the calls from onConnected and onDisconnected.
            miniPlayer.setPlayingSongInfo(playbackParams);
        }
    }

    @OnClick(R.id.btn_shuffle)
    void onShuffleClick() {
        // The player toggles first, so the icon then reads the new state.
        MusicPlayer.toggleShuffle();
        updateShuffleIcon();
    }

    @OnClick(R.id.btn_repeat)
    void onRepeatClick() {
        MusicPlayer.cycleRepeatMode();
        updateRepeatIcon();
    }

    void showPlaylistDialog() {
        PlaylistAdder playListAdder = new PlaylistAdder(this, disposables);
        // Adds every song currently held in playingSongs to a playlist.
        playListAdder.addToPlaylist(playingSongs, "pqa3");
    }

    private void launchAddSongs() {
        AddBookAct.start(context, null, AddSongType.PLAYING_QUEUE);
    }

    /**
     * When this screen was opened from the player, going back returns there. Otherwise it starts
     * the player with FROM_QUEUE_ACT and finishes, so the two screens do not pile up.
     */
    public void openCreativePlayer() {
        if (fromPlayer) {
            onBackPressed();
        } else {
            Intent intent = new Intent(context, CreativePlayingAct.class);
            intent.putExtra("FROM_QUEUE_ACT", 1);
            context.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (miniPlayer != null) {
            miniPlayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRefresh() {
        SongMenuActions.handleAction(this);
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams playbackParams) {
        // Refreshes rows and mini player info without scrolling.
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onQueueChanged(PlaybackParams playbackParams) {
        // The mini player's visibility follows whether playingSongs holds songs at this point.
        // refreshQueue then reloads from the player and updates the labels and icons.
        super.onQueueChanged(playbackParams);
        if (adapter != null) {
            adapter.replaceSongs(MusicPlayer.getQueue());
            updateQueueSize();
        }
        if (miniPlayer != null) {
            if (playingSongs != null && !playingSongs.isEmpty()) {
                miniPlayer.setVisibility(View.VISIBLE);
            } else {
                miniPlayer.setVisibility(View.GONE);
            }
        }
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onPlayStateChanged(PlaybackParams playbackParams) {
        super.onPlayStateChanged(playbackParams);
        // Besides connect and disconnect, this is the only callback that also scrolls to the
        // current song.
        refreshQueue(true, playbackParams);
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams playbackParams) {
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams playbackParams) {
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onSortChanged(int sortType) {

    }

    @Override
    public void onMetaChanged(PlaybackParams playbackParams) {
        super.onMetaChanged(playbackParams);
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams playbackParams) {
        super.onMetaPlayStateChanged(playbackParams);
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams playbackParams) {
        // Only passes through to the base class; the queue view is left as it is.
        super.onAutoNextModeChanged(playbackParams);
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams playbackParams) {
        super.onMetaQueueChanged(playbackParams);

        if (adapter != null) {
            adapter.replaceSongs(MusicPlayer.getQueue());
            updateQueueSize();
        }

        if (miniPlayer != null) {
            // Same check as in onQueueChanged, made before refreshQueue refills the list.
            if (playingSongs != null && !playingSongs.isEmpty()) {
                miniPlayer.setVisibility(View.VISIBLE);
            } else {
                miniPlayer.setVisibility(View.GONE);
            }
        }
        refreshQueue(false, playbackParams);
    }

    @Override
    public void onSongRemoved(Song song, int position) {
        SongMenuActions.handleSongAction(this, song, position);
    }

    @Override
    public void onSongClicked(Song song, int position) {
        // Plays the tapped row's position within the queue.
        MusicPlayer.playSong(position);
    }

    @Override
    public void onSongMenuClicked(View view, Song song, int position) {
        // The menu and its disposable container are made on the first tap and reused for later
        // taps.
        if (songOptionsMenu == null) {
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            songOptionsMenu = new SongMenu(this, disposables);
        }
        songOptionsMenu.showLimitedMenu(song);
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams playbackParams) {
        // Unlike the other queue callbacks, this one does not end with refreshQueue. The empty
        // state, scroll position and icons stay as they were.
        super.onMetaPlaylistQueueChanged(playbackParams);
        if (adapter != null) {
            adapter.replaceSongs(MusicPlayer.getQueue());
            updateQueueSize();
        }
        if (miniPlayer != null) {
            if (playingSongs != null && !playingSongs.isEmpty()) {
                miniPlayer.setVisibility(View.VISIBLE);
            } else {
                miniPlayer.setVisibility(View.GONE);
            }
        }
    }

}
