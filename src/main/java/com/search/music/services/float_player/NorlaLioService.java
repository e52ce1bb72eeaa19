/*
 * Plays the current song for a floating player as a bound and started Android service, loading it
 * from a content URI, a file URI or a path, and exposing it through a media session, a foreground
 * notification controller and a PlaybackCallback. onCreate starts three threads. A playback thread
 * runs PlaybackHandler, which owns player calls, focus handling and volume fades. A release thread
 * runs ReleaseHandler, which builds the player and media session at start and frees everything at
 * the end. Most callback notifications are posted to the main thread. Shutdown follows a fixed
 * order: onDestroy queues a pause, then a quit message that stops the playback looper and asks the
 * release thread to free the player, the session and the threads.
 */
package com.search.music.services.float_player;

import ads.MusicUtils;

import app.norlalio.NorlaLioBinder;
import app.norlalio.ExpandedFloatNotification;
import app.norlalio.NorlaLioNotification;
import app.norlalio.MediaButtonReceiver;
import app.norlalio.ModernFloatNotification;
import app.norlalio.AudioFocusCompat;

import app.image.BlurTransformation;
import app.image.SongImageLoader;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.OpenWithPlayerAct;
import com.utility.DebugLog;

import app.database.DatabaseManager;
import app.graphics.AppPreferences;
import app.graphics.DisplayUtils;
import app.graphics.EventLogger;

import player.MusicPlayer;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import mediaplayer.MediaPlayerWrapper;
import utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives buffering, error and prepared events from the MusicPlayer it creates, because the
 * release thread registers this service as the player's listener.
 */
public class NorlaLioService extends Service implements MusicPlayer.PlayerListener{

    /**
     * Returned from every onBind; onCreate sets the static NorlaLioBinder.service to this instance
     * and onDestroy clears it.
     */
    private final IBinder binder=new NorlaLioBinder();
    private HandlerThread serviceThread;
    private Handler serviceHandler;
    /**
     * Created in onCreate, which runs on the main thread, so it is bound to the main looper;
     * postToServiceHandler posts here.
     */
    private Handler mainHandler;

    /**
     * UI-side listener. onStateChanged receives 1 when a data source fails to load, 2 when audio
     * focus is refused and 3 when buffering ends; onCommand receives "processQoP2" or
     * "quitthendestroy".
     */
    public static interface PlaybackCallback {
        void onPlayingChanged(boolean paramBoolean);
        void onCompleted();
        void onPrepared();
        void onCleanup();
        void onSongChanged();
        void onStateChanged(int paramInt);
        void onCommand(String paramString);
        boolean hasNext();
    }
    /**
     * Built in onCreate by createPlayerController; shutdownService stops and detaches it, so it
     * must not be null by then.
     */
    private NorlaLioNotification playerController;

    /**
     * True only after a transient focus loss paused a player that was playing; every pausePlayer
     * call clears it, and a focus gain resumes only while it is still set.
     */
    private boolean pausedByFocus;

    /**
     * Both are built lazily once and then reused, so abandonAudioFocus2 releases the exact request
     * that was granted.
     */
    private AudioAttributes audioAttributes;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Created non-reference-counted in onCreate; released after completion through
     * MSG_ON_WAKE_RELEASE and again in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean created=false;
    /**
     * Set at the start of onDestroy; media session runnables check it so queued work does nothing
     * once teardown has begun.
     */
    private boolean destroyed=false;
    private AudioManager audioManager;
    private HandlerThread releaseThread;
    private PlaybackHandler playbackHandler;
    private HandlerThread playbackThread;
    /**
     * Created on the release thread by the init message and released and nulled in
     * releaseResources, so callers check it for null before use.
     */
    private MusicPlayer player;
    private MediaSessionCompat mediaSession;
    private PlaybackCallback playbackCallback;

    /**
     * Runs on the release thread and holds the service weakly so a queued message does not keep it
     * reachable. Code 2 builds the session and player, 4 tears down, 5 forwards a String action,
     * and 6 and 7 forward prepare requests to the playback thread.
     */
    private static final class ReleaseHandler extends Handler {

        private final WeakReference serviceRef;

        ReleaseHandler(NorlaLioService param1FloatMusicService, Looper param1Looper) {

            super(param1Looper);
            this.serviceRef = new WeakReference(param1FloatMusicService);
        }

