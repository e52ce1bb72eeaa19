// Stand-in for the maker's utility library class com.utility.UtilsLib, which is not available.
// Small helpers that answer from the system: units, dates, keyboard, network, services, toasts.
package com.utility;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UtilsLib {
  private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

  private UtilsLib() {
  }

  public static int convertDPtoPixel(Context context, int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics());
  }

  public static String getDateTime(long millis, String pattern) {
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
  }

  /** Letters without their accents ("Café" gives "Cafe"); null gives "". */
  public static String removeAccents(String text) {
    if (text == null) {
      return "";
    }
    String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
    return COMBINING_MARKS.matcher(decomposed).replaceAll("")
        .replace('\u0111', 'd').replace('\u0110', 'D');
  }

  public static boolean isUrlFormat(String url) {
    return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
  }

  public static void showErrorNullOrEmpty(EditText editText, String message) {
    if (editText != null) {
      editText.setError(message);
    }
  }

  public static void hideKeyboard(Context context, View view) {
    if (context == null || view == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /** Shows the keyboard for the focused view, or hides it from the activity's window. */
  public static void showOrHideKeyboard(Activity activity, boolean show) {
    if (activity == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }
    View view = activity.getCurrentFocus();
    if (show) {
      if (view != null) {
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
      }
    } else {
      if (view == null) {
        view = activity.getWindow().getDecorView();
      }
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static boolean isNetworkConnect(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return false;
    }
    List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
    if (services == null) {
      return false;
    }
    for (ActivityManager.RunningServiceInfo info : services) {
      if (serviceClass.getName().equals(info.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  public static void showToast(Context context, String message) {
    showToast(context, message, Toast.LENGTH_SHORT);
  }

  public static void showToast(Context context, int resId) {
    showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
  }

  public static void showToast(Context context, int resId, int duration) {
    showToast(context, context.getString(resId), duration);
  }

  public static void showToast(Context context, String message, int duration) {
    if (context == null || TextUtils.isEmpty(message)) {
      return;
    }
    Toast.makeText(context, message, duration).show();
  }

  /** Animates the view's layout height from its current height to targetHeight pixels. */
  public static void startResizeHeightViewAnimation(View view, int duration, int targetHeight) {
    if (view == null) {
      return;
    }
    ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
    animator.setDuration(duration);
    animator.addUpdateListener(animation -> {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      if (params != null) {
        params.height = (int) animation.getAnimatedValue();
        view.setLayoutParams(params);
      }
    });
    animator.start();
  }

  /** The library's purpose for this is not known; nothing in the app depends on it. */
  public static void preventCrashError(Context context) {
  }
}
