/*
 * Contract for the object a fragment hands its view work to: it takes the arguments and container,
 * supplies the root view and dialog provider, binds views, loads the first page and is torn down.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.spi.DialogControllerProvider;
import app.list.core.ViewFinder;

public interface FragmentDelegate extends DelayedRunner {

    void bindViews();

    DialogControllerProvider getProvider();

    ViewFinder getCallback();


    View getRootView();

    public void attachContainer(ViewGroup container);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    /**
     * 可以在bindViews()之后调用，帮助加载当前页面的第一页数据
     */
    void loadFirstPage();

    void initPresenter();

}
