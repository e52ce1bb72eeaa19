/*
 * Supplies frequency caps and feature switches from a Firebase Remote Config object, and falls
 * back to fixed defaults while that object is null. One instance is created lazily by
 * Holder.getInstance and kept in a static field, which setInstance can replace; getSharedInstance
 * goes through the same Holder.
 */
package app.analytics2;

import app.resources.AppConfig;

public final class RemoteConfigManager {
    public static final Holder HOLDER = new Holder();

    private static RemoteConfigManager instance;

    /**
     * Runs during construction, while remoteConfig is still null, so it always stores the 600000
     * ms (10-minute) default.
     */
    private final long interstitialCapMs = getInterstitialCapMs();
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;


    public static final RemoteConfigManager getInstance() {
        return RemoteConfigManager.instance;
    }

    public static final void setInstance(RemoteConfigManager value) {
        RemoteConfigManager.instance = value;
    }

    public static final RemoteConfigManager getSharedInstance() {
        return HOLDER.getInstance();
    }

    public final long getInterstitialCapMs() {
        long l = 600000L;
        if (this.remoteConfig != null) {
            // The remote value is in minutes: 5 gives 60 * 1000 * 5 = 300000 ms.
            l = 60 * 1000 * this.remoteConfig.getLong("freq_cap_inter_in_minute");
        }
        return l;
    }

    public final long getAutoSearchLyricsCapMs() {

        long time;
        if (AppConfig.debug) {
            time =  300000L;
        }
        else if (this.remoteConfig != null) {
            // The remote value is in hours: 2 gives 7200000 ms. Debug builds use 5 minutes
            // instead.
            time = 3600000 * this.remoteConfig.getLong("freq_cap_auto_search_lyrics_in_hours");
        } else {
            time = 3600000 * 10L;
        }
        return time;
    }


    public final boolean isFirebaseEventsEnabled() {

        if (this.remoteConfig != null) {
            return this.remoteConfig.getBoolean("firebase_events_enable");
        }
        return true;
    }


    public final boolean isFeatureOff() {

        return false;
    }

    public static final class Holder {
        private Holder() {
        }

        public final RemoteConfigManager getInstance() {
            // Creates the instance on the first call and returns the same one after that, unless
            // setInstance swaps it.
            if (RemoteConfigManager.getInstance() == null) {
                RemoteConfigManager.setInstance(new RemoteConfigManager());
            }
            RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
            return remoteConfigManager;
        }

    }
}
