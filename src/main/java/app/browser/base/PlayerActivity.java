/*
 * Holds the music service binding for an activity and relays the playback callbacks it receives to
 * each registered listener, such as the fragments that add themselves on resume. onCreate binds to
 * the service. Broadcasts caught by StateReceiver are unpacked into PlaybackParams and routed to
 * the matching method here, which loops over the listener set. A loading overlay with id
 * progress_loading stays up while any flag remains in pendingLoaders. After a service reset the
 * queue flag clears once both a connection and a queue or empty-queue event have arrived, or after
 * a 3 second fallback.
 */
package app.browser.base;

import ads.MusicUtils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.main.ServiceStopInformAct;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import player.callback.PlaybackListener;

public abstract class PlayerActivity extends RootAct implements PlaybackListener {

    /**
     * Keys for pendingLoaders. Each marks a separate reason to keep the overlay up, and it goes
     * away only when neither remains.
     */
    private static final int FLAG_PENDING_QUEUE_UPDATE = 2;
    private static final int FLAG_RESTORING = 3;
    /**
     * Shared dummy value, because the map serves only as a concurrent set of listeners; adding the
     * same listener twice keeps one entry.
     */
    private final Object listenerToken = new Object();
    /**
     * A concurrent map lets fragments add or remove themselves while a dispatch loop iterates the
     * key set, without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<PlaybackListener, Object> listeners = new ConcurrentHashMap<>();
    protected HashSet<Integer> pendingLoaders = new HashSet<>();
    private MusicPlayer.ServiceBinding serviceToken;
    /**
     * True between onPause and onResume; StateReceiver drops every broadcast while it is set.
     */
    private boolean paused = false;
    /**
     * Never cleared in this class, so after the first pause every onResume goes through
     * recreateService.
     */
    private boolean wasPaused = false;
    private boolean stateReceiverRegistered;
    private boolean restoreReceiverRegistered;
    private StateReceiver stateReceiver;
    private RestoreReceiver restoreReceiver;
    /**
     * When true, a .servicedestroyed broadcast does not open ServiceStopInformAct; onCreate and
     * onDestroy reset it to false.
     */
    public boolean stopInformDisabled = false;
    /**
     * serviceReady and queueUpdated are the two halves of the handshake that clears
     * FLAG_PENDING_QUEUE_UPDATE. viewVisible mirrors the last setViewVisible call, and both halves
     * are recorded only while the overlay is shown.
     */
    private boolean serviceReady = false;
    private boolean queueUpdated = false;
    private boolean viewVisible = false;

    /**
     * Hides the overlay only if the flag was pending and none remain. With {2, 3} pending, hiding
     * 3 leaves it up and hiding 2 afterwards hides it; hiding a flag not in the set does nothing.
     */
    protected void hideLoading(View rootView, int flag) {
        if (rootView == null) return;
        if (pendingLoaders.remove(flag) && pendingLoaders.size() == 0) setViewVisible(rootView, false);
    }

    protected void onRestoreEnded() {
        View rootView = findViewById(R.id.progress_loading);
        // Removing FLAG_RESTORING does nothing if onRestoreStarted skipped adding it because a
        // reset was pending.
        hideLoading(rootView, FLAG_RESTORING);
    }

    @Override
    public void onConnected() {
        // The state receiver is registered again here because onDisconnected drops it; the
        // registered flag prevents a second registration.
        registerStateReceiver();
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onConnected();

        }

