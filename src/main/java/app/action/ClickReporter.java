/*
 * Sends a tapped launch image's action code to the LaunchDbStore given through setStore. The code
 * picks the store method and the content is passed through unchanged. setStore must run first,
 * since handleAction reads the stored field.
 */
package app.action;

import android.content.Context;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import pushsdk.core.base.message.handler.LaunchDbStore;

/**
 * Runs the action of a tapped launch image on the store that handles push actions: a link opens in
 * the browser, a module in the app. Other codes do nothing.
 */
public class ClickReporter {

    /**
     * Null until setStore runs, so a tap that comes before the store is set is dropped instead of
     * failing.
     */
    private LaunchDbStore store;

    public void setStore(LaunchDbStore store) {
        this.store = store;
    }

    public void handleAction(Context context, String action, String content) {
        if (store == null) {
            return;
        }
        // The URL check runs first, so a code that both checks accept is handled as a link.
        if (ScreenLockConstants.ActionCode.isOpenUrl(action)) {
            store.openUrl(context, content);
        } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) {
            store.openInnerMoudle(context, content);
        }
    }
}
