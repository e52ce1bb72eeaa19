// Stand-in for the maker's utility library class com.utility.RuntimePermissions, which is not
// available. Answers from the system's permission state and asks for the overlay permission.
package com.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class RuntimePermissions {
  /** The request code the hosts' onActivityResult handles as "back from overlay settings". */
  private static final int REQUEST_CODE_OVERLAY = 1002;

  private RuntimePermissions() {
  }

  private static boolean granted(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean checkOverlayPermission(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    return Settings.canDrawOverlays(context);
  }

  /** Opens the system's overlay setting for this app; an Activity gets the result back. */
  public static void requestOverlayPermission(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + context.getPackageName()));
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OVERLAY);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  public static boolean checkAccessPhoneStatePermission(Context context) {
    return granted(context, Manifest.permission.READ_PHONE_STATE);
  }

  /** Read access to the audio files: READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE before. */
  public static boolean checkAccessStoragePermission(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return granted(activity, Manifest.permission.READ_MEDIA_AUDIO);
    }
    return granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
  }
}
