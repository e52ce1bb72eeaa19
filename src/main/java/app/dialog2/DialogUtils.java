/*
 * Builds and shows themed MaterialDialogs, and opens bottom menus and dialog fragments built from
 * a spec. createBaseBuilder applies theme colors and posts show and dismiss events. The message
 * helpers all go through showDialogInternal, which adds OK and Cancel and runs the caller's
 * callback before closing. showPrivacyDialog shows the privacy notice while its preference allows
 * it, and dismissSafely closes a dialog without touching a finishing activity.
 */
package app.dialog2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.auto.link.textview.AutoLinkMode;
import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;
import com.search.music.utils.dialogutils.CommonDialogFragment;
import com.utility.DebugLog;

import bottommenu.BottomMenuOptions;

import events.EventType;

import org.greenrobot.eventbus.EventBus;

public abstract class DialogUtils {
  
  /**
   * Colors come from the context's theme attributes, except for the accent-colored negative
   * button.
   */
  public static MaterialDialog.Builder createBaseBuilder(Context context) {
    var alertBlur = new MaterialDialog.Builder(context)
            .backgroundColor(MusicUtils.getThemeColor(context, R.attr.colorPrimaryDark))
            .titleColor(MusicUtils.getThemeColor(context, R.attr.secondary_text_default_material_light))
            .contentColor(MusicUtils.getThemeColor(context, R.attr.secondary_text_default_material_light))
            .negativeColorRes(R.color.colorAccent)
            .positiveColor(MusicUtils.getThemeColor(context, R.attr.colorPrimary))
            .neutralColor(MusicUtils.getThemeColor(context, R.attr.colorPrimary));

    // Every dialog from this builder passes DIALOG_SHOWING and DIALOG_DISMISS to the EventBus when
    // it shows and when it is dismissed.
    alertBlur.showListener(d -> notifyShown(d));
    alertBlur.dismissListener(d -> notifyDismissed(d));
    return alertBlur;
  }

  /**
   * Same result as createBaseBuilder, as is newBuilder below.
   */
  public static MaterialDialog.Builder createDialogBuilder(Context context) {
    return createBaseBuilder(context);
  }

  public static MaterialDialog.Builder newBuilder(Context context) {
    return createBaseBuilder(context);
  }

  /**
   * Shows a bottom menu with these options; null when one is already showing in the activity.
   */
  public static CommonBottomMenuDialog show(AppCompatActivity activity, BottomMenuOptions options) {
    return CommonBottomMenuDialog.show(activity, options);
  }

  /**
   * Alias of show(activity, options), as is showDialog below.
   */
  public static CommonBottomMenuDialog showBottomSheet(AppCompatActivity activity, BottomMenuOptions options) {
    return show(activity, options);
  }

  public static CommonBottomMenuDialog showDialog(AppCompatActivity activity, BottomMenuOptions options) {
    return show(activity, options);
  }

  private static void notifyShown(DialogInterface dialog) {
    EventBus.getDefault().post(EventType.DIALOG_SHOWING);
  }

  private static void notifyDismissed(DialogInterface dialog) {
    EventBus.getDefault().post(EventType.DIALOG_DISMISS);
  }

  /**
   * Handler for the negative button: it only closes the dialog.
   */
  private static void dismissOnClick(MaterialDialog dialog, DialogAction action) {
    dialog.dismiss();
  }

  /**
   * Runs the caller's callback, if there is one, before dismissing, so the dialog is still open
   * during the callback. A null callback just closes it.
   */
  private static void callListenerThenDismiss(MaterialDialog.SingleButtonCallback callback, MaterialDialog dialog, DialogAction action) {
    if (callback != null) callback.onClick(dialog, action);
    dialog.dismiss();
  }

  /**
   * Same steps as callListenerThenDismiss, used for the neutral button.
   */
  private static void callListenerThenDismissAlt(MaterialDialog.SingleButtonCallback callback, MaterialDialog dialog, DialogAction action) {
    if (callback != null) callback.onClick(dialog, action);
    dialog.dismiss();
  }

  /**
   * The reverse of callListenerThenDismiss: the dialog is closed before the callback runs.
   */
  private static void dismissThenCallListener(MaterialDialog.SingleButtonCallback callback, MaterialDialog dialog, DialogAction action) {
      dialog.dismiss();
      if (callback != null) {
          callback.onClick(dialog, action);
      }
  }