        @Override
        public void handleMessage(Message param1Message) {

            final NorlaLioService service = (NorlaLioService) this.serviceRef.get();
            // These codes are read only by this handler: 6 (MSG_PAUSE_MESSAGE) forwards
            // MSG_PREPARE_AND_PLAY (3), and 7 forwards MSG_PREPARE_ASYNC (33). The same numbers
            // mean something else on the playback handler.
            switch (param1Message.what) {
                case 7:
                    service.playbackHandler.obtainMessage(33, 0, 0).sendToTarget();
                    break;
                case 6:
                    service.playbackHandler.obtainMessage(3, 0, 0).sendToTarget();
                    break;
                case 5:
                    // Payloads that are not Strings are ignored; a String is run through
                    // handleAction on the playback thread.
                    if (param1Message.obj instanceof String) {
                        final String action = (String) param1Message.obj;
                        service.postToPlaybackHandler(new Runnable() {
                            @Override
                            public void run() {
                                service.handleAction(action);
                            }
                        });
                    }
                    break;
                // Last step of shutdown, reached through MSG_RELEASE_PLAYBACK. The session is
                // deactivated and released before releaseResources frees the player and quits the
                // threads, including this one.
                case 4:
                    if (service.mediaSession != null) {
                        service.mediaSession.setActive(false);
                        service.mediaSession.release();
                        service.mediaSession = null;
                    }
                    service.releaseResources();
                    break;
                // First message after onCreate, so the player is built off the main thread.
                // Clearing initialized makes isReady false from here on and makes each later
                // onStartCommand call setupPlayer again.
                case 2:
                    service.setupMediaSession();
                    service.player = new MediaPlayerWrapper(service);
                    service.player.setListener(service);
                    service.initialized = false;
                    return;
            }
        }
    }
    private ReleaseHandler releaseHandler;
    /**
     * Set true at the end of onCreate and false once the release thread has built the player.
     */
    private boolean initialized =false;
    /**
     * Only forwards the change code in arg1 as MSG_ON_FOCUS_CHANGE, so all focus reactions run in
     * order on the playback thread.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener=new AudioManager.OnAudioFocusChangeListener(){
        @Override
        public void onAudioFocusChange(int focusChange){
            playbackHandler.obtainMessage(6,focusChange,0)
                    .sendToTarget();
        }
    };
    /**
     * Makes shutdownService run its body at most once per service instance.
     */
    private boolean quitting =false;
    public boolean stopped=false;
    /**
     * Registered in onCreate and unregistered in onDestroy. An audio-becoming-noisy broadcast,
     * such as headphones being unplugged, pauses with a full notification update.
     */
    private final BroadcastReceiver noisyReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,Intent intent){
            if(intent!=null&&"android.media.AUDIO_BECOMING_NOISY".equals(
                    intent.getAction())){
                pausePlayer(true);
            }
        }
    };

    /**
     * Serializes player work on the playback thread. The volume field keeps the current fade
     * level, between 0.2 and 1.0, across messages, so a fade-in continues from wherever a fade-out
     * stopped.
     */
    private static final class PlaybackHandler extends Handler{

        private final WeakReference serviceRef;
        private float volume=1.0F;
        private volatile boolean handling=false;
        private volatile boolean released=false;
        private final Object lock=new Object();

        public PlaybackHandler(NorlaLioService service,Looper looper){

            super(looper);
            this.serviceRef=new WeakReference(service);
        }

        /**
         * Reports state 1 (failed to load) to the callback; both variants are only called from
         * runnables posted to the main thread.
         */
        private static void notifyPreparedFailed(NorlaLioService service){
            if(service.playbackCallback!=null){
                service.playbackCallback.onStateChanged(1);
            }
        }

        private static void notifyPreparedFailedAsync(NorlaLioService service){
            if(service.playbackCallback!=null){
                service.playbackCallback.onStateChanged(1);
            }
        }

        @Override
        public void handleMessage(Message msg){

            final NorlaLioService service=(NorlaLioService)this.serviceRef.get();

            // The service is held weakly, so once it has been collected the message is dropped.
            if(service==null){
                return;
            }

            // released is checked under lock so a message that arrives after release does nothing;
            // handling marks a message in progress until the switch ends.
            synchronized(this.lock){
                if(this.released){
                    return;
                }
                handling=true;
            }
            switch(msg.what){

                case MSG_ON_FOCUS_CHANGE:
                    // Codes follow AudioManager: -3 is a transient loss that allows ducking, -2 a
                    // transient loss, -1 a permanent loss and 1 a gain.
                    switch(msg.arg1){
                        // Ducking cancels any pending fade-in and starts a fade-out. With fading
                        // turned off, MSG_ENSURE_PLAYBACK sets the volume to 1.0, so no ducking is
                        // applied.
                        case -3:
                            removeMessages(MSG_ENSURE_PLAYBACK_STOP);
                            sendEmptyMessage(MSG_ENSURE_PLAYBACK);
                            break;
                        case -2:{
                            // isPlaying2 is read before pausePlayer because pausePlayer clears
                            // pausedByFocus. Assigning afterwards leaves the flag true only if
                            // this loss actually interrupted playback.
                            boolean bool1=service.isPlaying2();
                            service.pausePlayer(true);
                            service.pausedByFocus=bool1;
                            break;
                        }
                        // A permanent loss pauses and leaves pausedByFocus cleared, so a later
                        // gain does not resume.
                        case -1:
                            service.pausePlayer(true);
                            break;
                        // A gain restarts only a player paused by a transient loss, then cancels
                        // any fade-out and fades back in, or jumps to 1.0 when fading is off.
                        case 1:
                            if(!service.isPlaying2()&&service
                                    .pausedByFocus){
                                service.startPlayer();
                                service.pausedByFocus=false;
                            }
                            removeMessages(MSG_ENSURE_PLAYBACK);
                            sendEmptyMessage(MSG_ENSURE_PLAYBACK_STOP);
                            break;
                    }
                    break;
                // On completion the notification and session state are refreshed first; the wake
                // lock release is queued behind that work.
                case MESSAGE_ON_COMPLETED:
                    service.notifyPlayerEvent(NOTIFY_PLAY_STATE_CHANGED);
                    sendEmptyMessage(MSG_ON_WAKE_RELEASE);
                    break;
                case MSG_ON_WAKE_RELEASE:
                    service.releaseWakeLock();
                    break;
                // Fade-out lowers the volume by 0.05 every 10 ms and stops at 0.2. From 1.0 this
                // takes about 16 steps, roughly 160 ms; float rounding can add one step that
                // overshoots and is then clamped back to 0.2.
                case MSG_ENSURE_PLAYBACK:
                    if(PreferenceHelper.isFadeVolume(service)){
                        volume-=0.05F;
                        if(volume>0.2F){
                            sendEmptyMessageDelayed(MSG_ENSURE_PLAYBACK,10L);
                        }else{
                            volume=0.2F;
                        }
                    }else{
                        volume=1.0F;
                    }
                    service.player.setVolume(
                            volume);
                    break;
                // Final playback-thread message of shutdown. The release request goes out first,
                // then this looper quits and drops its queue. Work queued earlier, such as the
                // pause posted by shutdownService, has already run by now.
                case MSG_RELEASE_PLAYBACK:
                    service.releaseHandler.obtainMessage(
                            MESSAGE_RELEASE_RESOURCE,
                            0,0,null).sendToTarget();
                    // The release thread may already have cleared playbackThread and
                    // playbackHandler, so this handler's own looper and queue are used.
                    getLooper().quit();
                    removeCallbacksAndMessages(null);
                    break;
                case MSG_UPDATE_PLAYING_STATE:
                    service.updatePlayingState();
                    break;
                case MSG_PLAY_PAUSE:
                    // arg1 of 1 asks for a full notification refresh after the pause; 0 updates
                    // only the session state.
                    service.pausePlayerDelayed(msg.arg1==1);
                    break;
                // Loads currentSong's data into the player without starting it. Any exception,
                // including a NullPointerException when no song is loaded, counts as failure, and
                // the failure is reported as state 1 on the main thread.
                case MSG_PREPARE_ASYNC:{
                    boolean bool=false;
                    try{
                        bool=service.player.setDataSource(service.currentSong.data);
                    }catch(Exception tt){
                    }
                    if(!bool&&service
                            .playbackCallback!=null){
                        service.postToServiceHandler(new Runnable(){
                            public void run() {
                                NorlaLioService.PlaybackHandler.notifyPreparedFailedAsync(service);
                            }
                        });
                    }
                    break;
                }
                // Same load as MSG_PREPARE_ASYNC, but on success it starts playback and publishes
                // metadata only if startPlayer actually started, that is, if focus was granted and
                // the player was not already playing.
                case MSG_PREPARE_AND_PLAY:{
                    boolean bool=false;
                    try{
                        bool=service.player.setDataSource(service.currentSong.data);
                    }catch(Exception tt){
                    }
                    if(!bool){
                        if(service.playbackCallback!=null){
                            service.postToServiceHandler(new Runnable(){
                                public void run() {
                                    NorlaLioService.PlaybackHandler.notifyPreparedFailed(service);
                                }
                            });
                        }
                    }else{
                        if(service.startPlayer()){
                            service.updateMetadata();
                        }
                    }
                    break;
                }
                case MSG_START_PLAYER:
                    service.startPlayer();
                    break;
                case MSG_SEEK:
                    service.seekTo(msg.arg1);
                    break;
                case MSG_UPDATE_POSITION_STATE:
                    service.updatePositionState();
                    break;
                // Fade-in raises the volume by 0.03 every 10 ms up to 1.0. From the 0.2 floor this
                // takes 27 steps, about 270 ms; at 1.0 already, one step overshoots and clamps
                // back to 1.0.
                case MSG_ENSURE_PLAYBACK_STOP:
                    if(PreferenceHelper.isFadeVolume(service)){
                        volume+=0.03F;
                        if(volume<1.0F){
                            sendEmptyMessageDelayed(MSG_ENSURE_PLAYBACK_STOP,10L);
                        }else{
                            volume= 1.0F;
                        }
                    }else{
                        volume=1.0F;
                    }
                    service.player.setVolume(
                            volume);
                    break;
                case MSG_SYNC_PLAYBACK_STATE:
                    service.syncPlayerState();
                    break;

            }

            handling=false;
        }

    }
    /**
     * Codes read by PlaybackHandler, except MESSAGE_INIT_PLAYER, MESSAGE_RELEASE_RESOURCE and
     * MSG_PAUSE_MESSAGE, which ReleaseHandler reads; sendEnsureMessage also sends
     * MSG_ENSURE_PLAYBACK to ReleaseHandler. Equal values such as MSG_PAUSE_MESSAGE and
     * MSG_ON_FOCUS_CHANGE, both 6, do not collide because each handler has its own queue.
     */
    private static final int MSG_ON_WAKE_RELEASE=0;
    private static final int MESSAGE_INIT_PLAYER=2;
    private static final int MSG_PREPARE_AND_PLAY=3;
    private static final int MSG_ENSURE_PLAYBACK=7;
    private static final int MSG_ENSURE_PLAYBACK_STOP=8;
    private static final int MSG_UPDATE_PLAYING_STATE=113;
    private static final int MESSAGE_RELEASE_RESOURCE=4;
    private static final int MSG_RELEASE_PLAYBACK=112;
    private static final int MSG_UPDATE_POSITION_STATE=115;
    private static final int MSG_START_PLAYER=10;
    private static final int MSG_SEEK=11;
    private static final int MSG_SYNC_PLAYBACK_STATE=116;
    private static final int MSG_PAUSE_MESSAGE=6;
    /**
     * Event string that notifyStateChange treats as a full refresh of the notification and the
     * session playback state.
     */
    private static final String NOTIFY_PLAY_STATE_CHANGED=".playstatechanged";
    private static final int MSG_PLAY_PAUSE=114;
    private static final int MSG_PREPARE_ASYNC=33;
    private static final int MSG_ON_FOCUS_CHANGE=6;
    private static final int MESSAGE_ON_COMPLETED=1;
    /**
     * Last playing state read on the playback thread; isPlaying2 returns it even when its wait
     * times out.
     */
    boolean playingState=false;
    /**
     * Cleared by isPlaying2 before it asks the playback thread for a refresh, and set back by
     * updatePlayingState. It is volatile so the polling thread sees the write.
     */
    volatile boolean playingFlag=true;
    /**
     * getPlayerState returns this same instance each time, with its fields overwritten by
     * syncPlayerState.
     */
    com.search.music.services.music.PlaybackParams playerState=new PlaybackParams(0,false);
    /**
     * Handshake flag for getPlayerState: cleared before MSG_SYNC_PLAYBACK_STATE is sent and set by
     * syncPlayerState when the snapshot is ready.
     */
    boolean stateFlag=true;
    int position=0;
    boolean stateDirty=true;
    /**
     * Written on the playback thread by loadSongFromPath and loadSongFromUri; both prepare
     * messages read its data path.
     */
    private Song currentSong;
    /**
     * When true, the stream copy loops stop with an IOException and delete their temp file.
     */
    private boolean canceled=false;

    /**
     * Tries three sources in turn: the MediaStore row for the URI's file path, then the tags read
     * from that path, then a cache copy of the stream. An exception in the first two falls through
     * to the copy, as does a path that cannot be resolved, since readSongMetadata returns null for
     * it.
     */
    private Song resolveContentSong(Uri paramUri){

        try{
            Song song=queryMediaStoreSong(paramUri);
            if(song==null){
                song=readSongMetadata(getFilePathFromUri(this,paramUri));
            }
            if(song!=null){
                return song;
            }
        }catch(Exception exception){
        }
        return loadSongFromStream(paramUri);
    }

    /**
     * Like resolveContentSong, but looks the path up in the app database before reading tags from
     * the file.
     */
    private Song resolveFileSong(Uri paramUri){

        try{
            Song song=DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(paramUri.getPath());
            if(song==null){
                song=readSongMetadata(getFilePathFromUri(this,paramUri));
            }
            if(song!=null){
                return song;
            }
        }catch(Exception exception){
        }
        return loadSongFromStream(paramUri);
    }

    /**
     * Does nothing unless the player is playing, so repeated pauses publish nothing more. The
     * state is published 50 ms later on the main thread, after the pause call has returned.
     */
    private void pausePlayerDelayed(final boolean notify_state){
        if(this.player!=null&&this.player.isPlaying()){
            this.player.pause();
            this.mainHandler.postDelayed(new Runnable(){
                public void run(){
                    notifyPlayStateChanged(notify_state);
                }
            },50L);
        }
    }

    /**
     * Runs on the playback thread. playingFlag is written last, after playingState, so a thread
     * polling in isPlaying2 that sees the flag also sees the new state.
     */
    private void updatePlayingState(){

        playingState=player!=null&&player.isPlaying();
        playingFlag=true;
    }

    /**
     * When buffering starts, the main thread sends message 6 to the release thread, which forwards
     * MSG_PREPARE_AND_PLAY to the playback thread. When buffering ends, the callback gets state 3.
     */
    @Override
    public void onBufferingChanged(boolean buffering){
        if(buffering){
            postToServiceHandler(new Runnable(){
                public void run(){
                    sendPauseMessage();
                }
            });
        }else{
            if(playbackCallback!=null){
                final NorlaLioService service=this;
                postToServiceHandler(new Runnable(){
                    public void run(){
                        service.notifyStateThree();
                    }
                });
            }
        }
    }

    /**
     * With a callback that reports no next item, the completion path runs and the callback's
     * onPrepared is posted. With a next item, onTrackEnded reports completion and stops the
     * service. With no callback at all, the service stops directly.
     */
    @Override
    public void onError2(){
        if(playbackCallback!=null){
            if(!playbackCallback.hasNext()){
                playbackHandler
                        .sendEmptyMessage(MESSAGE_ON_COMPLETED);
                final NorlaLioService service=this;
                postToServiceHandler(new Runnable(){
                    public void run(){
                        service.notifyTrackChanged();
                    }
                });
            }else{
                final NorlaLioService service=this;
                postToServiceHandler(new Runnable(){
                    public void run(){
                        service.onTrackEnded();
                    }
                });
            }
        }else{
            stopService("onTrackEnded2");
        }
    }


    @Override
    public void onPrepared(){
    }

    /**
     * Called on the main thread for each start request. Because the release thread clears
     * initialized after building the player, most calls refresh the foreground notification
     * through setupPlayer.
     */
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){

        if(!initialized){
            setupPlayer();
        }
        if(intent!=null&&intent.getAction()!=null){
            String action=intent.getAction();
            // Intent.getIdentifier exists from API 29; the identifier attached to an init intent
            // is handed back to OpenWithPlayerAct.
            if(action.equals(".init_service")&&Build.VERSION.SDK_INT>=29){
                String identifier_=intent.getIdentifier();
                if(identifier_!=null){
                    OpenWithPlayerAct.removeIdentifier(identifier_);
                }
            }

            // Other actions are ignored until a song is loaded; ".init_service" itself reaches
            // handleAction but matches no case there.
            if(action.equals(".init_service")||currentSong!=null){
                handleAction(action);
            }
        }
        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the calling thread. pausePlayer moves to the playback thread itself, but startPlayer
     * runs here, including its 50 ms sleep.
     */
    private void handleAction(String action){

        if(action==null){
            return;
        }
        switch(action){

            case ".play":
                startPlayer();
                break;
            case ".pause":
                pausePlayer(true);
                return;
            case ".quitorpause":
                quitOrPause("procesActionQorP");
                return;
            case ".stop":
            case ".quitservice":
                stopService("procesActionQuit");
                return;
            case ".togglepause":
                // isPlaying2 may block this thread for up to about 200 ms while it waits on the
                // playback thread.
                if(isPlaying2()){
                    pausePlayer(true);
                    return;
                }else{
                    startPlayer();
                    return;
                }
            case ".pre10s":
                seekBackward10s();
                return;
            default:
                return;
        }
    }

    /**
     * Handles the custom action names registered by addCustomActions; any other name is ignored.
     */
    private void handleCustomAction(String action,Bundle bundle){

        if("custom.action.pre10s".equals(action)){
            seekBackward10s();
            return;
        }
        if("custom.action.quitorpause".equals(action)){
            // With no callback the service decides for itself; with one, the choice is left to the
            // callback's onCommand on the main thread.
            if(this.playbackCallback==null){
                quitOrPause("procescustomQoP1");
            }else{
                final NorlaLioService service=this;
                postToServiceHandler(new Runnable(){
                    @Override
                    public void run(){
                        service.notifyQuitOrPause();
                    }
                });
            }
        }
    }

    /**
     * Stops and detaches the notification controller at once, then queues a pause without a full
     * notification refresh and the focus release on the playback thread.
     */
    private void shutdownService(String reason){

        if(quitting){
            return;
        }
        this.quitting=true;
        playerController.stopPlayback(reason);
        playerController.detach();
        Handler handler=this.playbackHandler;
        if(handler!=null){
            // Posted before onDestroy sends the quit message, so the pause and focus release run
            // before the playback looper stops.
            handler.post(new Runnable(){
                public void run(){
                    pausePlayer(false);
                    abandonAudioFocus2();
                }
            });
        }
    }

    /**
     * While the activity still exists this only drops foreground status and pauses; once it is
     * destroyed the service stops.
     */
    private void quitOrPause(String reason){

        if(OpenWithPlayerAct.isActivityDestroyed()){
            stopService(reason);
        }else{
            if(this.playerController!=null){
                this.playerController.stopForeground();
            }
            pausePlayer(false);
        }
    }

    /**
     * Called only on API 33 and above, from updatePlaybackState; the names must match those in
     * handleCustomAction.
     */
    private void addCustomActions(PlaybackStateCompat.Builder paramBuilder){
        paramBuilder.addCustomAction("custom.action.pre10s",
                getString(R.string.rewind_10_seconds),R.drawable.ic_float_rewind_10);
        paramBuilder.addCustomAction("custom.action.quitorpause",
                getString(R.string.close_dialog),R.drawable.ic_float_close);
    }

    /**
     * Below API 26 focus is released by listener. From 26 onward it is released by the cached
     * request, and only if requestAudioFocus2 ever built one.
     */
    private void abandonAudioFocus2(){
        if(Build.VERSION.SDK_INT<26){
            getAudioManager()
                    .abandonAudioFocus(this.focusListener);
            return;
        }
        if(this.audioFocusRequest!=null){
            getAudioManager()
                    .abandonAudioFocusRequest(this.audioFocusRequest);
        }
    }

    /**
     * Makes an immutable copy for the session metadata; a missing config falls back to RGB_565. On
     * OutOfMemoryError it returns null, so the metadata carries no art.
     */
    private static Bitmap copyBitmap(Bitmap paramBitmap){
        Bitmap.Config config=paramBitmap.getConfig();
        if(config==null){
            config=Bitmap.Config.RGB_565;
        }
        try{
            return paramBitmap.copy(config,false);
        }catch(OutOfMemoryError outOfMemoryError){
            outOfMemoryError.printStackTrace();
            return null;
        }
    }

    private AudioManager getAudioManager(){

        if(audioManager==null){
            audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }
        return this.audioManager;
    }

    private void sendQuitMessage(){
        sendPlayerMessage(MSG_RELEASE_PLAYBACK,0,0,null);
    }

    /**
     * Returns true only when focus is granted. Pausing when ducked makes the system deliver the -3
     * change to focusListener instead of lowering volume itself, so the fade code in
     * PlaybackHandler does the ducking.
     */
    private boolean requestAudioFocus2(){
        int sdk=Build.VERSION.SDK_INT;
        boolean b;
        if(sdk<26){
            if(getAudioManager().requestAudioFocus(this.focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                b=true;
            }else{
                b=false;
                return b;
            }
            return b;
        }else{
            if(audioAttributes==null){
                audioAttributes=new AudioAttributes.Builder()
                        .setUsage(
                                AudioAttributes.USAGE_MEDIA)
                        .setContentType(
                                AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
            }
            if(audioFocusRequest==null){
                audioFocusRequest=AudioFocusCompat.createFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(this.audioAttributes)
                        .setWillPauseWhenDucked(
                                true)
                        .setOnAudioFocusChangeListener(
                                this.focusListener)
                        .build();
            }
            // A result of 1 is AUDIOFOCUS_REQUEST_GRANTED; failed or delayed results count as
            // refused.
            if(getAudioManager()
                    .requestAudioFocus(
                            this.audioFocusRequest)==1){
                b=true;
            }else{
                b=false;
                return b;
            }
            return b;
        }
    }

    /**
     * With no player the position becomes 0; stateDirty is set either way.
     */
    private void updatePositionState(){
        if(player!=null){
            position=player.getPosition();
        }else{
            position=0;
        }
        stateDirty=true;
    }

    /**
     * Clamps at the start. For example, at 7,500 the target is -2,500, which becomes 0; at 65,000
     * it is 55,000. The session state is then refreshed.
     */
    private void seekBackward10s(){
        int position=getPosition()-10000;
        int secondsPosition;
        if(position<0){
            secondsPosition=0;
        }else{
            secondsPosition=position;
        }
        seekTo(secondsPosition);
        notifyPlayerEvent(".playstatechangedseekto");
    }

    /**
     * Copies the stream into a temp file in the cache directory and reads tags from that copy, so
     * the returned Song's data points at the cache file.
     */
    private Song loadSongFromStream(Uri uri){
        Song song=null;
        InputStream inputStream=null;
        OutputStream outputStream=null;
        File tempFile=null;

        try{
            byte[] buffer=new byte[8192];
            inputStream=getContentResolver().openInputStream(uri);
            tempFile=File.createTempFile("cached-download-",".bin",getCacheDir());
            outputStream=new FileOutputStream(tempFile);

            int bytesRead;

            // Copies 8 KB at a time and checks canceled after each chunk.
            while((bytesRead=inputStream.read(buffer))!=-1){
                outputStream.write(buffer,0,bytesRead);
                if(canceled){
                    throw new IOException("Canceled");
                }
            }
            // The copy is kept for as long as the process runs, because the Song built below
            // refers to it.
            tempFile.deleteOnExit();

        }catch(IOException e){
            if(tempFile!=null){
                tempFile.delete();
                tempFile=null;
            }
        }catch(RuntimeException e){
            return song;
        }finally{
            try{
                if(inputStream!=null){
                    inputStream.close();
                }
            }catch(IOException e){
                // Bỏ qua
            }
            try{
                if(outputStream!=null){
                    outputStream.close();
                }
            }catch(IOException e){
                // Bỏ qua
            }
        }

        try{
            if(tempFile!=null){
                song=readSongMetadata(tempFile.getPath());

            }
        }catch(Exception e){

        }

        return song;
    }

    /**
     * Removes any pending message with the same code before sending, so repeated requests collapse
     * into the latest one. Requires playbackHandler, which releaseResources sets to null.
     */
    private void sendPlayerMessage(int what,int arg1,int arg2,Object obj){

        playbackHandler.removeMessages(what);
        playbackHandler.obtainMessage(what,arg1,arg2,obj)
                .sendToTarget();
    }

    /**
     * The URI must carry a scheme. Only "content" and "file" produce a song; any other scheme
     * returns null.
     */
    private Song resolveSong(Uri uri){

        if(uri.getScheme().equals("content")){
            return resolveContentSong(uri);
        }
        if(uri.getScheme().equals("file")){
            return resolveFileSong(uri);
        }
        return null;
    }

    /**
     * Finds the MediaStore audio row whose stored path equals the path resolved from the URI. It
     * returns null when the path or the cursor is missing, and null on any outer failure.
     */
    private Song queryMediaStoreSong(Uri uri){

        Cursor cursor=null;
        Song song=null;
        try{
            ContentResolver contentResolver=getContentResolver();
            String[] projection=new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.TRACK,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.SIZE
            };

            Uri songUrl=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection=MediaStore.Audio.Media.DATA+"=?";
            String data_path;
            // Above API 29 trashed rows are excluded so a file in the trash is not picked up.
            if(Build.VERSION.SDK_INT>29){
                selection+=" AND is_trashed = 0";
            }

            String original_path=getFilePathFromUri(this,uri);
            if(original_path==null){
                return null;
            }
            String[] selectionArgs=new String[]{original_path};
            cursor=contentResolver.query(songUrl,projection,selection,
                    selectionArgs,null);
            if(cursor==null){
                return null;
            }

            // Every matching row is read and each valid one replaces the previous, so the last
            // usable row wins; a failing row is logged and skipped.
            for(cursor.moveToFirst();!cursor.isAfterLast();cursor
                    .moveToNext()){
                try{
                    int cursorId=cursor.getInt(0);
                    String title=cursor.getString(1);
                    int trackNumber=cursor.getInt(2);
                    int year=cursor.getInt(3);
                    long duration=cursor.getLong(4);
                    data_path=cursor.getString(5);
                    File file=new File(data_path);
                    // Rows whose file no longer exists on disk are skipped.
                    if(!file.exists()){
                        DebugLog.loge("Path not exist: "+data_path);
                        continue;
                    }
                    // Failures here keep the values read from the cursor
                    try{
                        if(FileUtils.isTitleFromFileName(this,data_path)){
                            // "song.mp3" becomes "song". A name without a dot makes lastIndexOf
                            // return -1, the substring call throws, and the catch below keeps the
                            // cursor title.
                            title=file.getName().substring(0,file
                                    .getName().lastIndexOf("."));
                        }
                        // A duration of 0 or 9999999 is treated as missing and read from the file;
                        // if that fails the duration becomes 0.
                        if(duration==0||duration==9999999){
                            MediaMetadataRetriever mediaMetadataRetriever=
                                    new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(data_path);
                            try{
                                duration=Long.parseLong(mediaMetadataRetriever
                                        .extractMetadata(
                                                MediaMetadataRetriever.METADATA_KEY_DURATION));
                            }catch(Exception e){
                                duration=0;
                            }finally{
                                try{
                                    mediaMetadataRetriever.release();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch(Exception e){
                    }

                    long timeModify=cursor.getLong(6);
                    long albumId=cursor.getLong(7);
                    String albumName=cursor.getString(8);
                    int artistId=cursor.getInt(9);
                    String artistName=cursor.getString(10);
                    long timeAdd=cursor.getLong(11);
                    long dataSize_b=cursor.getLong(12);
                    // Null album or artist names become "<unknown>".
                    if(albumName==null){
                        albumName="<unknown>";
                    }
                    if(artistName==null){
                        artistName="<unknown>";
                    }
                    song=new Song(cursorId,title,trackNumber,year,
                            duration,data_path,timeModify,albumId,albumName,
                            artistId,artistName);
                    song.setDateAdded(timeAdd);

                }catch(Exception e){
                    e.printStackTrace();
                }

            }

        }catch(Exception e){
            DebugLog.loge(e);
        }finally{
            if(cursor!=null){
                try{
                    cursor.close();
                }catch(Exception e){
                }
            }
        }
        return song;
    }

    /**
     * Builds a Song from the file's embedded tags. Title, album and artist may be null, and
     * duration is 0 if unreadable. A null path or any retriever failure returns null.
     */
    private Song readSongMetadata(String path){

        MediaMetadataRetriever retriever=null;
        try{
            if(path==null){
                return null;
            }
            File file=new File(path);
            retriever=new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String albumName=retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artistName=retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title=retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            long duration=0L;
            try{
                duration=Long.parseLong(retriever
                        .extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION));
            }catch(Exception exception){

            }
            // cursorId -1 marks a song that is not in MediaStore; updateMetadata clears the
            // session metadata for such songs.
            Song song=new Song(-1,title,0,0,duration,path,0L,-1L,albumName,
                    -1,artistName);
            return song;

        }catch(Exception e){

        }finally{
            if(retriever!=null){
                try{
                    retriever.release();
                }catch(Exception exception){

                }
            }
        }
        return null;
    }

    /**
     * Runs on the release thread during init. Media buttons route to MediaButtonReceiver through
     * an immutable pending intent.
     */
    private void setupMediaSession(){

        ComponentName componentName=new ComponentName(getApplicationContext(),MediaButtonReceiver.class);
        Intent intent=new Intent("android.intent.action.MEDIA_BUTTON");
        intent.setComponent(componentName);
        PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(),0,intent,
                MusicUtils.getImmutablePendingFlags());
        mediaSession=new MediaSessionCompat(this,"norlalio",componentName,pendingIntent);
        // Every transport callback moves its work onto the playback thread and rechecks
        // isDestroyed when it runs. While isReady is true the hop goes through
        // postDelayedToPlayback.
        mediaSession.setCallback(new MediaSessionCompat.Callback(){
            // Skipping between items is not supported; both skip callbacks do nothing.
            @Override
            public void onSkipToPrevious(){
            }

            @Override
            public void onStop(){
                if(isReady()){
                    postDelayedToPlayback(new Runnable(){
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            stopService("meOntop1");
                        }
                    });
                }else{
                    postToPlaybackHandler(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            stopService("meOntop2");
                        }
                    });
                }
            }

            @Override
            public void onCustomAction(final String p1,final Bundle p2){
                if(isReady()){
                    postDelayedToPlayback(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            handleCustomAction(p1,p2);
                        }
                    });
                }else{
                    postToPlaybackHandler(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            handleCustomAction(p1,p2);
                        }
                    });
                }
            }

            @Override
            public boolean onMediaButtonEvent(Intent intent){
                // Media button intents are handled by MediaButtonReceiver rather than by the
                // default session handling.
                return MediaButtonReceiver.handleMediaButton(NorlaLioService.this,intent);
            }

            @Override
            public void onPause(){
                if(isReady()){
                    postDelayedToPlayback(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            pausePlayer(true);
                        }
                    });
                }else{
                    postToPlaybackHandler(new Runnable(){
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            pausePlayer(true);
                        }
                    });
                }
            }

            @Override
            public void onPlay(){
                if(isReady()){
                    postDelayedToPlayback(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            startPlayer();
                        }
                    });
                }else{
                    postToPlaybackHandler(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            startPlayer();
                        }
                    });
                }
            }

            @Override
            public void onSeekTo(final long pos){
                if(isReady()){
                    postDelayedToPlayback(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            seekTo((int)pos);
                        }
                    });
                }else{
                    postToPlaybackHandler(new Runnable(){
                        @Override
                        public void run(){
                            if(isDestroyed()){
                                return;
                            }
                            seekTo((int)pos);
                        }
                    });
                }
            }

            @Override
            public void onSkipToNext(){
            }
        });
        mediaSession.setFlags(3);
        mediaSession.setMediaButtonReceiver(pendingIntent);
        mediaSession.setActive(true);
    }

    /**
     * Runs on the playback thread. stateFlag is set last so the waiting getPlayerState returns
     * only after position and playing state are both copied.
     */
    private void syncPlayerState(){

        updatePositionState();
        updatePlayingState();
        playerState.setPlaying(playingState);
        playerState.setPosition(position);
        stateFlag=true;
    }

    /**
     * Only the three event strings below have an effect; any other string is ignored.
     */
    private void notifyStateChange(String playerEvent){

        switch(playerEvent){
            // A full refresh updates the notification and then the session state; the other two
            // events update the session state only.
            case NOTIFY_PLAY_STATE_CHANGED:
                updateNotificationState();
                updatePlaybackState();
                break;
            case ".playstatechangednoupdate":
                updatePlaybackState();
                break;
            case ".playstatechangedseekto":
                updatePlaybackState();
                break;
        }
    }

    /**
     * Requires currentSong and mediaSession to be set. Artist, album and album artist are always
     * the "unknown artist" label, and the item is reported as track 1 of 1.
     */
    private void updateMetadata(){
        Song song=currentSong;
        // Songs read from tags or a cache copy have cursorId -1 and publish no metadata at all.
        if(song.cursorId==-1){
            mediaSession.setMetadata(null);
            return;
        }
        final String string_unknown=getString(R.string.unknown_artist);
        final MediaMetadataCompat.Builder p=new MediaMetadataCompat.Builder()
                .putString("android.media.metadata.ARTIST",string_unknown)
                .putString("android.media.metadata.ALBUM_ARTIST",string_unknown)
                .putString("android.media.metadata.ALBUM",string_unknown)
                .putString("android.media.metadata.TITLE",song.title)
                .putLong("android.media.metadata.DURATION",song.duration)
                .putLong("android.media.metadata.TRACK_NUMBER",1L)
                .putBitmap("android.media.metadata.ALBUM_ART",
                        null);
        p.putLong("android.media.metadata.NUM_TRACKS",1L);
        // Art is loaded only when the lock-screen preference is on and the song allows Glide. It
        // is sized by the lockscreen_art_size dimension, with a target of the screen size, and
        // blurred when the blur preference is on.
        if(AppPreferences.getInstance(this).isAlbumArtOnLockscreen()&&
                !song.isNotUseGlide()){
            final Point screenSize=DisplayUtils.getScreenSize(this);
            int art_width=getResources()
                    .getDimensionPixelSize(R.dimen.lockscreen_art_size);
            final BitmapRequestBuilder request=SongImageLoader.ThumbnailBuilder
                    .createWithFlag(Glide.with(this),song,
                            art_width,true)
                    .setUseCache(true)
                    .buildLoader()
                    .load();
            if(AppPreferences.getInstance(this).isBlurredAlbumArt()){
                request.transform(new BlurTransformation.Builder(this).build());
            }
            // The load is started on the main thread, and metadata is published when it finishes.
            postToServiceHandler(new Runnable(){
                @Override
                public void run(){
                    request.into(new SimpleTarget(screenSize.x,screenSize.y){
                        @Override
                        public void onLoadFailed(Exception exception,Drawable drawable){
                            super.onLoadFailed(exception,drawable);
                            if(mediaSession!=null){
                                mediaSession.setMetadata(p.build());
                            }
                        }

                        @Override
                        public void onResourceReady(Object bitmap,GlideAnimation transition){
                            onBitmapReady((Bitmap)bitmap,transition);
                        }

                        // The loaded bitmap is copied before it goes into the metadata; any
                        // failure is logged and reported, leaving the previous metadata in place.
                        public void onBitmapReady(final Bitmap bitmap,GlideAnimation transition) {
                            try{
                                if(mediaSession!=null){
                                    p.putBitmap("android.media.metadata.ALBUM_ART",
                                            NorlaLioService.copyBitmap(bitmap));
                                    if(mediaSession!=null){
                                        mediaSession.setMetadata(p.build());
                                    }
                                }
                            }catch(Throwable t){
                                DebugLog.loge(t);
                                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        }
                    });
                }
            });
        }else{
            mediaSession.setMetadata(p.build());
        }
    }

    /**
     * Publishes the current position, playing (3) or paused (2) per isPlaying2, and speed 1.0. Any
     * exception, such as a null session after release, is swallowed.
     */
    private void updatePlaybackState(){

        try{
            long playbackState=0L;
            if(player!=null){
                playbackState=player.getPosition();
            }
            PlaybackStateCompat.Builder playbackState_=new PlaybackStateCompat.Builder()
                    .setActions(775L)
                    .setState(isPlaying2()?
                            3:2,playbackState,1.0F);
            if(Build.VERSION.SDK_INT>=33){
                addCustomActions(playbackState_);
            }
            mediaSession.setPlaybackState(playbackState_
                    .build());
        }catch(Exception e){

        }
    }

    /**
     * Matches the storage authorities of the Google Docs provider, the current one and the legacy
     * one.
     */
    private boolean isGoogleDocsUri(Uri uri){

        return "com.google.android.apps.docs.storage".equals(uri
                .getAuthority())||"com.google.android.apps.docs.storage.legacy".equals(uri
                .getAuthority());
    }

    private void notifyStateThree(){
        if(playbackCallback!=null){
            playbackCallback.onStateChanged(3);
        }
    }

    private void notifyTrackChanged(){
        if(playbackCallback!=null){
            playbackCallback.onPrepared();
        }
    }

    /**
     * The callback is cleared after onCompleted so it receives no further events before the
     * service stops.
     */
    private void onTrackEnded(){
        PlaybackCallback playbackCallback_=this.playbackCallback;
        if(playbackCallback_!=null){
            playbackCallback_.onCompleted();
            playbackCallback=null;
        }
        stopService("onTrackEnded1");
    }

    private void notifyPlaying(){
        if(playbackCallback!=null){
            playbackCallback.onPlayingChanged(true);
        }
    }

    private void notifyStateTwo(){
        PlaybackCallback playbackCallback_=this.playbackCallback;
        if(playbackCallback_!=null){
            playbackCallback_.onStateChanged(2);
        }
    }

    private void notifyPaused(){
        PlaybackCallback playbackCallback_=this.playbackCallback;
        if(playbackCallback_!=null){
            playbackCallback_.onPlayingChanged(false);
        }
    }

    /**
     * true refreshes the notification as well as the session state. In both cases the callback is
     * told on the main thread that playback paused.
     */
    private void notifyPlayStateChanged(boolean z){
        if(z){
            notifyPlayerEvent(NOTIFY_PLAY_STATE_CHANGED);
        }else{
            notifyPlayerEvent(".playstatechangednoupdate");
        }
        if(playbackCallback!=null){
            final NorlaLioService service=this;
            postToServiceHandler(new Runnable(){
                public void run(){
                    service.notifyPaused();
                }
            });
        }
    }

    private void notifyQuitOrPause(){
        PlaybackCallback playbackCallback_=this.playbackCallback;
        if(playbackCallback_!=null){
            playbackCallback_.onCommand("processQoP2");
        }
    }

    private void quitThenDestroy(){
        PlaybackCallback playbackCallback_=this.playbackCallback;
        if(playbackCallback_!=null){
            playbackCallback_.onCommand("quitthendestroy");
        }
    }

    private void notifyPlayerEvent(String playerEvent){
        notifyStateChange(playerEvent);
    }

    /**
     * Goes through the release thread, which turns code 6 into MSG_PREPARE_AND_PLAY on the
     * playback thread.
     */
    public void sendPauseMessage(){
        releaseHandler.obtainMessage(MSG_PAUSE_MESSAGE,0,0).sendToTarget();
    }

    /**
     * Goes through the release thread, which turns code 7 into MSG_PREPARE_ASYNC, a load without
     * starting.
     */
    public void sendEnsureMessage(){
        releaseHandler.obtainMessage(MSG_ENSURE_PLAYBACK,0,0).sendToTarget();
    }

    /**
     * stopSelf only asks the system to stop; the actual teardown happens later in onDestroy.
     */
    public void stopService(String procesActionQuitService){
        stopSelf();
        stopped=true;
    }

    /**
     * With no callback the service quits or pauses by itself; otherwise the callback receives
     * "quitthendestroy" on the main thread.
     */
    public void destroyService(){

        PlaybackCallback playbackCallback_=this.playbackCallback;
        if(playbackCallback_==null){
            quitOrPause("quitThenDestroySrv");
        }else{
            final NorlaLioService service=this;
            postToServiceHandler(new Runnable(){
                @Override
                public void run(){
                    service.quitThenDestroy();
                }
            });
        }
    }

    /**
     * Runs on the release thread from code 4, after the playback looper has already quit. Quitting
     * the release thread from its own handler lets this message finish and stops the loop
     * afterwards.
     */
    public void releaseResources(){
        player.release();
        player=null;
        releaseHandler.removeCallbacksAndMessages(null);
        releaseThread.quit();
        releaseHandler=null;
        releaseThread=null;
        playbackHandler=null;
        playbackThread=null;
        Handler handler=serviceHandler;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        serviceThread.quit();
    }

    public PlaybackCallback getCallback(){
        return playbackCallback;
    }

    /**
     * Releases only when held, so calling it twice is harmless.
     */
    public void releaseWakeLock(){
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    public int getPosition(){
        MusicPlayer player_=this.player;
        if(player_!=null){
            return player_.getPosition();
        }
        return 0;
    }

    /**
     * Returns the "_data" column of the first row, or null when there is no row, the value is null
     * or the query fails.
     */
    public String queryDataPath(Context context,Uri uri,String sql_in_str,String[] in_args){

        Cursor cursor=null;
        try{
            String[] projection=new String[]{"_data"};
            cursor=context.getContentResolver()
                    .query(uri,projection,sql_in_str,in_args,
                            null);
            if(cursor!=null&&cursor.moveToFirst()){
                String data=cursor
                        .getString(cursor.getColumnIndexOrThrow("_data"));
                if(data!=null){
                    return data;
                }else{
                    cursor.close();
                    cursor=null;

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Work is dropped silently once releaseResources has cleared the handler.
     */
    public void postToPlaybackHandler(Runnable runnable){
        Handler handler=playbackHandler;
        if(handler!=null){
            handler.post(runnable);
        }
    }

    /**
     * Copies the URI's content into a cache temp file and returns its path, or null on any failure
     * after the initial query. The partial file is deleted on failure.
     */
    public String copyUriToCache(Uri uri,Context context){

        Cursor cursor=context.getContentResolver().query(uri,
                null,null,null,null);
        cursor.moveToFirst();
        cursor.close();

        InputStream in=null;
        OutputStream out=null;
        File file=null;

        try{
            file=File.createTempFile("cached-download-",".bin",context.getCacheDir());
            in=context.getContentResolver().openInputStream(uri);
            out=new FileOutputStream(file);

            int count;
            int available=in.available();
            // The buffer follows available() but is capped at 10240 bytes: for example, 4000
            // available gives a 4000-byte buffer, and 0 gives 10240.
            byte[] buffer=new byte[available>0?Math.min(available,10240):10240];

            while((count=in.read(buffer))!=-1){
                out.write(buffer,0,count);
                if(canceled){
                    throw new IOException("Canceled");
                }
            }
            file.deleteOnExit();
            return file.getPath();
        }catch(Exception e){
            Log.e("Exception",e.getMessage());
            if(file!=null){
                file.delete();
            }
        }finally{
            try{
                if(in!=null){
                    in.close();
                }
            }catch(IOException e){
            }
            try{
                if(out!=null){
                    out.close();
                }
            }catch(IOException e){
            }
        }
        return null;
    }

    /**
     * Hops through the release thread with a 5 ms delay before posting to the playback thread. The
     * work is dropped if either handler is missing at call time, or if the playback handler is
     * gone when the delay ends.
     */
    public void postDelayedToPlayback(final Runnable runnable){
        if(playbackHandler!=null&&releaseHandler!=null){
            releaseHandler.postDelayed(new Runnable(){

                @Override
                public void run(){
                    if(playbackHandler!=null){
                        playbackHandler.post(runnable);
                    }
                }
            },5L);
        }
    }

    public MediaSessionCompat getMediaSession(){
        return mediaSession;
    }

    /**
     * Despite its name this posts to mainHandler, so the runnable runs on the main thread.
     */
    public void postToServiceHandler(Runnable runnable){
        mainHandler.post(runnable);
    }

    /**
     * Turns a URI into a file system path. Document URIs are handled by provider, other content
     * URIs are queried for "_data", and file URIs return their path; anything else gives null.
     */
    public String getFilePathFromUri(Context context,Uri uri){

        String docId;
        String type;

        if(DocumentsContract.isDocumentUri(context,uri)){
            if(isExternalStorageUri(uri)){
                String[] split=DocumentsContract.getDocumentId(uri).split(":");
                // A document id of "primary:Music/a.mp3" becomes the external storage directory
                // plus "/Music/a.mp3". Other volumes fall through and return null.
                if("primary".equalsIgnoreCase(split[0])){
                    return Environment.getExternalStorageDirectory()+"/"+split[1];
                }
            }else if(isDownloadsUri(uri)){
                // The document id must be numeric; otherwise Long.valueOf throws
                // NumberFormatException out of this method.
                docId=DocumentsContract.getDocumentId(uri);
                return queryDataPath(context,ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId)),null,null);
            }else if(isMediaDocumentUri(uri)){

                if(isGoogleDocsUri(uri)){
                    try{
                        String outfile_path=copyUriToCache(uri,context);
                        return outfile_path;
                    }catch(Exception e){
                    }
                    return null;
                }
                String obj=DocumentsContract.getDocumentId(uri);
                String[] split=obj.split(":");
                type=split[0];
                Uri contentUri=null;
                // The id's prefix picks the MediaStore table. Any other prefix passes a null URI,
                // and because queryDataPath catches all failures it then returns null.
                if("image".equals(type)){
                    contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if("video".equals(type)){
                    contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type)){
                    contentUri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataPath(context,contentUri,"_id=?",new String[]{split[1]});
            }
        }else if("content".equalsIgnoreCase(uri.getScheme())){
            if(isGooglePhotosUri(uri)){
                // For this provider the last path segment is returned as the path.
                return uri.getLastPathSegment();
            }else{
                return queryDataPath(context,uri,null,null);
            }
        }else if("file".equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        return null;
    }

    /**
     * Passes the position to the player's selectTrack; with no player it does nothing.
     */
    public void seekTo(int position){
        MusicPlayer player_=this.player;
        if(player_!=null){
            player_.selectTrack(position);
        }
    }

    public Song getCurrentSong(){
        return currentSong;
    }

    public void seekAndNotify(int position){

        seekTo(position);
        notifyPlayerEvent(".playstatechangedseekto");
    }

    public int getDuration(){

        MusicPlayer player_=this.player;
        if(player_!=null){
            return player_.getDuration();
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent){
        return binder;
    }

    /**
     * Swaps the callback first, then tells the old one to clean up on the main thread, so it gets
     * no further events after that.
     */
    public void setCallback(final PlaybackCallback playbackCallback){
        final PlaybackCallback playbackCallback_old=this.playbackCallback;
        this.playbackCallback=playbackCallback;
        if(playbackCallback_old!=null){
            postToServiceHandler(new Runnable(){
                public void run() {
                    playbackCallback_old.onCleanup();
                }
            });
        }
    }

    /**
     * Reads tags on the playback thread, keeps the song only if tags could be read, then reports
     * onSongChanged on the main thread. It does not start playback.
     */
    public void loadSongFromPath(final String path){
        if(path!=null){
            playbackHandler.post(new Runnable(){
                @Override
                public void run(){
                    Song song=readSongMetadata(path);
                    if(song!=null){
                        currentSong=song;
                        postToServiceHandler(new Runnable(){
                            @Override
                            public void run(){
                                if(playbackCallback!=null){
                                    playbackCallback.onSongChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Like loadSongFromPath, but resolves the URI through resolveSong and saves the song's path as
     * the last playing path.
     */
    public void loadSongFromUri(final Uri uri){
        if(uri!=null){
            playbackHandler.post(new Runnable(){
                @Override
                public void run(){
                    Song song=resolveSong(uri);
                    if(song!=null){
                        currentSong=song;
                        PreferenceHelper.setLastPlayingPath(NorlaLioService.this,song.data);
                        postToServiceHandler(new Runnable(){
                            @Override
                            public void run(){
                                if(playbackCallback!=null){
                                    playbackCallback.onSongChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Off the playback thread it asks that thread for a fresh snapshot and polls every 5 ms, for
     * at most 20 polls or 200 ms. After a timeout or interrupt the previous values are returned.
     */
    public PlaybackParams getPlayerState(){

        Thread thread=playbackThread;
        if(thread!=null&&thread.isAlive()&&Looper
                .myLooper()!=playbackThread.getLooper()){
            int count=0;
            stateFlag=false;
            playbackHandler.obtainMessage(MSG_SYNC_PLAYBACK_STATE,0,0,null).sendToTarget();
            // Wait briefly for the playback thread to refresh the state
            long start=System.currentTimeMillis();
            while(!stateFlag&&count<20){
                try{
                    Thread.sleep(5L);
                }catch(InterruptedException e){
                    break;
                }
                count+=1;
                if(System.currentTimeMillis()-start>200L){
                    break;
                }
            }
        }else{
            syncPlayerState();
        }
        return playerState;
    }

    /**
     * Shows the foreground notification when a controller exists; called from onCreate and from
     * onStartCommand.
     */
    public void setupPlayer(){
        if(playerController!=null){
            playerController.startForegroundNotification();
        }
    }

    /**
     * Below API 24, or when the classic-notification preference is on, the expanded controller is
     * used; otherwise the modern one. Both are attached to this service.
     */
    public void createPlayerController(){
        if(Build.VERSION.SDK_INT<24||
                AppPreferences.getInstance(this).isClassicNotification()){
            playerController=new ExpandedFloatNotification();
        }else{
            playerController=new ModernFloatNotification();
        }
        playerController.attach(this);
    }

    public boolean isDestroyed(){
        return destroyed;
    }

    public void updateNotificationState(){
        if(playerController!=null){
            playerController.updateNotification();
        }
    }

    public boolean isDownloadsUri(Uri uri){

        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    public boolean isExternalStorageUri(Uri uri){

        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    public boolean isGooglePhotosUri(Uri uri){

        return "com.google.android.apps.photos.content".equals(uri
                .getAuthority());
    }

    public boolean isMediaDocumentUri(Uri uri){
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    /**
     * True only between the end of onCreate and the release thread building the player, while
     * initialized is set and no player exists. Session callbacks use the delayed hop during that
     * window.
     */
    public boolean isReady(){
        MusicPlayer player_=this.player;
        return initialized&&player_==null;
    }

    /**
     * Reads the player directly on the playback thread or when that thread is not running.
     * Otherwise it sends MSG_UPDATE_PLAYING_STATE and polls every 5 ms, for at most 20 polls or
     * 200 ms, and returns the last known state if the wait runs out.
     */
    public boolean isPlaying2(){

        Thread thread=playbackThread;
        if(thread==null||!thread.isAlive()||Looper
                .myLooper()==playbackThread.getLooper()){
            playingState
                    = this.player!=null&&
                    this.player.isPlaying();
        }else{
            playingFlag= false;
            playbackHandler.obtainMessage(MSG_UPDATE_PLAYING_STATE,0,0,null).sendToTarget();
            // Wait briefly for the playback thread to refresh the state
            int count=0;
            long start=System.currentTimeMillis();
            while(!playingFlag&&count<20){
                try{
                    Thread.sleep(5L);
                }catch(InterruptedException e){
                    break;
                }
                count+=1;
                if(System.currentTimeMillis()-start>200L){
                    break;
                }
            }
        }
        return playingState;
    }

    /**
     * Order matters: the threads and handlers must exist before the init message is sent at the
     * end, because the release thread uses playbackHandler and the player's listener callbacks.
     */
    @Override
    public void onCreate(){

        super.onCreate();
        NorlaLioBinder.service=this;
        createPlayerController();
        created=true;
        setupPlayer();
        stopped=false;
        PowerManager powerManager=
                (PowerManager)getSystemService(POWER_SERVICE);
        wakeLock=powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Not reference counted, so a single release frees the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        playbackThread=new HandlerThread("FPlaybackThread");
        playbackThread.start();
        serviceThread=new HandlerThread("FloatMusicService");
        serviceThread.start();
        playbackHandler=new PlaybackHandler(this,
                playbackThread.getLooper());
        serviceHandler=new Handler(serviceThread.getLooper());
        // The release thread's name carries a day-and-time suffix, so threads from successive
        // service instances can be told apart.
        @SuppressLint("SimpleDateFormat") String release_name="FRelease"+
                new SimpleDateFormat("ddHHmmss").format(new Date());
        releaseThread=new HandlerThread(release_name);

        releaseThread.start();
        releaseHandler=new ReleaseHandler(this,releaseThread.getLooper());
        mainHandler=new Handler();
        quitting=false;
        IntentFilter intentFilter=new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        MusicUtils.registerReceiverCompat(this,noisyReceiver,intentFilter);
        // Set before the init message so isReady is true until the release thread has built the
        // player.
        initialized=true;
        releaseHandler.obtainMessage(MESSAGE_INIT_PLAYER,0,0,
                null).sendToTarget();
    }

    /**
     * Runs on the main thread. The pause and focus release are queued before the quit message, so
     * they run before the playback looper stops. The final release of the player and threads
     * happens later on the release thread.
     */
    @Override
    public void onDestroy(){
        try{
            EventLogger.logServiceDestroyed(this,System.currentTimeMillis());
        }catch(Exception e){
        }
        this.destroyed=true;
        if(this.mediaSession!=null){
            this.mediaSession.setActive(false);
        }
        unregisterReceiver(this.noisyReceiver);
        shutdownService("onDestroySrv");
        sendQuitMessage();
        this.wakeLock.release();
        NorlaLioBinder.service=null;
        super.onDestroy();
    }

    /**
     * Always clears pausedByFocus, which is why the focus handler sets it afterwards. Off the
     * playback thread it sends MSG_PLAY_PAUSE (114) with arg1 1 for a full refresh, replacing any
     * pause still pending.
     */
    public void pausePlayer(boolean updateState){
        pausedByFocus=false;
        if(playbackThread==null||!playbackThread.isAlive()||Looper
                .myLooper()==playbackThread.getLooper()){

            pausePlayerDelayed(updateState);

        }else{
            sendPlayerMessage(114,updateState?1:0,0,null);
        }
    }

    /**
     * Returns true only when the player existed, was not playing and focus was granted. A refusal
     * is reported to the callback as state 2; a missing or already playing player returns false
     * without notice.
     */
    public boolean startPlayer(){
        if(this.player!=null&&!this.player.isPlaying()){
            if(requestAudioFocus2()){
                this.player.start();
                playbackHandler.removeMessages(MSG_ENSURE_PLAYBACK);
                playbackHandler
                        .sendEmptyMessage(MSG_ENSURE_PLAYBACK_STOP);
                try{
                    // Sleeps 50 ms on the calling thread before publishing the state.
                    Thread.sleep(50);
                }catch(InterruptedException e){

                }
                notifyPlayerEvent(".playstatechanged");
                if(playbackCallback!=null){
                    try{
                        final NorlaLioService service=this;
                        postToServiceHandler(new Runnable(){
                            public void run(){
                                service.notifyPlaying();
                            }
                        });
                    }catch(Exception e){

                    }

                }
                return true;
            }
            if(playbackCallback!=null){
                final NorlaLioService service=this;
                postToServiceHandler(new Runnable(){
                    public void run(){
                        service.notifyStateTwo();
                    }
                });
            }
        }
        return false;
    }


}
