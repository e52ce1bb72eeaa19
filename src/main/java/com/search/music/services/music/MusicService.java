/*
 * Runs music playback as a media browser service. It owns the player, a queue kept in two orders,
 * a media session, the notification, the home-screen widgets and a browse tree for car clients.
 * Session callbacks, start intents, widget clicks and broadcast receivers are mostly turned into
 * messages or runnables for the playback handler thread, where most player work is serialized.
 * Other threads read player state by posting a refresh message and polling a cached field for up
 * to about 100 ms. onCreate starts the threads and has the background handler build the session
 * and player, which triggers the restore of the saved queue. onDestroy pauses, then quits the
 * playback thread and releases the rest.
 */
package com.search.music.services.music;

import androidx.media.MediaBrowserServiceCompat;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import audio.PlaybackState;
import repository.AudioBookRepository;
import utils.ListUtils;
import common.PermissionUtils;
import app.graphics.AppPreferences;
import app.graphics.DisplayUtils;
import app.database.DatabaseManager;
import app.image.BlurTransformation;
import app.image.SongImageLoader;
import localization.ContextProvider;
import mediaplayer.MediaPlayerWrapper;
import app.notification.CompactNotificationBuilder;
import app.notification.ExpandedNotificationBuilder;
import app.notification.PlaybackNotification;
import player.AudioPlayer;
import io.reactivex.rxjava3.internal.observers.EmptyCompletableObserver;
import app.playback.state.PlaybackStateDbHelper;
import tools.SensorHelper;
import tools.ShuffleUtils;
import ads.MusicUtils;
import ads.TimeFormat;
import app.widget.MusicWidgetProvider;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.LibraryGrouper;
import com.search.music.pservices.appwidgets.AppWidget_2x1;
import com.search.music.pservices.appwidgets.AppWidget_3x1;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.search.music.pservices.appwidgets.AppWidget_4x2;
import com.search.music.pservices.appwidgets.AppWidget_4x5;
import com.search.music.pservices.appwidgets.AppWidget_5x1;
import com.search.music.pservices.appwidgets.AppWidget_5x2;
import com.search.music.pservices.appwidgets.AppWidget_5x5;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue1;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue2;
import com.search.music.ui.lockscreen.ScreenStateReceiver;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.CreativePlayingAct;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;


/**
 * Listens to preference changes, player callbacks, utility-thread messages and Bluetooth profile
 * connections. State is spread over several handler threads: playback, utility, background, widget
 * and the main thread. Queue edits can come from any of them, so the queue lists are copied before
 * iteration in several places.
 */