        // Service half of the handshake: whichever of this and the queue event arrives second
        // removes the queue flag.
        if (viewVisible) {
            serviceReady=true;
            if (queueUpdated) hideLoading(findViewById(R.id.progress_loading), FLAG_PENDING_QUEUE_UPDATE);
        }
    }

    public void addListener(PlaybackListener listener) {
        // Null is skipped because ConcurrentHashMap rejects null keys.
        if (listener != null) {
            listeners.put(listener, listenerToken);
        }
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onShuffleModeChanged(params);
        }
    }

    @Override
    public void onQueueChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onQueueChanged(params);
        }

        // Queue half of the handshake, checked against serviceReady set by onConnected.
        if (viewVisible) {
            queueUpdated = true;
            if (serviceReady) hideLoading(findViewById(R.id.progress_loading), FLAG_PENDING_QUEUE_UPDATE);
        }
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onAutoNextModeChanged(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof MainAct && getIntent() != null && getIntent().hasExtra("CURCOR_SONG_KEY"))
            MusicService.destroyed = true;
        // The connection callbacks check isDestroyed, so a bind that completes after the activity
        // is gone does not register receivers or notify listeners.
        serviceToken = MusicPlayer.bindToService(this, new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {

                if (!isDestroyed()) {
                    onConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                if (!isDestroyed()) {
                    onDisconnected();
                }
            }
        });
        paused = false;
        stopInformDisabled = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = false;
        stopInformDisabled = false;
        // The token returned by bindToService is passed back here. Clearing listeners afterwards
        // means no fragment is called once the activity is destroyed.
        MusicPlayer.onBound(serviceToken);
        unregisterStateReceiver();
        unregisterRestoreReceiver();
        listeners.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering both receivers on pause means no broadcasts are caught until onResume
        // registers them again.
        wasPaused = true;
        paused = true;
        unregisterStateReceiver();
        unregisterRestoreReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Only a return from a pause recreates the service; the first resume after onCreate relies
        // on the binding made there.
        if (wasPaused) {
            MusicPlayer.recreateService(this, new MusicPlayer.ServiceCallback() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    onConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Stub
                }

                @Override
                public void onReset() {
                    // A reset starts a new handshake: the queue flag raises the overlay, and both
                    // halves are cleared so that only events after the reset can remove it.
                    showLoading(findViewById(R.id.progress_loading), FLAG_PENDING_QUEUE_UPDATE);
                    queueUpdated = false;
                    serviceReady = false;
                    // Fallback after 3000 ms: if the overlay is still shown, the queue flag is
                    // dropped even if the handshake never completes.
                    new Handler().postDelayed(() -> hideLoadingIfVisible(), 3000);
                }

                private void hideLoadingIfVisible() {
                    if (viewVisible) hideLoading(findViewById(R.id.progress_loading), FLAG_PENDING_QUEUE_UPDATE);
                }
            });
        }

        // The registered flags make this safe to call on every resume and again from onConnected,
        // since each receiver is registered at most once.
        registerStateReceiver();
        registerRestoreReceiver();

    }

    @Override
    public void onMetaChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onMetaChanged(params);
        }
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onPlayingPositionChanged(params);
        }

    }

    @Override
    public void onMediaStoreChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onMediaStoreChanged(params);
        }
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onMetaPlaylistQueueChanged(params);
        }
    }

    @Override
    public void onQueueEmpty(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onQueueEmpty(params);
        }

        // An empty queue also counts as the queue half of the handshake.
        if (viewVisible) {
            queueUpdated = true;
            if (serviceReady) hideLoading(findViewById(R.id.progress_loading), FLAG_PENDING_QUEUE_UPDATE);
        }
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onMetaQueueChanged(params);
        }

    }

    @Override
    public void onRepeatModeChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onRepeatModeChanged(params);
        }

    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) {
                System.currentTimeMillis();
                listener.onMetaPlayStateChanged(params);
            }
        }
    }

    public void removeListener(PlaybackListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void onPlayStateChanged(PlaybackParams params) {
        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onPlayStateChanged(params);
        }
    }


    private void registerStateReceiver() {

        if (!stateReceiverRegistered) {
            // A fresh StateReceiver is built for each registration; it reaches the activity only
            // through a WeakReference.
            stateReceiver = new StateReceiver(this);
            // These thirteen actions each have a case in StateReceiver.onReceive, so an action
            // added here also needs a case there.
            IntentFilter filter = new IntentFilter();
            filter.addAction(".playstatechanged");
            filter.addAction(".shufflemodechanged");
            filter.addAction(".autonextmodechanged");
            filter.addAction(".repeatmodechanged");
            filter.addAction(".metachanged");
            filter.addAction(".metanplaystatechanged");
            filter.addAction(".metanqueuechanged");
            filter.addAction(".metaplstqueuechged");
            filter.addAction(".queuechanged");
            filter.addAction(".queuechangedempty");
            filter.addAction(".mediastorechanged");
            filter.addAction(".playingchangedpos");
            filter.addAction(".servicedestroyed");
            MusicUtils.registerReceiverCompat(this, stateReceiver, filter);
            stateReceiverRegistered = true;
        }
    }


    private void registerRestoreReceiver() {
        if (!restoreReceiverRegistered) {
            // Unlike the state receiver, one RestoreReceiver is created lazily and reused across
            // registrations.
            if (restoreReceiver == null) restoreReceiver = new RestoreReceiver();
            IntentFilter restoreFilter = new IntentFilter();
            restoreFilter.addAction(".startrestorequeue");
            restoreFilter.addAction(".endrestorequeue");
            MusicUtils.registerReceiverCompat(this, restoreReceiver, restoreFilter);
            restoreReceiverRegistered = true;
        }
    }

    /**
     * A non-static inner class, so it calls this activity's restore hooks directly.
     */
    public class RestoreReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case ".startrestorequeue":
                    onRestoreStarted();
                    break;
                case ".endrestorequeue":
                    onRestoreEnded();
                    break;
            }
        }
    }

    protected void onRestoreStarted() {
        // The restoring flag is added only when no reset is already pending, which leaves the
        // queue flag in charge of the overlay during a reset.
        if (!pendingLoaders.contains(FLAG_PENDING_QUEUE_UPDATE)) {
            View rootView = findViewById(R.id.progress_loading);
            showLoading(rootView, FLAG_RESTORING);
        }
    }

    private void unregisterRestoreReceiver() {

        if (restoreReceiverRegistered) {
            if (restoreReceiver != null) unregisterReceiver(restoreReceiver);
            restoreReceiverRegistered = false;
        }
    }

    private static final class StateReceiver extends BroadcastReceiver {

        /**
         * A weak reference, so a registered receiver does not keep a finished activity reachable;
         * a cleared reference or destroyed activity makes onReceive do nothing.
         */
        private final WeakReference<PlayerActivity> activityRef;

        public StateReceiver(PlayerActivity activity) {
            activityRef = new WeakReference<PlayerActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String what = intent.getAction();

            PlayerActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                // Broadcasts arriving while paused are dropped, not queued.
                if (activity.paused) return;
                Bundle bundle = intent.getExtras();
                final PlaybackParams params;
                // Missing extras or a missing SSS_KEY entry both leave params null, and null is
                // passed on to the callbacks.
                if (bundle != null) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        // Android 13 (API level 33) et supérieur
                        params = bundle.getParcelable("SSS_KEY", PlaybackParams.class);
                    } else {
                        // Avant Android 13
                        @SuppressWarnings("deprecation")
                        PlaybackParams tempParams = bundle.getParcelable("SSS_KEY");
                        params = tempParams;
                    }
                } else {
                    params = null;
                }

                // Each action calls the activity method of the matching name, which then fans out
                // to the listeners.
                switch (what) {
                    case ".queuechanged":
                        activity.onQueueChanged(params);
                        break;
                    case ".metaplstqueuechged":
                        activity.onMetaPlaylistQueueChanged(params);
                        break;
                    case ".queuechangedempty":
                        activity.onQueueEmpty(params);
                        break;
                    case ".metachanged":
                        activity.onMetaChanged(params);
                        break;
                    case ".mediastorechanged":
                        activity.onMediaStoreChanged(params);
                        break;
                    case ".repeatmodechanged":
                        activity.onRepeatModeChanged(params);
                        break;
                    case ".shufflemodechanged":
                        activity.onShuffleModeChanged(params);
                        break;
                    case ".metanplaystatechanged":
                        activity.onMetaPlayStateChanged(params);
                        break;
                    case ".metanqueuechanged":
                        activity.onMetaQueueChanged(params);
                        break;
                    case ".playingchangedpos":
                        activity.onPlayingPositionChanged(params);
                        break;
                    case ".autonextmodechanged":
                        activity.onAutoNextModeChanged(params);
                        break;
                    case ".playstatechanged":
                        activity.onPlayStateChanged(params);
                        break;


                    case ".servicedestroyed":
                        // Opens ServiceStopInformAct as a new screen unless the activity has
                        // turned this off with stopInformDisabled.
                        if (!activity.paused && !activity.stopInformDisabled && !activity.isDestroyed()) {
                            Intent serviceStopIntent = new Intent(activity, ServiceStopInformAct.class);
                            activity.startActivity(serviceStopIntent);
                        }
                        break;
                }
            }
        }
    }

    public void onDisconnected() {

        // Drops the state receiver until the next onConnected registers it again; the restore
        // receiver stays registered.
        if (stateReceiverRegistered) {
            unregisterReceiver(stateReceiver);
            stateReceiverRegistered = false;
        }

        for (PlaybackListener listener : listeners.keySet()) {
            if (listener != null) listener.onDisconnected();
        }
    }

    private void unregisterStateReceiver() {

        if (stateReceiverRegistered) {
            if (stateReceiver != null) unregisterReceiver(stateReceiver);
            stateReceiverRegistered = false;
        }
    }

    private void setViewVisible(View view, boolean visible) {
        // A null view leaves viewVisible unchanged.
        if (view == null) return;
        if (visible) {
            view.setVisibility(View.VISIBLE);
            viewVisible=true;
        } else {
            view.setVisibility(View.GONE);
            viewVisible=false;
        }
    }

    protected void showLoading(View rootView, int flag) {
        if (rootView == null) return;
        setViewVisible(rootView, true);
        // Flags are held in a set, so showing the same flag twice still needs only one hideLoading
        // for it.
        pendingLoaders.add(flag);
    }

}
