/*
 * Player contract: set a data source or file path, prepare, start, pause and release playback,
 * adjust volume and speed, select a track, and read queue and playback state, with a listener for
 * buffering, error and prepared events.
 */
package player;

import audio.PlaybackState;

public interface MusicPlayer {
    int getAudioSessionId();

    int getDuration();

    int getPosition();

    float getVolume();

    boolean isPlaying();

    boolean isPrepared();

    boolean pause();

    void prepare();

    void release();

    int selectTrack(int i);

    boolean setDataSource(String str);

    void setFilePath(String str);

    void setListener(PlayerListener mediaPlayerListener);

    boolean setPlaybackSpeed(float f);

    void setVolume(float f);

    boolean start();

    PlaybackState getQueue();

    PlaybackState getPlaybackState();

    public interface PlayerListener {
        void onBufferingChanged(boolean z);

        void onError2();

        void onPrepared();
    }
}
