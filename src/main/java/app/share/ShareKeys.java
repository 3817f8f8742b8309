/*
 * Holds ID strings for Facebook and AdMob as public static, non-final fields that other code reads
 * directly.
 */
package app.share;

public class ShareKeys {

    public static String facebookAppId = "FACEBOOK_PLACEMENT_ID_PLACEHOLDER";
    public static String adMobAppId = "ADMOB_APP_ID_PLACEHOLDER";
    public static String facebookBannerId= "FACEBOOK_BANNER_PLACEMENT_ID_PLACEHOLDER";
    public static String facebookInterstitialId = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID_PLACEHOLDER";

}
