/*
 * Launches outside apps to rate the app, email support and share the store link. Each method
 * catches a missing handler, so a device without a matching app simply gets no result.
 */
package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.search.music.R;
import com.utility.DebugLog;

public abstract class IntentUtil {
    /**
     * Sent as the share text in shareApp.
     */
    public static String storeUrl = "http://play.google.com/store/apps/details?id=com.search.music.mp3.musicplayer";
    /**
     * Sole recipient of the support email.
     */
    public static String supportEmail = "support@mail.example";

    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed when the context is not an activity, because starting an activity
        // from another kind of context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The market scheme opens a store app. Without one, the same intent is retried with
            // the web page, and a second failure is ignored.
            intent.setData(Uri.parse("market://details?id=com.search.music.mp3.musicplayer"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.search.music.mp3.musicplayer"));
                context.startActivity(intent);
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    public static void emailSupport(AppCompatActivity activity) {
        // The mailto selector limits matching apps to ones that handle email, while the
        // SEND_MULTIPLE intent still carries the recipient and subject.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_email_subject));
        emailIntent.setSelector(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")));
        try {
            activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.support_email_subject)));
        } catch (ActivityNotFoundException ignored) {
            // no email client
        }
    }

    public static void shareApp(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.title_activity_app_share));
            sendIntent.putExtra(Intent.EXTRA_TEXT, storeUrl);
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_playlist_title)));
        } catch (ActivityNotFoundException e) {
            DebugLog.loge(e.getMessage());
        }
    }


}
