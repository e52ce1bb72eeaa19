/*
 * Answers and requests the overlay permission through one lazily made singleton. Every instance
 * call is passed on to an API 23 compat object that is fixed in the constructor.
 * hasOverlayPermission and hasPermission give the same answer, and canRequestPermission reports
 * whether the compat can ask at all. checkOp stands apart: it is a static, reflective query of
 * AppOpsManager that works without the singleton.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import app.overlay.compat.OverlayPermissionCompatApi23;

/**
 * The draw-over-other-apps permission that the lock-screen player needs, asked through the
 * platform's compat implementation.
 */
public class OverlayPermissionManager {

	public interface OverlayPermissionCompat {
		boolean canDrawOverlays(Context context);

		boolean isSupported();

		boolean requestPermission(Context context);
	}

	private static OverlayPermissionManager instance;

	private final OverlayPermissionCompat compat;

	private OverlayPermissionManager() {
		compat = new OverlayPermissionCompatApi23();
	}

	/**
	 * Synchronized so that two threads racing on first use still share a single instance.
	 */
	public static synchronized OverlayPermissionManager getInstance() {
		if (instance == null) {
			instance = new OverlayPermissionManager();
		}
		return instance;
	}

	public boolean hasPermission(Context context) {
		return compat.canDrawOverlays(context);
	}

	public boolean hasOverlayPermission(Context context) {
		return hasPermission(context);
	}

	public boolean canRequestPermission() {
		return compat.isSupported();
	}

	public boolean requestPermission(Context context) {
		return compat.requestPermission(context);
	}

	/**
	 * Asks AppOpsManager whether this app is allowed the op (24 = SYSTEM_ALERT_WINDOW). A failure
	 * to ask counts as not allowed.
	 */
	public static boolean checkOp(Context context, int op) {
		// Below KitKat the app-op query is skipped and the op is reported as allowed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			// checkOp(int, int, String) is reached by reflection, so a missing method or a failed
			// invoke lands in the catch.
			Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
			return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
		} catch (Exception e) {
			Log.e("OverlayPermission", Log.getStackTraceString(e));
			return false;
		}
	}
}
