/*
 * Process-wide accessor for the default SharedPreferences; values are read from prefs on every
 * call and never cached here. The last-added and last-deleted intervals are day counts, with a
 * separate flag marking the added interval as custom. The two elapsed methods turn an interval
 * into a cutoff in epoch seconds, the label methods map preset day counts to strings, and
 * setLastAddedInterval posts an EventBus message after storing.
 */
package app.graphics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.search.music.R;

import org.greenrobot.eventbus.EventBus;
import events.EventMessage;
import events.EventType;

/**
 * Wrapper pour les préférences utilisateurs
 */
public final class AppPreferences {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context ctx) {
        // Uses the app's default preferences file, so these keys sit alongside any other
        // preferences stored there.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * ctx.
     */
    public static AppPreferences getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppPreferences(ctx.getApplicationContext());
        }
        return instance;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns the epoch second of local midnight interval days ago, not a duration: with interval
     * 7 at 15:00, the seconds of day are 54000, so 604800 + 54000 = 658800 is subtracted from now.
     * Interval 1 becomes 0 so that "today" means since this midnight.
     */
    public long getElapsedSinceAdded() {
        TimeOfDayClock clock = new TimeOfDayClock();

        int interval = getLastAddedInterval();
        if (interval == 1) {
            interval = 0;
        }
        // value of last added interval to seconds since midnight
        long laiMillis = 86400L * interval +
                clock.getMillisOfDay() / 1000;

        return System.currentTimeMillis() / 1000 -
                laiMillis;
    }

    public int getLastAddedInterval() {
        // Defaults to 90 days when never set.
        return prefs.getInt("last_added_interval", 90);
    }
    public String getLastAddedIntervalLabel(Context ctx) {
        int interval = getLastAddedInterval();
        // Custom intervals always show the bare number. Values with no case below also fall
        // through to the number.
        if (isPlaylistIntervalCustom()) {
            return String.valueOf(interval);
        }
        switch (interval) {
            case 1:
                return ctx.getString(R.string.added_today);
            case 7:
                return ctx.getString(R.string.one_week);
            case 30:
                return ctx.getString(R.string.one_month);
            case 90:
                return ctx.getString(R.string.three_months);
            case 180:
                return ctx.getString(R.string.six_months);
            case 365:
                return ctx.getString(R.string.one_year);
            case 100000:
                return ctx.getString(R.string.forever);
            default:
                return String.valueOf(interval);
        }
    }
    /**
     * Custom intervals are spelled out with their number, singular for 0 or 1 and plural above 1;
     * a non-custom value with no preset gets only the bare custom label, without its number.
     */
    public String getIntervalDescription(Context ctx) {
        if (isPlaylistIntervalCustom()) {
            StringBuilder sb = new StringBuilder();
            int customInterval = getLastAddedInterval();
            sb.append(ctx.getString(R.string.custom)).append(" ").append(customInterval).append(" ");
            if (customInterval > 1) {
                sb.append(ctx.getString(R.string.days));
            } else {
                sb.append(ctx.getString(R.string.day));
            }
            return String.format(ctx.getString(R.string.added_within), sb);
        } else {
            int interval = getLastAddedInterval();
            String label;
            switch (interval) {
                case 1:
                    label = ctx.getString(R.string.added_today);
                    break;
                case 7:
                    label = ctx.getString(R.string.one_week);
                    break;
                case 30:
                    label = ctx.getString(R.string.one_month);
                    break;
                case 90:
                    label = ctx.getString(R.string.three_months);
                    break;
                case 180:
                    label = ctx.getString(R.string.six_months);
                    break;
                case 365:
                    label = ctx.getString(R.string.one_year);
                    break;
                case 100000:
                    label = ctx.getString(R.string.forever);
                    break;
                default:
                    label = ctx.getString(R.string.custom);
            }

            return String.format(ctx.getString(R.string.added_within), label);
        }
    }

    /**
     * Same cutoff as getElapsedSinceAdded, but the default of 100000 days puts it about 274 years
     * before now.
     */
    public long getElapsedSinceDeleted() {
        TimeOfDayClock clock = new TimeOfDayClock();

        long interval = getLastDeletedInterval();
        if (interval == 1) {
            interval = 0;
        }
        // value of last deleted interval to seconds since midnight
        long ldiMillis = 86400 * interval +
                clock.getMillisOfDay() / 1000;

        return System.currentTimeMillis() / 1000 -
                ldiMillis;
    }
    public int getLastDeletedInterval() {
        return prefs.getInt("last_deleted_interval", 100000);
    }
    public void setLastDeletedInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_deleted_interval", interval);
        editor.apply();
    }
    public final boolean isPlaylistIntervalCustom() {
        return prefs.getBoolean("PLAYLIST_INTERVAL_CUSTOM", false);
    }
    /**
     * Only stores the flag; the label and description methods read it to choose between the bare
     * number and a preset name.
     */
    public final void setPlaylistIntervalCustom(boolean boo) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PLAYLIST_INTERVAL_CUSTOM", boo);
        editor.apply();
    }
    /**
     * apply updates the in-memory value before its background disk write, so subscribers to the
     * posted event already read the new interval; the deleted-interval and custom-flag setters
     * post nothing.
     */
    public void setLastAddedInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_added_interval", interval);
        editor.apply();
        EventBus.getDefault().post(new
                EventMessage(EventType.OPTION_TIME_CUTOFF_UPDATED));
    }
    /**
     * These compare the stored number only, so a custom interval equal to a preset, such as 7,
     * also returns true here.
     */
    public boolean isInterval180() {
        return 180 == getLastAddedInterval();
    }
    public boolean isInterval365() {
        return 365 == getLastAddedInterval();
    }
    public boolean isInterval90() {
        return 90 == getLastAddedInterval();
    }
    public boolean isInterval30() {
        return 30 == getLastAddedInterval();
    }
    public boolean isInterval7() {
        return 7 == getLastAddedInterval();
    }
    public boolean isInterval1() {
        return 1 == getLastAddedInterval();
    }
    public boolean isIntervalForever() {
        return 100000 == getLastAddedInterval();
    }
    /**
     * Deleted-interval presets are 1, 2, 7 and 100000, the default; no label method reads this
     * key.
     */
    public boolean isDeletedInterval1() {
        return (1 == getLastDeletedInterval());
    }
    public boolean isDeletedInterval2() {
        return (2 == getLastDeletedInterval());
    }
    public boolean isDeletedInterval7() {
        return (7 == getLastDeletedInterval());
    }
    public boolean isDeletedIntervalForever() {
        return (100000 == getLastDeletedInterval());
    }
    /**
     * Defaults to false; the colored, ducking and lockscreen flags below default to true.
     */
    public final boolean isClassicNotification() {
        return prefs.getBoolean("classic_notification", false);
    }
    public final boolean isColoredNotification() {
        return prefs.getBoolean("colored_notification", true);
    }
    public final boolean isAudioDucking() {
        return prefs.getBoolean("audio_ducking", true);
    }
    public final boolean isBlurredAlbumArt() {
        return prefs.getBoolean("blurred_album_art", false);
    }
    public final boolean isAlbumArtOnLockscreen() {
        return prefs.getBoolean("album_art_on_lockscreen", true);
    }
    public boolean isClearNotificationWhenQuit() {
        return prefs.getBoolean("clear_notification_when_quit", false);
    }
    /**
     * Written with apply, so the disk write happens in the background.
     */
    public void setClearNotificationWhenQuit(boolean shouldclear) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("clear_notification_when_quit", shouldclear);
        editor.apply();
    }
}
