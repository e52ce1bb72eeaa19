/*
 * Displays the lyrics of whatever song the music player reports as current, inside a fragment of
 * the player screen. On a track change, updateForSong cancels every outstanding request, and
 * loadLyrics then reads the stored lyric on an io thread and hands it to showLyricResult on the
 * main thread. A non-empty lyric is shown; an empty one leads to the no-lyrics state with its
 * manual search entry. Lyrics found through ArtistSortHelper.search come back through scheduleSave
 * onto the main thread, where applyLyricText stores them and shows them only if the song is still
 * current. The fragment adds itself as a playback listener and EventBus subscriber during view
 * setup and resume, drops the playback listener on pause, and removes both when the view is
 * destroyed.
 */
package com.search.music.ui.player;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.AdUtil;
import ads.MusicUtils;

import app.browser.base.InflatableFragment;
import app.browser.base.PlayerActivity;

import app.database.DatabaseManager;

import app.dialog2.DialogUtils;

import events.EventMessage;
import events.EventType;

import player.callback.PlaybackListener;

import com.blankj.utilcode.util.FragmentUtils;
import util.MainThreadExecutor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Lyric;
import com.search.music.data.models.PlayerTheme;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.tageditor.EditLyricDialog;
import com.search.music.ui.tageditor.WebLookForLyricAct;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;
import com.utility.DebugLog;

import lyrics.ArtistSortHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PlaybackListener so the hosting PlayerActivity can push playback changes. Only
 * onMetaChanged and onMetaPlayStateChanged act on them; the other callbacks either forward to the
 * empty onPlayerEvent or do nothing.
 */
