package com.velviria.core.share;

import android.content.Context;

/**
 * Stand-in for the maker's ShareSDK set-up: the stand-in ShareSDK needs no keys or start.
 */
public class MMCShareSDKUtil {
    public static void initSDK(Context context) {
    }
}
