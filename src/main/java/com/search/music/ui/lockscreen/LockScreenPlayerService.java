/*
 * Shows a full-screen player overlay over other apps. onCreate inflates the layout, finds its
 * views, checks the overlay permission and adds two windows through WindowManager. After 250 ms it
 * adds a LockScreenView, and it registers a receiver that refreshes the clock every minute. The
 * swipe listener fades the content while it is dragged and calls onUnlock from its e callback,
 * which stops the service. onStartCommand posts a foreground notification on some versions, and
 * onDestroy releases the view, unregisters the receiver and removes both windows.
 */
package com.search.music.ui.lockscreen;

import compat.NotificationChannelFactory;

import ads.MusicUtils;
import util.ServiceUtils;

import app.norlalio.NotificationBuilders;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.search.music.R;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import lockscreen.LockScreenCallback;

import localization.ContextProvider;

public class LockScreenPlayerService extends Service implements LockScreenCallback {

    private Context context;
    private WindowManager windowManager;
    private View rootView, overdrawView;
    private LockScreenView lockScreenView;
    private FrameLayout container, secondaryContainer;
    private RelativeLayout contentLayout;
    private SwipeLayout swipeLayout;
    private ImageView artworkView;
    private TextView titleText, timeText, amPmText, dateText;
    private TimeTickReceiver timeTickReceiver;
    /**
     * Created on the thread that creates the service. It is used only for the delayed
     * addLockScreenView, and onDestroy clears its queue so that call cannot run after destruction.
     */
    private final Handler handler = new Handler();

    private int[] textColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#a4e8e8e0"), Color.parseColor("#7d7d7d")};

    private void setupHelper() {
        ServiceUtils.setup(this);
    }

