/*
 * Shows the current song's cover art and a lyrics panel that can replace it, and spins the round
 * cover while music plays. In tablet layout the round view is used, and in any other layout the
 * square one. Playback state is read from the static MusicPlayer. Changes arrive two ways: through
 * the PlaybackListener registered with the host PlayerActivity between onResume and onPause, and
 * through EventBus events received between onCreateView and onDestroyView. Lyrics are read on an
 * AsyncTask and written into tvLyricsDetail. The spin animation is rebuilt on every layout pass,
 * and setRotating starts it only after a 200 ms delay.
 */
package com.search.music.ui.player.fragments.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.search.music.core.AppComponent;
import com.search.music.core.storage.prefs.AppPrefs;
import events.EventMessage;
import events.EventType;
import com.search.music.events.MusicEvent;
import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.playback.PlaybackListener;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.player.PlayingPlayerView;
import com.search.music.ui.tageditor.EditLyricsActivity;
import com.search.music.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {

    @BindView(R.id.iv_song_avatar) CircleImageView ivSongAvatar;
    @BindView(R.id.iv_song_avatar_square) ImageView ivSongAvatarSquare;

    @BindView(R.id.ivClose) ImageView ivClose;

    @BindView(R.id.rlAdContainer) RelativeLayout rlAdContainer;
    @BindView(R.id.flAdContainer) LinearLayout flAdContainer;

    @BindView(R.id.rl_cover_img) RelativeLayout rlCoverImage;

    @BindView(R.id.tv_lyrics) TextView tvLyrics;
    @BindView(R.id.tv_lyrics_detail) TextView tvLyricsDetail;
    @BindView(R.id.sv_lyrics) View svLyrics;
    @BindView(R.id.tvAddLyrics) TextView tvAddLyrics;
    @BindView(R.id.tvSearchLyrics) TextView tvSearchLyrics;

    /**
     * Null-checked in every lifecycle method, and never assigned in this class.
     */
    AdView adView;
    /**
     * Rebuilt by each layout change before it is used, so it is null until the root view first
     * lays out.
     */
    private RotateAnimation rotateAnimation;
    private Unbinder unbinder;
    /**
     * Cached in onCreate; onPause and onResume cast it to PlayerActivity, so the host must be that
     * activity.
     */
    private Context context;

    /**
     * The arguments Bundle is empty; the fragment reads all its state from MusicPlayer.
     */
    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();

        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A new task is needed per call, since an AsyncTask runs only once; results land in
     * tvLyricsDetail when the task finishes.
     */
    private void loadLyrics(Song song) {
        new LyricsLoadTask().execute(song);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playing_player, container, false);
        // The Unbinder is kept so onDestroyView can null these view fields again.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with unregister in onDestroyView; the subscriber methods touch bound views, so
        // they must only run while the view exists.
        EventBus.getDefault().register(this);
        // Each layout pass replaces the animation and resyncs it with playback, so the spin also
        // starts on the first layout, before any playback callback.
        rootView.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            initRotateAnimation();
            syncAnimationWithPlayback();
        });
        return rootView;
    }

    private void initRotateAnimation() {
        // A full turn about the view's centre every 30000 ms with a linear interpolator gives a
        // steady 12 degrees per second, repeating without end.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) adView.destroy();
        // Unbinding before unregistering leaves a window in which the view fields are null while
        // events can still arrive.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent event) {
        event.process();
    }

    @Override public void onPause() {
        super.onPause();
        // The listener is removed here and re-added in onResume, so playback callbacks only arrive
        // while the fragment is resumed.
        if (adView != null) adView.pause();
        ((PlayerActivity) context).removePlaybackListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        ((PlayerActivity) context).addPlaybackListener(this);
        // The song may have changed while paused, so cover and lyrics are both refreshed on
        // resume.
        updateCoverArt(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateCoverArt(MusicPlayer.getCurrentSong());
        Configuration config = getResources().getConfiguration();
        // onPortraitLayout is an empty hook here and runs for any orientation other than
        // landscape.
        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) onPortraitLayout();
    }

    @Override
    public void onBufferingStarted() {

    }

    @Override
    public void onBufferingEnded() {

    }

    @Override
    public void onPlaybackChanged() {
        syncAnimationWithPlayback();
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onSongChanged() {
        updateCoverArt(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    /**
     * Called after layout changes and on each playback change; the real start is delayed inside
     * setRotating.
     */
    public void syncAnimationWithPlayback() {
        if (MusicPlayer.isPlaying()) setRotating(true);
        else setRotating(false);
    }

    /**
     * Hides the cover, the lyrics button and the shared static player container, and shows the
     * lyrics scroll view; onCloseLyrics reverses all three.
     */
    @OnClick(R.id.tv_lyrics)
    void onlyrics(){
        rlCoverImage.setVisibility(View.GONE);
        tvLyrics.setVisibility(View.GONE);
        svLyrics.setVisibility(View.VISIBLE);
        if (PlayingPlayerView.playerContainer != null){
            PlayingPlayerView.playerContainer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.close_lyrics)
    void onCloseLyrics() {
        rlCoverImage.setVisibility(View.VISIBLE);
        tvLyrics.setVisibility(View.VISIBLE);
        svLyrics.setVisibility(View.GONE);
        if (PlayingPlayerView.playerContainer != null){
            PlayingPlayerView.playerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override public void stopRotation() {
        setRotating(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // The two checks are independent, so one event can refresh the cover, reload the lyrics,
        // or neither.
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED || event.getType() == EventType.COVER_IMAGE_CHANGED) {
            updateCoverArt(MusicPlayer.getCurrentSong());
        }
        if (event.getType() == EventType.EDIT_TAG_SUCCESS) {
            loadLyrics(MusicPlayer.getCurrentSong());
        }
    }

    protected void onPortraitLayout() {
    }

    @Override public void refreshSongDisplay() {
        updateCoverArt(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    /**
     * Chooses the target view and default drawable by layout, then loads from the cover Uri when
     * getCphoto() is true, else from the file path. A null song shows only the default drawable.
     */
    public void updateCoverArt(Song song) {
        boolean isTabletLayout = AppPrefs.isTabletLayout(context);
        int defaultResId;
        // Shadows the field: in tablet layout it is the round view, otherwise the square one.
        ImageView ivSongAvatar;
        if (isTabletLayout) {
            ivSongAvatar = this.ivSongAvatar;
            ivSongAvatar.setVisibility(View.VISIBLE);
            ivSongAvatarSquare.setVisibility(View.GONE);
            defaultResId = R.drawable.ic_img_song_default_big;
        } else {
            // The round view is about to be hidden, so its spin is cleared first.
            setRotating(false);
            this.ivSongAvatar.setVisibility(View.GONE);
            ivSongAvatarSquare.setVisibility(View.VISIBLE);
            ivSongAvatar = ivSongAvatarSquare;
            defaultResId = R.drawable.ic_img_song_default_square;
        }
        if (song != null) {
            String path = song.data;
            if (isTabletLayout) {
                if (song.getCphoto()) {
                    AppUtils.loadCoverFromUri(context, AppUtils.getCoverUri(song.getCursorId()), defaultResId, ivSongAvatar);
                } else {
                    AppUtils.loadBigCoverFromPath(getContext(), path, defaultResId, ivSongAvatar);
                }
            } else {
                if (song.getCphoto()) {
                    AppUtils.loadSquareCoverFromUri(context, AppUtils.getCoverUri(song.getCursorId()), defaultResId, ivSongAvatar);
                } else {
                    AppUtils.loadCoverFromPath(getContext(), path, defaultResId, ivSongAvatar);
                }
            }
        } else {
            // The default drawable is passed for both drawable arguments.
            AppUtils.loadDefaultCover(getContext(), defaultResId, defaultResId, ivSongAvatar);
        }
    }
    /**
     * Always acts on the round view. It clears any running spin and, when asked to rotate, posts a
     * 200 ms delayed check that starts the spin only if music is still playing and the view is
     * visible. In non-tablet layout that view is GONE, so no spin starts.
     */
    public void setRotating(boolean rotating) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (rotating) {
                // The Handler binds to the calling thread's looper, so the delayed start runs on
                // that thread.
                Handler mHandler = new Handler();
                mHandler.postDelayed(() -> {
                    if (MusicPlayer.isPlaying()) {
                        if (ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE)
                            ivSongAvatar.startAnimation(rotateAnimation);
                    }
                }, 200L);
            }
        }
    }

    private class LyricsLoadTask extends AsyncTask<Song, Void, String> {

        @Override
        protected String doInBackground(Song... songs) {
            // Runs off the main thread, and only the first song passed is read.
            return EditLyricsActivity.readLyrics(songs[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // The fragment may be detached by the time the read finishes, and getResources would
            // then fail.
            if (isAdded()) {
                try {
                    // A null result shows the "no lyrics" string resource instead.
                    final String lyrics = (s == null) ? getResources().getString(R.string.no_lyrics_included) : s;
                    tvLyricsDetail.setText(lyrics);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @OnClick(R.id.tvAddLyrics)
    void onEditLyrics() {
        Song song = MusicPlayer.getCurrentSong();
        // A null song or an id of -1 ends here, and the editor opens only when the repository also
        // finds the song; the id travels under the extra key LONG_SONG_ID_KEY.
        if (song != null && song.getId() != -1) {
            Intent intent = new Intent(getContext(), EditLyricsActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            if (AppComponent.get().getRepository().getSong(song.getId()) != null) {
                context.startActivity(intent);
            }
        }
    }

}
