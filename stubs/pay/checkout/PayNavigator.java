package pay.checkout;

import android.app.Activity;

/**
 * Stand-in for the maker's V3 pay SDK: opens the help and VIP pages a host app provides.
 */
public interface PayNavigator {
    void openHelp(Activity activity);

    void openVipHelp(Activity activity);
}