    /**
     * From API 23 the runtime overlay permission must be granted before showOverlays is tried;
     * below that, the windows are added directly. A false result covers both a missing permission
     * and a failed addView.
     */
    private boolean canShowOverlay() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                return false;
            } else {
                return showOverlays();
            }
        } else {
            return showOverlays();
        }
    }

    /**
     * Creates the channel only when the manager is non-null and no channel with this id exists
     * yet, so repeated calls change nothing. The channel has lights, vibration and badges turned
     * off.
     */
    public static void createNotificationChannel(NotificationManager notificationManager) {
        if (notificationManager != null && notificationManager.getNotificationChannel("music_lock_screen") == null) {
            NotificationChannel notificationChannel = NotificationChannelFactory.create("music_lock_screen", "Lock Screen Player", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Lock Screen Player");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Must run after rootView is inflated. It also calls setupSwipe and updateTime, which need the
     * views found here.
     */
    private void findViews() {
        container = rootView.findViewById(R.id.container);
        secondaryContainer = rootView.findViewById(R.id.secondary_container);
        contentLayout = rootView.findViewById(R.id.rl_lockscreen_container);
        swipeLayout = rootView.findViewById(R.id.swipe_lockscreen);
        artworkView = rootView.findViewById(R.id.thumbnail);
        titleText = rootView.findViewById(R.id.title);
        timeText = rootView.findViewById(R.id.time);
        amPmText = rootView.findViewById(R.id.am_pm);
        dateText = rootView.findViewById(R.id.date);
        setupSwipe();
        updateTime();

        container.setOnClickListener(LockScreenPlayerService::onContainerClicked);
    }

    private static void onContainerClicked(View v) {
    }

    /**
     * Runs 250 ms after onCreate, and only when the overlay windows were added. The LockScreenView
     * gets this service as its LockScreenCallback.
     */
    private void addLockScreenView() {
        lockScreenView = new LockScreenView(this.context, this);
        container.addView(lockScreenView);
        setupHelper();
    }

    private void setupSwipe() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.k(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.slide_unlock));
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        titleText.setTextColor(textColors[0]);

        swipeLayout.m(new SwipeLayout.SwipeListener() {
            @Override
            public void a(SwipeLayout layout) {}

            @Override
            public void b(SwipeLayout layout) {}

            @Override
            public void onUpdate(SwipeLayout layout, int xDirection, int leftOffset) {
                if (xDirection > 0) {
                    // Fades the content linearly over 500 units of xDirection. A value of 250
                    // gives (500-250)/500 = 0.5, and 500 gives 0. Values of zero or less leave the
                    // alpha unchanged.
                    contentLayout.setAlpha((500 - xDirection) / 500f);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {}

            @Override
            public void e(SwipeLayout layout) {
                // This callback ends the service through onUnlock, while the f callback below
                // restores full opacity.
                onUnlock();
            }

            @Override
            public void f(SwipeLayout layout) {
                contentLayout.setAlpha(1f);
            }
        });
    }

    private void startForegroundNotification() {
        // On API 34 and above, no foreground notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        createNotificationChannel((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        Notification.Builder builder = NotificationBuilders.createBuilder(this, "music_lock_screen");
        builder.setOngoing(true).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.summ_lockscreen_player)).setSmallIcon(R.drawable.ic_stat_name).setCategory(Notification.CATEGORY_SERVICE).setTicker("music_lock_screen");
        try {
            // startForeground can throw. The exception is only printed, and the service goes on
            // without foreground state.
            startForeground(1111, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnlock() {
        DebugLog.loge("onUnlock");
        stopSelf();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextProvider.wrap(base));
    }

    /**
     * Adds two windows: first a zero-size view that is not focusable and not touch-modal, then the
     * full-screen rootView. On any exception the service stops itself and returns false; a window
     * that was already added is left for onDestroy to remove.
     */
    public boolean showOverlays() {
        DebugLog.loge("displayOverdraw");
        try {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0, 0,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            windowManager.addView(overdrawView, params);

            final WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    0,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(rootView, params2);
            return true;
        } catch (Exception ex) {
            DebugLog.loge(ex);
            stopSelf();
            return false;
        }
    }

    public void updateTime() {
        if (dateText != null) {
            // The system time format decides between 12 and 24 hours. If the formatted current
            // time contains a space, as "3:05 PM" does, the clock uses "hh:mm" with a visible
            // AM/PM label. "15:05" has no space, so "HH:mm" is used and the label is hidden.
            String timePeriod = DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis()).trim();
            if (timePeriod.contains(" ")) {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm"));
                amPmText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "a"));
                amPmText.setVisibility(View.VISIBLE);
            } else {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
                amPmText.setVisibility(View.GONE);
            }
            dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextProvider.wrap(context = this);
        overdrawView = new View(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.misc_lock_screen, null);

        // Views are looked up before the permission check, because showOverlays adds rootView and
        // updateTime fills its text fields.
        findViews();

        // Check for overlay permission:
        if (!canShowOverlay()) {
            DebugLog.loge("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
            return;
        }

        rootView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // If the service stops before the delay ends, onDestroy removes this pending call.
        handler.postDelayed(this::addLockScreenView, 250);

        // Refresh the clock on every time tick:
        timeTickReceiver = new TimeTickReceiver();
        // The receiver is registered only on this success path. After an early stop,
        // timeTickReceiver stays null and onDestroy skips unregistering it.
        MusicUtils.registerReceiverCompat(context, timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        DebugLog.loge("Lock screen service destroy");
        // Pending delayed calls are dropped first so that addLockScreenView cannot run on a
        // destroyed service.
        handler.removeCallbacksAndMessages(null);
        if (lockScreenView != null) {
            lockScreenView.release();
            lockScreenView = null;
        }

        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
        }

        try {
            // removeView throws for a window that was never added, as after a failed showOverlays;
            // such errors are ignored.
            if (rootView != null && windowManager != null) {
                windowManager.removeView(rootView);
            }
        } catch (Exception e) {
            // Ignore
        }
        try {
            if (overdrawView != null && windowManager != null) {
                windowManager.removeView(overdrawView);
                overdrawView = null;
            }
        } catch (Exception e) {
            // Ignore
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An inner class so it can call the service's updateTime. The system sends ACTION_TIME_TICK
     * once a minute.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }
}
