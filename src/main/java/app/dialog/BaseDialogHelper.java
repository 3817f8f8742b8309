/*
 * Keeps one lazily created dialog per helper and ties it to the activity that last showed it.
 * attach registers an application-wide lifecycle callback; when the recorded owner activity is
 * destroyed, release dismisses and drops the dialog, notifies listeners and clears them. show
 * creates the dialog on first use through the subclass's create, then sets the message and cancel
 * behaviour and shows it; dismiss hides the dialog but keeps it. attach must run before release,
 * because release unregisters through the stored application.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import app.dialog.lifecycle.ActivityLifecycleAdapter;
import app.dialog.listener.DialogListener;
import app.dialog.spi.DialogController;
import app.dialog.spi.DialogCreator;
import app.dialog.spi.MessageDialog;

/**
 * 绑定到宿主Activity生命周期的Dialog基础实现
 */
public abstract class BaseDialogHelper<T extends Dialog & MessageDialog> implements DialogController<T>, DialogCreator<T> {
    /**
     * Created on the first show and reused afterwards, so its context stays the first activity's
     * until release sets it back to null.
     */
    public T mDialog;
    public Application mApplication;
    /**
     * hashCode of the activity last passed to show; set to -1 once that activity is destroyed.
     */
    public int mOwnerHash;
    /**
     * May be null; every notification loop checks for that.
     */
    public ArrayList<DialogListener<T>> mListeners;

    public ActivityLifecycleAdapter mLifecycleCallbacks;

    // 宿主Activity销毁时释放Dialog
    public void attach(final Application owner) {
        mApplication = owner;
        owner.registerActivityLifecycleCallbacks(mLifecycleCallbacks = new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (isOwner(activity)) {
                    release();
                    owner.unregisterActivityLifecycleCallbacks(this);
                    mOwnerHash = -1;
                }
            }
        });
    }

    @Override
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            onDismissed();
            if (null != mListeners) {
                for (DialogListener<T> mListener : mListeners) {
                    mListener.onDismissed();
                }
            }
        }
    }

    @Override
    public void show(final Activity activity, CharSequence msg, final boolean isCancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Recorded even when the dialog is already showing, so ownership moves to the latest
        // caller.
        mOwnerHash = activity.hashCode();
        if (mDialog == null) {
            mDialog = create(activity, msg);
            if (null != mListeners) {
                for (DialogListener<T> mListener : mListeners) {
                    mListener.onCreated(mDialog, activity, msg);
                }
            }
        }
        // A dialog that is already visible keeps its old message and cancel settings.
        if (isShowing()) {
            return;
        }

        //设置弹窗的内容
        mDialog.setMessage(msg);
        //能否取消
        mDialog.setCanceledOnTouchOutside(isCancelable);
        // Only outside touches are toggled above, so the back key still cancels; when isCancelable
        // is false, that cancel finishes the host activity.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isCancelable)
                    //结束宿主页面
                    activity.finish();
            }
        });

        if (!activity.isFinishing()) {
            mDialog.show();
            onShown();
            if (null != mListeners) {
                for (DialogListener<T> mListener : mListeners) {
                    mListener.onShown();
                }
            }
        }
    }

    @Override
    public void clearListeners() {
        if (null != mListeners) {
            mListeners.clear();
        }
    }

    public void release() {
        unregisterLifecycle();
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
            onReleased();
        }
        // Listeners get onReleased even if no dialog was ever created, and are then cleared, so
        // they must be added again after a release.
        if (null != mListeners) {
            for (DialogListener<T> mListener : mListeners) {
                mListener.onReleased();
            }
        }
        clearListeners();
    }

    public final void unregisterLifecycle() {
        mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    public boolean isOwner(Activity activity) {
        return mOwnerHash == activity.hashCode();
    }


    public void onReleased() {

    }

    public void onDismissed() {

    }

    public void onShown() {
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }
}
