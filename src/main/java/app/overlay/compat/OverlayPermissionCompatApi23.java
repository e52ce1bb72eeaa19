/*
 * Handles the overlay permission on API 23 and later by reaching Settings through reflection.
 * canDrawOverlays reports true below Marshmallow and whenever the reflective call fails.
 * requestPermission opens the system overlay settings screen for this package.
 */
package app.overlay.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import permission.OverlayPermissionManager;

public class OverlayPermissionCompatApi23 implements OverlayPermissionManager.OverlayPermissionCompat {

	@Override
	public boolean canDrawOverlays(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			try {
				Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
				Object invoke = canDrawOverlays.invoke(null, context);
				return (Boolean) invoke;
			} catch (Exception e) {
				Log.e("Api23CompatImpl", Log.getStackTraceString(e));
				return true;
			}
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean requestPermission(Context context) {
		Field declaredField;
		try {
			declaredField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
			Intent intent = new Intent(declaredField.get(null).toString());
			// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			// From an activity the screen is started for a result with request code 1412. In
			// either branch, true means only that the screen was launched, not that the permission
			// was granted.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, 1412);
				return true;
			} else {
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			Log.e("Api23CompatImpl", Log.getStackTraceString(e));
			return false;
		}
	}
}