  /**
   * Does nothing for a null context or dialog, or when the dialog is not showing.
   */
  public static void dismissSafely(Context context, Dialog dialog) {
    if (context != null && dialog != null && dialog.isShowing()) {
      // A finishing activity is left alone. For any other context, an exception from dismiss is
      // caught and printed.
      if (context instanceof Activity) {
        if (!((Activity) context).isFinishing()) dialog.dismiss();
      } else {
        try {
          dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /** Shows a dialog for this spec. */
  public static CommonDialogFragment show(AppCompatActivity activity, DialogSpec spec) {
    return createCommonDialog(activity, spec);
  }

  public static CommonDialogFragment createCommonDialog(AppCompatActivity context, DialogSpec dialog) {
    return CommonDialogFragment.newInstance(context, dialog);
  }

  /**
   * Looks up both strings, then shows a cancelable dialog with R.string.ok and Cancel.
   * actionCallback runs on the positive button.
   */
  public static MaterialDialog showDialogWithResources(
      Context context,
      int titleRes,
      int messageRes,
      MaterialDialog.SingleButtonCallback actionCallback) {
    return showDialogInternal(
        context,
        context.getString(titleRes),
        context.getString(messageRes),
        true,
        null,
        actionCallback,
        null,
        null);
  }

  /**
   * Passing null for the title makes showDialogInternal skip the title.
   */
  public static MaterialDialog showMessageDialog(
          Context context,
          String message,
          MaterialDialog.SingleButtonCallback actionCallback) {
    return showDialogInternal(
            context,
            null,
            message,
            true,
            null,
            actionCallback,
            null,
            null);
  }

  public static MaterialDialog showTitledDialog(
          Context context,
          String title,
          String message,
          MaterialDialog.SingleButtonCallback actionCallback) {
    return showDialogInternal(
            context,
            title,
            message,
            true,
            null,
            actionCallback,
            null,
            null);
  }



  /**
   * The only wrapper here that replaces the R.string.ok label with the caller's text.
   */
  public static MaterialDialog showDialogWithSecondaryText(
      Context context,
      String title,
      String message,
      String positiveText,
      MaterialDialog.SingleButtonCallback actionCallback) {
    return showDialogInternal(
            context,
            title,
            message,
        true,
            positiveText,
        actionCallback,
        null,
        null);
  }

  /**
   * showCancel only decides whether back or an outside tap cancels the dialog. The Cancel button
   * is added either way, and a null positiveText falls back to R.string.ok.
   */
  public static MaterialDialog showDialogInternal(
          Context context,
          String title,
          String message,
          boolean showCancel,
          String positiveText,
          @Nullable MaterialDialog.SingleButtonCallback actionCallback,
          @Nullable String neutralText,
          @Nullable MaterialDialog.SingleButtonCallback actionCallback2) {
    MaterialDialog.Builder alertBlur = createBaseBuilder(context);
    if (title != null) alertBlur.title(title);
    alertBlur.content(message);

    if (positiveText != null) {
      alertBlur.positiveText(positiveText);
    } else {
      alertBlur.positiveText(R.string.ok);
    }

    var dialog =
        alertBlur
            .negativeText(R.string.cancel)
            .cancelable(showCancel)
            .onNegative((InputDialog, dialogAction) -> dismissOnClick(InputDialog, dialogAction))
            .onPositive((dialog1, which) -> callListenerThenDismiss(actionCallback, dialog1, which));

    // A neutral button appears only when neutralText is given. actionCallback2 runs before that
    // button closes the dialog.
    if (neutralText != null) {
      dialog.neutralText(neutralText).onNeutral((dialog1, which) -> callListenerThenDismissAlt(actionCallback2, dialog1, which));
    }

    MaterialDialog InputDialog = dialog.build();
    // If show throws, the error is logged and the dialog is still returned, unshown.
    try {
      InputDialog.show();
    } catch (Exception e) {
      DebugLog.loge(e);
    }
    return InputDialog;
  }

  /**
   * Returns true only when the notice was shown by this call, and false when the check declines or
   * any step throws. The dialog cannot be cancelled, so only the proceed button closes it. That
   * button's label has every period stripped by the regex.
   */
  public static boolean showPrivacyDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
    try {
      if (!PreferenceHelper.isPrivacyPolicyNotShown(activity)) return false;

      String privacyTitle = activity.getString(R.string.title_privacy_policy);
      String privacyMessage = activity.getString(R.string.privacy_msg);
      String privacyMessage2 = activity.getString(R.string.privacy_msg_2);

      // Create content view with autolink
      AutoLinkTextView textView = new AutoLinkTextView(activity);
      textView.setTextColor(MusicUtils.getThemeColor(activity, R.attr.secondary_text_default_material_light));
      textView.setAutoLinkModes(AutoLinkMode.MODE_CUSTOM);
      textView.setCustomModeColor(MusicUtils.getThemeColor(activity, R.attr.colorPrimary));
      textView.setText(privacyMessage + " " + privacyMessage2 + "\n");

      // setTextAppearance(int) needs API 23 (M). Older devices get a 15sp size instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        textView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
      } else {
        textView.setTextSize(15);
      }

      textView.w();

      // Build dialog with content and proceed button
      createBaseBuilder(activity)
          .title(privacyTitle)
          .customView(textView, true)
          .cancelable(false)
          .positiveText(activity.getString(R.string.proceed).replaceAll("\\.", ""))
          .onPositive((dialog, which) -> dismissThenCallListener(callback, dialog, which))
          .build()
          .show();

      // Recorded as soon as the dialog is shown, before the user taps proceed.
      PreferenceHelper.setPrivacyPolicyShown(activity);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }



  /**
   * Unlike the other builders, this one is unthemed and posts no EventBus events. With
   * autoDismiss(false), tapping the button does not close the dialog, so action must dismiss it.
   * Without buttonText there is no button, and outside taps are off, so the user can close it only
   * with back.
   */
  public static void showSimpleDialog(Context context,
                                      String title, String message,
                                      String buttonText,
                                      MaterialDialog.SingleButtonCallback action) {
    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context).canceledOnTouchOutside(false).content(message).autoDismiss(false);
    if (!TextUtils.isEmpty(title)) {
      dialogBuilder.title(title);
    }
    dialogBuilder.content(message);
    if (!TextUtils.isEmpty(buttonText)) {
      dialogBuilder.positiveText(buttonText);
      dialogBuilder.onPositive(action);
    }

    dialogBuilder.build().show();
  }


}
