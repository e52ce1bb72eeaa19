package player.callback;

import com.search.music.services.music.PlaybackParams;

/**
 * Playback events of the music service, one callback per service broadcast. PlayerActivity turns
 * the broadcasts into these calls and fans each one out to its registered listeners.
 */
public interface PlaybackListener {

    void onConnected();

    void onDisconnected();

    void onShuffleModeChanged(PlaybackParams params);

    void onQueueChanged(PlaybackParams params);

    void onAutoNextModeChanged(PlaybackParams params);

    void onMetaChanged(PlaybackParams params);

    void onPlayingPositionChanged(PlaybackParams params);

    void onMediaStoreChanged(PlaybackParams params);

    void onMetaPlaylistQueueChanged(PlaybackParams params);

    void onQueueEmpty(PlaybackParams params);

    void onMetaQueueChanged(PlaybackParams params);

    void onRepeatModeChanged(PlaybackParams params);

    void onMetaPlayStateChanged(PlaybackParams params);

    void onPlayStateChanged(PlaybackParams params);
}
