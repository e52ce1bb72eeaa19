/*
 * Declares nineteen void, no-argument callbacks; callers pass no data, so an implementer learns
 * only which callback fired.
 */
package app.playback;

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

    void onCloseTab();

    void onInit();

    void onOptionsChanged();

    void onToggleDesktopMode();

    void onQuit();

    void onUpdateAdBlockRules();

    void onWait();

    void onExit();

    void onPlay();

    void onPlayEnd();
}
