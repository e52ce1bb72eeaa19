/*
 * Describes one dialog button as a text color, a string resource, an icon resource and a click
 * listener. Factories build it with an explicit color, the theme's primary color or the red danger
 * color. Every factory stores -1 as the icon.
 */
package app.dialog2;

import ads.MusicUtils;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.utility.DebugLog;

import java.io.Serializable;

public class DialogButton implements Serializable {
  private final int color;
  @StringRes
  private final int textRes;
  private final int iconRes;
  private final DialogClickListener listener;

  /**
   * The factories below all pass -1 for iconRes.
   */
  public DialogButton(int color, @StringRes int textRes, @DrawableRes int iconRes, DialogClickListener listener) {
    this.color = color;
    this.textRes = textRes;
    this.iconRes = iconRes;
    this.listener = listener;
  }

  private static DialogButton createThemedButton(
          Context context,  @StringRes int textRes, DialogClickListener listener) {
    // green_custom_lyrics is the fallback when the theme lookup throws. That error is only logged.
    var defaultColor = ContextCompat.getColor(context, R.color.green_custom_lyrics);
    var textColor = defaultColor;
    try {
      textColor = ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.colorPrimary));
    } catch (Exception e) {
      DebugLog.loge(e);
    }
    return new DialogButton(textColor, textRes, -1, listener);
  }

  public static DialogButton createButton(int color, @StringRes int textRes, DialogClickListener listener) {
    return new DialogButton(color, textRes, -1, listener);
  }

  public static DialogButton createButtonFromContext(
      Context context,
      @StringRes int textRes,
      DialogClickListener listener) {
    return createThemedButton(context, textRes, listener);
  }


  public static DialogButton createDangerButton(
          @StringRes int textRes,
          DialogClickListener listener) {
    // Reads the color through the application context, so callers need no Context of their own.
    var textColor = ContextCompat.getColor(BaseApplication.context, R.color.red_text);
    return new DialogButton(textColor, textRes, -1, listener);
  }


  public int getColor() {
    return color;
  }

  public DialogClickListener getListener() {
    return listener;
  }

  public int getIconRes() {
    return iconRes;
  }

  public int getTextRes() {
    return textRes;
  }
}
