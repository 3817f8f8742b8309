/*
 * Base fragment that reports itself to MobclickAgent as a page from onResume to onPause, looks up
 * views in its own view, and forwards bar and ad requests to a BaseAdBarActivity host. Its view
 * comes from onCreateRootView, which subclasses override in place of onCreateView. The page name,
 * page key and title resolve in a chain that ends at the class's simple name, so overriding any
 * link changes what is reported.
 */
package app.base.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import app.base.activity.BaseAdBarActivity;

/**
 * fragment基类: the page name it reports, view lookup in its own view, and the bar and ad requests
 * it passes to a bar activity host.
 */
public class ModuleBaseFragment extends Fragment implements AvatarUploader {

    public View findView(int id) {
        // getView is null before onCreateView returns a view and after the view is destroyed, so
        // these lookups throw NullPointerException at those times.
        return getView().findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * The name the page is reported under.
     */
    public String getPageName() {
        // Example: a subclass named FooFragment that overrides nothing in the chain reports
        // "FooFragment".
        return getPageKey();
    }

    public String getPageKey() {
        return getTitle();
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so the key counts as not handled here; a subclass returns true to consume
        // it.
        return false;
    }

    public Context getFragmentContext() {
        return getActivity();
    }

    public void setNeedTop(boolean needTop) {
        // The request is dropped when the host is not a BaseAdBarActivity, and also when the
        // fragment is detached, because getActivity is then null and the instanceof test fails.
        if (getActivity() instanceof BaseAdBarActivity) {
            ((BaseAdBarActivity) getActivity()).requestTopView(needTop);
        }
    }

    public void setRequestAds(boolean requestAds) {
        if (getActivity() instanceof BaseAdBarActivity) {
            ((BaseAdBarActivity) getActivity()).requestAds(requestAds);
        }
    }

    public void setRequestAdsSize(boolean requestAdsSize) {
        if (getActivity() instanceof BaseAdBarActivity) {
            ((BaseAdBarActivity) getActivity()).requestAdsSize(requestAdsSize);
        }
    }

    /**
     * The fragment's view; onCreateView returns it unless a subclass overrides onCreateView.
     */
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateRootView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause both use getPageName, so the start and end reports pair up under
        // one name.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }
}