@SuppressLint("CheckResult")
public class MusicService extends MediaBrowserServiceCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        AudioPlayer.PlayerListener, WeakMessageHandler.MessageListener, BluetoothProfile.ServiceListener {
    /**
     * Set in onDestroy. Being static, it can be read without a service instance.
     */
    public static volatile boolean destroyed;
    public static final String logTag = "MusicService";
    /**
     * Whether the rewind hint was already shown in this session
     */
    public static boolean hintShown;
    /**
     * Registered on both the internal and external audio URIs. Each change is debounced by 500 ms
     * before it posts .mediastorechanged, which drops queued songs whose files are gone.
     */
    private ContentObserver mediaStoreObserver;
    /**
     * Set after a queue restore installs a song without playing it. The first real start in
     * playInternal then dispatches the deferred .metachanged; openPosition clears it because
     * opening a song dispatches its own.
     */
    private boolean metaChangePending;
    private Handler mainHandler;
    /**
     * Created on the main looper in onCreate. Every Bluetooth route check and autoplay retry is
     * posted here, so clearing this handler on ACL disconnect or profile loss cancels the whole
     * retry chain.
     */
    private Handler bluetoothHandler;
    private SensorHelper sensorHelper;
    /**
     * Target of the running lock-screen art load. It is cleared before a new load starts and in
     * onDestroy, so a slow image for an earlier song cannot replace the art of the current one.
     */
    private SimpleTarget artworkTarget;
    /**
     * Null until background message 2 creates it. isStartingUp and most handlers check it, and
     * PlaybackHandler drops every message while it is null.
     */
    private volatile AudioPlayer player;
    /**
     * Device from the last ACL_CONNECTED broadcast. checkBluetoothRoute compares its address with
     * the audio output devices and stops scanning once it becomes null.
     */
    private BluetoothDevice connectedBtDevice;
    /**
     * Retry step for the Bluetooth autoplay chain. It is reassigned to onBluetoothProfileReady
     * while waiting for a profile connection and to checkBluetoothRoute while waiting for the
     * audio route, so each delayed retry re-enters the current step.
     */
    Runnable btRetryTask;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * 0 keeps the playing queue in original order, 1 keeps it shuffled. Persisted under
     * SHUFFLE_MODE and read back in loadPreferences and restoreQueue.
     */
    private int shuffleMode;
    /**
     * Values 0 to 3, persisted under REPEAT_MODE with 1 as default. By getNextIndex: 0 stops after
     * the last track, 1 wraps to the first, 2 replays the current track on completion, and 3 stops
     * after every track.
     */
    private int repeatMode;
    private boolean autoNext;
    /**
     * True once the startup restore has finished or been skipped. The headset and Bluetooth paths
     * only treat an empty queue as really empty after this is set.
     */
    private boolean queueRestored;
    /**
     * Song id carried by a queue-widget click intent. The CLICK_SONG command plays it when it
     * differs from the current song and then resets it to -1.
     */
    private long queueClickSongId;
    /**
     * True while restoreQueue reads the saved queue. startPlaybackOrLoadSongs waits on it so it
     * does not load a fresh song list over a queue that is about to be restored.
     */
    private volatile boolean restoringQueue;
    private long lastBroadcastTime;
    /**
     * Set when a transient focus loss pauses audio that was playing. On focus gain, playback
     * resumes only if the resume-after-call preference is on; every explicit pause clears it.
     */
    private boolean resumeAfterTransient;
    /**
     * Set when focus policy 4 pauses on a duck request. On focus gain it resumes playback with no
     * preference check.
     */
    private boolean resumeAfterDuck;
    private PlaybackNotification notifier;
    private AudioManager audioManager;
    private MediaSessionCompat mediaSession;
    private PowerManager.WakeLock wakeLock;
    private PlaybackHandler playbackHandler;
    /**
     * Handler on the utility thread. Besides general posts, it carries the sleep-timer message
     * 100, which arrives in onMessage.
     */
    private WeakMessageHandler utilityHandler;
    /**
     * Built lazily by getDefaultAlbumArt, which onCreate posts to the utility thread so the first
     * caller usually finds it ready.
     */
    private Bitmap defaultAlbumArt;
    /**
     * Thread that runs restoreQueue, keeping the database reads of the restore off the playback
     * thread.
     */
    private HandlerThread widgetThread;
    public Handler widgetHandler;
    public Handler mainThreadHandler;
    /**
     * Songs of the last list shown to Android Auto
     */
    private List lastListSource;
    /**
     * Time of the last cannot-play toast in a fresh queue. Toasts are throttled to one per 3000 ms
     * when several unplayable songs fail in a row.
     */
    private long lastErrorToastTime;
    /**
     * Set when a removal changed the queue without saving it. The next pause or track end saves
     * the queue through saveQueueAsync.
     */
    private boolean queueNeedsSave;
    /**
     * Result of the file check made when a song in a fresh queue fails to open. openAndPlay reads
     * it to decide whether to drop that song from the queue.
     */
    private boolean currentFileExists;
    private BluetoothProfile bluetoothProfile;
    /**
     * Built once on API 26 and later so abandonAudioFocus can release the same request object.
     */
    private AudioFocusRequest focusRequest;
    private AudioAttributes audioAttributes;
    /**
     * Handler on its own thread. Message 0 saves the queues, 2 builds the session and player, 3
     * forwards a start-intent action to the playback thread, and 4 does the final release.
     */
    private BackgroundHandler backgroundHandler;
    private HandlerThread playbackThread;
    private HandlerThread utilityThread;
    private HandlerThread backgroundThread;
    /**
     * Created lazily in startPositionWatcher on the calling thread's looper. It also carries
     * nothing but the position watcher, so prepareCurrentSong can clear it wholesale.
     */
    private Handler durationHandler;
    /**
     * Saves the track position 500 ms after the last seek, so a burst of seeks writes the
     * preference once.
     */
    private PositionSaver positionSaver;
    /**
     * The noisy-audio receiver is registered the first time playback really starts and is
     * unregistered only in onDestroy; this flag keeps it from being registered twice.
     */
    private boolean noisyReceiverRegistered;
    /**
     * Returned by onBind for every bind that is not a media browser connection.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * One singleton per widget layout. refreshAllWidgets, updateWidgets and widgetReceiver all
     * walk the same eleven providers, so a new layout has to be added in each of them.
     */
    private final AppWidget_4x5 bigWidget4x5 = AppWidget_4x5.getInstance();
    private final AppWidget_4x1_Classic classicWidget4x1 = AppWidget_4x1_Classic.getInstance();
    private final AppWidget_4x2 smallWidget4x2 = AppWidget_4x2.getInstance();
    private final AppWidget_4x1_Card cardWidget4x1 = AppWidget_4x1_Card.getInstance();
    private final AppWidget_5x5 widget5x5 = AppWidget_5x5.getInstance();
    private final AppWidget_5x2 widget5x2 = AppWidget_5x2.getInstance();
    private final AppWidget_5x1 classicWidget5x1 = AppWidget_5x1.getInstance();
    private final AppWidgetQueue1 queueWidget1 = AppWidgetQueue1.getInstance();
    private final AppWidgetQueue2 queueWidget2 = AppWidgetQueue2.getInstance();
    private final AppWidget_2x1 widget2x1 = AppWidget_2x1.getInstance();
    private final AppWidget_3x1 widget3x1 = AppWidget_3x1.getInstance();
    /**
     * Songs in queue according to the order, same as {@link #originalQueue} or shuffled
     */
    private ArrayList playingQueue = new ArrayList<>();
    /**
     * Songs in original order
     */
    private ArrayList originalQueue = new ArrayList<>();
    /**
     * Index into playingQueue, or -1 for no song. getCurrentSong and getSongAt return
     * Song.EMPTY_SONG for any index outside the list, so most readers need no range check.
     */
    private int queuePosition = -1;
    /**
     * Index that prepareNextSong handed to the player as the next source. Playback message 2
     * adopts it when the player moves on by itself.
     */
    private int nextPosition = -1;
    /**
     * Last song that was started. playInternal compares against it so resume seeks and history
     * records happen once per song. A track end resets it so a replayed song counts again.
     */
    private Song lastPlayedSong = null;
    private boolean created = false;
    /**
     * Set at the start of onDestroy. Runnables queued from the session callbacks check it and do
     * nothing once destruction has begun.
     */
    private boolean destroying = false;
    /**
     * True until setQueueAndIndex installs a queue. openAndPlay uses it to choose its failure
     * handling: a fresh, restored queue drops missing files, while a set queue just reports the
     * error.
     */
    private boolean queueFresh = true;
    private boolean running = false;
    /**
     * The system calls this listener on its own thread. Forwarding each change to the playback
     * handler keeps focus handling in order with the other player work.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Every change is handled on the playback thread as message 6.
            MusicService.this.playbackHandler.obtainMessage(6, focusChange, 0).sendToTarget();
        }
    };
    private final IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
    /**
     * Pauses when audio is about to move from headphones to the speaker, but only if the
     * headphone-detach preference is on.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY") && PreferenceHelper.isHeadphoneDetachEnabled(context)) {
                MusicService.this.pause();
            }
        }
    };
    /**
     * A state extra above 0 means a headset was plugged in. Nothing happens until the queue
     * restore has finished, so a restore still in progress is not taken for an empty queue.
     */
    private final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("state", 0) > 0 && MusicService.this.queueRestored) {
                // Nothing playing and nothing queued goes to onEmptyQueue; otherwise only the
                // notification is refreshed so it shows again for the plugged headset.
                if (!MusicService.this.isPlaying() && MusicService.this.getPlayingQueue().isEmpty()) {
                    MusicService.this.onEmptyQueue();
                } else {
                    MusicService.this.refreshNotification();
                }
            }
        }
    };
    private final IntentFilter headsetPlugFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
    private boolean headsetReceiverRegistered = false;
    /**
     * Holds the subscriptions of favorite toggles; onDestroy clears it so a late database result
     * is not delivered to a dead service.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * ACL events start and stop the Bluetooth autoplay chain. A connect asks for the A2DP profile
     * proxy, continued in onServiceConnected; a disconnect cancels every pending step.
     */
    private final BroadcastReceiver btAclReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if (device != null) {
                    MusicService.this.connectedBtDevice = device;
                    BluetoothAdapter adapter = MusicService.this.getBluetoothAdapter();
                    MusicService service = MusicService.this;
                    // The service passes itself as the listener, so the proxy arrives in
                    // onServiceConnected.
                    adapter.getProfileProxy(service, service, 2);
                }
            } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                MusicService.this.bluetoothHandler.removeCallbacksAndMessages(null);
                MusicService.this.connectedBtDevice = null;
            }
        }
    };
    /**
     * Reacts to a gapless toggle sent from elsewhere in the app. It acts only when the broadcast
     * value matches the stored preference, so a stale broadcast cannot undo the current setting.
     */
    private final BroadcastReceiver gaplessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ".gapless_changed".equals(intent.getAction())) {
                boolean enabled = intent.getBooleanExtra("GAPLESS_VALUE", false);
                if (enabled == PreferenceHelper.isGaplessPlay(MusicService.this)) {
                    if (enabled) {
                        // Turning gapless on preloads the next song; turning it off clears the
                        // player's next source so the next track is opened normally.
                        MusicService.this.prepareNextGapless();
                    } else if (MusicService.this.player != null) {
                        MusicService.this.player.setNextDataSource(null);
                    }
                }
            }
        }
    };
    private boolean btReceiverRegistered = false;
    private boolean starting = false;
    private boolean releaseStarted = false;
    /**
     * A forced skip stores the song and its position here. When that song is started again,
     * playInternal seeks back to the stored spot if it lies more than 10 s from either end.
     */
    private long lastSkippedSongId = -1L;
    private long lastSkippedPosition = 0L;
    /**
     * Notification refresh that updateNotification posts 300 ms later from the playback thread.
     * Removing and reposting it collapses bursts of state changes into one update.
     */
    private Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            if (MusicService.this.isDestroying()) {
                return;
            }
            Song song = MusicService.this.getCurrentSong();
            if (MusicService.this.notifier != null && song != null && song.cursorId != -1) {
                MusicService.this.notifier.onPlaybackStateChanged(MusicService.this.isPlaying());
            }
        }
    };
    /**
     * Speed chosen by the user. openAndPlay reapplies it after opening each new song, so a
     * non-normal speed carries over between tracks.
     */
    public float playbackSpeed = 1.0F;
    private final PositionWatcher positionWatcher = new PositionWatcher();
    /**
     * Handles the widget update broadcast. Only the provider named in the extra is redrawn, and
     * only if it has placed widgets, using the given ids and a fresh playback status.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String widgetName = intent.getStringExtra("app_widget_name");
            if ("app_widget_4x1_classic".equals(widgetName) && MusicService.this.classicWidget4x1.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.classicWidget4x1.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_small_4x2".equals(widgetName) && MusicService.this.smallWidget4x2.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.smallWidget4x2.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_big_4x5".equals(widgetName) && MusicService.this.bigWidget4x5.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.bigWidget4x5.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_4x1_card".equals(widgetName) && MusicService.this.cardWidget4x1.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.cardWidget4x1.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_5x5".equals(widgetName) && MusicService.this.widget5x5.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.widget5x5.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_5x2".equals(widgetName) && MusicService.this.widget5x2.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.widget5x2.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_5x1_classic".equals(widgetName) && MusicService.this.classicWidget5x1.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.classicWidget5x1.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_queue_1".equals(widgetName) && MusicService.this.queueWidget1.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.queueWidget1.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_queue_2".equals(widgetName) && MusicService.this.queueWidget2.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.queueWidget2.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_2x1".equals(widgetName) && MusicService.this.widget2x1.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.widget2x1.renderWidgets(MusicService.this, widgetIds, status);
            } else if ("app_widget_3x1".equals(widgetName) && MusicService.this.widget3x1.hasWidgets(context)) {
                PlaybackParams status = MusicService.this.getPlaybackStatus();
                int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                MusicService.this.widget3x1.renderWidgets(MusicService.this, widgetIds, status);
            }
        }
    };
    /**
     * End time shown in the metadata album line. It outlives the timer itself, so after the timer
     * fires the line can show when it fired until the next play clears it.
     */
    public long sleepTimerShownEnd = -1L;
    /**
     * Real end of the sleep timer in wall-clock milliseconds, -1 when none is set. onMessage
     * compares it with the current time to decide when to pause.
     */
    private long sleepTimerEnd = -1L;
    /**
     * True between a sleep-timer pause and the next play or new song. While set, updateMetadata
     * shows the fired text.
     */
    private boolean sleepTimerFired = false;
    /**
     * Set when a widget-relevant broadcast happens while the screen is off.
     * refreshWidgetsIfPending turns it into one delayed refresh.
     */
    private boolean widgetRefreshPending = false;
    /**
     * Removes its own pending copies before running, so several posts queued within 200 ms produce
     * one message 324.
     */
    private Runnable widgetRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (MusicService.this.mainHandler != null) {
                MusicService.this.mainHandler.removeCallbacks(this);
            }
            MusicService.this.requestWidgetUpdate();
        }
    };
    // Values cached on the playback thread and read from other threads
    boolean playingFlag = false;
    /**
     * Each cached value has a Synced flag. A reader on another thread clears it, posts a refresh
     * message and polls; the playback thread sets it back to true after filling the value. The
     * poll gives up after 50 rounds of 2 ms sleeps or 100 ms.
     */
    volatile boolean playingSynced = true;
    PlaybackParams widgetStatus = new PlaybackParams(0, false);
    boolean widgetStatusSynced = true;
    PlaybackParams playbackStatus = new PlaybackParams(0, 0, false);
    boolean playbackStatusSynced = true;
    /**
     * Time of the last playback status refresh. fetchPlaybackStatus(true) reuses a valid status
     * younger than 300 ms instead of waiting on the playback thread.
     */
    long playbackStatusTime = 0L;
    PlaybackParams mediaStatus = new PlaybackParams(0, 0, false, 1.0F);
    boolean mediaStatusSynced = true;
    int cachedPosition = 0;
    boolean positionSynced = true;
    /**
     * Volatile copy of the destroy state for the widget thread. restoreQueue checks it after its
     * database reads so a dying service does not install a restored queue.
     */
    private volatile boolean destroyRequested = false;

    /**
     * Runs on the playback thread for message 116, or directly when already there. The synced flag
     * is set last, so a polling reader only stops waiting once both fields are filled.
     */
    private void refreshWidgetStatus() {
        cachePlayerPosition();
        updatePlayingFlag();
        widgetStatus.setPlaying(playingFlag);
        widgetStatus.setPosition(cachedPosition);
        widgetStatusSynced = true;
    }

    /**
     * Same sequence as the widget status, plus the duration and a timestamp for the 300 ms cache
     * used by fetchPlaybackStatus.
     */
    private void refreshPlaybackStatus() {
        cachePlayerPosition();
        updatePlayingFlag();
        playbackStatus.setPlaying(playingFlag);
        playbackStatus.setPosition(cachedPosition);
        playbackStatus.setDuration(getDuration());
        playbackStatusTime = System.currentTimeMillis();
        playbackStatusSynced = true;
    }

    /**
     * The current song is captured before the async work, so the toggle applies to that song even
     * if the track changes meanwhile. The database change runs on an io thread; the result is
     * handled on the main thread, where the favorites broadcast goes out and the session state is
     * pushed again so the favorite icon follows.
     */
    private void toggleFavoriteCurrentSong() {
        Song song = getCurrentSong();
        Single.create(emitter -> toggleFavoriteInDb(song, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            public void onFavoriteToggled(Boolean isFavorite) {
                MusicPlayer.notifyFavoritesChanged();
                MusicService.this.updatePlaybackState(MusicService.this.getPlaybackStatus());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                MusicService.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(Object result) {
                onFavoriteToggled((Boolean) result);
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.loge(e);
            }
        });
    }

    /**
     * Returns the shared mediaStatus object, not a copy. Callers that keep it will see later
     * refreshes change its fields.
     */
    private PlaybackParams refreshMediaStatus() {
        cachePlayerPosition();
        updatePlayingFlag();
        mediaStatus.setPlaying(playingFlag);
        mediaStatus.setPosition(cachedPosition);
        mediaStatus.setDuration(getDuration());
        mediaStatus.setSpeed(getPlaybackSpeed());
        mediaStatusSynced = true;
        return mediaStatus;
    }

    /**
     * Handles playback message 3. It opens the song at position and, on success, restores the
     * speed and starts playback. On failure it reports the error and, when called after a track
     * ended, arranges the next step: a skip, a pause, or message 1 after 500 ms, which runs the
     * track-end logic again.
     */
    private void openAndPlay(int position, boolean fromCompletion) {
        // Runs before the switch, so getCurrentSong is still the previous song; the stored
        // lyric-empty id is cleared unless it belongs to that song.
        if (getCurrentSong().getId().longValue() != PreferenceHelper.getSongIdLyricEmpty(this)) {
            PreferenceHelper.setSongIdLyricEmpty(this, -1L);
        }
        // Starting another song clears a fired sleep timer, so the album line returns to the real
        // album name.
        if (sleepTimerFired) {
            sleepTimerEnd = -1L;
            sleepTimerShownEnd = -1L;
            sleepTimerFired = false;
        }
        // Read before openPosition so the value can be reapplied after the new source is opened;
        // 1.0 and non-positive values are left alone.
        float speed = playbackSpeed;
        if (openPosition(position)) {
            if (speed != 1.0F && speed > 0.0F) {
                setPlaybackSpeed(speed);
            }
            playWithMeta(true);
        } else if (!queueFresh) {
            UtilsLib.showToast(this, R.string.cannot_play_song, 1);
            if (fromCompletion) {
                if (repeatMode == 2) {
                    if (!isLastTrack()) {
                        skipToNext(true);
                    } else {
                        pause();
                    }
                    return;
                }
                // Retries the track-end logic after 500 ms. Example: repeat 1, three songs, index
                // 1 fails after a track end; message 1 then advances to index 2.
                playbackHandler.sendEmptyMessageDelayed(1, 500L);
            }
        } else {
            // Fresh queue failure: the toast appears at most once per 3000 ms when several songs
            // fail in a row.
            if (System.currentTimeMillis() - lastErrorToastTime > 3000L) {
                UtilsLib.showToast(this, R.string.cannot_play_song, 1);
                lastErrorToastTime = System.currentTimeMillis();
            }
            boolean removed;
            // currentFileExists was set by openPosition. A missing file is dropped from the queue;
            // an existing but unplayable file stays and counts as handled so the next song is
            // tried.
            if (!currentFileExists) {
                removed = removeFromQueueAt(position);
                notifyPlayerChanged(".playstatechanged");
            } else {
                removed = true;
            }
            if (repeatMode == 2) {
                if (!isLastTrack()) {
                    skipToNext(true);
                } else {
                    pause();
                }
                return;
            }
            // The retry only runs after a track end and when the failed song was dealt with, so a
            // failure the user started by hand does not skip on by itself.
            if (fromCompletion && removed) {
                playbackHandler.sendEmptyMessageDelayed(1, 500L);
            }
        }
    }

    /**
     * Must run on the playback thread, either directly or through message 114. After pausing it
     * waits up to 300 ms for the player to report paused, so the state read next is already
     * paused.
     */
    private void pauseInternal(boolean updateAll) {
        if (player != null && player.isPlaying()) {
            player.pause();
            waitForPlayState(300, true);
            // A full update saves the position, pushes the session state and redraws widget play
            // icons on the main thread; otherwise only the generic play-state event goes out.
            if (updateAll) {
                savePositionInTrack();
                updatePlaybackState(getPlaybackStatus());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MusicService.this.refreshAllWidgets();
                    }
                });
            } else {
                notifyPlayerChanged(".playstatechanged");
            }
        }
        // Queue edits that were not yet saved are written when playback pauses.
        if (queueNeedsSave) {
            saveQueueAsync();
        }
    }

    /**
     * Called from background message 2 before the player exists. Each transport callback moves its
     * work to the playback thread: while starting up it goes through postDelayedCommand, which
     * posts from the background thread and so waits until message 2 has created the player;
     * otherwise it posts straight to the playback handler.
     */
    private void setupMediaSession() {
        ComponentName receiverComponent = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        Intent mediaButtonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        mediaButtonIntent.setComponent(receiverComponent);
        PendingIntent mediaButtonPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent,
                MusicUtils.getImmutablePendingFlags());
        (mediaSession = new MediaSessionCompat(this, "MusicPlayer", receiverComponent, mediaButtonPendingIntent)).setCallback(new MediaSessionCompat.Callback() {
            // The two fixed ids come from the root menu. Any other id must be numeric, since
            // playFromMediaId parses it as a song id.
            private void handlePlayMediaId(String mediaId, Bundle extras) {
                if (mediaId.equals("play_all")) {
                    MusicService.this.playAll();
                } else if (mediaId.equals("shuffle_all")) {
                    MusicService.this.shuffleAll();
                } else {
                    MusicService.this.playFromMediaId(mediaId);
                }
            }

            @Override
            public void onSkipToPrevious() {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.rewindOrPrevious(true);
                            }
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.rewindOrPrevious(true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSkipToQueueItem(long songId) {
                try {
                    if (MusicService.this.playingQueue != null) {
                        for (int i = 0; i < MusicService.this.playingQueue.size(); i++) {
                            if (((Song) MusicService.this.playingQueue.get(i)).getId().longValue() == songId) {
                                MusicService.this.playIndexAndNotify(i, false);
                                return;
                            }
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStop() {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.quit();
                            }
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.quit();
                            }
                        }
                    });
                }
            }

            // Picks the first song in playing order whose title contains the query, ignoring case.
            // Example: titles Blue and Red with query re give index 1. If no title matches, a
            // random index is played. An empty query resumes play; a non-empty query with an empty
            // queue does nothing.
            public void handlePlayFromSearch(String query, Bundle extras) {
                if (query != null && !query.isEmpty()) {
                    if (MusicService.this.playingQueue != null && MusicService.this.playingQueue.size() > 0) {
                        String keyword = query.toLowerCase();
                        int found = 0;
                        while (true) {
                            if (found >= MusicService.this.playingQueue.size()) {
                                found = -1;
                                break;
                            }
                            Song song = (Song) MusicService.this.playingQueue.get(found);
                            if (song != null && song.getTitle() != null && song.getTitle().toLowerCase().contains(keyword)) {
                                break;
                            }
                            found++;
                        }
                        // no title matches: pick a random song of the queue
                        int position = found < 0
                                ? new Random(System.currentTimeMillis()).nextInt(MusicService.this.playingQueue.size())
                                : found;
                        MusicService.this.playIndexAndNotify(position, false);
                        return;
                    }
                } else {
                    MusicService.this.play();
                }
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            MusicService.this.handleCustomAction(action, extras);
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            MusicService.this.handleCustomAction(action, extras);
                        }
                    });
                }
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // Media button intents are decoded by MediaButtonReceiver rather than by the
                // session's default handling.
                return MediaButtonReceiver.handleMediaButton(MusicService.this, mediaButtonEvent, true);
            }

            @Override
            public void onPause() {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.pause();
                            }
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.pause();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPlay() {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.play();
                            }
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.play();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            handlePlayMediaId(mediaId, extras);
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            handlePlayMediaId(mediaId, extras);
                        }
                    });
                }
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            handlePlayFromSearch(query, extras);
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            handlePlayFromSearch(query, extras);
                        }
                    });
                }
            }

            @Override
            public void onSeekTo(long position) {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                // The position is cast from long to int milliseconds.
                                MusicService.this.seekTo((int) position);
                            }
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.seekTo((int) position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSkipToNext() {
                if (MusicService.this.isStartingUp()) {
                    MusicService.this.postDelayedCommand(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.skipToNext(true);
                            }
                        }
                    });
                } else {
                    MusicService.this.postToPlaybackHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!MusicService.this.isDestroying()) {
                                MusicService.this.skipToNext(true);
                            }
                        }
                    });
                }
            }
        });
        // Flags 3 combine handling of media buttons and of transport controls. A failure here is
        // only reported, so startup continues.
        try {
            mediaSession.setFlags(3);
            mediaSession.setMediaButtonReceiver(mediaButtonPendingIntent);
            mediaSession.setActive(true);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike setShuffleMode, this neither reshuffles nor rebuilds the playing queue. It persists
     * and notifies only when the mode really changes.
     */
    private void setShuffleModeIfChanged(int mode) {
        if (shuffleMode != mode) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("SHUFFLE_MODE", mode).apply();
            shuffleMode = mode;
            notifyPlayerEvent(".shufflemodechanged");
        }
    }

    /**
     * The current song is saved to preferences when it is a real song, or for .queuechangedempty
     * even when it is the empty song. Both branches then dispatch the event locally and broadcast
     * it, on the calling thread.
     */
    private void notifyPlayerEvent(String what) {
        Song song = getCurrentSong();
        if (song != null && song != Song.EMPTY_SONG || what.equals(".queuechangedempty")) {
            PreferenceHelper.saveSongWithCallback(this, song, success -> {
            });
            dispatchPlayerEvent(what, false);
            broadcastPlayerEvent(what);
        } else {
            dispatchPlayerEvent(what, false);
            broadcastPlayerEvent(what);
        }
    }

    /**
     * Called on the playback thread; setting the synced flag releases a reader polling in
     * isPlaying.
     */
    private void updatePlayingFlag() {
        playingFlag = player != null && player.isPlaying();
        playingSynced = true;
    }

    /**
     * Before API 31 it waits 200 ms and resumes. From API 31 it looks for an output device of a
     * Bluetooth type whose address matches the connected device; when found it turns the
     * speakerphone off, sets normal mode and resumes after 100 ms. Otherwise btRetryTask runs
     * again in 100 ms until a disconnect clears the handler.
     */
    private void checkBluetoothRoute() {
        bluetoothHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT < 31) {
            bluetoothHandler.postDelayed(() -> resumeAfterBluetooth(), 200L);
            return;
        }
        for (AudioDeviceInfo device : getAudioManager().getDevices(2)) {
            if (connectedBtDevice == null) {
                break;
            }
            if (device != null) {
                int type = device.getType();
                // bluetooth SCO, A2DP or BLE headset routed to the connected device
                if ((type == 8 || type == 26 || type == 27) && device.getAddress().equals(connectedBtDevice.getAddress())) {
                    try {
                        getAudioManager().setSpeakerphoneOn(false);
                        getAudioManager().setMode(0);
                    } catch (Exception e) {
                        bluetoothHandler.postDelayed(() -> resumeAfterBluetooth(), 100L);
                        return;
                    }
                    bluetoothHandler.postDelayed(() -> resumeAfterBluetooth(), 100L);
                    return;
                }
            }
        }
        bluetoothHandler.postDelayed(btRetryTask, 100L);
    }

    private void dispatchPersistedEvent(String what) {
        dispatchPlayerEvent(what, true);
    }

    /**
     * Pending message 4 is removed first, so several queue or mode changes in a row cause one
     * preload.
     */
    private void prepareNextGapless() {
        if (!PreferenceHelper.isGaplessPlay(this)) {
            return;
        }
        playbackHandler.removeMessages(4);
        playbackHandler.obtainMessage(4).sendToTarget();
    }

    /**
     * Empty song, missing data path and missing file all return false.
     */
    private boolean isCurrentSongFileExisting() {
        Song song = getCurrentSong();
        if (song != null && song != Song.EMPTY_SONG) {
            String data = song.data;
            if (data != null && !data.isEmpty()) {
                return new File(song.data).exists();
            }
        }
        return false;
    }

    /**
     * Applies the local side effects of an event: session metadata and queue, notification, saved
     * state and gapless preload. The status is fetched first, which can block up to about 100 ms
     * when called off the playback thread.
     */
    private void dispatchPlayerEvent(String what, boolean persist) {
        PlaybackParams status = getMediaStatus();
        switch (what) {
            // An empty queue gets the paused notification instead of a preload. Copying the queue
            // into the session can hit a ConcurrentModificationException when another thread edits
            // the list; the copy is then retried after 500 ms.
            case ".queuechanged":
                updateMetadata();
                saveState();
                if (playingQueue.size() > 0) {
                    prepareNextGapless();
                } else {
                    updateNotificationPaused();
                }
                try {
                    updateSessionQueue();
                    break;
                } catch (ConcurrentModificationException e) {
                    retryQueueUpdate();
                    break;
                }
            case ".mediastorechanged":
                removeMissingSongsAsync();
                break;
            // The song is written to preferences only when persist is true and the song is real;
            // the id and position are saved in every case.
            case ".metachanged":
                {
                    updateNotification(status.isPlaying());
                    updateMetadata();
                    saveCurrentSongId();
                    savePositionInTrack();
                    Song song = getCurrentSong();
                    if (isSongMissing(song) || !persist) {
                        break;
                    }
                    PreferenceHelper.saveCurrentSong(this, song);
                    break;
                }
            case ".queuechangedempty":
                updateMetadata();
                saveState();
                updateNotificationPaused();
                break;
            case ".metanplaystatechanged":
                {
                    updateMetadata();
                    saveCurrentSongId();
                    savePositionInTrack();
                    Song song = getCurrentSong();
                    if (isSongMissing(song)) {
                        break;
                    }
                    if (persist) {
                        PreferenceHelper.saveCurrentSong(this, song);
                    }
                    updateNotification(status.isPlaying());
                    updatePlaybackState(status);
                    break;
                }
            case ".playingchangedpos":
                updateNotification(status.isPlaying());
                prepareNextGapless();
                break;
            case ".playstatechanged":
                updateNotification(status.isPlaying());
                updatePlaybackState(status);
                // The position is saved only when paused past the start of the track.
                if (!status.isPlaying() && status.getPosition() > 0) {
                    savePositionInTrack();
                }
                break;
            case ".playstatechangedseekto":
                updatePlaybackState(status);
                break;
            default:
                break;
        }
    }

    /**
     * Preloads the non-forced next index. With repeat mode 2 that is the current index, so the
     * same song is queued again. Any exception is logged and returns false with nextPosition
     * unchanged.
     */
    private boolean prepareNextSong() {
        synchronized (this) {
            try {
                int next = getNextIndex(false, true);
                player.setNextDataSource(getSongAt(next).data);
                nextPosition = next;
            } catch (Exception e) {
                DebugLog.loge(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Only on API 31 and later, only on the main thread, and only once per notifier.
     */
    private void ensureForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 31 && Looper.myLooper() == Looper.getMainLooper()) {
            PlaybackNotification current = notifier;
            if (current != null && !current.isForegroundStarted()) {
                notifier.startForegroundNotification();
            }
        }
    }

    /**
     * The favorite, repeat and shuffle icons follow the current song and modes; the empty song
     * gets no custom actions. The quit action is added only on API 33 and later.
     */
    private void addCustomActions(PlaybackStateCompat.Builder stateBuilder) {
        Song song = getCurrentSong();
        if (song != null && !song.isEmptySong()) {
            int favoriteIcon;
            if (song.isFavourite) {
                favoriteIcon = R.drawable.ic_auto_favorite_on;
            } else {
                favoriteIcon = R.drawable.ic_auto_favorite_off;
            }
            int mode = repeatMode;
            int repeatIcon;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        repeatIcon = R.drawable.ic_auto_repeat_stop;
                    } else {
                        repeatIcon = R.drawable.ic_auto_repeat_one;
                    }
                } else {
                    repeatIcon = R.drawable.ic_auto_repeat_all;
                }
            } else {
                repeatIcon = R.drawable.ic_auto_repeat_off;
            }
            int shuffleIcon = getShuffleIcon();
            if (Build.VERSION.SDK_INT >= 33) {
                stateBuilder.addCustomAction("aa_action_favorit", getString(R.string.favorite), favoriteIcon);
                stateBuilder.addCustomAction("aa_action_quitorpause", getString(R.string.close_dialog), R.drawable.ic_auto_quit);
                stateBuilder.addCustomAction("aa_action_repeat", getString(R.string.repeat), repeatIcon);
                stateBuilder.addCustomAction("aa_action_shuffle", getString(R.string.shuffle), shuffleIcon);
            } else {
                stateBuilder.addCustomAction("aa_action_favorit", getString(R.string.favorite), favoriteIcon);
                stateBuilder.addCustomAction("aa_action_repeat", getString(R.string.repeat), repeatIcon);
                stateBuilder.addCustomAction("aa_action_shuffle", getString(R.string.shuffle), shuffleIcon);
            }
        }
    }

    /**
     * Final step of the Bluetooth chain. With autoplay allowed it plays, or starts from the empty
     * queue once the restore is done; without it, it only shows the empty-queue state or refreshes
     * the notification.
     */
    private void resumeAfterBluetooth() {
        if (PreferenceHelper.isAllowAutoplay(this)) {
            if (playingQueue.isEmpty() && queueRestored) {
                playFromEmptyQueue(true);
            } else {
                play();
            }
        } else if (playingQueue.isEmpty() && queueRestored) {
            onEmptyQueue();
        } else {
            refreshNotification();
        }
    }

    /**
     * Runs on the playback thread through runCommandWhenReady, after any queue restore. A null
     * command does nothing and unknown commands are ignored.
     */
    private void handleCommand(String command) {
        if (command == null) {
            return;
        }
        switch (command) {
            case ".addremovefav":
            case ".favorites":
                toggleFavoriteCurrentSong();
                break;
            case ".rewindhandset":
                skipToPrevious(true);
                break;
            case ".toggle-play-mode":
                {
                    MusicPlayer.nextPlayMode();
                    break;
                }
            case ".play":
                play();
                break;
            case ".skip":
                skipToNext(true);
                break;
            case ".stop":
                quit();
                break;
            case "com.search.music.app_widget_queue.CLICK_SONG":
                {
                    // A widget click on a song other than the current one plays that song and
                    // clears the stored id; a click on the current song, or with no stored id,
                    // just plays.
                    Song song = getCurrentSong();
                    if (queueClickSongId > 0L && song != null) {
                        long currentId = song.getId();
                        long clickedId = queueClickSongId;
                        if (currentId != clickedId) {
                            playFromWidgetSongId(clickedId);
                            queueClickSongId = -1L;
                            break;
                        }
                    }
                    play();
                    break;
                }
            case ".quitservice":
                quit();
                break;
            case ".shuffle":
                toggleShuffle();
                break;
            case ".togglepause":
                {
                    // Posted again so the play-or-pause decision is made after the work already
                    // queued on the playback thread.
                    playbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MusicService.this.isPlaying()) {
                                MusicService.this.pause();
                            } else {
                                MusicService.this.play();
                            }
                        }
                    });
                    break;
                }
            case ".nextorquitorpause":
                skipOrQuit();
                break;
            case ".pre10s":
                rewind10Seconds();
                break;
            case ".repeat":
                cycleRepeatMode();
                break;
            case ".rewind":
                rewindOrPrevious(true);
                break;
            case ".pause":
                pause();
                break;
            case ".quitorpause":
                quitOrPause();
                break;
            default:
                break;
        }
    }

    private void showHint(int messageRes, String key) {
        MusicUtils.showToastByResId(this, messageRes, key);
    }

    private List loadAlbumSongs(String parentId) {
        // Strips the 7-character _album_ prefix. Example: _album_Blue gives Blue.
        String albumName = parentId.substring(7);
        List<Song> songs;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            // Database errors or a null result give an empty list, so the browse call still
            // answers.
            songs = manager.getGreenDAOHelper().getSongListInAlbum(albumName, PreferenceHelper.getSongInAlbumSort(this),
                    PreferenceHelper.isSongSortInAlbumAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        // Type 2 puts the artist in the subtitle; type 1 puts the album name there.
        return toMediaItems(songs, 2);
    }

    /**
     * Posts the command to the playback thread and, when asked, redraws all widgets after it.
     * Nothing runs once the service is destroying.
     */
    private void runCommandWhenReady(String command, boolean notifyReady) {
        postToPlaybackHandler(new Runnable() {
            @Override
            public void run() {
                if (!MusicService.this.isDestroying()) {
                    MusicService.this.handleCommand(command);
                    if (notifyReady) {
                        MusicUtils.updateAllWidgets(MusicService.this);
                    }
                }
            }
        });
    }

    private List loadAllSongs() {
        return toMediaItems(loadSongList(), 2);
    }

    /**
     * Sends the standard broadcast that ends the audio-effect session for the player's audio
     * session id. Any failure is ignored.
     */
    private void closeAudioEffectSession() {
        try {
            Intent intent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
            intent.putExtra("android.media.extra.AUDIO_SESSION", player.getAudioSessionId());
            intent.putExtra("android.media.extra.PACKAGE_NAME", getPackageName());
            sendBroadcast(intent);
        } catch (Exception e) {}
    }

    private List loadArtistSongs(String parentId) {
        // Strips the 8-character _artist_ prefix.
        String artistName = parentId.substring(8);
        List<Song> songs;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            songs = manager.getGreenDAOHelper().getSongListOfArtist(artistName, PreferenceHelper.getSongArtistDetailsSort(this),
                    PreferenceHelper.isSongSortArtistDetailsAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, 1);
    }

    /**
     * Pauses while the main activity is alive; otherwise the service stops.
     */
    private void quitOrPause() {
        boolean mainStarted = !MainAct.activityDestroyed;
        if (mainStarted) {
            pause();
        } else {
            quit();
        }
    }

    /**
     * Does nothing unless the receiver was registered. The profile proxy is closed with the
     * headset constant when it is a BluetoothHeadset, otherwise with the A2DP constant.
     */
    private void unregisterBluetoothReceiver() {
        if (!btReceiverRegistered) {
            return;
        }
        if (this.bluetoothProfile != null) {
            BluetoothAdapter adapter = getBluetoothAdapter();
            BluetoothProfile profile = this.bluetoothProfile;
            adapter.closeProfileProxy(profile instanceof BluetoothHeadset ? 1 : 2, profile);
            this.bluetoothProfile = null;
            connectedBtDevice = null;
        }
        btReceiverRegistered = false;
        unregisterReceiver(btAclReceiver);
    }

    private List loadFolderSongs(String parentId) {
        // Strips the 8-character _folder_ prefix; the rest must parse as a long folder id.
        long folderId = Long.parseLong(parentId.substring(8));
        List<Song> songs;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            songs = manager.getGreenDAOHelper()
                    .getSongListInFolder(folderId, PreferenceHelper.getSongFolderDetailsSort(this), PreferenceHelper.isSongSortFolderDetailsAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, 2);
    }

    /**
     * Copies the image so the metadata keeps its own bitmap rather than the one the image loader
     * handed in. A missing config falls back to RGB_565; running out of memory returns null, so
     * the metadata gets no art.
     */
    private static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        Bitmap.Config targetConfig = config == null ? Bitmap.Config.RGB_565 : config;
        try {
            return bitmap.copy(targetConfig, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps queuePosition on the same song after a removal. Example: current 5, removing index 2
     * gives 4. Removing the current index reopens that index, now the following song, through
     * message 5; if the removed song was last, index 0 is opened.
     */
    private void adjustPositionAfterRemove(int removedIndex) {
        int current = getQueuePosition();
        if (removedIndex < current) {
            current--;
            queuePosition = current;
        } else if (removedIndex == current) {
            if (playingQueue.size() > removedIndex) {
                sendQueuePosition(queuePosition);
            } else {
                sendQueuePosition(0);
            }
        }
    }

    /**
     * Message 324 reads the widget status on the playback thread and redraws the widgets on the
     * main thread.
     */
    private void requestWidgetUpdate() {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.obtainMessage(324, 0, 0, null).sendToTarget();
        }
    }

    private List loadGenreSongs(String parentId) {
        // Strips the 7-character _genre_ prefix.
        String genreName = parentId.substring(7);
        List<Song> songs;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            songs = manager.getGreenDAOHelper().getSongListOfGenre(genreName, PreferenceHelper.getSongGenreDetailsSort(this),
                    PreferenceHelper.isSongSortGenreDetailsAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, 2);
    }

    /**
     * Walks a copy of the original queue because other threads may edit it. Songs whose file is
     * missing or unreadable are collected and removed together.
     */
    private void removeMissingSongs() {
        ArrayList missing = new ArrayList<>();
        for (Song song : new ArrayList<Song>(originalQueue)) {
            File file = new File(song.getData());
            if (file.exists() && file.canRead()) {
                continue;
            }
            missing.add(song);
        }
        if (missing.size() > 0) {
            MusicPlayer.removeSongs(missing);
        }
    }

    /**
     * Redraws only the play/pause icon of every widget type.
     */
    private void refreshAllWidgets() {
        classicWidget4x1.setPlayIcon(this);
        cardWidget4x1.setPlayIcon(this);
        smallWidget4x2.setPlayIcon(this);
        bigWidget4x5.setPlayIcon(this);
        classicWidget5x1.setPlayIcon(this);
        widget5x2.setPlayIcon(this);
        widget5x5.setPlayIcon(this);
        queueWidget1.setPlayIcon(this);
        queueWidget2.setPlayIcon(this);
        widget2x1.setPlayIcon(this);
        widget3x1.setPlayIcon(this);
    }

    /**
     * Each album is browsable, flag 1. Its media id carries the _album_ prefix that onLoadChildren
     * routes to loadAlbumSongs.
     */
    private List loadAlbums() {
        List albums = LibraryGrouper.getSortedAlbums(this);
        List items = new ArrayList<>();
        for (Album album : (List<Album>) albums) {
            MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("_album_" + album.getAlbumName())
                    .setTitle(album.getAlbumName()).setSubtitle(album.getAlbumInfo()).setIconUri(album.getAlbumArtUri());
            items.add(new MediaBrowserCompat.MediaItem(description.build(), 1));
        }
        return items;
    }

    /**
     * From API 31 the ACL receiver needs the runtime Bluetooth permission; without it nothing is
     * registered, and onBluetoothPermissionChanged tries again once it is granted.
     */
    private void registerBluetoothReceiver() {
        if (btReceiverRegistered) {
            return;
        }
        if (Build.VERSION.SDK_INT < 31 || PermissionUtils.hasBluetoothPermission(this)) {
            btReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            MusicUtils.registerReceiverCompat(this, btAclReceiver, filter);
        }
    }

    /**
     * Counts of 1 or less use the singular strings. Example: 1 album and 7 tracks give 1 plus the
     * album string, a comma, then 7 plus the tracks string.
     */
    private List loadArtists() {
        List artists = LibraryGrouper.getSortedArtists(this);
        List items = new ArrayList<>();
        for (Artist artist : (List<Artist>) artists) {
            int noOfAlbums = artist.getNoOfAlbums();
            String albumsPrefix = noOfAlbums + " ";
            String albumsText = noOfAlbums <= 1 ? albumsPrefix + getString(R.string.artist_album) : albumsPrefix + getString(R.string.artist_albums);
            int noOfTracks = artist.getNoOfTracks();
            String tracksPrefix = noOfTracks + " ";
            String subtitle = albumsText + ", " + (noOfTracks <= 1 ? tracksPrefix + getString(R.string.artist_track) : tracksPrefix + getString(R.string.artist_tracks));
            MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("_artist_" + artist.getArtistName())
                    .setTitle(artist.getArtistName()).setSubtitle(subtitle).setIconUri(artist.getAlbumArtUri());
            items.add(new MediaBrowserCompat.MediaItem(description.build(), 1));
        }
        return items;
    }

    /**
     * Posted to the main thread by onCreate. The headset receiver has its own flag because
     * onDestroy unregisters it separately.
     */
    private void registerReceivers() {
        registerBluetoothReceiver();
        MusicUtils.registerReceiverCompat(this, widgetReceiver, new IntentFilter(".appwidgetupdate"));
        MusicUtils.registerReceiverCompat(this, gaplessReceiver, new IntentFilter(".gapless_changed"));
        if (!headsetReceiverRegistered) {
            MusicUtils.registerReceiverCompat(this, headsetPlugReceiver, headsetPlugFilter);
            headsetReceiverRegistered = true;
        }
    }

    /**
     * With song hiding on, a folder is listed only if at least one of its songs is longer than the
     * minimum duration.
     */
    private List loadFolders() {
        List items = new ArrayList<>();
        List<Folder> allFolders;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            allFolders = manager.getGreenDAOHelper().getIncludeFolderNameASC();
            if (allFolders == null) {
                allFolders = new ArrayList<>();
            }
        } catch (Exception e) {
            allFolders = new ArrayList<>();
        }
        List folders = new ArrayList<>();
        if (PreferenceHelper.isHideSongEnabled(this)) {
            // keep only folders with at least one song longer than the minimum duration
            for (Folder folder : allFolders) {
                for (Song song : folder.getSongList()) {
                    if (song.getDuration() > PreferenceHelper.getDurationHideSong(this)) {
                        folders.add(folder);
                        break;
                    }
                }
            }
        } else {
            folders.addAll(allFolders);
        }
        for (Folder folder : (List<Folder>) folders) {
            MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("_folder_" + folder.getId())
                    .setTitle(folder.getName()).setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_folders));
            items.add(new MediaBrowserCompat.MediaItem(description.build(), 1));
        }
        return items;
    }

    /**
     * Runs on the widget thread. It restores the saved queue only when nothing was restored yet
     * and the queue is empty; otherwise it just runs the pending command. Restored songs are
     * installed without playing: message 122 opens the current song and seeks. Afterwards the main
     * thread clears the restore flag and runs the command or redraws the widgets.
     */
    private void restoreQueue(String command, boolean toast) {
        if (!queueRestored && playingQueue.isEmpty()) {
            restoringQueue = true;
            Intent startIntent = new Intent(".startrestorequeue");
            startIntent.setPackage("com.search.music.mp3.musicplayer");
            sendBroadcast(startIntent);
            ArrayList savedQueue = PlaybackStateDbHelper.getInstance(this).getOriginalQueue();
            int savedSongId = PreferenceManager.getDefaultSharedPreferences(this).getInt("SAVED_CUR_SONG_ID", 0);
            int currentIndex;
            ArrayList restoredQueue;
            // saveCurrentSongId writes POSITION as -1, so the saved song id is the normal path and
            // POSITION only applies when no id was stored.
            if (savedSongId != 0) {
                currentIndex = -1;
                for (int i = 0; i < savedQueue.size(); i++) {
                    if (((Song) savedQueue.get(i)).cursorId == savedSongId) {
                        currentIndex = i;
                        break;
                    }
                }
                if (currentIndex != -1) {
                    // Example: saved queue A, B, C with B saved and shuffle off gives index 1 in a
                    // plain copy. With shuffle on, the stored shuffled order is used if it still
                    // contains B; otherwise the queue is reshuffled with B placed first at index
                    // 0.
                    if (PreferenceManager.getDefaultSharedPreferences(this).getInt("SHUFFLE_MODE", 0) == 1) {
                        restoredQueue = PlaybackStateDbHelper.getInstance(this).getPlayingQueueSongs(savedQueue);
                        int foundIndex = -1;
                        for (int i = 0; i < restoredQueue.size(); i++) {
                            if (((Song) restoredQueue.get(i)).cursorId == savedSongId) {
                                foundIndex = i;
                                break;
                            }
                        }
                        if (foundIndex != -1) {
                            currentIndex = foundIndex;
                        } else {
                            // no usable shuffled queue: shuffle again starting from the saved song
                            restoredQueue = new ArrayList<>(savedQueue);
                            ShuffleUtils.shuffle(restoredQueue, currentIndex);
                            currentIndex = 0;
                        }
                    } else {
                        restoredQueue = new ArrayList<>(savedQueue);
                    }
                } else {
                    restoredQueue = new ArrayList<>();
                }
            } else {
                currentIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("POSITION", -1);
                if (currentIndex != -1) {
                    restoredQueue = PlaybackStateDbHelper.getInstance(this).getPlayingQueueSongs(savedQueue);
                } else {
                    restoredQueue = new ArrayList<>();
                }
            }
            int seekPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt("POSITION_IN_TRACK", -1);
            // Checked after the slow reads, so a service that is being destroyed does not install
            // the queue.
            if (destroyRequested) {
                return;
            }
            ArrayList currentQueue = playingQueue;
            // Another thread may have set a queue during the reads; that queue wins over the
            // restored one.
            if (currentQueue != null && !currentQueue.isEmpty()) {
                return;
            }
            // The restored order must match the saved queue in size and have a valid index.
            // Otherwise nothing is installed and only .queuechanged is broadcast.
            if (restoredQueue.size() > 0 && restoredQueue.size() == savedQueue.size() && currentIndex != -1) {
                originalQueue = savedQueue;
                playingQueue = restoredQueue;
                queuePosition = currentIndex;
                playbackHandler.obtainMessage(122, seekPosition, 0, null).sendToTarget();
                metaChangePending = true;
                updateSessionQueue();
                broadcastPlayerEvent(".metanqueuechanged");
            } else {
                broadcastPlayerEvent(".queuechanged");
            }
            Intent endIntent = new Intent(".endrestorequeue");
            endIntent.setPackage("com.search.music.mp3.musicplayer");
            queueRestored = true;
            sendBroadcast(endIntent);
            postToMainHandler(new Runnable() {
                @Override
                public void run() {
                    MusicService.this.queueRestored = true;
                    int queueSize = MusicService.this.playingQueue == null ? 0 : MusicService.this.playingQueue.size();
                    MusicService.this.restoringQueue = false;
                    if (!MusicService.this.isDestroying()) {
                        try {
                            if (queueSize > 0 && command == null) {
                                MusicService.this.postToPlaybackHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicService.this.updateNotification(MusicService.this.isPlaying());
                                    }
                                });
                            }
                        } catch (Exception e) {}
                        if (command != null) {
                            MusicService.this.runCommandWhenReady(command, true);
                        } else {
                            MusicUtils.updateAllWidgets(MusicService.this);
                        }
                    }
                }
            });
        } else {
            queueRestored = true;
            runCommandWhenReady(command, false);
        }
    }

    /**
     * Before API 26 the listener is abandoned; later the stored request, if one was built.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT < 26) {
            getAudioManager().abandonAudioFocus(audioFocusListener);
        } else if (focusRequest != null) {
            getAudioManager().abandonAudioFocusRequest(focusRequest);
        }
    }

    /**
     * Runs on the playback thread for message 117.
     */
    private void cacheSkipPosition() {
        if (player != null) {
            lastSkippedPosition = player.getPosition();
        } else {
            lastSkippedPosition = 0L;
        }
    }

    private List loadGenres() {
        List genres = LibraryGrouper.getSortedGenres(this);
        List items = new ArrayList<>();
        for (Genre genre : (List<Genre>) genres) {
            int noOfTracks = genre.getNoOfTracks();
            String prefix = noOfTracks + " ";
            // Count of 1 or less uses the singular track string.
            String subtitle = noOfTracks <= 1 ? prefix + getString(R.string.artist_track) : prefix + getString(R.string.artist_tracks);
            MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("_genre_" + genre.getGenreName())
                    .setTitle(genre.getGenreName()).setSubtitle(subtitle);
            items.add(new MediaBrowserCompat.MediaItem(description.build(), 1));
        }
        return items;
    }

    /**
     * Runs on the main thread via message 324; each provider schedules its own redraw with the
     * same status.
     */
    private void updateWidgets(PlaybackParams status) {
        classicWidget4x1.scheduleUpdate(this, status);
        cardWidget4x1.scheduleUpdate(this, status);
        smallWidget4x2.scheduleUpdate(this, status);
        bigWidget4x5.scheduleUpdate(this, status);
        classicWidget5x1.scheduleUpdate(this, status);
        widget5x2.scheduleUpdate(this, status);
        widget5x5.scheduleUpdate(this, status);
        queueWidget1.scheduleUpdate(this, status);
        queueWidget2.scheduleUpdate(this, status);
        widget2x1.scheduleUpdate(this, status);
        widget3x1.scheduleUpdate(this, status);
    }

    /**
     * Only playlists with at least one visible song are listed. A playlist of fewer than 500
     * tracks also gets its total duration in the subtitle, for example 12 tracks followed by the
     * duration in brackets.
     */
    private List loadPlaylists() {
        List items = new ArrayList<>();
        List<Playlist> allPlaylists;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            allPlaylists = manager.getGreenDAOHelper().getPlaylistsWFavorite(PreferenceHelper.getPlaylistSort(this),
                    PreferenceHelper.isPlaylistSortAscending(this));
            if (allPlaylists == null) {
                allPlaylists = new ArrayList<>();
            }
        } catch (Exception e) {
            allPlaylists = new ArrayList<>();
        }
        List playlists = new ArrayList<>();
        for (Playlist playlist : allPlaylists) {
            playlist.resetSongList();
            List<Song> songs = playlist.getSongShowInPlaylist();
            if (ListUtils.isNotEmpty(songs)) {
                playlist.saveSongListTempAndUpdateNoOfTrack(songs);
                playlist.setSongAvatar(DatabaseManager.getInstance().getGreenDAOHelper().getASongListOfPlaylist(playlist.getId()));
                playlists.add(playlist);
            }
        }
        for (Playlist playlist : (List<Playlist>) playlists) {
            int noOfTracks = playlist.getNoOfTracks();
            String prefix = noOfTracks + " ";
            String subtitle;
            if (noOfTracks <= 1) {
                subtitle = prefix + getString(R.string.artist_track);
            } else {
                subtitle = prefix + getString(R.string.artist_tracks);
            }
            if (noOfTracks < 500) {
                subtitle = subtitle + " [" + MusicUtils.formatDuration(playlist.totalTime) + "]";
            }
            MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("_playlist_" + playlist.getId())
                    .setTitle(playlist.getShowedPlaylistName()).setSubtitle(subtitle);
            items.add(new MediaBrowserCompat.MediaItem(description.build(), 1));
        }
        return items;
    }

    /**
     * Message 112 quits the playback thread and then asks the background handler to release
     * everything.
     */
    private void requestRelease() {
        sendPlaybackMessage(112, 0, 0, null);
    }

    /**
     * Converts songs to playable media items and remembers them as the last Android Auto source.
     */
    private List toMediaItems(List songs, int type) {
        List items = new ArrayList<>();
        if (songs != null && !songs.isEmpty()) {
            // More than two songs put a shuffle item with media id -1 first; playFromMediaId
            // treats a negative id as a shuffle from a random song.
            if (songs.size() > 2) {
                MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("-1").setTitle(getString(R.string.shuffle_play))
                        .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_shuffle_all));
                items.add(new MediaBrowserCompat.MediaItem(description.build(), 2));
            }
            // Each icon is the album-art content URI with the song's album id appended.
            Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
            for (Song song : (List<Song>) songs) {
                MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("" + song.getId()).setTitle(song.getTitle());
                if (type == 1) {
                    description.setSubtitle(MusicUtils.formatDuration(song.getDuration()) + " " + song.getAlbumName());
                } else {
                    description.setSubtitle(MusicUtils.formatDuration(song.getDuration()) + " " + song.getArtistName());
                }
                description.setIconUri(ContentUris.withAppendedId(albumArtUri, song.albumId));
                items.add(new MediaBrowserCompat.MediaItem(description.build(), 2));
            }
            this.lastListSource = songs;
            return items;
        }
        this.lastListSource = songs;
        return items;
    }

    /**
     * Null, id-less and the shared empty song all count as missing.
     */
    private boolean isSongMissing(Song song) {
        return song == null || song.getId() == null || song == Song.EMPTY_SONG;
    }

    /**
     * Publishes the current song to the session. A sleep timer replaces the album line with its
     * end time. When lock-screen art is on, the metadata is published once the image has loaded on
     * the main thread, or without art if loading fails; otherwise it is published at once.
     */
    private void updateMetadata() {
        Song song = getCurrentSong();
        MediaSessionCompat session = mediaSession;
        if (session == null) {
            return;
        }
        // The empty song has cursorId -1; clearing the metadata hides the song from session
        // clients.
        if (song.cursorId == -1) {
            session.setMetadata(null);
            return;
        }
        // while the sleep timer runs, the album line shows its end time
        String albumText = isPlaying() && sleepTimerShownEnd > 0L || sleepTimerFired
                ? sleepTimerFired ? TimeFormat.formatClockTime(sleepTimerShownEnd) + " " + getString(R.string.sleep_fired_text) : TimeFormat.formatClockTime(sleepTimerShownEnd) + " " + getString(R.string.stop_after_track_text)
                : song.albumName;
        int year = song.year;
        // Songs with no year get a fixed fallback year.
        int shownYear = year <= 0 ? 2017 : year;
        MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder().putString("android.media.metadata.ARTIST", song.artistName)
                .putString("android.media.metadata.ALBUM_ARTIST", song.artistName).putString("android.media.metadata.ALBUM", albumText)
                .putString("android.media.metadata.TITLE", song.title).putLong("android.media.metadata.DURATION", song.duration)
                .putLong("android.media.metadata.TRACK_NUMBER", getQueuePosition() + 1).putLong("android.media.metadata.YEAR", shownYear)
                .putBitmap("android.media.metadata.ALBUM_ART", null);
        metadata.putLong("android.media.metadata.NUM_TRACKS", getPlayingQueue().size());
        if (AppPreferences.getInstance(this).isAlbumArtOnLockscreen() && !song.isNotUseGlide()) {
            Point screenSize = DisplayUtils.getScreenSize(this);
            int artSize = getResources().getDimensionPixelSize(R.dimen.lockscreen_art_size);
            BitmapRequestBuilder request = SongImageLoader.ThumbnailBuilder.createWithFlag(Glide.with(this), song, artSize, true).setUseCache(true).buildLoader().load();
            if (AppPreferences.getInstance(this).isBlurredAlbumArt()) {
                request.transform(new BlurTransformation.Builder(this).build());
            }
            postToMainHandler(new Runnable() {
                @Override
                public void run() {
                    if (MusicService.this.artworkTarget != null) {
                        Glide.clear(MusicService.this.artworkTarget);
                    }
                    MusicService.this.artworkTarget = (SimpleTarget) request.into(new SimpleTarget(screenSize.x, screenSize.y) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (MusicService.this.mediaSession != null) {
                                MusicService.this.mediaSession.setMetadata(metadata.build());
                            }
                        }

                        @Override
                        public void onResourceReady(Object resource, GlideAnimation animation) {
                            onBitmapLoaded((Bitmap) resource, animation);
                        }

                        public void onBitmapLoaded(Bitmap bitmap, GlideAnimation animation) {
                            try {
                                if (MusicService.this.mediaSession != null) {
                                    metadata.putBitmap("android.media.metadata.ALBUM_ART", MusicService.copyBitmap(bitmap));
                                    if (MusicService.this.mediaSession != null) {
                                        MusicService.this.mediaSession.setMetadata(metadata.build());
                                    }
                                }
                            } catch (Throwable e) {
                                DebugLog.loge(e);
                                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    });
                }
            });
        } else {
            MediaSessionCompat currentSession = mediaSession;
            if (currentSession != null) {
                currentSession.setMetadata(metadata.build());
            }
        }
    }

    private List loadPlaylistSongs(String parentId) {
        // Strips the 10-character _playlist_ prefix. Songs follow the playlist's own stored sort
        // and direction, not a global preference.
        long playlistId = Long.parseLong(parentId.substring(10));
        List<Song> songs = new ArrayList<>();
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            Playlist playlist = manager.getGreenDAOHelper().getPlaylist(playlistId);
            if (playlist != null) {
                SongSort songSort = SongSort.getSongSort(playlist.getSortType());
                boolean sortAsc = playlist.getIsSortAsc() == 1;
                songs = manager.getGreenDAOHelper().getSongListOfPlaylist(playlistId, songSort, sortAsc);
            }
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, 2);
    }

    /**
     * Runs on an io thread. It flips the favorite row in the database and the flag on the Song
     * object, which is the same object held in the queue. The new state is emitted only if the
     * subscriber is still there.
     */
    private void toggleFavoriteInDb(Song song, SingleEmitter emitter) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(this);
        boolean favorite;
        if (helper.isExistSongInFavorites(song.getId())) {
            helper.removeSongOutFavorite(song.getId());
            favorite = false;
            song.isFavourite = false;
        } else {
            helper.addToFavorite(song);
            favorite = true;
            song.isFavourite = true;
        }
        if (!emitter.isDisposed()) {
            emitter.onSuccess(favorite);
        }
    }

    /**
     * Media ids here match the branches of onLoadChildren. The play_all and shuffle_all entries
     * are playable and go to handlePlayMediaId.
     */
    private List loadRootItems() {
        List items = new ArrayList<>();
        MediaDescriptionCompat.Builder albums = new MediaDescriptionCompat.Builder().setMediaId("album").setTitle(getString(R.string.albums))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_albums));
        items.add(new MediaBrowserCompat.MediaItem(albums.build(), 1));
        MediaDescriptionCompat.Builder artists = new MediaDescriptionCompat.Builder().setMediaId("artist").setTitle(getString(R.string.artists))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_artists));
        items.add(new MediaBrowserCompat.MediaItem(artists.build(), 1));
        MediaDescriptionCompat.Builder playlists = new MediaDescriptionCompat.Builder().setMediaId("playlist").setTitle(getString(R.string.playlists))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_playlists));
        items.add(new MediaBrowserCompat.MediaItem(playlists.build(), 1));
        MediaDescriptionCompat.Builder playAll = new MediaDescriptionCompat.Builder().setMediaId("play_all").setTitle(getString(R.string.play_all_title))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_play_all));
        items.add(new MediaBrowserCompat.MediaItem(playAll.build(), 2));
        MediaDescriptionCompat.Builder shuffleAll = new MediaDescriptionCompat.Builder().setMediaId("shuffle_all").setTitle(getString(R.string.shuffle_all))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_shuffle_all));
        items.add(new MediaBrowserCompat.MediaItem(shuffleAll.build(), 2));
        MediaDescriptionCompat.Builder songs = new MediaDescriptionCompat.Builder().setMediaId("songs").setTitle(getString(R.string.songs))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_songs));
        items.add(new MediaBrowserCompat.MediaItem(songs.build(), 1));
        MediaDescriptionCompat.Builder folders = new MediaDescriptionCompat.Builder().setMediaId("folder").setTitle(getString(R.string.folders))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_folders));
        items.add(new MediaBrowserCompat.MediaItem(folders.build(), 1));
        MediaDescriptionCompat.Builder genres = new MediaDescriptionCompat.Builder().setMediaId("genre").setTitle(getString(R.string.genres))
                .setIconUri(MusicUtils.getResourceUri(this, R.drawable.ic_auto_genres));
        items.add(new MediaBrowserCompat.MediaItem(genres.build(), 1));
        return items;
    }

    private List loadSongsForResume() {
        return DatabaseManager.getInstance().getOrInitGreenDAOHelper(this).getSongList(PreferenceHelper.getSongSort(this),
                PreferenceHelper.isSongSortAscending(this));
    }

    /**
     * With shuffle off both lists share the same order, so the same index is removed from each.
     * With shuffle on, the song removed from the playing queue is looked up in the original queue.
     * Any failure returns false and leaves queueNeedsSave unchanged.
     */
    private boolean removeFromQueueAt(int index) {
        try {
            if (getShuffleMode() == 0) {
                playingQueue.remove(index);
                originalQueue.remove(index);
            } else {
                originalQueue.remove(playingQueue.remove(index));
            }
            adjustPositionAfterRemove(index);
            queueNeedsSave = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private List loadSongList() {
        List<Song> songs;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(this);
            }
            songs = manager.getGreenDAOHelper().getSongList(PreferenceHelper.getSongSort(this), PreferenceHelper.isSongSortAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return songs;
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService("audio");
        }
        return audioManager;
    }

    /**
     * setShuffleMode(0) rebuilds the playing queue from the original list and persists the mode
     * before the first song is played.
     */
    private void setQueueAndPlayFirst(List songs) {
        originalQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        setShuffleMode(0);
        if (songs.size() > 0) {
            playIndex(0);
        }
    }

    /**
     * Shuffle is switched off first, so playQueue mode 0 starts the full song list at index 0.
     */
    private void playAll() {
        setShuffleModeIfChanged(0);
        playQueue(new ArrayList<>(loadSongList()), 0);
    }

    private void postSetQueueAndPlay(List songs) {
        postToUtilityHandler(() -> setQueueAndPlayFirst(songs));
    }

    /**
     * Negative ids mean shuffle from a random song. If the last browsed list holds the same ids in
     * the same order as the current original queue, that queue is reused. With shuffle off, the
     * index is played directly. Example: list 7, 8, 9 equals the queue and id 8 gives index 1.
     * Otherwise the list becomes the new queue.
     */
    private void playFromMediaId(String mediaId) {
        long songId = Long.parseLong(mediaId);
        List source = this.lastListSource;
        if (source != null && !source.isEmpty()) {
            int position;
            if (songId >= 0L) {
                position = 0;
                while (true) {
                    // An id not found in the last list stops here, so nothing plays.
                    if (position >= this.lastListSource.size()) {
                        position = -1;
                        break;
                    }
                    if (((Song) this.lastListSource.get(position)).getId().longValue() == songId) {
                        break;
                    }
                    position++;
                }
            } else {
                position = 0;
            }
            if (position < 0) {
                return;
            }
            if (this.lastListSource.size() == originalQueue.size()) {
                int i = 0;
                while (true) {
                    if (i >= this.lastListSource.size()) {
                        // the list is already the current queue
                        if (songId < 0L) {
                            int randomPosition = new Random(System.currentTimeMillis()).nextInt(this.lastListSource.size());
                            setShuffleModeIfChanged(1);
                            setQueueAndIndex(this.lastListSource, randomPosition, true);
                            return;
                        }
                        if (shuffleMode == 0) {
                            playIndexAndNotify(position, false);
                            return;
                        }
                        setQueueAndIndex(this.lastListSource, position, true);
                        return;
                    }
                    if (!Objects.equals(((Song) this.lastListSource.get(i)).getId(), ((Song) originalQueue.get(i)).getId())) {
                        break;
                    }
                    i++;
                }
            }
            if (songId < 0L) {
                int randomPosition = new Random(System.currentTimeMillis()).nextInt(this.lastListSource.size());
                setShuffleModeIfChanged(1);
                setQueueAndIndex(this.lastListSource, randomPosition, true);
            } else {
                setShuffleModeIfChanged(0);
                setQueueAndIndex(this.lastListSource, position, true);
            }
        }
    }

    /**
     * Draws at the drawable's intrinsic size. A drawable without one makes createBitmap throw,
     * which getDefaultAlbumArt catches before falling back to a decoded resource.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void playAndUpdateMetadata() {
        play();
        updateMetadata();
    }

    /**
     * Requests full audio focus for music. From API 26 the attributes and the request are built
     * once. setWillPauseWhenDucked(true) sends duck events to the listener instead of letting the
     * system lower the volume, so focus policies 3 and 4 apply. A result of 1 means granted.
     */
    private boolean requestAudioFocus() {
        int sdk = Build.VERSION.SDK_INT;
        boolean granted = false;
        if (sdk < 26) {
            return getAudioManager().requestAudioFocus(audioFocusListener, 3, 1) == 1 ? true : granted;
        }
        if (audioAttributes == null) {
            audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).setLegacyStreamType(3).build();
        }
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(audioAttributes).setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(audioFocusListener).build();
        }
        return getAudioManager().requestAudioFocus(focusRequest) == 1 ? true : granted;
    }

    /**
     * The status is read before the action runs, but addCustomActions reads the new repeat and
     * shuffle modes, so the icons follow the change. Unknown actions are ignored.
     */
    private void handleCustomAction(String action, Bundle extras) {
        PlaybackParams status = getMediaStatus();
        if ("aa_action_favorit".equals(action)) {
            toggleFavoriteCurrentSong();
            return;
        }
        if ("aa_action_repeat".equals(action)) {
            cycleRepeatMode();
            updatePlaybackState(status);
            return;
        }
        if ("aa_action_shuffle".equals(action)) {
            toggleShuffle();
            updatePlaybackState(status);
            return;
        }
        if ("aa_action_quitorpause".equals(action)) {
            quitOrPause();
        }
    }

    /**
     * Searches a copy of the playing queue for the first song with the id. If none is found,
     * nothing plays.
     */
    private void playSongWithId(long songId) {
        if (!MusicUtils.isCollectionEmpty(playingQueue)) {
            List queue = new ArrayList<>(playingQueue);
            int songPosition = 0;
            while (true) {
                if (songPosition >= queue.size()) {
                    songPosition = -1;
                    break;
                }
                Song song = (Song) queue.get(songPosition);
                if (song != null && song.getId() != null && song.getId().longValue() == songId) {
                    break;
                }
                songPosition++;
            }
            DebugLog.loge("Play song when click a song item on Widget - songPosition: " + songPosition);
            if (songPosition >= 0 && songPosition < playingQueue.size()) {
                playIndex(songPosition);
            }
            return;
        }
    }

    private void startRestoreQueue(String command) {
        postRestoreQueue(command, false);
    }

    /**
     * Polls every 30 ms until the player reaches the wanted state or the timeout passes. Example:
     * 300 ms allows at most 10 polls. An interrupt ends the wait early.
     */
    private void waitForPlayState(int timeoutMs, boolean waitForPause) {
        int waited = 0;
        while (waited < timeoutMs) {
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                return;
            }
            waited += 30;
            if (waitForPause && !isPlaying() || !waitForPause && isPlaying()) {
                break;
            }
        }
    }

    /**
     * The session queue lists the original order, not the shuffled one. Each item id is the song
     * id, which onSkipToQueueItem relies on.
     */
    private void updateSessionQueue() {
        try {
            if (mediaSession != null) {
                List items = new ArrayList<>();
                if (originalQueue != null) {
                    Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
                    for (Song song : new ArrayList<Song>(originalQueue)) {
                        Uri artUri = ContentUris.withAppendedId(albumArtUri, song.albumId);
                        MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder().setMediaId("" + song.getId())
                                .setTitle(song.getTitle()).setIconUri(artUri).setSubtitle(MusicUtils.formatDuration(song.getDuration()) + " " + song.getArtistName());
                        items.add(new MediaSessionCompat.QueueItem(description.build(), song.getId().longValue()));
                    }
                }
                mediaSession.setQueue(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropped when the widget thread is gone. The toast flag is passed through to restoreQueue.
     */
    private void postRestoreQueue(String command, boolean toast) {
        Handler handler = this.widgetHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MusicService.this.restoreQueue(command, toast);
                }
            });
        }
    }

    private void shuffleAll() {
        playQueue(new ArrayList<>(loadSongList()), 1);
    }

    private List loadSongsForQueue() {
        return DatabaseManager.getInstance().getOrInitGreenDAOHelper(this).getSongList(PreferenceHelper.getSongSort(this),
                PreferenceHelper.isSongSortAscending(this));
    }

    /**
     * Message 9 starts the queue restore; removing it first keeps a second call from restoring
     * twice.
     */
    private void loadPreferences() {
        shuffleMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("SHUFFLE_MODE", 0);
        repeatMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("REPEAT_MODE", 1);
        autoNext = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AUTONEXT_MODE", true);
        playbackHandler.removeMessages(9);
        playbackHandler.sendEmptyMessage(9);
    }

    /**
     * Runs only when songs exist, startup is over and a player exists. Shuffle is turned off in
     * memory only, then the list becomes the queue from index 0.
     */
    private void setQueueIfIdle(List songs, boolean playNow) {
        if (songs.size() > 0 && !isStartingUp() && player != null) {
            shuffleMode = 0;
            updateFavoriteSongs(songs);
            setQueueAndIndex(songs, 0, playNow);
            try {
                updateSessionQueue();
            } catch (ConcurrentModificationException e) {
                retryQueueUpdate();
            }
            refreshNotification();
        }
    }

    private void postSetQueueIfIdle(boolean playNow, List songs) {
        postToUtilityHandler(() -> setQueueIfIdle(songs, playNow));
    }

    /**
     * Writes the position to both the in-memory repository and the database. Failures are ignored.
     */
    private static void saveAudioBookPosition(Song song, int position) {
        try {
            AudioBookRepository.getInstance().updatePosition(song.cursorId, position);
            DatabaseManager.getInstance().getGreenDAOHelper().updateSongInAudioBookPosition(song.cursorId, position);
        } catch (Exception e) {}
    }

    /**
     * Runs on the utility thread and adds the custom actions just before the state is set, so the
     * icons match the modes at that moment.
     */
    private void applyPlaybackState(PlaybackStateCompat.Builder stateBuilder) {
        addCustomActions(stateBuilder);
        MediaSessionCompat session = mediaSession;
        if (session != null) {
            session.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * For each given song, the first entry with the same id in each list is replaced. A non-empty
     * list emits true once; an empty or null list only completes, so onSongsReplaced is not
     * called.
     */
    private void replaceSongsInQueues(List songs, ObservableEmitter emitter) {
        if (songs != null && !songs.isEmpty()) {
            try {
                for (Song song : (List<Song>) songs) {
                    int playingIndex = 0;
                    for (int i = 0; i < originalQueue.size(); i++) {
                        if (((Song) originalQueue.get(i)).getId().equals(song.getId())) {
                            originalQueue.set(i, song);
                            break;
                        }
                    }
                    for (; playingIndex < playingQueue.size(); playingIndex++) {
                        if (((Song) playingQueue.get(playingIndex)).getId().equals(song.getId())) {
                            playingQueue.set(playingIndex, song);
                            break;
                        }
                    }
                }
                emitter.onNext(Boolean.TRUE);
            } catch (Exception e) {
                DebugLog.loge(e);
                emitter.onError(e);
            }
        }
        emitter.onComplete();
    }

    /**
     * POSITION is reset to -1 so restoreQueue uses the song id path.
     */
    private void saveCurrentSongId() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("POSITION", -1)
                .putInt("SAVED_CUR_SONG_ID", getCurrentSong().cursorId).apply();
    }

    /**
     * Saves straight away instead of through the background handler, then broadcasts .metachanged
     * so listeners redraw the changed song.
     */
    private void onSongsReplaced(Boolean replaced) {
        if (replaced) {
            saveQueues(originalQueue);
            queueNeedsSave = false;
            notifyPlayerEvent(".metachanged");
        }
    }

    private void savePositionInTrack() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("POSITION_IN_TRACK", getPlayerPosition()).apply();
    }

    /**
     * A snapshot of the original queue is handed to background message 0, and a pending save is
     * replaced by the newer one. With no background handler nothing is saved and the flag stays
     * set.
     */
    private void saveQueueAsync() {
        Handler handler = this.backgroundHandler;
        if (handler != null) {
            handler.removeMessages(0);
            this.backgroundHandler.obtainMessage(0, new ArrayList(originalQueue)).sendToTarget();
            queueNeedsSave = false;
        }
    }

    /**
     * The playing queue is read live here, while the original queue comes from the snapshot.
     */
    private void saveQueues(ArrayList originalQueueToSave) {
        PlaybackStateDbHelper.getInstance(getApplicationContext()).saveOriginalQueue(playingQueue, new ArrayList<>(originalQueueToSave));
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ALREADY_SAVE_QUEUES", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ALREADY_SAVE_QUEUES", true).apply();
        }
    }

    private void notifyPlayerChanged(String what) {
        notifyPlayerEvent(what);
        onPlayerEventHook(what);
    }

    private void removeMissingSongsAsync() {
        // Runs the file checks on a new thread, since one file check per queued song can take
        // long.
        Completable.fromAction(() -> removeMissingSongs()).subscribeOn(Schedulers.newThread()).subscribe(new EmptyCompletableObserver());
    }

    /**
     * The position watcher is cancelled first, so it does not signal the end of the old track to
     * the new source. A stored duration of exactly 9999999 is replaced with the player's duration.
     * Any exception returns false.
     */
    private boolean prepareCurrentSong() {
        synchronized (this) {
            try {
                Handler handler = this.durationHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                boolean prepared = player.setDataSource(getCurrentSong().data);
                if (getCurrentSong().duration == 9999999L) {
                    getCurrentSong().duration = player.getDuration();
                }
                return prepared;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Clamps at 0. Example: at 4000 ms a shift of -10000 seeks to 0.
     */
    private void seekRelative(int offset) {
        int target = getPlayerPosition() + offset;
        seekTo(target < 0 ? 0 : target);
    }

    /**
     * Works only while playing.
     */
    private void rewind10Seconds() {
        if (player != null && player.isPlaying()) {
            seekRelative(-10000);
            notifyPlayerChanged(".playstatechangedseekto");
        }
    }

    private void cachePlayerPosition() {
        if (player != null) {
            cachedPosition = player.getPosition();
        } else {
            cachedPosition = 0;
        }
        positionSynced = true;
    }

    /**
     * Opens the song at position and preloads the next one when gapless is on. A failed open in a
     * fresh queue checks the file: if it exists the new position and the meta event stay;
     * otherwise the old position is put back. Position -1 does nothing and returns false.
     */
    private boolean openPosition(int position) {
        synchronized (this) {
            if (position != -1) {
                int oldPosition = queuePosition;
                queuePosition = position;
                boolean prepared = prepareCurrentSong();
                if (prepared && PreferenceHelper.isGaplessPlay(this)) {
                    prepareNextSong();
                }
                if (!prepared && queueFresh) {
                    if (currentFileExists = isCurrentSongFileExisting()) {
                        dispatchPersistedEvent(".metachanged");
                    } else {
                        queuePosition = oldPosition;
                    }
                } else {
                    dispatchPersistedEvent(".metachanged");
                }
                metaChangePending = false;
                return prepared;
            }
        }
        return false;
    }

    /**
     * Earlier copies of the same message are removed, so only the newest request runs.
     */
    private void sendPlaybackMessage(int what, int arg1, int arg2, Object obj) {
        playbackHandler.removeMessages(what);
        playbackHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    private void onPlayerEventHook(String what) {}

    private void retryQueueUpdate() {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicService.this.updateSessionQueue();
                }
            }, 500L);
        }
    }

    /**
     * From another thread it posts message 116 and polls until the playback thread marks the
     * status synced, at most about 100 ms. On timeout it returns the last values. On the playback
     * thread, or before that thread runs, it refreshes directly.
     */
    public PlaybackParams getWidgetStatus() {
        Thread thread = this.playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != this.playbackThread.getLooper()) {
            int loops = 0;
            this.widgetStatusSynced = false;
            playbackHandler.obtainMessage(116, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (this.widgetStatusSynced || loops >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                loops++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            refreshWidgetStatus();
        }
        return widgetStatus;
    }

    /**
     * A forced skip is a user action. The skipped song and position are stored for a later resume,
     * and shuffle makes the forced next index wrap at the end.
     */
    public void skipToNext(boolean force) {
        saveAudioBookProgress();
        if (force) {
            try {
                Song song = getCurrentSong();
                if (song != null) {
                    lastSkippedSongId = song.getId();
                    lastSkippedPosition = getPlayerPosition();
                }
            } catch (Exception e) {}
        }
        playIndex(getNextIndex(force, false));
    }

    void playFromEmptyQueue(boolean play) {}

    public PlaybackParams getPlaybackStatus() {
        return fetchPlaybackStatus(false);
    }

    public void skipToNextAndNotify(boolean force, boolean fromCompletion) {
        // Posts message 3; fromCompletion selects the retry handling of openAndPlay if the next
        // song fails.
        playIndexAndNotify(getNextIndex(force, false), fromCompletion);
    }

    void loadAndSetQueue(boolean playNow) {
        // fromCallable has no subscribeOn here, so the database read runs on the calling thread;
        // only the result moves to an io thread and then to the utility thread.
        Single.fromCallable(() -> loadSongsForQueue()).observeOn(Schedulers.io())
                .subscribe(songs -> postSetQueueIfIdle(playNow, (List) songs), error -> DebugLog.loge((Object) error));
    }

    /**
     * allowCached reuses a valid status younger than 300 ms, which avoids blocking on the playback
     * thread during frequent polling.
     */
    public PlaybackParams fetchPlaybackStatus(boolean allowCached) {
        Thread thread = this.playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != this.playbackThread.getLooper()) {
            if (allowCached && System.currentTimeMillis() - playbackStatusTime < 300L && playbackStatus.isValid()) {
                return playbackStatus;
            }
            int loops = 0;
            playbackStatusSynced = false;
            playbackHandler.obtainMessage(118, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (playbackStatusSynced || loops >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                loops++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            refreshPlaybackStatus();
        }
        return playbackStatus;
    }

    /**
     * Skips while playing; otherwise it pauses or quits as quitOrPause decides.
     */
    public void skipOrQuit() {
        if (player != null && player.isPlaying()) {
            skipToNext(true);
        } else {
            quitOrPause();
        }
    }

    /**
     * Message 5 opens the song at position without playing it and broadcasts the meta and
     * play-state change.
     */
    public void sendQueuePosition(int position) {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.removeMessages(5);
            playbackHandler.obtainMessage(5, position, 0).sendToTarget();
        }
    }

    /**
     * Same polling pattern as getWidgetStatus, using message 119; the result includes speed and
     * duration.
     */
    public PlaybackParams getMediaStatus() {
        Thread thread = this.playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != this.playbackThread.getLooper()) {
            int loops = 0;
            mediaStatusSynced = false;
            playbackHandler.obtainMessage(119, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (mediaStatusSynced || loops >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                loops++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            refreshMediaStatus();
        }
        return mediaStatus;
    }

    public void skipToPrevious(boolean force) {
        saveAudioBookProgress();
        playIndex(getPreviousIndex(force));
    }

    /**
     * Values outside 0 to 3 are ignored. The next song is preloaded again because the repeat mode
     * decides which song follows.
     */
    public void setRepeatModeAndPreload(int mode) {
        if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
            repeatMode = mode;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("REPEAT_MODE", mode).apply();
            prepareNextGapless();
            notifyPlayerEvent(".repeatmodechanged");
        }
    }

    /**
     * Index -1, which getNextIndex returns at the end of the queue, is ignored. A newer request
     * replaces a pending one.
     */
    public void playIndex(int position) {
        if (position == -1) {
            return;
        }
        playbackHandler.removeMessages(3);
        playbackHandler.obtainMessage(3, position, 0).sendToTarget();
    }

    /**
     * Same as setRepeatModeAndPreload without refreshing the gapless preload.
     */
    public void setRepeatMode(int mode) {
        if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
            repeatMode = mode;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("REPEAT_MODE", mode).apply();
            notifyPlayerEvent(".repeatmodechanged");
        }
    }

    /**
     * The wake lock is not reference-counted, so one release ends it however often it was
     * acquired; the timeout releases it anyway.
     */
    public void acquireWakeLock(long timeout) {
        wakeLock.acquire(timeout);
    }

    public void playIndexAndNotify(int position, boolean fromCompletion) {
        if (position == -1) {
            return;
        }
        playbackHandler.removeMessages(3);
        playbackHandler.obtainMessage(3, position, fromCompletion ? 1 : 0).sendToTarget();
    }

    /**
     * Mode 1 shuffles the playing queue with the current song moved to the head and sets the
     * position to 0. Mode 0 rebuilds the playing queue from the original and finds the current
     * song by cursor id. Example: the song at shuffled index 3 and original index 7 ends at index
     * 7.
     */
    public void setShuffleMode(int mode) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("SHUFFLE_MODE", mode).apply();
        int index = 0;
        if (mode != 0) {
            if (mode == 1) {
                shuffleMode = mode;
                ShuffleUtils.shuffle(getPlayingQueue(), getQueuePosition());
                queuePosition = 0;
            }
        } else {
            shuffleMode = mode;
            int cursorId = getCurrentSong().cursorId;
            playingQueue = new ArrayList<>(originalQueue);
            for (Song song : (ArrayList<Song>) getPlayingQueue()) {
                if (song.cursorId == cursorId) {
                    index = getPlayingQueue().indexOf(song);
                }
            }
            queuePosition = index;
        }
        notifyPlayerEvent(".shufflemodechanged");
        notifyPlayerChanged(".queuechanged");
    }

    /**
     * Changes the mode without reordering the queue. Turning shuffle on also sets repeat mode 1 in
     * memory only.
     */
    public void setShuffleModeOnly(int mode) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("SHUFFLE_MODE", mode).apply();
        shuffleMode = mode;
        if (mode == 1) {
            repeatMode = 1;
        }
        notifyPlayerEvent(".shufflemodechanged");
    }

    /**
     * Position -1 means append. With shuffle on, several songs are shuffled among themselves in
     * the playing queue, while the original queue gets them in given order right after the current
     * song's original index. With shuffle off, both lists get them at the same index.
     */
    public void addToQueueAt(int position, List songs) {
        try {
            if (position == -1) {
                position = playingQueue.size();
            }
            if (getShuffleMode() == 1) {
                int originalIndex = getOriginalPosition() + 1;
                if (songs.size() > 1) {
                    ArrayList shuffled = new ArrayList<>(songs);
                    Collections.shuffle(shuffled);
                    playingQueue.addAll(position, shuffled);
                } else {
                    playingQueue.addAll(position, songs);
                }
                int insertAt = originalIndex == -1 ? originalQueue.size() - 1 : originalIndex;
                originalQueue.addAll(insertAt, songs);
            } else {
                playingQueue.addAll(position, songs);
                originalQueue.addAll(position, songs);
            }
            notifyPlayerChanged(".queuechanged");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSleepTimerFired() {
        return sleepTimerFired;
    }

    /**
     * Mode 1 turns shuffle on first, so the new queue is shuffled from a random start put at its
     * head, and playback begins with a random song. An empty list only shows a toast.
     */
    public void playQueue(ArrayList songs, int mode) {
        if (songs != null && !songs.isEmpty()) {
            // Songs in the favorites playlist get their flag set before they become the queue.
            updateFavoriteSongs(songs);
            if (mode == 1) {
                setShuffleMode(mode);
                setQueueAndIndex(songs, !songs.isEmpty() ? new Random().nextInt(songs.size()) : 0, true);
            } else {
                setQueueAndIndex(songs, 0, true);
            }
        } else {
            MusicUtils.showToastByResId(this, R.string.playlist_empty, "plis_empty");
        }
    }

    /**
     * Ignored until a player exists. The session state is pushed only while playing, since a
     * paused state reports no advancing position.
     */
    public void setPlaybackSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
            playbackSpeed = speed;
            PlaybackParams status = getMediaStatus();
            if (status.isPlaying()) {
                updatePlaybackState(status);
            }
        }
    }

    /**
     * With shuffle on, several new songs are shuffled among themselves before being appended to
     * the playing queue; the original queue gets them in given order.
     */
    public void addToQueue(List songs) {
        if (getShuffleMode() == 1 && songs.size() > 1) {
            ArrayList shuffled = new ArrayList<>(songs);
            Collections.shuffle(shuffled);
            playingQueue.addAll(shuffled);
        } else {
            playingQueue.addAll(songs);
        }
        originalQueue.addAll(songs);
        notifyPlayerChanged(".queuechanged");
    }

    /**
     * Returns 0 when no timer is set.
     */
    public long getSleepTimerEnd() {
        long end = this.sleepTimerEnd;
        if (end < 0L) {
            return 0L;
        }
        return end;
    }

    /**
     * Profile 1 is headset and 2 is A2DP; state 2 means connected. Until either is connected the
     * check runs again in 200 ms. Once connected, the retry task becomes the route check, which
     * waits for the audio output to appear.
     */
    void onBluetoothProfileReady() {
        bluetoothHandler.removeCallbacksAndMessages(null);
        if (getBluetoothAdapter().getProfileConnectionState(1) != 2 && getBluetoothAdapter().getProfileConnectionState(2) != 2) {
            bluetoothHandler.postDelayed(btRetryTask, 200L);
        } else {
            btRetryTask = () -> checkBluetoothRoute();
            checkBluetoothRoute();
        }
    }

    /**
     * A delay of zero or less cancels the timer. Otherwise both the real and the shown end are set
     * to now plus the delay, and the metadata is refreshed so the album line shows the end time.
     * The refresh runs on the utility thread, so its broadcast carries the status under "SSS_KEY".
     */
    public void setSleepTimer(long delay) {
        Log.d(logTag, "Sam: setTimeCountDown " + delay);
        sleepTimerFired = false;
        if (delay <= 0L) {
            sleepTimerEnd = -1L;
            sleepTimerShownEnd = -1L;
            postToUtilityHandler(() -> notifyPlayerChanged(".metachanged"));
            // Removes a countdown check that is already queued.
            utilityHandler.removeMessages(100);
            return;
        }
        sleepTimerShownEnd = sleepTimerEnd = System.currentTimeMillis() + delay;
        postToUtilityHandler(() -> notifyPlayerChanged(".metachanged"));
        // Starts the countdown in onMessage on the utility thread.
        utilityHandler.sendEmptyMessage(100);
    }

    /**
     * Past 8000 ms it restarts the track instead of going back. The rewind hint shows once per
     * process, unless the user turned hints off.
     */
    public void rewindOrPrevious(boolean force) {
        if (getPlayerPosition() > 8000) {
            seekTo(0);
            boolean hintDisabled = MusicUtils.isHintDisabled(this);
            if (!hintShown && !hintDisabled) {
                showHint(R.string.rewind_hint, "pr_hint");
                hintShown = true;
                MusicUtils.markHintShown(this);
            }
        } else {
            skipToPrevious(force);
        }
    }

    /**
     * Returns 0 once the end has passed or when no timer is set.
     */
    public long getSleepTimerRemaining() {
        long remaining = sleepTimerEnd - System.currentTimeMillis();
        if (remaining < 0L) {
            return 0L;
        }
        return remaining;
    }

    public void startForegroundNotification() {
        PlaybackNotification current = notifier;
        if (current != null) {
            current.startForegroundNotification();
        }
    }

    /**
     * Keeps the notification even when paused, then redraws it and the session metadata.
     */
    public void refreshNotification() {
        PlaybackNotification current = notifier;
        if (current != null) {
            current.setKeepNotification(true);
            updateNotification(isPlaying());
        }
        updateMetadata();
    }

    /**
     * Runs only with gapless on; the first check comes after 500 ms with the paused-check counter
     * reset.
     */
    public void startPositionWatcher() {
        if (durationHandler == null) {
            durationHandler = new Handler();
        }
        durationHandler.removeCallbacks(positionWatcher);
        if (PreferenceHelper.isGaplessPlay(this)) {
            positionWatcher.reset();
            durationHandler.postDelayed(positionWatcher, 500L);
        }
    }

    /**
     * Position -1 is sent as message 5, which opens nothing, and .queuechangedempty tells
     * listeners the queue is gone. Failures are only logged.
     */
    public void clearQueue() {
        try {
            playingQueue.clear();
            originalQueue.clear();
            lastPlayedSong = null;
            sendQueuePosition(-1);
            notifyPlayerChanged(".queuechangedempty");
        } catch (Exception e) {
            Log.e("musicserviceex", e.getMessage());
        }
    }

    /**
     * Raises the play count for the song passed in, while the history entry is written for the
     * current song.
     */
    public void recordSongPlayed(Song song) {
        if (isSongMissing(song)) {
            return;
        }
        DatabaseManager.getInstance().getOrInitGreenDAOHelper(this).increasePlayCountSongHistory(song.getCursorId());
        DatabaseManager.getInstance().getGreenDAOHelper().saveSongHistory(getCurrentSong().cursorId);
    }

    public void pauseAndClearNotification() {
        pausePlayback(true);
        updateNotificationPaused();
    }

    /**
     * API 24 and later use the compact notification unless the classic preference is on; older
     * versions always use the expanded one.
     */
    public void initNotifier() {
        if (Build.VERSION.SDK_INT >= 24 && !AppPreferences.getInstance(this).isClassicNotification()) {
            notifier = new CompactNotificationBuilder();
        } else {
            notifier = new ExpandedNotificationBuilder();
        }
        notifier.attachService(this);
    }

    /**
     * Stopping the service leads to onDestroy, which does the release.
     */
    public void quit() {
        stopSelf();
    }

    public void toggleShuffle() {
        if (getShuffleMode() == 0) {
            setShuffleMode(1);
        } else {
            setShuffleMode(0);
        }
    }

    /**
     * Runs in three phases. While a restore runs, a helper thread waits in 100 ms steps and calls
     * again. Off the utility thread it reposts itself there. On the utility thread it loads and
     * plays the whole song list when the queue is empty, or plays the existing queue on the
     * playback thread.
     */
    public void startPlaybackOrLoadSongs() {
        if (restoringQueue) {
            // wait for the queue restore to finish, then try again
            new Thread() {
                @Override
                public void run() {
                    while (MusicService.this.restoringQueue) {
                        try {
                            Thread.sleep(100L);
                        } catch (Exception e) {}
                    }
                    MusicService.this.startPlaybackOrLoadSongs();
                }
            }.start();
            return;
        }
        if (Looper.myLooper() != utilityHandler.getLooper()) {
            postToUtilityHandler(this::startPlaybackOrLoadSongs);
            return;
        }
        if (isPlaying()) {
            return;
        }
        if (MusicUtils.isCollectionEmpty(getPlayingQueue())) {
            Single.fromCallable(() -> loadSongsForResume()).observeOn(Schedulers.io())
                    .subscribe(songs -> postSetQueueAndPlay((List) songs), error -> DebugLog.loge((Object) error));
        } else {
            Handler handler = playbackHandler;
            if (handler != null) {
                handler.post(() -> playAndUpdateMetadata());
            }
        }
    }

    /**
     * Enabling reuses the helper by restarting it. A shake skips forward only while playing.
     */
    public void setShakeEnabled(boolean enabled) {
        if (enabled) {
            SensorHelper helper = sensorHelper;
            if (helper == null) {
                sensorHelper = new SensorHelper(getApplicationContext());
            } else {
                helper.restart();
            }
            sensorHelper.start(new SensorHelper.SensorCallback() {
                @Override
                public void onShake() {
                    if (MusicService.this.isPlaying()) {
                        MusicService.this.skipToNext(true);
                    }
                }

                @Override
                public void onIdle() {}
            });
        } else {
            SensorHelper helper = sensorHelper;
            if (helper != null) {
                helper.stop();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public PlaybackState getCurrentPlaybackState() {
        if (player != null) {
            return player.getCurrentState();
        }
        return null;
    }

    public boolean isDestroying() {
        return destroying;
    }

    /**
     * Cycles 0 to 1, 1 to 2, and 2 or 3 back to 0.
     */
    public void cycleRepeatMode() {
        int mode = getRepeatMode();
        if (mode != 0) {
            if (mode != 1) {
                setRepeatModeAndPreload(0);
            } else {
                setRepeatModeAndPreload(2);
            }
        } else {
            setRepeatModeAndPreload(1);
        }
    }

    /**
     * Compares with size minus one, so an empty queue with position -1 also counts as the last
     * track.
     */
    public boolean isLastTrack() {
        return getQueuePosition() == getPlayingQueue().size() - 1;
    }

    public void notifyFavoritesChanged() {
        broadcastPlayerEvent(".favoritesstatechanged");
    }

    /**
     * Runs once. The foreground notification is removed immediately, while the pause, the
     * effect-session close and the focus release run on the playback thread, queued before the
     * release message from onDestroy.
     */
    public void releasePlayback() {
        if (releaseStarted) {
            return;
        }
        releaseStarted = true;
        notifier.stopForegroundNotification();
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MusicService.this.pausePlayback(true);
                    MusicService.this.closeAudioEffectSession();
                    MusicService.this.abandonAudioFocus();
                }
            });
        }
    }

    /**
     * True from the end of onCreate until background message 2 creates the player.
     */
    public boolean isStartingUp() {
        return starting && player == null;
    }

    /**
     * Sets the favorite flag on songs found in the favorites records; songs not found keep their
     * current flag. Without a helper or records nothing changes.
     */
    public void updateFavoriteSongs(List songs) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getGreenDAOHelper();
        if (helper == null) {
            return;
        }
        List<JoinSongWithPlayList> favoriteRecords = helper.getRecordFavoritesPlaylist();
        if (favoriteRecords == null) {
            return;
        }
        try {
            for (Song song : (List<Song>) songs) {
                for (JoinSongWithPlayList record : favoriteRecords) {
                    if (song.getId().equals(record.getSongId())) {
                        song.isFavourite = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Off the playback thread it posts message 113 and polls for up to about 100 ms, then returns
     * the cached flag.
     */
    public boolean isPlaying() {
        Thread thread = this.playbackThread;
        int loops = 0;
        if (thread != null && thread.isAlive() && Looper.myLooper() != this.playbackThread.getLooper()) {
            playingSynced = false;
            playbackHandler.obtainMessage(113, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (playingSynced || loops >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                loops++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            playingFlag = player != null && player.isPlaying() ? true : loops != 0;
        }
        return playingFlag;
    }

    public boolean isQueueRestored() {
        return queueRestored;
    }

    /**
     * Lets the next audio-focus gain resume playback.
     */
    public void setResumeEnabled(boolean enabled) {
        resumeAfterTransient = enabled;
    }

    /**
     * Runs on the background thread for message 4, after message 112 has quit the playback thread.
     * It quits the remaining threads and drops the player and queues. The utility thread quits
     * safely, so messages already due still run.
     */
    public void releaseResources() {
        widgetThread.quit();
        widgetHandler.removeCallbacksAndMessages(null);
        widgetThread = null;
        widgetHandler = null;
        playbackThread = null;
        playbackHandler = null;
        playingQueue.clear();
        originalQueue.clear();
        if (this == MusicPlayer.service) {
            MusicPlayer.clearService();
        }
        if (player != null) {
            player.release();
        }
        player = null;
        utilityThread.quitSafely();
        backgroundThread.quit();
        backgroundHandler.removeCallbacksAndMessages(null);
        backgroundThread = null;
        backgroundHandler = null;
        defaultAlbumArt = null;
    }

    /**
     * The position is read now, on the calling thread, and stored on the utility thread, so the
     * saved value belongs to the song that is ending.
     */
    public void saveAudioBookProgress() {
        Song song = getCurrentSong();
        if (song != null && song != Song.EMPTY_SONG && AudioBookRepository.getInstance().contains(song.cursorId)) {
            try {
                int position = getPlayerPosition();
                utilityHandler.post(() -> saveAudioBookPosition(song, position));
            } catch (Exception e) {}
        }
    }

    public void playFromWidgetSongId(long songId) {
        postToUtilityHandler(() -> playSongWithId(songId));
    }

    public boolean isRestoringQueue() {
        return restoringQueue;
    }

    public void notifySeek() {
        notifyPlayerChanged(".playstatechangedseekto");
    }

    /**
     * The broadcast goes out before the local dispatch; onQueueOrderChanged uses the opposite
     * order.
     */
    public void onQueuePositionChanged() {
        broadcastPlayerEvent(".playingchangedpos");
        dispatchPersistedEvent(".playingchangedpos");
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void onQueueOrderChanged() {
        dispatchPersistedEvent(".playingchangedpos");
        broadcastPlayerEvent(".playingchangedpos");
    }

    /**
     * Updated songs are applied first. For each id, the first match in the playing queue is
     * removed with the position adjusted, and every match in the original queue is removed. One
     * .queuechanged covers all removals and updates.
     */
    public boolean removeSongsById(List songIds, List updatedSongs) {
        boolean updated = updateSongsInQueue(updatedSongs);
        boolean removed = false;
        if (songIds != null && songIds.size() > 0) {
            removed = false;
            for (Long id : (List<Long>) songIds) {
                long songId = id;
                for (int i = 0; i < playingQueue.size(); i++) {
                    if (((Song) playingQueue.get(i)).getId().longValue() == songId) {
                        playingQueue.remove(i);
                        adjustPositionAfterRemove(i);
                        removed = true;
                        break;
                    }
                }
                for (int i = 0; i < originalQueue.size(); i++) {
                    if (((Song) originalQueue.get(i)).getId().longValue() == songId) {
                        originalQueue.remove(i);
                        removed = true;
                    }
                }
            }
        }
        if (removed || updated) {
            notifyPlayerChanged(".queuechanged");
        }
        return removed;
    }

    public void updatePlaybackState(PlaybackParams status) {
        try {
            // With a player the status position is reported, otherwise the queue index.
            long position = player != null ? status.getPosition() : getQueuePosition();
            Long songId = getCurrentSong().getId();
            // State 3 is playing and 2 is paused. The builder is made on the calling thread and
            // applied on the utility thread with the custom actions.
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(2871L).setState(status.isPlaying() ? 3 : 2, position, status.getSpeed())
                    .setActiveQueueItemId(songId == null ? 0L : songId.longValue());
            utilityHandler.post(() -> applyPlaybackState(stateBuilder));
        } catch (Exception e) {}
    }

    @Override
    public void onTrackWentToNext() {
        // Message 2 adopts the preloaded index and preloads the following song.
        playbackHandler.sendEmptyMessage(2);
    }

    public PlaybackState getNextPlaybackState() {
        if (player != null) {
            return player.getNextState();
        }
        return null;
    }

    public void updateNotificationPaused() {
        notifier.onPlaybackStateChanged(false);
    }

    /**
     * Resources and strings resolve through the wrapped base context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextProvider.wrap(base));
        Log.d(logTag, "attachBaseContext");
    }

    /**
     * Sleep-timer countdown for message 100. Example: 60000 ms left sets the next check 59500 ms
     * later; with 500 ms left, checks run every 100 ms; at 200 ms or less the timer ends. It
     * pauses only if music is playing, setting the fired flag; otherwise the shown end is cleared.
     */
    @Override
    public void onMessage(Message message) {
        // sleep timer countdown
        if (message.what == 100) {
            if (sleepTimerEnd <= 0L) {
                return;
            }
            long remaining = getSleepTimerRemaining();
            if (remaining <= 200L) {
                sleepTimerEnd = -1L;
                if (player != null && player.isPlaying()) {
                    sleepTimerFired = true;
                    saveAudioBookProgress();
                    resumeAfterTransient = false;
                    resumeAfterDuck = false;
                    player.pause();
                } else {
                    sleepTimerShownEnd = -1L;
                }
                notifyPlayerChanged(".playstatechanged");
            } else if (remaining <= 1000L) {
                utilityHandler.sendEmptyMessageDelayed(100, 100L);
            } else {
                utilityHandler.sendEmptyMessageDelayed(100, remaining - 500L);
            }
        }
    }

    public boolean removeSongs(List songs) {
        return removeSongsAndNotify(songs, true);
    }

    /**
     * On the playback thread the update is debounced through notifyTask by 300 ms; on other
     * threads it is applied immediately. Empty songs are skipped.
     */
    public void updateNotification(boolean playing) {
        Song song = getCurrentSong();
        if (notifier != null && song != null && song.cursorId != -1) {
            if (Looper.myLooper() == playbackThread.getLooper()) {
                Handler handler = playbackHandler;
                if (handler != null) {
                    handler.removeCallbacks(notifyTask);
                    playbackHandler.postDelayed(notifyTask, 300L);
                }
            } else {
                notifier.onPlaybackStateChanged(playing);
            }
        }
    }

    @Override
    public void onPlayRequested(boolean play) {
        if (play) {
            play();
        }
    }

    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        return -1;
    }

    /**
     * The current song is kept out of the subtraction so the position can be found in the
     * remaining list and then removed on its own. Example: queue A, B, C, D, current C, removing A
     * and C: B, C, D gives index 1, removing C leaves B, D, and index 1 opens D. The position is
     * clamped to the new end.
     */
    public boolean removeSongsAndNotify(List songs, boolean notify) {
        List toRemove = new ArrayList<>(songs);
        int position = queuePosition;
        Song currentSong;
        if (position >= 0 && position < playingQueue.size()) {
            currentSong = (Song) playingQueue.get(queuePosition);
        } else {
            currentSong = null;
        }
        boolean containsCurrent = toRemove.contains(currentSong);
        boolean changed = false;
        boolean removesCurrent;
        if (containsCurrent) {
            toRemove.remove(currentSong);
            removesCurrent = true;
        } else {
            removesCurrent = false;
        }
        List remaining = MusicUtils.subtract(new ArrayList<>(originalQueue), toRemove);
        boolean removed;
        if (remaining.size() < originalQueue.size()) {
            removed = true;
        } else {
            removed = false;
        }
        try {
            originalQueue.clear();
            originalQueue.addAll(remaining);
            if (shuffleMode == 1) {
                List remainingShuffled = MusicUtils.subtract(new ArrayList<>(playingQueue), toRemove);
                playingQueue.clear();
                playingQueue.addAll(remainingShuffled);
            } else {
                playingQueue.clear();
                playingQueue.addAll(remaining);
            }
            if (currentSong != null && playingQueue.contains(currentSong)) {
                queuePosition = playingQueue.indexOf(currentSong);
            }
            if (removesCurrent) {
                playingQueue.remove(currentSong);
                boolean removedCurrent = originalQueue.remove(currentSong);
                if (!removed) {
                    removed = removedCurrent;
                }
            }
            if (queuePosition > playingQueue.size() - 1) {
                queuePosition = playingQueue.size() - 1;
            }
            changed = removed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (removesCurrent && !playingQueue.isEmpty()) {
            // Opens the song that now sits at the current index, without starting it.
            prepareCurrentSong();
        }
        if (changed && notify) {
            // An empty queue sends .queuechangedempty before the usual .queuechanged.
            if (playingQueue.isEmpty() || originalQueue.isEmpty()) {
                DebugLog.loge("notifyChange QUEUE_CHANGED_EMPTY");
                notifyPlayerChanged(".queuechangedempty");
            }
            DebugLog.loge("notifyChange QUEUE_CHANGED");
            notifyPlayerChanged(".queuechanged");
        }
        return changed;
    }

    /**
     * Replaces matching songs by id in both lists; only a change in the playing queue makes it
     * return true.
     */
    public boolean updateSongsInQueue(List songs) {
        if (songs != null && songs.size() != 0) {
            boolean updated = false;
            for (Song song : (List<Song>) songs) {
                for (int i = 0; i < playingQueue.size(); i++) {
                    if (MusicUtils.isSameSongId((Song) playingQueue.get(i), song)) {
                        playingQueue.set(i, song);
                        Log.d("UpdateQueue", "update playingQueue song file: " + song.getData());
                        updated = true;
                        break;
                    }
                }
                for (int i = 0; i < originalQueue.size(); i++) {
                    if (MusicUtils.isSameSongId((Song) originalQueue.get(i), song)) {
                        originalQueue.set(i, song);
                        Log.d("UpdateQueue", "update originalPlayingQueue song file: " + song.getData());
                        break;
                    }
                }
            }
            return updated;
        }
        return false;
    }

    @Override
    public void onTrackEnded() {
        // A 30 s wake lock keeps the CPU awake while message 1 moves to the next song; message 0
        // at its end releases it.
        acquireWakeLock(30000L);
        playbackHandler.sendEmptyMessage(1);
    }

    public void replaceSongs(List songs) {
        // Replacement runs on an io thread and the save with the broadcast on the main thread.
        Observable.create(emitter -> replaceSongsInQueues(songs, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSongsReplaced((Boolean) result), error -> DebugLog.loge(((Throwable) error).getMessage()));
    }

    BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = getBluetoothManager().getAdapter();
        }
        return bluetoothAdapter;
    }

    BluetoothManager getBluetoothManager() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
        }
        return bluetoothManager;
    }

    public int getShuffleIcon() {
        return shuffleMode == 0 ? R.drawable.ic_auto_shuffle_off : R.drawable.ic_auto_shuffle_on;
    }

    /**
     * Never returns null: outside the queue it returns the shared empty song, and a song with a
     * null id is given id -1.
     */
    public Song getCurrentSong() {
        Song song = getSongAt(getQueuePosition());
        if (song == null) {
            song = Song.EMPTY_SONG;
        }
        if (song.getId() == null) {
            song.setId(-1L);
        }
        return song;
    }

    /**
     * Dropped silently after release, when the handler is gone.
     */
    public void postToPlaybackHandler(Runnable runnable) {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Only the two client package names listed get a root. Returning null refuses the browser
     * connection for every other client.
     */
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        if (clientPackageName != null && (clientPackageName.equals("com.google.android.projection.gearhead")
                || clientPackageName.equals("com.google.android.mediasimulator"))) {
            return new MediaBrowserServiceCompat.BrowserRoot("root", null);
        }
        return null;
    }

    public float getPlaybackSpeed() {
        if (player != null) {
            return player.getSpeed();
        }
        return 1.0F;
    }

    /**
     * Posts from the background thread with a 5 ms delay and then to the playback thread. If
     * message 2 is still building the player on the background thread, the command waits until it
     * is done, since PlaybackHandler drops messages without a player.
     */
    public void postDelayedCommand(Runnable command) {
        if (playbackHandler != null) {
            Handler handler = this.backgroundHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MusicService.this.playbackHandler != null) {
                            MusicService.this.playbackHandler.post(command);
                        }
                    }
                }, 5L);
            }
        }
    }

    /**
     * Routes exact ids and prefixed ids to the loaders. Unknown ids answer an empty list. The
     * loading runs synchronously on the calling thread.
     */
    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        List items = new ArrayList<>();
        if (parentId.equals("root")) {
            items = loadRootItems();
        } else if (parentId.equals("album")) {
            items = loadAlbums();
        } else if (parentId.equals("artist")) {
            items = loadArtists();
        } else if (parentId.startsWith("_album_")) {
            items = loadAlbumSongs(parentId);
        } else if (parentId.startsWith("_artist_")) {
            items = loadArtistSongs(parentId);
        } else if (parentId.equals("genre")) {
            items = loadGenres();
        } else if (parentId.startsWith("_genre_")) {
            items = loadGenreSongs(parentId);
        } else if (parentId.equals("songs")) {
            items = loadAllSongs();
        } else if (parentId.equals("folder")) {
            items = loadFolders();
        } else if (parentId.startsWith("_folder_")) {
            items = loadFolderSongs(parentId);
        } else if (parentId.equals("playlist")) {
            items = loadPlaylists();
        } else if (parentId.startsWith("_playlist_")) {
            items = loadPlaylistSongs(parentId);
        }
        result.sendResult(items);
    }

    /**
     * Rebuilt when missing or recycled. A failure while drawing the vector placeholder falls back
     * to decoding a bitmap resource.
     */
    public Bitmap getDefaultAlbumArt() {
        Bitmap bitmap = defaultAlbumArt;
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                defaultAlbumArt = drawableToBitmap(AppCompatResources.getDrawable(this, R.drawable.ic_image_placeholder));
            } catch (Exception e) {
                defaultAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_album_art_small);
            }
        }
        return defaultAlbumArt;
    }

    public void postToUtilityHandler(Runnable runnable) {
        utilityHandler.post(runnable);
    }

    public long getLastBroadcastTime() {
        return lastBroadcastTime;
    }

    public void postToMainHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Mirrors the non-forced getNextIndex: repeat 2 gives the current song and repeat 3 gives
     * null. At the end of the queue only repeat 1 wraps to the first song.
     */
    public Song getNextSong() {
        int mode = repeatMode;
        if (mode == 2) {
            return getCurrentSong();
        }
        Song song = null;
        if (mode == 3) {
            return null;
        }
        try {
            int next = getQueuePosition() + 1;
            if (next >= playingQueue.size()) {
                if (repeatMode != 1 || playingQueue.size() <= 0) {
                    return null;
                }
                song = (Song) playingQueue.get(0);
            } else if (next >= 0 && next < playingQueue.size()) {
                song = (Song) playingQueue.get(next);
            }
        } catch (Exception e) {}
        return song;
    }

    /**
     * Example with four songs at index 3: repeat 1 gives 0, repeat 0 gives -1, and repeat 2 gives
     * 3 when not forced. Forced repeat 2 wraps to 0, forced repeat 3 acts like repeat 0, and
     * forced with shuffle on acts like repeat 1. Forced at the end of repeat 0 also shows a hint.
     */
    public int getNextIndex(boolean force, boolean forPreload) {
        int current = getQueuePosition();
        int next = current + 1;
        int mode = repeatMode;
        if (shuffleMode == 1 && force) {
            mode = 1;
        }
        if (mode != 1) {
            if (mode != 2) {
                if (mode == 3 && !force) {
                    return -1;
                }
                if (isLastTrack()) {
                    if (force) {
                        showHint(R.string.last_song_in_queue, "lst_song");
                    }
                    return -1;
                }
            } else {
                if (!force) {
                    return current;
                }
                if (isLastTrack()) {
                    return 0;
                }
            }
        } else if (isLastTrack()) {
            return 0;
        }
        current = next;
        return current;
    }

    public ArrayList getOriginalQueue() {
        return originalQueue;
    }

    /**
     * With shuffle off, the song moves in the original queue, the playing queue is rebuilt from it
     * and saved. With shuffle on, only the playing queue changes and is not saved here. The
     * current index is found again in both cases. Out-of-range or equal indexes return early;
     * other exceptions are only printed.
     */
    public void moveSong(int from, int to) {
        try {
            if (shuffleMode == 0) {
                ArrayList queue = originalQueue;
                if (queue == null || from >= queue.size() || to >= originalQueue.size()) {
                    return;
                }
                if (from == to) {
                    return;
                }
                Song currentSong = getCurrentSong();
                Song moved = (Song) originalQueue.remove(from);
                originalQueue.add(to, moved);
                if (shuffleMode == 0) {
                    playingQueue = new ArrayList<>(originalQueue);
                }
                queuePosition = playingQueue.indexOf(currentSong);
                saveQueueAsync();
                onQueueOrderChanged();
            } else {
                ArrayList queue = playingQueue;
                if (queue == null || from >= queue.size() || to >= playingQueue.size()) {
                    return;
                }
                if (from == to) {
                    return;
                }
                Song currentSong = getCurrentSong();
                Song moved = (Song) playingQueue.remove(from);
                playingQueue.add(to, moved);
                queuePosition = playingQueue.indexOf(currentSong);
                onQueueOrderChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Media browser binds go to the base class; any other bind gets the local binder with direct
     * service access.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if ("android.media.browse.MediaBrowserService".equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    /**
     * Order matters: the notifier exists before any start command; the threads and handlers exist
     * before anything posts to them. The bluetooth and main handlers use the main looper.
     * Receivers are registered on the main thread; shake detection starts after 1 s. starting is
     * set before message 2 builds the session and player.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        initNotifier();
        created = true;
        btReceiverRegistered = false;
        (playbackThread = new HandlerThread("PlaybackHandler")).start();
        (utilityThread = new HandlerThread("MusicService")).start();
        playbackHandler = new PlaybackHandler(this, playbackThread.getLooper());
        utilityHandler = new WeakMessageHandler(this, utilityThread.getLooper());
        bluetoothHandler = new Handler(Looper.myLooper());
        mainThreadHandler = new Handler(Looper.getMainLooper());
        (wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, getClass().getName())).setReferenceCounted(false);
        utilityHandler.post(this::getDefaultAlbumArt);
        String threadName = "QSC" + new SimpleDateFormat("ddHHmmss").format(new Date());
        (backgroundThread = new HandlerThread(threadName)).start();
        backgroundHandler = new BackgroundHandler(this, backgroundThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        (widgetThread = new HandlerThread("WidgetUDThread")).start();
        widgetHandler = new Handler(widgetThread.getLooper());
        mediaStoreObserver = new MediaStoreObserver(playbackHandler);
        positionSaver = new PositionSaver(playbackHandler);
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mediaStoreObserver);
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
        AppPreferences.getInstance(this).registerListener(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MusicService.this.registerReceivers();
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicService service = MusicService.this;
                service.setShakeEnabled(PreferenceHelper.isShakeHandEnabled(service));
            }
        }, 1000L);
        starting = true;
        backgroundHandler.obtainMessage(2, 0, 0, null).sendToTarget();
    }

    /**
     * The destroy flags are set first so queued runnables stop. releasePlayback posts the pause
     * before requestRelease posts message 112 on the same handler, so the pause runs first.
     * Message 112 then quits the playback thread and hands the final release to the background
     * thread. A broadcast goes out only while a player screen is resumed.
     */
    @Override
    public void onDestroy() {
        MusicPlayer.releaseService(this);
        disposables.clear();
        sleepTimerEnd = -1L;
        sleepTimerShownEnd = -1L;
        running = false;
        destroying = true;
        destroyRequested = true;
        bluetoothHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        destroyed = true;
        releasePlayback();
        notifier.detachService();
        requestRelease();
        getContentResolver().unregisterContentObserver(mediaStoreObserver);
        AppPreferences.getInstance(this).unregisterListener(this);
        wakeLock.release();
        SensorHelper helper = sensorHelper;
        if (helper != null) {
            helper.stop();
        }
        Handler handler = this.durationHandler;
        if (handler != null) {
            handler.removeCallbacks(positionWatcher);
        }
        Handler mainThread = this.mainThreadHandler;
        if (mainThread != null) {
            mainThread.removeCallbacksAndMessages(null);
        }
        if (MainAct.resumed2 || CreativePlayingAct.isResumed) {
            Intent intent = new Intent(".servicedestroyed");
            intent.setPackage("com.search.music.mp3.musicplayer");
            sendBroadcast(intent);
        }
        try {
            if (noisyReceiverRegistered) {
                unregisterReceiver(noisyReceiver);
                noisyReceiverRegistered = false;
            }
            if (headsetReceiverRegistered) {
                unregisterReceiver(headsetPlugReceiver);
                headsetReceiverRegistered = false;
            }
            unregisterReceiver(widgetReceiver);
            unregisterReceiver(gaplessReceiver);
            unregisterBluetoothReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleTarget target = artworkTarget;
        if (target != null) {
            Glide.clear(target);
        }
        MusicPlayer.flushPendingSongs();
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // A different proxy replaces the old one, which is closed first.
        if (this.bluetoothProfile != null && this.bluetoothProfile != proxy) {
            getBluetoothAdapter().closeProfileProxy(2, this.bluetoothProfile);
        }
        this.bluetoothProfile = proxy;
        // Sets the retry step before the check, so a delayed retry re-enters the profile check.
        btRetryTask = this::onBluetoothProfileReady;
        onBluetoothProfileReady();
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // Cancels the pending Bluetooth steps and closes the proxy.
        bluetoothHandler.removeCallbacksAndMessages(null);
        if (bluetoothProfile != null) {
            getBluetoothAdapter().closeProfileProxy(2, bluetoothProfile);
            bluetoothProfile = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Lock-screen art options rebuild the metadata, the notification style rebuilds the
        // notifier, and gapless on preloads while off clears the player's next source.
        switch (key) {
            case "blurred_album_art":
            case "album_art_on_lockscreen":
                updateMetadata();
                break;
            case "classic_notification":
                initNotifier();
                updateNotification(isPlaying());
                break;
            case "gapless_playback":
                if (preferences.getBoolean(key, false)) {
                    prepareNextGapless();
                    break;
                }
                if (player != null) {
                    player.setNextDataSource(null);
                }
                break;
            case "colored_notification":
                updateNotification(isPlaying());
                break;
            default:
                break;
        }
    }

    /**
     * The notification is promoted to foreground first; a failure there is recorded as not
     * allowed. The action then goes to background message 3, then playback message 120, then
     * restoreQueue, so it runs after any queue restore. Return value 2 is START_NOT_STICKY, so the
     * system does not recreate the service after a kill.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForegroundNotification();
        } catch (Exception e) {
            MusicUtils.setForegroundAllowed(getApplicationContext(), false);
        }
        if (intent != null && intent.getAction() != null && !intent.getAction().isEmpty() && intent.getAction() != null) {
            // A queue-widget click carries the song id, used later by the CLICK_SONG command.
            if (intent.hasExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID")) {
                queueClickSongId = intent.getLongExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", -1L);
            }
            backgroundHandler.obtainMessage(3, 0, 0, intent.getAction()).sendToTarget();
        }
        return 2;
    }

    public ArrayList getPlayingQueue() {
        return playingQueue;
    }

    /**
     * Saves the queue on the background thread and the song id and position right away.
     */
    public void saveState() {
        saveQueueAsync();
        saveCurrentSongId();
        savePositionInTrack();
    }

    public int getQueueSize() {
        ArrayList queue = playingQueue;
        if (queue == null) {
            return 0;
        }
        return queue.size();
    }

    /**
     * Only the providers listed here report pending refreshes; when any of them does, a later
     * refresh is recorded.
     */
    public void checkWidgetRefreshNeeded() {
        if (smallWidget4x2.isRefreshPending() || bigWidget4x5.isRefreshPending() || widget5x2.hasPendingUpdate()
                || queueWidget1.isRefreshPending() || queueWidget2.isRefreshPending() || widget5x5.hasPendingUpdate()) {
            widgetRefreshPending = true;
        }
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    /**
     * The recorded refresh runs 200 ms later through the deduplicated refresh task.
     */
    public void refreshWidgetsIfPending() {
        if (widgetRefreshPending) {
            mainHandler.postDelayed(widgetRefreshTask, 200L);
            widgetRefreshPending = false;
        }
    }

    /**
     * On the main thread the seek is sent as message 11 and the requested position is returned at
     * once. On other threads it seeks directly, schedules a position save 500 ms later and
     * restarts the position watcher. An exception returns -1.
     */
    public int seekTo(int position) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendPlaybackMessage(11, position, 0, null);
            return position;
        }
        int result;
        synchronized (this) {
            try {
                result = player.seekTo(position);
                positionSaver.schedule();
                startPositionWatcher();
            } catch (Exception e) {
                return -1;
            }
        }
        return result;
    }

    /**
     * With shuffle on, the current song is looked up in the original queue; otherwise the two
     * orders match and the queue position is returned.
     */
    public int getOriginalPosition() {
        if (shuffleMode == 1) {
            Song song = getSongAt(queuePosition);
            return getOriginalQueue().indexOf(song);
        }
        return queuePosition;
    }

    /**
     * Repeat 0 and 3 clamp at 0, with a hint when forced. Repeat 2 stays on the same song unless
     * forced. Repeat 1, forced repeat 2 and forced shuffle wrap from the first song to the last.
     * Example: five songs at index 0 with repeat 1 give 4.
     */
    public int getPreviousIndex(boolean force) {
        int previous = getQueuePosition() - 1;
        int mode = repeatMode;
        if (shuffleMode == 1 && force) {
            mode = 1;
        }
        int size;
        if (mode != 1) {
            if (mode != 2) {
                if (previous < 0) {
                    if (force) {
                        showHint(R.string.first_song_in_queue, "fst_song");
                    }
                    previous = 0;
                }
                return previous;
            }
            if (!force) {
                return getQueuePosition();
            }
            if (previous >= 0) {
                return previous;
            }
            size = getPlayingQueue().size();
        } else {
            if (previous >= 0) {
                return previous;
            }
            size = getPlayingQueue().size();
        }
        previous = size - 1;
        return previous;
    }

    /**
     * Ignores empty lists and a start index past the end. With shuffle on, the start song is moved
     * to the head before shuffling and the start index becomes 0. Negative starts become 0.
     * Example: songs A, B, C, start 2, shuffle off plays C.
     */
    public void setQueueAndIndex(List songs, int startPosition, boolean playNow) {
        if (songs != null && !songs.isEmpty() && startPosition < songs.size()) {
            queueFresh = false;
            originalQueue = new ArrayList<>(songs);
            ArrayList queue = playingQueue = new ArrayList<>(originalQueue);
            if (shuffleMode == 1) {
                ShuffleUtils.shuffle(queue, startPosition);
                startPosition = 0;
            } else if (startPosition < 0) {
                startPosition = 0;
            }
            if (playNow) {
                playIndex(startPosition);
            } else {
                sendQueuePosition(startPosition);
            }
            notifyPlayerChanged(".queuechanged");
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void pause() {
        pausePlayback(false);
    }

    /**
     * Off the main thread the broadcast carries a fresh media status under SSS_KEY; on the main
     * thread it has none. The intent is limited to the app package. With the screen off, widget
     * refreshes are deferred; with it on, widget events post one refresh 200 ms later.
     */
    public void broadcastPlayerEvent(String what) {
        PlaybackParams status;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            status = refreshMediaStatus();
        } else {
            status = null;
        }
        try {
            Intent intent = new Intent(what);
            intent.setPackage("com.search.music.mp3.musicplayer");
            if (status != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("SSS_KEY", status);
                intent.putExtras(bundle);
            }
            sendBroadcast(intent);
            lastBroadcastTime = System.currentTimeMillis();
            if (!ScreenStateReceiver.isScreenOn()) {
                // screen off: refresh the widgets later
                checkWidgetRefreshNeeded();
                if (MusicWidgetProvider.isWidgetRefreshAction(what)) {
                    widgetRefreshPending = true;
                }
                return;
            }
            if (MusicWidgetProvider.isWidgetRefreshAction(what)) {
                mainHandler.postDelayed(this.widgetRefreshTask, 200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    /**
     * Clears both resume flags so a later focus gain does not restart audio the user paused. Off
     * the playback thread the pause is sent as message 114.
     */
    public void pausePlayback(boolean updateAll) {
        resumeAfterTransient = false;
        resumeAfterDuck = false;
        Thread thread = this.playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != this.playbackThread.getLooper()) {
            sendPlaybackMessage(114, updateAll ? 1 : 0, 0, null);
        } else {
            pauseInternal(updateAll);
        }
    }

    /**
     * Any index outside the list, or one that becomes invalid during a concurrent edit, gives the
     * empty song.
     */
    public Song getSongAt(int position) {
        if (position >= 0 && position < getPlayingQueue().size()) {
            try {
                return (Song) getPlayingQueue().get(position);
            } catch (IndexOutOfBoundsException e) {
                return Song.EMPTY_SONG;
            }
        }
        return Song.EMPTY_SONG;
    }

    public void play() {
        playWithMeta(false);
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public void playWithMeta(boolean notifyMeta) {
        playInternal(notifyMeta, false);
    }

    void onBluetoothPermissionChanged(boolean granted) {
        if (granted) {
            registerBluetoothReceiver();
        }
    }

    /**
     * Same polling pattern as getWidgetStatus, using message 115; on timeout it returns the last
     * cached position.
     */
    public int getPlayerPosition() {
        Thread thread = this.playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != this.playbackThread.getLooper()) {
            int loops = 0;
            positionSynced = false;
            playbackHandler.obtainMessage(115, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (positionSynced || loops >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                loops++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            cachePlayerPosition();
        }
        return cachedPosition;
    }

    /**
     * On the main thread it only starts the foreground notification, posts message 10 and
     * broadcasts the requested events. On other threads it takes focus, may seek to a resume
     * position, starts the player, waits up to 300 ms for it to play, then dispatches events,
     * records history and fades the volume up. Events not yet sent go out at the end, even when
     * focus was denied.
     */
    public void playInternal(boolean notifyMeta, boolean notifyQueue) {
        boolean timerFired = sleepTimerFired;
        boolean queueNotified = false;
        if (timerFired) {
            sleepTimerEnd = -1L;
            sleepTimerShownEnd = -1L;
            sleepTimerFired = false;
        }
        // An empty queue does nothing; the clearing of a fired sleep timer above still happens.
        if (originalQueue.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ensureForegroundNotification();
            sendPlaybackMessage(10, 0, 0, null);
            if (notifyMeta && notifyQueue) {
                broadcastPlayerEvent(".metanqueuechanged");
            } else if (notifyMeta) {
                broadcastPlayerEvent(".metachanged");
            } else if (notifyQueue) {
                broadcastPlayerEvent(".queuechanged");
            }
            return;
        }
        boolean metaNotified = !notifyMeta;
        synchronized (this) {
            if (requestAudioFocus()) {
                if (player != null && !player.isPlaying()) {
                    Song song = getCurrentSong();
                    GreenDAOHelper helper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(this);
                    // resume from the saved position of an audiobook, a remembered song or the last skipped song
                    if (lastPlayedSong != song && AudioBookRepository.getInstance().contains(song.cursorId)) {
                        AudioBook book = AudioBookRepository.getInstance().getAudioBook(song.cursorId);
                        int seekPosition;
                        if (book != null && book.getSeekPos() > 0L) {
                            seekPosition = (int) book.getSeekPos();
                        } else {
                            seekPosition = 0;
                        }
                        if (seekPosition > 1000 && seekPosition < song.getDuration() - 2000L) {
                            player.seekTo(seekPosition - 300);
                        }
                    } else if (lastPlayedSong != song && PreferenceHelper.isSavePlayedSong(this)) {
                        int seekPosition = (int) helper.getPlayedPosition(song.cursorId);
                        if (seekPosition > 1000 && seekPosition < song.getDuration() - 8000L) {
                            AudioPlayer currentPlayer = player;
                            seekPosition -= 12000;
                            currentPlayer.seekTo(seekPosition);
                        }
                    } else if (lastPlayedSong != song && song != null) {
                        try {
                            if (lastSkippedSongId != -1L && song.getId().longValue() == lastSkippedSongId) {
                                long skippedPosition = lastSkippedPosition;
                                if (skippedPosition > 10000L && skippedPosition < song.getDuration() - 10000L) {
                                    player.seekTo((int) lastSkippedPosition);
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.loge(e);
                        }
                    }
                    if (player != null) {
                        // A player without a prepared source goes through message 3 again, so the
                        // current song is opened before starting.
                        if (!player.isInitialized()) {
                            playIndex(getQueuePosition());
                        } else {
                            player.start();
                            waitForPlayState(300, false);
                            // The noisy receiver is registered on the first real start and kept
                            // until onDestroy.
                            if (!noisyReceiverRegistered) {
                                MusicUtils.registerReceiverCompat(this, noisyReceiver, noisyFilter);
                                noisyReceiverRegistered = true;
                            }
                            if (metaChangePending) {
                                dispatchPersistedEvent(".metachanged");
                                metaChangePending = false;
                            }
                            if (notifyMeta && notifyQueue) {
                                dispatchPersistedEvent(".playstatechanged");
                                broadcastPlayerEvent(".metaplstqueuechged");
                                metaNotified = true;
                                queueNotified = true;
                            } else if (notifyMeta) {
                                dispatchPersistedEvent(".playstatechanged");
                                broadcastPlayerEvent(".metanplaystatechanged");
                                metaNotified = true;
                            } else if (!notifyQueue) {
                                notifyPlayerChanged(".playstatechanged");
                            } else {
                                dispatchPersistedEvent(".playstatechanged");
                                broadcastPlayerEvent(".playstatechanged");
                                broadcastPlayerEvent(".queuechanged");
                                queueNotified = true;
                            }
                            if (lastPlayedSong != song) {
                                recordSongPlayed(song);
                                lastPlayedSong = song;
                            }
                            // Cancels any fade down and fades up to full volume.
                            playbackHandler.removeMessages(7);
                            playbackHandler.sendEmptyMessage(8);
                        }
                        DatabaseManager.getInstance().getGreenDAOHelper().saveSongHistory(getCurrentSong().cursorId);
                    }
                }
            } else {
                showHint(R.string.audio_focus_denied, "focus_denied");
            }
            startPositionWatcher();
        }
        if (!metaNotified && notifyMeta) {
            broadcastPlayerEvent(".metachanged");
        }
        if (!queueNotified && notifyQueue) {
            broadcastPlayerEvent(".queuechanged");
        }
    }

    void onEmptyQueue() {
        playFromEmptyQueue(false);
    }

    /**
     * Holds the service weakly. Message 0 saves the queues, 2 builds the session and the player, 3
     * forwards the start-intent action to playback message 120, and 4 releases the session and the
     * remaining threads.
     */
    private static final class BackgroundHandler extends Handler {
        private final WeakReference serviceRef;

        BackgroundHandler(MusicService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            MusicService service = (MusicService) serviceRef.get();
            int what = message.what;
            if (what != 0) {
                if (what != 2) {
                    if (what != 3) {
                        if (what == 4) {
                            if (service != null && service.mediaSession != null) {
                                service.mediaSession.setActive(false);
                                service.mediaSession.release();
                                service.mediaSession = null;
                            }
                            service.releaseResources();
                        }
                    } else {
                        service.playbackHandler.obtainMessage(120, 0, 0, message.obj).sendToTarget();
                    }
                } else {
                    // The player is created after the session, then starting is cleared and
                    // loadPreferences posts the queue restore as message 9.
                    service.setupMediaSession();
                    service.mediaSession.setActive(true);
                    service.mediaSession.setQueueTitle(service.getString(R.string.playing_queue));
                    service.setSessionToken(service.mediaSession.getSessionToken());
                    service.player = new MediaPlayerWrapper(service);
                    service.player.setListener(service);
                    service.starting = false;
                    service.loadPreferences();
                }
            } else {
                service.saveQueues((ArrayList) message.obj);
            }
        }
    }

    /**
     * Holds the service weakly. Every message is dropped while the player is null or after stop,
     * so nothing posted before message 2 or after message 112 runs. The stopped check and the busy
     * flag share a lock.
     */
    private static final class PlaybackHandler extends Handler {
        private float volume = 1.0F;
        private volatile boolean busy = false;
        private boolean stopped = false;
        private final Object lock = new Object();
        private final WeakReference serviceRef;

        public PlaybackHandler(MusicService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        public void stop() {
            synchronized (lock) {
                stopped = true;
                return;
            }
        }

        @Override
        public void handleMessage(Message message) {
            MusicService service = (MusicService) serviceRef.get();
            if (service != null && service.player != null) {
                synchronized (lock) {
                    if (stopped) {
                        return;
                    }
                    busy = true;
                }
                int what = message.what;
                switch (what) {
                    case 0:
                        service.releaseWakeLock();
                        break;
                    case 1:
                        {
                            // track ended
                            service.lastPlayedSong = null;
                            // Repeat 0 at the last track, or repeat 3, stops with a play-state
                            // event. Otherwise it advances without force; fromCompletion is true
                            // only when more than one song is queued, so a single failing song
                            // does not trigger the retry loop in openAndPlay.
                            if (service.getRepeatMode() == 0 && service.isLastTrack() || service.getRepeatMode() == 3) {
                                service.notifyPlayerChanged(".playstatechanged");
                                if (service.queueNeedsSave) {
                                    service.saveQueueAsync();
                                }
                            } else {
                                service.skipToNextAndNotify(false, service.getQueueSize() > 1);
                            }
                            // Releases the wake lock taken in onTrackEnded.
                            sendEmptyMessage(0);
                            break;
                        }
                    case 2:
                        // player went to the preloaded next track
                        if (service.getRepeatMode() == 0 && service.isLastTrack() || service.getRepeatMode() == 3) {
                            service.pause();
                            service.seekTo(0);
                        } else {
                            service.queuePosition = service.nextPosition;
                            Song song = service.getCurrentSong();
                            service.lastPlayedSong = song;
                            AudioBook book = AudioBookRepository.getInstance().getAudioBook(song.cursorId);
                            int seekPosition;
                            if (book != null && book.getSeekPos() > 0L) {
                                seekPosition = (int) book.getSeekPos();
                            } else {
                                seekPosition = 0;
                            }
                            if (seekPosition > 1000 && seekPosition < song.getDuration() - 2000L) {
                                seekPosition -= 300;
                                service.seekTo(seekPosition);
                            }
                            service.prepareNextSong();
                            service.notifyPlayerChanged(".metanplaystatechanged");
                            service.startPositionWatcher();
                        }
                        // The song is recorded in history in both branches, and the lyric-empty
                        // marker is cleared.
                        service.recordSongPlayed(service.getCurrentSong());
                        PreferenceHelper.setSongIdLyricEmpty(service, -1L);
                        break;
                    case 3:
                        service.openAndPlay(message.arg1, message.arg2 == 1);
                        break;
                    case 4:
                        {
                            service.prepareNextSong();
                            break;
                        }
                    case 5:
                        {
                            service.openPosition(message.arg1);
                            if (message.arg1 != -1) {
                                service.dispatchPersistedEvent(".playstatechanged");
                                service.broadcastPlayerEvent(".metanplaystatechanged");
                            }
                            break;
                        }
                    case 6:
                        {
                            // audio focus change
                            int policy = PreferenceHelper.getAudioFocusLevels(service);
                            int focusChange = message.arg1;
                            if (focusChange == 1) {
                                if (service.isPlaying()) {
                                    removeMessages(7);
                                    sendEmptyMessage(8);
                                } else if (service.resumeAfterTransient) {
                                    if (PreferenceHelper.isResumeWhenCallEnded(service)) {
                                        service.play();
                                    }
                                } else if (service.resumeAfterDuck) {
                                    service.play();
                                }
                                service.resumeAfterTransient = false;
                                service.resumeAfterDuck = false;
                            } else if (focusChange == -1) {
                                if (policy >= 2) {
                                    service.pause();
                                }
                            } else if (focusChange == -2) {
                                if (policy >= 1) {
                                    boolean wasPlaying = service.isPlaying();
                                    service.pause();
                                    service.resumeAfterTransient = wasPlaying;
                                }
                            } else if (focusChange == -3) {
                                if (policy == 3) {
                                    removeMessages(8);
                                    sendEmptyMessage(7);
                                } else if (policy == 4) {
                                    boolean wasPlaying = service.isPlaying();
                                    service.pause();
                                    service.resumeAfterDuck = wasPlaying;
                                }
                            }
                            break;
                        }
                    case 7:
                        {
                            // fade down
                            if (AppPreferences.getInstance(service).isAudioDucking()) {
                                if ((volume -= 0.05F) > 0.2F) {
                                    sendEmptyMessageDelayed(7, 10L);
                                } else {
                                    volume = 0.2F;
                                }
                            } else {
                                volume = 1.0F;
                            }
                            service.player.setVolume(volume);
                            break;
                        }
                    case 8:
                        {
                            // fade up
                            if (AppPreferences.getInstance(service).isAudioDucking()) {
                                if ((volume += 0.03F) < 1.0F) {
                                    sendEmptyMessageDelayed(8, 10L);
                                } else {
                                    volume = 1.0F;
                                }
                            } else {
                                volume = 1.0F;
                            }
                            service.player.setVolume(volume);
                            break;
                        }
                    case 9:
                        service.startRestoreQueue(null);
                        break;
                    case 10:
                        service.play();
                        break;
                    case 11:
                        {
                            service.seekTo(message.arg1);
                            break;
                        }
                    case 112:
                        {
                            // Quits the looper, clears pending work and stops this handler, then
                            // hands the final release to the background thread.
                            service.playbackThread.quit();
                            service.playbackHandler.removeCallbacksAndMessages(null);
                            stop();
                            service.backgroundHandler.obtainMessage(4, 0, 0, null).sendToTarget();
                            break;
                        }
                    case 113:
                        service.updatePlayingFlag();
                        break;
                    case 114:
                        service.pauseInternal(message.arg1 > 0);
                        break;
                    case 115:
                        service.cachePlayerPosition();
                        break;
                    case 116:
                        service.refreshWidgetStatus();
                        break;
                    case 117:
                        service.cacheSkipPosition();
                        break;
                    case 118:
                        service.refreshPlaybackStatus();
                        break;
                    case 119:
                        {
                            service.refreshMediaStatus();
                            break;
                        }
                    case 120:
                        service.startRestoreQueue((String) message.obj);
                        break;
                    case 122:
                        {
                            // restored queue: open the current song and seek to the saved position
                            service.prepareCurrentSong();
                            service.prepareNextGapless();
                            int seekPosition = message.arg1;
                            if (seekPosition > 0) {
                                service.seekTo(seekPosition);
                            }
                            break;
                        }
                    case 220:
                        service.broadcastPlayerEvent(".metachanged");
                        break;
                    case 324:
                        {
                            // Runs on the playback thread, so the status is read directly; only
                            // the redraw moves to the main thread.
                            PlaybackParams status = service.getWidgetStatus();
                            service.postToMainHandler(new Runnable() {
                                @Override
                                public void run() {
                                    MusicService current = service;
                                    if (current != null) {
                                        current.updateWidgets(status);
                                    }
                                }
                            });
                            break;
                        }
                    default:
                        break;
                }
                busy = false;
                return;
            }
        }
    }

    /**
     * Lets components in the same process that bind without the browser action call the service
     * directly.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Calls the player shortly before the current track ends.
     */
    public class PositionWatcher implements Runnable {
        /**
         * Count of consecutive paused checks; after 4 of them, about 2 s, the watcher stops.
         */
        private int attempts = 0;

        public void reset() {
            attempts = 0;
        }

        @Override
        public void run() {
            boolean playing = MusicService.this.isPlaying();
            if (playing) {
                MusicService.this.getCurrentSong();
            }
            if (!playing) {
                if (++attempts >= 4) {
                    Log.d("MusicPlayer", "currentDurationRunnable quit because player is pause");
                    return;
                }
                if (MusicService.this.durationHandler != null) {
                    MusicService.this.durationHandler.postDelayed(this, 500L);
                }
                return;
            }
            // Signals the player when 5000 ms or less remain, then stops; otherwise it sleeps
            // until that point. Example: duration 180000 and position 100000 give a wait of 75000
            // ms.
            int remaining = MusicService.this.getDuration() - MusicService.this.getPlayerPosition();
            if (remaining <= 5000) {
                if (MusicService.this.player != null) {
                    MusicService.this.player.onApproachingEnd();
                }
                if (MusicService.this.durationHandler != null) {
                    MusicService.this.durationHandler.removeCallbacksAndMessages(null);
                }
            } else if (MusicService.this.durationHandler != null) {
                MusicService.this.durationHandler.postDelayed(this, remaining - 5000);
            }
        }
    }

    /**
     * Runs on the playback handler. Each change restarts a 500 ms delay, so a burst of media-store
     * changes posts one .mediastorechanged.
     */
    private class MediaStoreObserver extends ContentObserver implements Runnable {
        private final Handler handler;

        MediaStoreObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            MusicService.this.notifyPlayerEvent(".mediastorechanged");
        }
    }

    /**
     * Each schedule call restarts a 500 ms delay on the playback handler, so only the last of
     * several quick seeks saves the position.
     */
    private class PositionSaver implements Runnable {
        private final Handler handler;

        PositionSaver(Handler handler) {
            this.handler = handler;
        }

        void schedule() {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            MusicService.this.savePositionInTrack();
            MusicService.this.onPlayerEventHook(".playstatechanged");
        }
    }
}
