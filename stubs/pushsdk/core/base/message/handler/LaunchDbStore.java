package pushsdk.core.base.message.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velviria.core.action.model.TipActivityInfo;

/**
 * Stand-in for the maker's push SDK message handler: what a push or launch action does. The app's
 * handler overrides the in-app ones (module, in-app page); the base opens links and the store in
 * other apps, and shows a tip as a dialog.
 */
public class LaunchDbStore {

    public void onRemedyScreenLock(Context context, String json) {
    }

    public void openInnerMoudleWithScreenLock(Context context, String moudleData) {
    }

    public void openUrlWithScreenLock(Context context, String urlData) {
    }

    /** The app's start with the module data, or null when the app has no launcher page. */
    public Intent getOpenInnerMoudleWithScreenLockIntent(Context context, String moudleData) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("moudle_data", moudleData);
        }
        return intent;
    }

    public void openInnerMoudle(Context context, String content) {
    }

    public void openInnerUrl(Context context, String content) {
    }

    public void openMarket(Context context, String content) {
        openUrl(context, "market://details?id=" + content);
    }

    public void openTipDialog(Context context, String content) {
        TipActivityInfo info = TipActivityInfo.fromJson(content);
        if (info != null) {
            new AlertDialog.Builder(context).setTitle(info.title).setMessage(info.content)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
