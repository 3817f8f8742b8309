/*
 * Gives access to a page's root view and its PageHost.
 */
package app.list.core;

import android.view.View;

public interface PageHostProvider {
    View getRootView();

    PageHost getPageHost();
}
