package app.dialog2;

import C0.b_2;
import C0.f_2;

import ads.MusicUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.utils.dialogutils.CommonDialogFragment;
import com.utility.DebugLog;

import events.EventType;

import ui.DialogHelper;

/**
 * Static helpers that build and show dialogs using the current theme's colors.
 */
public abstract class DialogUtils {
  
  public static f_2.e_2 createBaseBuilder(Context context) {
    var alertBlur = new f_2.e_2(context)
            .d(MusicUtils.getThemeColor(context, R.attr.colorPrimaryDark))
            .U(MusicUtils.getThemeColor(context, R.attr.secondary_text_default_material_light))
            .m(MusicUtils.getThemeColor(context, R.attr.secondary_text_default_material_light))
            .A(R.color.colorAccent)
            .L(MusicUtils.getThemeColor(context, R.attr.colorPrimary))
            .D(MusicUtils.getThemeColor(context, R.attr.colorPrimary));

    // Every dialog from this builder passes DIALOG_SHOWING and DIALOG_DISMISS to p7.c_2.c().m when
    // it shows and when it is dismissed.
    alertBlur.R(d -> notifyShown(d));
    alertBlur.p(d -> notifyDismissed(d));
    return alertBlur;
  }

  private static void notifyShown(DialogInterface dialog) {
    p7.c_2.c().m(EventType.DIALOG_SHOWING);
  }

  private static void notifyDismissed(DialogInterface dialog) {
    p7.c_2.c().m(EventType.DIALOG_DISMISS);
  }

  /**
   * The action is ignored; the only effect is dismissal.
   */
  private static void dismissOnClick(f_2 dialog, b_2 action) {
    dialog.dismiss();
  }

  /**
   * The listener runs before dismissal. A null listener still dismisses.
   */
  private static void callListenerThenDismiss(f_2.j_2 callback, f_2 dialog, b_2 action) {
    if (callback != null) callback.a(dialog, action);
    dialog.dismiss();
  }

  private static void callListenerThenDismissAlt(f_2.j_2 callback, f_2 dialog, b_2 action) {
    if (callback != null) callback.a(dialog, action);
    dialog.dismiss();
  }

  /**
   * Dismisses first and notifies afterwards, so the listener runs after the dialog is closed.
   */
  private static void dismissThenCallListener(f_2.j_2 callback, f_2 dialog, b_2 action) {
      dialog.dismiss();
      if (callback != null) {
          callback.a(dialog, action);
      }
  }

  /**
   * Acts only on a non-null dialog that is showing. For an Activity context, nothing happens while
   * the Activity is finishing. For other contexts, exceptions from dismiss are caught and printed.
   */
  public static void dismissSafely(Context context, Dialog dialog) {
    if (context != null && dialog != null && dialog.isShowing()) {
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

  public static CommonDialogFragment createCommonDialog(androidx.appcompat.app.d_2 context, DialogSpec dialog) {
    return CommonDialogFragment.newInstance(context, dialog);
  }

  /**
   * Both strings are resolved from resources here. showCancel is always true, and a null
   * positiveText selects R.string.ok.
   */
  public static f_2 showDialogWithResources(
      Context context,
      int titleRes,
      int messageRes,
      f_2.j_2 actionCallback) {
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
   * Passes a null title, so T is not called.
   */
  public static f_2 showMessageDialog(
          Context context,
          String message,
          f_2.j_2 actionCallback) {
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

  public static f_2 showTitledDialog(
          Context context,
          String title,
          String message,
          f_2.j_2 actionCallback) {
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



  public static f_2 showDialogWithSecondaryText(
      Context context,
      String title,
      String message,
      String positiveText,
      f_2.j_2 actionCallback) {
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
   * A null positiveText falls back to R.string.ok. actionCallback runs from K and actionCallback2
   * from J, each before dismissal. J is attached only when neutralText is non-null. A failing
   * show() is logged, and the dialog is still returned.
   */
  public static f_2 showDialogInternal(
          Context context,
          String title,
          String message,
          boolean showCancel,
          String positiveText,
          @Nullable f_2.j_2 actionCallback,
          @Nullable String neutralText,
          @Nullable f_2.j_2 actionCallback2) {
    f_2.e_2 alertBlur = createBaseBuilder(context);
    if (title != null) alertBlur.T(title);
    alertBlur.l(message);

    if (positiveText != null) {
      alertBlur.O(positiveText);
    } else {
      alertBlur.N(R.string.ok);
    }

    var dialog =
        alertBlur
            .B(R.string.cancel)
            .f(showCancel)
            .I((InputDialog, dialogAction) -> dismissOnClick(InputDialog, dialogAction))
            .K((dialog1, which) -> callListenerThenDismiss(actionCallback, dialog1, which));

    if (neutralText != null) {
      dialog.H(neutralText).J((dialog1, which) -> callListenerThenDismissAlt(actionCallback2, dialog1, which));
    }

    f_2 InputDialog = dialog.e();
    try {
      InputDialog.show();
    } catch (Exception e) {
      DebugLog.loge(e);
    }
    return InputDialog;
  }

  /**
   * Returns false when the policy was already shown or on any exception. Otherwise it shows the
   * dialog, records it, and returns true.
   */
  public static boolean showPrivacyDialog(Activity activity, f_2.j_2 callback) {
    try {
      if (!PreferenceHelper.isPrivacyPolicyNotShown(activity)) return false;

      String privacyTitle = activity.getString(R.string.title_privacy_policy);
      String privacyMessage = activity.getString(R.string.privacy_msg);
      String privacyMessage2 = activity.getString(R.string.privacy_msg_2);

      // Create content view with autolink
      AutoLinkTextView textView = new AutoLinkTextView(activity);
      textView.setTextColor(MusicUtils.getThemeColor(activity, R.attr.secondary_text_default_material_light));
      textView.setAutoLinkModes(G0.a_2.MODE_CUSTOM);
      textView.setCustomModeColor(MusicUtils.getThemeColor(activity, R.attr.colorPrimary));
      textView.setText(privacyMessage + " " + privacyMessage2 + "\n");

      // setTextAppearance(int) exists only from API 23. Older devices get a 15sp size instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        textView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
      } else {
        textView.setTextSize(15);
      }

      textView.w();

      // Build dialog with content and proceed button
      createBaseBuilder(activity)
          .T(privacyTitle)
          .o(textView, true)
          .f(false)
          .O(activity.getString(R.string.proceed).replaceAll("\\.", ""))
          .K((dialog, which) -> dismissThenCallListener(callback, dialog, which))
          .e()
          .show();

      // Recorded only after show() returns without throwing. A failure before this line leaves it
      // unrecorded, so the dialog can appear on a later call.
      PreferenceHelper.setPrivacyPolicyShown(activity);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }



  public static void showSimpleDialog(Context context,
                                      String title, String message,
                                      String buttonText,
                                      f_2.j_2 action) {
    // Skips createBaseBuilder, so no show or dismiss events are posted for this dialog.
    f_2.e_2 dialogBuilder = new f_2.e_2(context).g(false).l(message).c(false);
    if (!TextUtils.isEmpty(title)) {
      dialogBuilder.T(title);
    }
    dialogBuilder.l(message);
    // The action is attached only together with a non-empty buttonText.
    if (!TextUtils.isEmpty(buttonText)) {
      dialogBuilder.O(buttonText);
      dialogBuilder.K(action);
    }

    DialogHelper.prepare(dialogBuilder.e()).show();
  }


}
