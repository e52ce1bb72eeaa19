package player;

import audio.PlaybackState;

/**
 * The engine MusicService plays through: a current track and, for gapless playback, a next one
 * that takes over when the current one ends.
 */
public interface AudioPlayer {
    boolean isInitialized();

    boolean setDataSource(String path);

    void setNextDataSource(String path);

    boolean start();

    boolean pause();

    boolean isPlaying();

    void release();

    int seekTo(int position);

    int getPosition();

    int getDuration();

    int getAudioSessionId();

    void setVolume(float volume);

    void setSpeed(float speed);

    float getSpeed();

    void onApproachingEnd();

    PlaybackState getCurrentState();

    PlaybackState getNextState();

    void setListener(PlayerListener listener);

    interface PlayerListener {
        void onTrackWentToNext();

        void onTrackEnded();

        void onPlayRequested(boolean play);
    }
}
