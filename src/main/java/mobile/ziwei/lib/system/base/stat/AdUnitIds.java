/*
 * Two public constant ad unit id strings that other code reads directly; both hold the same value.
 */
package mobile.ziwei.lib.system.base.stat;

/**
 * Default ad unit ids for the main screen's full-screen ads, used when no online value is set. Both
 * are Google's published test interstitial unit.
 */
public class AdUnitIds {
    public static final String MAIN_EXIT_FULL = "ca-app-pub-3940256099942544/1033173712";
    public static final String MAIN_DAILY_FULL = "ca-app-pub-3940256099942544/1033173712";
}
