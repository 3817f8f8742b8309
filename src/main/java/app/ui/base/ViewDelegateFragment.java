/*
 * Serves the fragment's root view from its page host, so getRootView relies on getPageHost
 * returning a non-null host.
 */
package app.ui.base;

import android.view.View;

import app.fragment.lazy.LazyContentFragment;
import app.list.core.LifecycleMarker;
import app.list.core.PageHostProvider;

public abstract class ViewDelegateFragment extends LazyContentFragment implements PageHostProvider, LifecycleMarker {

    @Override
    public View getRootView() {
        return getPageHost().getRootView();
    }
}
