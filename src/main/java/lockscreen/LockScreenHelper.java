package lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.search.music.ui.lockscreen.LockScreenPlayerService;
import com.search.music.ui.lockscreen.ScreenStateReceiver;

/**
 * Shows the lock-screen player: while enabled, screen on / off / unlock broadcasts go to
 * ScreenStateReceiver, which starts or stops LockScreenPlayerService.
 */
public final class LockScreenHelper {

  /**
   * Screen broadcasts reach only receivers registered at runtime, so one is kept while enabled.
   */
  private static ScreenStateReceiver receiver;

  private LockScreenHelper() {
  }

  public static void start(Context context) {
    enable(context);
  }

  public static synchronized void enable(Context context) {
    if (receiver == null) {
      receiver = new ScreenStateReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_USER_PRESENT);
      context.getApplicationContext().registerReceiver(receiver, filter);
    }
  }

  public static synchronized void disable(Context context) {
    hideLockScreen(context);
    if (receiver != null) {
      context.getApplicationContext().unregisterReceiver(receiver);
      receiver = null;
    }
  }

  /**
   * Registers again, after the overlay permission was granted.
   */
  public static void refresh(Context context) {
    disable(context);
    enable(context);
  }

  public static void showLockScreen(Context context) {
    Intent intent = new Intent(context, LockScreenPlayerService.class);
    // The service goes foreground itself on API 26 to 33.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  public static void hideLockScreen(Context context) {
    context.stopService(new Intent(context, LockScreenPlayerService.class));
  }
}
