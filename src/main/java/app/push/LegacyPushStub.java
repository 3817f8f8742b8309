/*
 * Deprecated entry point whose method takes a context and flag and does nothing.
 */
package app.push;

import android.content.Context;

public class LegacyPushStub {

    @Deprecated
    public static void handleLegacy(Context context, boolean isSystem) {}
}
