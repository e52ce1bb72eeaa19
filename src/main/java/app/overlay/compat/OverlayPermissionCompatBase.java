/*
 * Checks the overlay permission through an app-op check in OverlayPermissionManager; subclasses
 * supply the remaining OverlayPermissionCompat methods.
 */
package app.overlay.compat;

import android.content.Context;

import permission.OverlayPermissionManager;

public abstract class OverlayPermissionCompatBase implements OverlayPermissionManager.OverlayPermissionCompat {
	@Override
	public boolean canDrawOverlays(Context context) {
		// 24 is the SYSTEM_ALERT_WINDOW app op
		return OverlayPermissionManager.checkOp(context, 24);
	}
}
