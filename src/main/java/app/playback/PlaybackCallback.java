package app.playback;

/**
 * Implementers must supply all nineteen methods, since none has a default body.
 */
public interface PlaybackCallback {
    void onClearCache();

    void onInitialize();

    void onIdle();

    void onKeyUp();

    void onMediaChanged();

    void onNext();

    void onOpen();

    void onYield();

    void onCreate();

    void onCreateView();

    void onInit();

    void onOptionsChanged();

    void onPause();

    void onQuit();

    void onStop();

    void onWait();

    void onExit();

    void onPlay();

    void onPlayEnd();
}
