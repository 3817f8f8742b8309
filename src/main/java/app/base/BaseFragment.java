/*
 * Base for fragments that keeps the hosting Activity from onAttach and offers view lookup and
 * short-toast helpers backed by LanvaVikHelper; on creation it turns off both ad request flags.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import lanvavik.util.LanvaVikHelper;

import app.base.activity.fragment.ModuleBaseFragment;

public abstract class BaseFragment extends ModuleBaseFragment {


    /**
     * Null until onAttach runs, so showToast must not be called before attachment.
     */
    protected Activity activity;

    protected <T extends View> T findView(View parent, @IdRes int viewId) {
        return LanvaVikHelper.findView(parent, viewId);
    }

    protected <T extends View> T findViewAndClick(View parent, @IdRes int viewId, @Nullable View.OnClickListener listener) {
        return LanvaVikHelper.findViewWithClick(parent, viewId, listener);
    }

    protected void showToast(@StringRes int resId) {
        LanvaVikHelper.showToast(activity.getBaseContext(), resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity falls back to getActivity(); if both fail, the field
        // keeps its earlier value.
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        } else if (this.getActivity() != null) {
            this.activity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestAds(false);
        setRequestAdsSize(false);
    }
}
