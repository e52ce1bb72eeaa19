/*
 * Wraps one or two MediaPlayer instances behind AudioPlayer and MusicPlayer. setDataSource opens a
 * file synchronously on the current player and builds its PlaybackState. setNextDataSource
 * prepares a second player on the same audio session and chains it with setNextMediaPlayer. When
 * the current player completes with a chained next one, onCompletion swaps that player in and
 * reports onTrackWentToNext; otherwise it reports that the track ended. Volume and speed are kept
 * in fields and applied again to every newly opened player, and most calls return false or -1
 * until a source is open.
 */
package mediaplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import audio.PlaybackState;
import player.AudioPlayer;
import player.MusicPlayer;

/**
 * Plays local files through android.media.MediaPlayer. For gapless playback a second player is
 * prepared with the next file and chained to the current one; when the current track ends the
 * next player takes its place. Each player carries its own audio effects (PlaybackState).
 */
public class MediaPlayerWrapper implements AudioPlayer, MusicPlayer,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "MediaPlayerWrapper";

    private final Context context;
    /**
     * The audible player; it is replaced on a gapless hand-over and after a media server death, so
     * other code should go through this field rather than keep a reference to it.
     */
    private MediaPlayer currentPlayer;
    /**
     * nextPlayer and nextState are set together only while a next track is prepared and chained;
     * releaseNext clears both.
     */
    private MediaPlayer nextPlayer;
    private PlaybackState currentState;
    private PlaybackState nextState;
    /**
     * True only after openSource has succeeded on currentPlayer; it guards start, pause, seek,
     * position and duration.
     */
    private boolean initialized;
    private float volume = 1.0F;
    private float speed = 1.0F;
    private String filePath;
    private AudioPlayer.PlayerListener playerListener;
    private MusicPlayer.PlayerListener musicListener;

    public MediaPlayerWrapper(Context context) {
        // Keeps the application context when there is one, so the long-lived players and their
        // effects do not hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        currentPlayer = createPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback with the screen off; this
        // needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        return mediaPlayer;
    }

    /**
     * Opens the file synchronously. Paths starting with content:// are opened as uris.
     */
    private boolean openSource(MediaPlayer mediaPlayer, String path) {
        if (path == null) {
            return false;
        }
        try {
            // reset puts a reused player back to idle, which setDataSource requires.
            mediaPlayer.reset();
            if (path.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            }
            // prepare blocks the calling thread until the file can play.
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + path, e);
            return false;
        }
        // The listeners are attached only after a successful prepare.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        return true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean setDataSource(String path) {
        filePath = path;
        // The old next player is dropped first, because it was chained to the previous track.
        releaseNext();
        if (currentState != null) {
            currentState.release();
            currentState = null;
        }
        initialized = openSource(currentPlayer, path);
        if (initialized) {
            currentState = new PlaybackState(context, currentPlayer.getAudioSessionId());
            applyVolumeAndSpeed(currentPlayer);
            if (musicListener != null) {
                musicListener.onPrepared();
            }
        }
        return initialized;
    }

    /**
     * A null path drops the prepared next track.
     */
    @Override
    public void setNextDataSource(String path) {
        try {
            // The chain is cleared before the old next player is released, so the current player
            // cannot hand over to a released one.
            currentPlayer.setNextMediaPlayer(null);
        } catch (Exception e) {
            Log.i(TAG, "next player not cleared", e);
        }
        releaseNext();
        // A next track is prepared only while a current track is open.
        if (path == null || !initialized) {
            return;
        }
        nextPlayer = createPlayer();
        // Sharing the session id means getAudioSessionId returns the same value after the swap in
        // onCompletion.
        nextPlayer.setAudioSessionId(currentPlayer.getAudioSessionId());
        if (openSource(nextPlayer, path)) {
            nextState = new PlaybackState(context, nextPlayer.getAudioSessionId());
            applyVolumeAndSpeed(nextPlayer);
            try {
                currentPlayer.setNextMediaPlayer(nextPlayer);
            } catch (Exception e) {
                Log.e(TAG, "next player not chained", e);
                // If chaining fails, the prepared player is released and no next track remains.
                releaseNext();
            }
        } else {
            releaseNext();
        }
    }

    private void releaseNext() {
        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }
        if (nextState != null) {
            nextState.release();
            nextState = null;
        }
    }

    private void applyVolumeAndSpeed(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(volume, volume);
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // setPlaybackParams with a non-zero speed starts a player that is not playing, so
                // such a player is paused again.
                boolean playing = mediaPlayer.isPlaying();
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                if (!playing) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                // On failure the speed field still keeps the new value, and it is tried again on
                // the next opened player.
                Log.e(TAG, "speed not applied", e);
            }
        }
    }

    @Override
    public boolean start() {
        if (!initialized) {
            return false;
        }
        currentPlayer.start();
        return true;
    }

    @Override
    public boolean pause() {
        if (!initialized) {
            return false;
        }
        currentPlayer.pause();
        return true;
    }

    @Override
    public boolean isPlaying() {
        return initialized && currentPlayer.isPlaying();
    }

    @Override
    public void release() {
        initialized = false;
        releaseNext();
        if (currentState != null) {
            currentState.release();
            currentState = null;
        }
        currentPlayer.release();
    }

    @Override
    public int seekTo(int position) {
        if (!initialized) {
            return -1;
        }
        currentPlayer.seekTo(position);
        // Returns the requested position, not the position where the seek actually lands.
        return position;
    }

    @Override
    public int getPosition() {
        if (!initialized) {
            return -1;
        }
        return currentPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (!initialized) {
            return -1;
        }
        return currentPlayer.getDuration();
    }

    @Override
    public int getAudioSessionId() {
        return currentPlayer.getAudioSessionId();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        // Volume is applied even before a source is open, and it is stored for players opened
        // later.
        currentPlayer.setVolume(volume, volume);
        if (nextPlayer != null) {
            nextPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (initialized) {
            applyVolumeAndSpeed(currentPlayer);
        }
        if (nextPlayer != null) {
            applyVolumeAndSpeed(nextPlayer);
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean setPlaybackSpeed(float speed) {
        setSpeed(speed);
        // Reports true only on API 23 and above, where applyVolumeAndSpeed can change the speed;
        // below that the value is only stored.
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Near the end of a track the next player is chained again, in case the chain was lost (e.g.
     * after a seek on some devices).
     */
    @Override
    public void onApproachingEnd() {
        if (initialized && nextPlayer != null) {
            try {
                currentPlayer.setNextMediaPlayer(nextPlayer);
            } catch (Exception e) {
                Log.e(TAG, "next player not chained", e);
            }
        }
    }

    @Override
    public PlaybackState getCurrentState() {
        return currentState;
    }

    @Override
    public PlaybackState getNextState() {
        return nextState;
    }

    @Override
    public PlaybackState getQueue() {
        // Returns the same object as getCurrentState, just as getPlaybackState returns the next
        // state.
        return currentState;
    }

    @Override
    public PlaybackState getPlaybackState() {
        return nextState;
    }

    @Override
    public void setListener(AudioPlayer.PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void setListener(MusicPlayer.PlayerListener listener) {
        musicListener = listener;
    }

    @Override
    public boolean isPrepared() {
        return initialized;
    }

    @Override
    public void setFilePath(String path) {
        filePath = path;
    }

    @Override
    public void prepare() {
        // Reopens the stored path through setDataSource, which also drops any prepared next track.
        setDataSource(filePath);
    }

    @Override
    public int selectTrack(int position) {
        // The argument is passed to seekTo as a position in milliseconds.
        return seekTo(position);
    }

    /**
     * With a chained next player, it is already playing: it becomes the current one. Otherwise the
     * track has ended.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only the current player's completion, with a chained next one, swaps players; any other
        // completion is treated as the end of the track.
        if (mediaPlayer == currentPlayer && nextPlayer != null) {
            currentPlayer.release();
            if (currentState != null) {
                currentState.release();
            }
            // The swapped-in player is already playing; the old player and its state were released
            // just above.
            currentPlayer = nextPlayer;
            currentState = nextState;
            nextPlayer = null;
            nextState = null;
            if (playerListener != null) {
                playerListener.onTrackWentToNext();
            }
        } else {
            if (playerListener != null) {
                playerListener.onTrackEnded();
            }
            if (musicListener != null) {
                musicListener.onError2();
            }
        }
    }

    /**
     * The media server died: the player is rebuilt without a source and the listener is asked
     * to play, which reopens the current song. Other errors leave the player uninitialised.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "error " + what + " " + extra);
        // Any error marks the player as unopened, so start returns false and seekTo returns -1
        // until a source is set again.
        initialized = false;
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            currentPlayer.release();
            releaseNext();
            // The dead player is replaced before the listener is asked to play, so reopening the
            // song uses a fresh player.
            currentPlayer = createPlayer();
            if (playerListener != null) {
                playerListener.onPlayRequested(true);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (musicListener != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                musicListener.onBufferingChanged(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                musicListener.onBufferingChanged(false);
            }
        }
        // Returning false reports the info as not handled; only the buffering start and end events
        // are passed on.
        return false;
    }
}
