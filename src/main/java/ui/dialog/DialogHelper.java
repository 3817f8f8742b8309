/*
 * Wraps TipsDialog with fixed title, message and button labels from string resources for payment
 * failure, adding and deleting a profile, login, invalid token and sync failure prompts. Callers
 * supply the button handling either as a DualButtonListener passed straight through or as a
 * Runnable that an inner listener runs on confirm. The login prompt checks LoginSession both
 * before showing and again when confirmed, and reports the confirm tap to Umeng analytics.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import e.l.e.a.facade.LoginSession;
import app.tracking.util.EventKeys;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * Static builders for TipsDialog prompts. Each call creates and shows a new dialog and keeps no
 * reference to it.
 */
public class DialogHelper {

    /**
     * 显示支付失败的弹框
     *
     * @param context  Activity上下文对象
     * @param listener 回调监听器
     */
    public static void showPayErrorDialog(Activity context, TipsDialog.DualButtonListener listener) {
        // Not cancelable, so the user must pick a button; only the left label is set here, to
        // retry.
        TipsDialog messageDialog = new TipsDialog(context);
        messageDialog.setCancelable(false);
        messageDialog.setTitleText(context.getString(R.string.elrevan_dialog_title));
        messageDialog.setContentText(context.getString(R.string.elrevan_dialog_pay_error_tips));
        messageDialog.setDualListener(listener);
        messageDialog.setCancelable(false);
        messageDialog.setLeftText(context.getString(R.string.elrevan_dialog_retry));
        messageDialog.show();
    }

    public static void showPayErrorDialogWithHelp(Activity context, TipsDialog.DualButtonListener listener, TipsDialog.SingleButtonListener singleListener) {
        // Same prompt as showPayErrorDialog but with help on the left and retry on the right, and
        // with both the dual listener and the single-button listener attached; which button
        // reaches which listener is decided by TipsDialog.
        TipsDialog messageDialog = new TipsDialog(context);
        messageDialog.setCancelable(false);
        messageDialog.setTitleText(context.getString(R.string.elrevan_dialog_title));
        messageDialog.setContentText(context.getString(R.string.elrevan_dialog_pay_error_tips));
        messageDialog.setDualListener(listener);
        messageDialog.setSingleListener(singleListener);
        messageDialog.setCancelable(false);
        messageDialog.setLeftText(context.getString(R.string.elrevan_dialog_help));
        messageDialog.setRightText(context.getString(R.string.elrevan_dialog_retry));
        messageDialog.show();
    }

    /**
     * 显示添加档案弹框
     *
     * @param context  Activity上下文对象
     * @param listener 回调监听器
     */
    public static void showAddContactDialog(Activity context, TipsDialog.DualButtonListener listener) {
        // Non-cancelable confirmation whose left button reads submit; the caller's listener
        // decides what happens on either choice.
        TipsDialog messageDialog = new TipsDialog(context);
        messageDialog.setTitleText(context.getString(R.string.elrevan_dialog_title));
        messageDialog.setContentText(context.getString(R.string.elrevan_dialog_add_contact));
        messageDialog.setDualListener(listener);
        messageDialog.setCancelable(false);
        messageDialog.setLeftText(context.getString(R.string.elrevan_dialog_submit));
        messageDialog.show();
    }

    /**
     * 显示登录弹框
     *
     * @param context Activity上下文对象
     */
    public static void showLoginPrompt(Activity context) {
        // Passes a null action, so cancelling the prompt runs nothing extra.
        showLoginPromptWithAction(context, null);
    }

    /**
     * 显示登录弹框
     *
     * @param context Activity上下文对象
     * @param action  取消时执行的操作
     */
    public static void showLoginPromptWithAction(final Activity context, final Runnable action) {
        // Already logged in: no dialog is shown and the action is not run.
        if (LoginSession.getInstance().isLogin()) {
            return;
        }

        TipsDialog md = new TipsDialog(context);
        md.setTitleText(context.getString(R.string.elrevan_dialog_title));
        md.setContentText(context.getString(R.string.elrevan_dialog_login_tips));
        md.setDualListener(new TipsDialog.DualButtonListener() {
            @Override
            public void onConfirm() {
                // The confirm tap is logged first; the login state is then checked again because
                // it may have changed while the dialog was open, opening the set-password screen
                // for a logged-in user and the login home otherwise.
                MobclickAgent.onEvent(context, EventKeys.purchaseLoginClick, EventKeys.purchaseLoginGuideClickLabel);
                if (LoginSession.getInstance().isLogin()) {
                    LoginSession.getInstance().getLoginService().openSetPassword(context, false);
                } else {
                    LoginSession.getInstance().getLoginService().openLoginHome(context);
                }
            }

            @Override
            public void onCancel() {
                // action may be null here, unlike the Runnables in the token and sync prompts.
                if (action != null) {
                    action.run();
                }
            }
        });
        md.setLeftText(context.getString(R.string.elrevan_dialog_login));
        md.show();
    }

    /**
     * action must be non-null because it is run unguarded on confirm; cancel runs nothing, and the
     * dialog cannot be dismissed by a back-press or an outside tap.
     */
    public static void showTokenInvalidDialog(Activity context,Runnable action){
        TipsDialog md = new TipsDialog(context);
        md.setTitleText(context.getString(R.string.elrevan_dialog_title));
        md.setContentText(context.getString(R.string.elrevan_dialog_tips_toekn_un));
        md.setDualListener(new TipsDialog.DualButtonListener() {
            @Override
            public void onConfirm() {
                action.run();
            }

            @Override
            public void onCancel() {

            }
        });
        md.setLeftText(context.getString(R.string.elrevan_dialog_login));
        md.setCancelable(false);
        md.show();
    }

    /**
     * Takes a plain Context rather than an Activity; action must be non-null and runs on confirm,
     * which is labelled retry, while cancel runs nothing.
     */
    public static void showSyncErrorDialog(Context context,Runnable action) {
        TipsDialog messageDialog = new TipsDialog(context);
        messageDialog.setTitleText(context.getString(R.string.elrevan_dialog_title));
        messageDialog.setContentText(context.getString(R.string.elrevan_dialog_sync_error));
        messageDialog.setCancelable(false);
        messageDialog.setDualListener(new TipsDialog.DualButtonListener() {
            @Override
            public void onConfirm() {
                action.run();
            }

            @Override
            public void onCancel() {

            }
        });
        messageDialog.setLeftText(context.getString(R.string.elrevan_dialog_retry));
        messageDialog.show();
    }

    /**
     * 显示删除档案弹框
     *
     * @param context  Activity上下文对象
     * @param listener 回调监听器
     */
    public static void showDeleteDialog(Activity context, TipsDialog.DualButtonListener listener) {
        // setCancelable is not called, so TipsDialog's default cancelability applies.
        TipsDialog messageDialog = new TipsDialog(context);
        messageDialog.setTitleText(context.getString(R.string.elrevan_dialog_title));
        messageDialog.setContentText(context.getString(R.string.elrevan_dialog_delete_tips));
        messageDialog.setDualListener(listener);
        // Only the left label, submit, is set; both choices go to the caller's listener.
        messageDialog.setLeftText(context.getString(R.string.elrevan_dialog_submit));
        messageDialog.show();
    }

}
