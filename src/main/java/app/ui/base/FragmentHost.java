/*
 * Callbacks a host uses to show or hide a page, build its content view and give it a page host.
 */
package app.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.list.core.PageHost;

public interface FragmentHost {

    void onShow();

    void onHide();

    View createContentView(LayoutInflater inflater, ViewGroup container);

    void setCallback(PageHost callback);

}
