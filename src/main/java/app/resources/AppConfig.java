package app.resources;

/**
 * Build switches (like BuildConfig). Each switch is read under two names.
 */
public class AppConfig {

    // The free build: pro features stay locked.
    public static final boolean isProBuild = false;
    public static final boolean IS_PRO_VERSION = isProBuild;

    public static final boolean debug = false;
    public static final boolean DEBUG = debug;

    // Test ad unit ids in place of the real ones.
    public static final boolean testAds = false;
    public static final boolean useTestAds = testAds;

    public static final boolean adsEnabled = true;
    public static final boolean disableAds = !adsEnabled;

    public static final boolean enabled = false;

    // True keeps the upgrade screen's back button from closing it.
    public static final boolean backDisabled = false;

    // Scans re-match missing songs with the MediaStore and repair moved ones.
    public static final boolean smartScan = true;
    public static final boolean mediaStoreSyncEnabled = smartScan;
}
