/*
 * Holds the ad unit id strings as public, non-final statics, so any code can reassign them at run
 * time before an ad is requested. AdUtil.loadInterstitial reads adUnitId6, while the banner
 * creation methods take their id as a parameter. Whenever AppConfig.useTestAds is set, AdUtil
 * replaces whichever id it receives with a string resource.
 */
package ads;

public abstract class AdUnitIds {

    public static String adUnitId1 = "YOUR_AD_UNIT_ID_1";
    public static String adUnitId2 = "YOUR_AD_UNIT_ID_2";
    public static String adUnitId3 = "YOUR_AD_UNIT_ID_3";
    public static String adUnitId4 = "YOUR_AD_UNIT_ID_4";
    public static String adUnitId5 = "YOUR_AD_UNIT_ID_5";
    public static String adUnitId6 = "YOUR_AD_UNIT_ID_6";
    public static String adUnitId7 = "YOUR_AD_UNIT_ID_7";
    public static String adUnitId8 = "YOUR_AD_UNIT_ID_8";
    public static String adUnitId9 = "YOUR_AD_UNIT_ID_9";
    public static String adUnitId10 = "YOUR_AD_UNIT_ID_10";
    public static String adUnitId11 = "YOUR_AD_UNIT_ID_11";
    public static String adUnitId12 = "YOUR_AD_UNIT_ID_12";
    public static String adUnitId13 = "YOUR_AD_UNIT_ID_13";
    public static String adUnitId14 = "YOUR_AD_UNIT_ID_14";
    public static String adUnitId15 = "YOUR_AD_UNIT_ID_15";
    public static String adUnitId16 = "YOUR_AD_UNIT_ID_16";
    public static String adUnitId17 = "YOUR_AD_UNIT_ID_17";
    public static String adUnitId18 = "YOUR_AD_UNIT_ID_18";
}
