package navigation;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.search.music.BaseApplication;

/**
 * Intents into the system settings.
 */
public class SettingsIntents {

    /**
     * The details page of packageName, where its permissions can be changed. With newTask the
     * page opens in a task of its own.
     */
    public static Intent buildAppSettingsIntent(String packageName, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * True when some activity on the device can handle intent.
     */
    public static boolean isResolvable(Intent intent) {
        return intent.resolveActivity(BaseApplication.context.getPackageManager()) != null;
    }
}
