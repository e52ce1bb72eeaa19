package xiaomi;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;

import com.blankj.utilcode.util.RomUtils;

import java.lang.reflect.Method;

/**
 * MIUI's own "show on lock screen" permission, which the lock-screen player needs on Xiaomi
 * devices in addition to the overlay permission.
 */
public abstract class XiaomiPermissionHelper {
    /**
     * MIUI's app op for showing activities on the lock screen.
     */
    private static final int OP_SHOW_WHEN_LOCKED = 10020;

    public static boolean isXiaomi() {
        return RomUtils.isXiaomi();
    }

    public static boolean isXiaomiDevice() {
        return isXiaomi();
    }

    public static boolean isMiuiDevice() {
        return isXiaomi();
    }

    /**
     * A failure to ask the app op counts as granted, so devices without the op are not nagged.
     */
    public static boolean hasPermission(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) method.invoke(manager, OP_SHOW_WHEN_LOCKED, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isPermissionGranted(Context context) {
        return hasPermission(context);
    }

    public static boolean hasXiaomiPermission(Context context) {
        return hasPermission(context);
    }

    /**
     * Opens MIUI's permission editor for this app, or the app details screen where it is missing.
     */
    public static void requestPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openPermissionSettings(context);
        }
    }

    public static void requestXiaomiPermission(Context context) {
        requestPermission(context);
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void openXiaomiPermissionSettings(Context context) {
        openPermissionSettings(context);
    }
}
