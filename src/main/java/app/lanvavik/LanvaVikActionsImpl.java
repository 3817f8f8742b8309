package app.lanvavik;

import android.app.Activity;
import android.content.Intent;

import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.talvavan.elrevan.lib.system.ui.activity.LanvavikOrderActivity;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;

import lanvavik.bridge.LanvaVikActions;

public class LanvaVikActionsImpl implements LanvaVikActions {
    @Override
    public void startLogin(Activity activity) {
        // Login opens the drawer only inside LanvavikActivity; any other activity gets no response.
        if (activity instanceof LanvavikActivity) {
            ((LanvavikActivity) activity).openDrawer();
        }
    }

    @Override
    public void startRegister(Activity activity) {
        activity.startActivity(new Intent(activity, LanvavikOrderActivity.class));
    }

    @Override
    public void openUrl(final String apiUrl) {
    }

    @Override
    public void saveOrder(final String orderId) {
    }

    @Override
    public void submitUserPair(LanvaVikClientData c1, LanvaVikClientData c2) {
    }

    @Override
    public void finishActivity(Activity activity) {
        // Starts LanvavikActivity and does not finish the given activity, which stays on the back
        // stack.
        activity.startActivity(new Intent(activity, LanvavikActivity.class));
    }

    @Override
    public void onPaySuccess(String orderId) {
    }

    @Override
    public void onPayFailed(String orderId) {
    }

    @Override
    public void openUserManager(Activity activity) {
        // The contacts are switched in the drawer of LanvavikActivity.
        activity.startActivity(new Intent(activity, LanvavikActivity.class));
    }
}