public class SongLyricFragt extends InflatableFragment implements PlaybackListener {
    /**
     * The local read started by loadLyrics. cancelLyricLoad disposes and nulls it so a result for
     * a previous song cannot reach showLyricResult.
     */
    private Disposable lyricLoadSubscription;
    /**
     * Non-null while a manual search menu built by showBottomMenu exists. showBottomMenu refuses
     * to build a second one, and updateForSong dismisses and clears it on every song change.
     */
    private CommonBottomMenuDialog bottomMenuDialog;
    private Unbinder unbinder;
    /**
     * Cursor id of the song whose lyrics are on screen, compared by isCurrentSong. It is reset to
     * -1 by showSongInfo and view setup, and set to the real id by showLyricResult and
     * fetchOnlineLyrics.
     */
    private int cursorId;
    /**
     * Checked by refreshPendingState; while false, a menu request is remembered in pendingRefresh
     * instead of being shown.
     */
    private boolean active = false;
    private boolean hasLyrics = false;
    private boolean pendingRefresh = false;
    /**
     * True after an EDIT_LYRICS_TAG_SUCCESS event and false after any track change. While true, an
     * empty lyric goes straight to the no-lyrics state without the online lookup.
     */
    private boolean lyricsEdited;
    /**
     * Follows the DIALOG_SHOWING and DIALOG_DISMISS bus events; while true, refreshPendingState
     * does not open the bottom menu.
     */
    private boolean dialogShowing = false;
    private boolean mediumAdsShown;
    /**
     * Task list returned by ArtistSortHelper.search. It is handed back to ArtistSortHelper.cancel
     * before each new search and in cancelLyricRequests.
     */
    private List pendingTasks;
    private PlayingPlayerView playerView;
    private LyricStylePopupView stylePopup;
    private Disposable pendingSubscription;
    private MaterialDialog dialog;
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the delayed
     * refreshIfCurrent, and onDestroyView clears it.
     */
    private final Handler handler2 = new Handler(Looper.myLooper());
    /**
     * Set once showBannerAd has placed the native ad, so later calls and bus events do not add it
     * again.
     */
    boolean bannerLoaded = false;
    /**
     * Prevents this fragment from being added twice as a PlayerActivity listener across view setup
     * and onResume. It is cleared on pause and on view destruction.
     */
    private boolean playerRegistered = false;
    /**
     * Id of the song the edit dialog was last opened for. onEditLyrics reuses it to skip the
     * database lookup when the same song is still playing.
     */
    Long songId;
    @BindView(R.id.containerLoading)
    ViewGroup containerLoading;
    @BindView(R.id.containerContent)
    ViewGroup containerContent;
    @BindView(R.id.tv_lyrics_detail)
    TextView tvLyricsDetail;
    @BindView(R.id.sv_lyrics)
    ScrollView sv_lyrics;
    @BindView(R.id.tv_song_title)
    TextView tvSongTile;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.btLyricEdit)
    View btLyricEdit;
    @BindView(R.id.btLyricEditTop)
    View btLyricEditTop;
    @BindView(R.id.iv_size_setting)
    ImageView iv_size_setting;
    @BindView(R.id.containerSearchManual)
    ViewGroup containerSearchManual;
    @BindView(R.id.root_container)
    ConstraintLayout rootContainer;
    @BindView(R.id.layoutNoConnection)
    View layoutNoConnection;
    @BindView(R.id.llHeader)
    ConstraintLayout llHeader;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.frPlayerControls)
    FrameLayout frPlayerControls;
    @BindView(R.id.flMediumAdsHome)
    ViewGroup flMediumAdsHome;
    @BindView(R.id.flLyrics)
    ViewGroup flLyrics;
    private Context context;
    /**
     * Passed to EditLyricDialog as its dismiss callback. It closes the dialog if it is still
     * showing, then calls onDismissed.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            onDismissed();
        }
    };

    /**
     * The two edit buttons are mutually exclusive: this shows the header button and hides the
     * bottom one, and showEditButton does the reverse.
     */
    private void showTopEditButton() {
        if (this.btLyricEditTop != null) {
            this.btLyricEditTop.setVisibility(View.VISIBLE);
        }
        if (this.btLyricEdit != null) {
            this.btLyricEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the no-lyrics placeholder in place and hides the host's lyric check. Track-change
     * handlers call it so the old song's text disappears before the new result arrives.
     */
    private void showNoLyricsText() {
        if (this.tvLyricsDetail != null) {
            this.tvLyricsDetail.setText(R.string.text_no_lyrics_found);
            setPlayerBarVisible(false);
        }
    }


    /**
     * Returns early when the views are unbound or the song is null, which leaves cursorId
     * unchanged. Otherwise it resets cursorId to -1, so the displayed lyrics count as matching no
     * song until a result records the real id.
     */
    private void showSongInfo(Song song) {
        if (this.tvSongTile == null || song == null) {
            return;
        }
        cursorId = -1;
        this.tvSongTile.setText(song.getTitle());
        this.tvSongArtist.setText(song.getArtistName());
    }

    /**
     * Registers the new control view with a PlayerActivity host so it receives playback callbacks,
     * then adds it to frPlayerControls. onDestroyView removes it as a listener again.
     */
    private void attachPlayerView() {
        if (frPlayerControls != null) {
            playerView = new PlayingPlayerView(context);
            if (getRootAct() instanceof PlayerActivity) {
                ((PlayerActivity) getRootAct()).addListener(playerView);
            }
            frPlayerControls.addView(playerView);
        }
    }

    /**
     * Stops the pending Rx subscription, the online search tasks and the local read, then switches
     * to the content layout through showLoading.
     */
    private void cancelLyricRequests() {
        if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
            pendingSubscription.dispose();
        }
        ArtistSortHelper.cancel(pendingTasks);
        cancelLyricLoad();
        showLoading();
    }

    private void cancelLyricLoad() {
        if (lyricLoadSubscription != null && !lyricLoadSubscription.isDisposed()) {
            lyricLoadSubscription.dispose();
            lyricLoadSubscription = null;
        }
    }

    private void handleMissingLyrics(Song song) {
        if (canFetchOnline(song)) {
            fetchOnlineLyrics();
        } else {
            showNoLyricsState();
        }
    }

    private boolean canFetchOnline(Song song) {
        return false;
    }

    /**
     * With no connection, reports a ConnectException through showLoadError, which shows the
     * no-network toast. Otherwise it records the current song's cursor id, so isCurrentSong stays
     * true while the search runs, and searches with the player's title and artist.
     */
    private void fetchOnlineLyrics() {
        if (!NetworkUtils.isConnected()) {
            showLoadError(new ConnectException());
            return;
        }
        hideNoConnection();
        // While the activity is not ready, hideLoading shows the loading container and hides the
        // content.
        if (!isActivityReady()) {
            hideLoading();
        }
        Song song = MusicPlayer.getCurrentSong();
        cursorId = song.getCursorId();
        startLyricFetch(song.getTitle(), song.getArtistName(), song);
    }

    /**
     * Always switches to the content layout first, and returns before showing any message if
     * context is null. A ConnectException shows the no-network toast and a SocketTimeoutException
     * the timeout toast. Anything else, including null, opens a dialog with the cant_search text,
     * followed on a second line by the exception message when there is one.
     */
    private void showLoadError(Throwable throwable) {
        String errorMsg;
        if (throwable != null) {
            throwable.printStackTrace();
            DebugLog.loge(throwable);
        }
        showLoading();
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        if (throwable instanceof ConnectException) {
            errorMsg = ctx.getString(R.string.notification_no_network);
            ToastUtils.showShort(errorMsg);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = ctx.getString(R.string.time_out);
            ToastUtils.showShort(errorMsg);
        } else {
            String message = ctx.getString(R.string.cant_search);
            if (throwable != null && throwable.getMessage() != null) {
                message = message + '\n' + throwable.getMessage();
            }
            // Building or showing the dialog can throw, for example while the activity goes away;
            // the error is logged and the content layout stays visible.
            try {
                DialogUtils.createBaseBuilder(context)
                        .content(message)
                        .positiveText(R.string.ok)
                        .onPositive((dialog, which) -> onErrorDialogClick(dialog, which))
                        .show();
            } catch (Exception e) {
                showLoading();
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Counts the menu as open if either dialog tag is found in the host's fragment manager.
     * Returns false when there is no host activity.
     */
    private boolean isBottomMenuShowing() {
        if (getRootAct() == null) {
            return false;
        }
        FragmentManager fm = getRootAct().getSupportFragmentManager();
        Fragment fragment = FragmentUtils.findFragment(fm, "CommonBottomMenuDialog");
        if (fragment == null) {
            fragment = FragmentUtils.findFragment(fm, "CommonDialogFragment");
        }
        return fragment != null;
    }

    /**
     * A missing current song counts as a match. Example: after showSongInfo sets cursorId to -1
     * and the player's song has cursor id 42, this returns false.
     */
    private boolean isCurrentSong() {
        Song song = MusicPlayer.getCurrentSong();
        if (song == null) {
            return true;
        }
        return cursorId == song.getCursorId();
    }

    private void onErrorDialogClick(MaterialDialog dialog, DialogAction which) {
        showLoading();
    }

    /**
     * Runs on the io scheduler from loadLyrics; the isDisposed check keeps a cancelled load from
     * delivering a result.
     */
    private static void readLocalLyric(Song song, SingleEmitter emitter) {
        String lyric = MusicUtils.getSongLyric(song);
        if (!emitter.isDisposed()) {
            emitter.onSuccess(lyric);
        }
    }

    private void onLyricLoaded(Song song, String lyric) {
        showLyricResult(song, lyric);
    }

    /**
     * A failed read is treated like an empty lyric, so the user reaches the same no-lyrics
     * handling in showLyricResult.
     */
    private void onLyricError(Song song, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        showLyricResult(song, "");
    }

    /**
     * Runs on the io scheduler from onEditLyrics and re-reads the song by id, so the edit dialog
     * gets the stored record.
     */
    private static void loadSongFromDb(Song song, SingleEmitter emitter) {
        emitter.onSuccess(DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId()));
    }

    /**
     * Skips the placeholder song. For a real song it remembers the id so the next edit click on
     * the same song reopens the dialog directly.
     */
    private void openEditLyricDialog(Song song) {
        if (!song.equals(Song.EMPTY_SONG)) {
            songId = song.getId();
            dialog = EditLyricDialog.show2(getRootAct(), song.getId(), dismissRunnable);
        }
    }

    public void onPlayerEvent(PlaybackParams state) {
    }

    private static void ignoreLyricError(Throwable error) {
    }

    /**
     * Delayed follow-up posted by applyLyricText 500 ms after an empty result. It shows the
     * no-lyrics state only if the player's current song still has the same key mapping.
     */
    private void refreshIfCurrent(Song song) {
        if (TextUtils.equals(song.getKeyMapping(), MusicPlayer.getCurrentSong().getKeyMapping())) {
            showNoLyricsState();
        }
    }

    private void refreshAfterEdit() {
        // Once detached, refreshLyrics is skipped because it touches views and player state.
        if (isDetached()) {
            return;
        }
        refreshLyrics();
    }

    private void refreshOnSongListChange() {
        // Same detach guard as refreshAfterEdit, for song-list changes coming from the bus.
        if (isDetached()) {
            return;
        }
        refreshLyrics();
    }

    private void applyTextStyle(int color, int fontSize) {
        tvLyricsDetail.setTextColor(color);
        tvLyricsDetail.setTextSize(2, fontSize);
    }

    /**
     * An empty result records the title and artist pair through LyricPreference.saveEmptyResult
     * before applyLyricText decides what to show.
     */
    private void saveAndApplyLyric(String lyric, String title, String artist, Song song) {
        if (TextUtils.isEmpty(lyric)) {
            com.search.music.data.local.preference.LyricPreference.Companion.saveEmptyResult(title, artist);
        }
        applyLyricText(song, lyric);
    }

    /**
     * Callback passed to ArtistSortHelper.search. It moves the work to the main thread through
     * MainThreadExecutor because it touches views, and returns null only to fit the callback type.
     */
    private Void scheduleSave(String title, String artist, Song song, String lyric) {
        MainThreadExecutor.execute(() -> saveAndApplyLyric(lyric, title, artist, song));
        return null;
    }

    /**
     * Builds at most one manual title/artist dialog, and only for a real song that isCurrentSong
     * still matches. The dialog's callback restarts the search with whatever the user typed.
     */
    private void showBottomMenu(Song song) {
        if (bottomMenuDialog != null) return;
        if (song == Song.EMPTY_SONG || !isCurrentSong()) return;
        bottomMenuDialog = TextPairEditDialog.createDialog(getRootAct(),
                song.getTitle(),
                song.getArtistName(),
                (title, artist) -> onMenuLyricChosen(song, title, artist));
    }

    /**
     * Ignores the choice if the host is finishing or destroyed, and shows a toast when offline.
     * Otherwise it shows the loading container and searches with the edited title and artist,
     * keeping the original Song so the result is stored under its key.
     */
    private void onMenuLyricChosen(Song song, String songTitle, String artistName) {
        if (!getRootAct().isFinishing() && !getRootAct().isDestroyed()) {
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(context, R.string.net_unusual, Toast.LENGTH_SHORT).show();
            } else {
                hideLoading();
                startLyricFetch(songTitle, artistName, song);
            }
        }
    }

    private void showEditButton() {
        if (this.btLyricEditTop != null) {
            this.btLyricEditTop.setVisibility(View.GONE);
        }
        if (this.btLyricEdit != null) {
            this.btLyricEdit.setVisibility(View.VISIBLE);
        }
    }

    // Modes 1 and 2 show the manual search entry, any other mode hides it
    private void setEditButtonMode(int mode) {
        if (this.btLyricEdit == null || this.containerSearchManual == null) return;
        if (mode == 1 || mode == 2) {
            showEditButton();
            this.containerSearchManual.setVisibility(View.VISIBLE);
        } else {
            this.btLyricEdit.setVisibility(View.GONE);
            this.containerSearchManual.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if layoutNoConnection is unbound; otherwise it also makes the lyric text and
     * its frame visible again.
     */
    private void hideNoConnection() {
        View view = this.layoutNoConnection;
        if (view != null) {
            view.setVisibility(View.GONE);
            this.tvLyricsDetail.setVisibility(View.VISIBLE);
            this.flLyrics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the player's current song, then rebuilds the header, restarts the lyric load and
     * reapplies the saved text style.
     */
    private void refreshLyrics() {
        Song song = MusicPlayer.getCurrentSong();
        showSongInfo(song);
        updateForSong(song);
        applyTextPreferences();
    }

    /**
     * Cancels any earlier read first, so only the latest song's result reaches the view. The read
     * runs on Schedulers.io, and both the result and the error are delivered on the Android main
     * thread.
     */
    private void loadLyrics(Song song) {
        cancelLyricLoad();
        lyricLoadSubscription = Single.create(it -> {
                    readLocalLyric(song, it);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        lyrics -> onLyricLoaded(song, (String) lyrics),
                        error -> onLyricError(song, (Throwable) error)
                );
    }

    /**
     * Dismisses and clears the menu and cancels all requests before anything else. The text stays
     * INVISIBLE, keeping its layout space, until a result arrives. A null song stops after the
     * cancel, and unbound views stop before the load.
     */
    private void updateForSong(Song song) {
        if (this.bottomMenuDialog != null) {
            this.bottomMenuDialog.dismiss();
        }
        cancelLyricRequests();
        this.bottomMenuDialog = null;
        if (song != null) {
            if (this.tvLyricsDetail == null) {
                return;
            }
            this.hasLyrics = false;
            this.tvLyricsDetail.setVisibility(View.INVISIBLE);
            loadLyrics(song);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_song_lyric;
    }

    /**
     * Arguments are an empty Bundle; the fragment takes all its state from MusicPlayer.
     */
    public static SongLyricFragt newInstance() {
        Bundle args = new Bundle();
        SongLyricFragt fragment = new SongLyricFragt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty lyric is shown only if the song's key mapping still equals the player's current
     * song, but it is saved to the database either way, keyed by key mapping with the id as a
     * string. An empty lyric for the current song requests the manual menu and schedules the
     * no-lyrics state 500 ms later. For a song that is no longer current, the mismatch is only
     * logged.
     */
    private void applyLyricText(Song song, String lyric) {
        if (!TextUtils.isEmpty(lyric)) {
            showLoading();
            setAdsVisible(false);
            if (TextUtils.equals(song.getKeyMapping(), MusicPlayer.getCurrentSong().getKeyMapping())) {
                showLyricText(lyric);
                setEditButtonMode(0);
            }
            DatabaseManager.getInstance().getGreenDAOHelper().saveLyric(new Lyric(song.getKeyMapping(), lyric, String.valueOf(song.getId())));
        } else {
            if (TextUtils.equals(song.getKeyMapping(), MusicPlayer.getCurrentSong().getKeyMapping())) {
                this.refreshPendingState();
                handler2.postDelayed(() -> refreshIfCurrent(song), 500);
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Stop! Current song is changed. Old: ");
            sb.append(song.getTitle());
            sb.append(" | Current: ");
            sb.append(MusicPlayer.getCurrentSong().getTitle());
            DebugLog.logd(sb.toString());
        }
    }

    /**
     * Skipped when the fragment is not added. For an empty result, an edited song goes to the
     * no-lyrics state, an online one goes to handleMissingLyrics, and an offline one gets the
     * no-connection layout or the no-lyrics state. A non-empty result records cursorId and shows
     * the trimmed text. Exceptions are printed, not rethrown.
     */
    private void showLyricResult(Song song, String lyrics) {
        if (!isAdded()) {
            return;
        }
        try {
            this.hasLyrics = true;
            if (TextUtils.isEmpty(lyrics)) {
                if (NetworkUtils.isConnected() || lyricsEdited) {
                    if (!lyricsEdited) {
                        handleMissingLyrics(song);
                        return;
                    } else {
                        showNoLyricsState();
                        return;
                    }
                } else if (canFetchOnline(song)) {
                    layoutNoConnection.setVisibility(View.VISIBLE);
                    flLyrics.setVisibility(View.GONE);
                    btLyricEditTop.setVisibility(View.VISIBLE);
                    setPlayerBarVisible(false);
                } else {
                    showNoLyricsState();
                }
            } else {
                cursorId = song.cursorId;
                showTopEditButton();
                setEditButtonMode(0);
                if (tvLyricsDetail != null) {
                    showLyricText(lyrics.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous search so only one task set is live, and passes the application context
     * rather than the fragment's.
     */
    private void startLyricFetch(String title, String artist, Song song) {
        ArtistSortHelper.cancel(pendingTasks);
        pendingTasks = ArtistSortHelper.search(
                context.getApplicationContext(),
                title,
                artist,
                lyric -> scheduleSave(title, artist, song, (String) lyric)
        );
    }

    /**
     * The host's lyric check is shown only for real lyrics. It is hidden when the text is empty or
     * equals the no-lyrics placeholder string.
     */
    private void showLyricText(String text) {
        if (this.tvLyricsDetail != null) {
            this.tvLyricsDetail.setText(text);
            hideNoConnection();
            showTopEditButton();
            setPlayerBarVisible(!(TextUtils.isEmpty(text) || TextUtils.equals(context.getString(R.string.text_no_lyrics_found), text)));
        }
    }

    /**
     * THEME_3 pushes the header down by the top bar height, while every other theme uses a zero
     * margin. The cast requires llHeader's parent to be a RelativeLayout.
     */
    private void applyTheme(PlayerTheme theme) {
        ConstraintSet set = new ConstraintSet();
        set.clone(llHeader);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llHeader.getLayoutParams();
        if (theme == PlayerTheme.THEME_3) {
            params.topMargin = MusicUtils.getTopBarHeight(getActivity());
        } else {
            params.topMargin = 0;
        }
        llHeader.setLayoutParams(params);
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams state) {
        onPlayerEvent(state);
    }

    @Override
    public void onConnected() {
        onPlayerEvent(null);
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams state) {
        onPlayerEvent(state);
    }

    @Override
    public void onQueueEmpty(PlaybackParams state) {
    }

    /**
     * On a track change, clears the edit flag, updates the header, restarts the lyric load, shows
     * the placeholder until the result arrives, scrolls the text to the top and resets the edit
     * buttons.
     */
    @Override
    public void onMetaChanged(PlaybackParams state) {
        lyricsEdited = false;
        Song song = MusicPlayer.getCurrentSong();
        showSongInfo(song);
        updateForSong(song);
        showNoLyricsText();
        if (sv_lyrics != null && isAdded()) {
            sv_lyrics.fullScroll(33);
        }
        setEditButtonMode(0);
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams state) {
        onPlayerEvent(state);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams state) {
        // Same sequence as onMetaChanged; keep the two in step.
        lyricsEdited = false;
        Song song = MusicPlayer.getCurrentSong();
        showSongInfo(song);
        updateForSong(song);
        showNoLyricsText();
        if (sv_lyrics != null && isAdded()) {
            sv_lyrics.fullScroll(33);
        }
        setEditButtonMode(0);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPlayStateChanged(PlaybackParams state) {
    }

    public void onDismissed() {
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams state) {
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams state) {
    }

    @Override
    public void onQueueChanged(PlaybackParams state) {
    }

    @Override
    public void onMediaStoreChanged(PlaybackParams state) {
        onPlayerEvent(state);
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams state) {
        onPlayerEvent(state);
    }

    // Shows the manual search menu right away when possible, otherwise marks it as pending
    public void refreshPendingState() {
        // When the menu cannot be shown, the request is kept in pendingRefresh only if the
        // fragment is inactive, or if it is not resumed while a CreativePlayingAct is the top
        // activity; otherwise it is dropped.
        if (!this.active || this.dialogShowing || !isResumed() || isBottomMenuShowing()) {
            if (!this.active || !isResumed() && ActivityUtils.getTopActivity() instanceof CreativePlayingAct) {
                this.pendingRefresh = true;
                return;
            }
            return;
        }
        this.pendingRefresh = false;
        this.showBottomMenu(MusicPlayer.getCurrentSong());
    }

    /**
     * Hides the loading container and shows the content, the opposite of what the name suggests.
     * Error paths and showNoLyricsState use it to leave the spinner.
     */
    @Override
    public void showLoading() {
        if (this.containerLoading != null) {
            this.containerLoading.setVisibility(View.GONE);
        }
        if (this.containerContent != null) {
            this.containerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the saved lyric text size and color from PreferenceHelper; skipped when the views are
     * unbound.
     */
    public void applyTextPreferences() {
        TextView textView = this.tvLyricsDetail;
        if (textView != null) {
            textView.setTextSize(2, PreferenceHelper.getLyricsTextSize(context));
            this.tvLyricsDetail.setTextColor(PreferenceHelper.getLyricsTextColor(context));
        }
    }

    /**
     * Adds the native ad only if ads are enabled, the host is a CreativePlayingAct, and the host
     * already holds nativeAd. A PLAYER_NATIVE_BANNER_ADS_LOADED event calls it again once the ad
     * is ready.
     */
    public void showBannerAd() {
        if (!AdUtil.isAdEnabled(context) || !(this.getRootAct() instanceof CreativePlayingAct)) {
            return;
        }
        CreativePlayingAct act = (CreativePlayingAct) this.getRootAct();
        if (this.bannerLoaded || act.nativeAd == null) {
            return;
        }
        this.bannerLoaded = true;
        AdUtil.showNativeAd(this.getActivity(), act.nativeAd, R.layout.ad_native_small, this.llBannerBottom);
    }

    /**
     * Exposes the inflated flag from InflatableFragment; onResume uses it so the listener is not
     * re-added before the view exists.
     */
    public boolean isPlayerActive() {
        return this.inflated;
    }

    /**
     * Shows the loading container and hides the content and the header edit button, the reverse of
     * showLoading.
     */
    @Override
    public void hideLoading() {
        if (this.containerLoading != null) {
            this.containerLoading.setVisibility(View.VISIBLE);
        }
        if (this.containerContent != null) {
            this.containerContent.setVisibility(View.GONE);
        }
        if (this.btLyricEditTop != null) {
            this.btLyricEditTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
    }

    /**
     * mediumAdsShown makes the container turn visible only once per visible period; hiding the
     * container resets it.
     */
    private void setAdsVisible(boolean isVisible) {
        if (flMediumAdsHome != null && getContext() != null) {
            if (isVisible) {
                if (!mediumAdsShown) {
                    mediumAdsShown = true;
                    flMediumAdsHome.setVisibility(View.VISIBLE);
                }
                AdUtil.isAdEnabled(getContext());
            } else {
                flMediumAdsHome.setVisibility(View.GONE);
                mediumAdsShown = false;
            }
        }
    }

    /**
     * Full no-lyrics state: content layout, placeholder text, manual search entry, medium ad
     * shown, and the host's lyric check hidden.
     */
    private void showNoLyricsState() {
        showLoading();
        showLyricText(context.getString(R.string.text_no_lyrics_found));
        setEditButtonMode(2);
        setAdsVisible(true);
        setPlayerBarVisible(false);
    }

    @Override
    public void onInflateView(View view, Bundle savedInstanceState) {
        // Views must be bound before setup runs, because setupAfterViewCreated reads them straight
        // away.
        this.unbinder = ButterKnife.bind(this, view);
        setupAfterViewCreated(view, savedInstanceState);
    }

    public void setupAfterViewCreated(View view, Bundle savedInstanceState) {
        // Calls super.onViewCreated itself, because it runs from onInflateView after binding.
        super.onViewCreated(view, savedInstanceState);
        PlayerTheme theme = PreferenceHelper.getPlayerTheme(getContext());
        applyTheme(theme);
        cursorId = -1;
        attachPlayerView();
        View title = view.findViewById(R.id.tv_playing_title);
        // Selecting these text views lets marquee ellipsizing scroll long titles.
        title.setSelected(true);
        View artist = view.findViewById(R.id.tv_artist_name);
        artist.setSelected(true);
        setEditButtonMode(0);
        showBannerAd();
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getRootAct() instanceof CreativePlayingAct) {
            ((CreativePlayingAct) getRootAct()).onPlaylistUpdated();
        }
        // Lyrics reload here only when the recorded cursor id no longer matches the player's song.
        if (!isCurrentSong()) {
            refreshLyrics();
        }
        if (getActivity() instanceof PlayerActivity && !playerRegistered) {
            ((PlayerActivity) getActivity()).addListener(this);
            playerRegistered = true;
        }
    }

    /**
     * Retry button on the no-connection layout; it reruns the missing-lyrics decision for the
     * current song.
     */
    @OnClick(R.id.iv_btn_reconnecting)
    void onButtonReconnectingClicked() {
        handleMissingLyrics(MusicPlayer.getCurrentSong());
    }

    /**
     * Opens the web lyric search with a query of the form "title - artist" for the current song.
     */
    @OnClick({R.id.containerSearchManual})
    void onClick(View v) {
        if (v.getId() == R.id.containerSearchManual) {
            Song song = MusicPlayer.getCurrentSong();
            String songName = song.title + " - " + song.artistName;
            WebLookForLyricAct.start(this.getContext(), song, this.getString(R.string.search_lyrics),
                    songName, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the context used by the view helpers; it stays null until onCreate runs.
        this.context = getContext();
    }

    /**
     * Stops scrolling and clears adManager, so pending database reads do not call back into
     * unbound views. It then drops handler callbacks and unregisters from the host and EventBus
     * before unbinding views and detaching the style popup callback.
     */
    @Override
    public void onDestroyView() {
        if (sv_lyrics != null) {
            sv_lyrics.stopNestedScroll();
        }
        CompositeDisposable disposables = this.adManager;
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroyView();
        handler2.removeCallbacksAndMessages(null);
        if (this.getRootAct() instanceof CreativePlayingAct) {
            ((CreativePlayingAct) this.context).removeListener(this);
            playerRegistered = false;
            ((CreativePlayingAct) this.context).removeListener(playerView);
            ((CreativePlayingAct) this.getRootAct()).onSongInfoUpdated();
            ((CreativePlayingAct) this.getRootAct()).isActive = false;
            ((CreativePlayingAct) this.getRootAct()).onLayoutReady();
        }
        EventBus.getDefault().unregister(this);
        this.cancelLyricRequests();
        if (unbinder != null) unbinder.unbind();
        if (stylePopup != null) stylePopup.setAfterStyleChange(null);
    }

    @OnClick({R.id.btLyricEditTop, R.id.btLyricEdit})
    void onEditLyrics() {
        // Songs that are null or have id -1 are ignored. The same song as the last dialog reopens
        // it directly. Otherwise the song is loaded from the database on io and errors are
        // ignored; the subscription is added to adManager so onDestroyView disposes it.
        try {
            Song song = MusicPlayer.getCurrentSong();
            if (song == null || song.getId() == -1L) return;
            if (songId != null && song.getId().equals(songId)) {
                dialog = EditLyricDialog.show2(getRootAct(), songId, dismissRunnable);
                return;
            }
            adManager.add(Single.create(it -> loadSongFromDb(song, it))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> openEditLyricDialog((Song) data), error -> ignoreLyricError((Throwable) error)));
        } catch (Exception e) {
            DebugLog.loge(e.getLocalizedMessage());
        }
    }

    /**
     * Delivered on the main thread, so the flag is written where refreshPendingState reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
        if (event == EventType.DIALOG_SHOWING) {
            dialogShowing = true;
        } else if (event == EventType.DIALOG_DISMISS) {
            dialogShowing = false;
        }
    }

    /**
     * Delivered on a background thread, so each branch posts its view work through
     * MainThreadExecutor. lyricsEdited becomes true only for a lyrics-tag edit and false for other
     * tag edits.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(EventMessage event) {
        EventType eventId = event.getType();
        if (eventId == EventType.EDIT_TAG_SUCCESS || eventId == EventType.EDIT_LYRICS_TAG_SUCCESS) {
            this.lyricsEdited = eventId == EventType.EDIT_LYRICS_TAG_SUCCESS;
            MainThreadExecutor.execute(() -> refreshAfterEdit());
        } else if (event.getType() == EventType.SONG_LIST_CHANGED && event.isRefreshNeeded()) {
            MainThreadExecutor.execute(() -> refreshOnSongListChange());
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_LOADED) {
            MainThreadExecutor.execute(() -> showBannerAd());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback callbacks while paused; onResume adds the listener again.
        if (this.getActivity() != null && this.getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) this.getActivity()).removeListener(this);
            playerRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the listener again only after the view has been inflated, and only once.
        if (this.isPlayerActive() && this.getActivity() instanceof PlayerActivity && !playerRegistered) {
            ((PlayerActivity) this.getActivity()).addListener(this);
            playerRegistered = true;
        }
    }

    @OnClick(R.id.iv_size_setting)
    void onSizeSetting() {
        stylePopup = new LyricStylePopupView(getRootAct());
        stylePopup.setAfterStyleChange((color, size) -> applyTextStyle(color, size));
        stylePopup.show(getRootAct());
    }

    /**
     * Forwards the flag to a CreativePlayingAct host and does nothing under any other activity.
     */
    public void setPlayerBarVisible(boolean isVisible) {
        if (getActivity() instanceof CreativePlayingAct) {
            ((CreativePlayingAct) getActivity()).setLyricCheckVisible(isVisible);
        }
    }
}
