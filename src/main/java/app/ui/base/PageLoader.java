/*
 * Page-numbered data source in which loadNext and reload only choose a page number and pass it,
 * with a refresh flag, to the abstract loadPage.
 */
package app.ui.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 模块主体需要实现loadPage()
 */
public abstract class PageLoader<T> implements PageSource<T> {

    public int firstPage = 1;
    public int currentPage = 1;
    public boolean hasMore = false;
    public ArrayList<T> items = new ArrayList<>();
    public Activity activity;

    public PageLoader(Activity activity) {
        this.activity = activity;
        // getStartPage runs inside the constructor, before subclass fields are set, so overrides
        // must not read them.
        firstPage = getStartPage();
    }


    @Override
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * No method in this class changes currentPage, so loadNext keeps requesting the same page
     * unless loadPage advances it.
     */
    @Override
    public ArrayList<T> loadNext() throws Exception {
        return loadPage(currentPage + 1, false);
    }

    /**
     * For example, with currentPage at 3, reload(true) calls loadPage(4, true) while reload(false)
     * calls loadPage(firstPage, true).
     */
    @Override
    public ArrayList<T> reload(boolean loadMore) throws Exception {
        int loadPage;
        if (loadMore) {
            loadPage = currentPage + 1;
        } else {
            loadPage = firstPage;
        }
        return loadPage(loadPage, true);
    }

    public int getStartPage() {
        return 1;
    }


    @Override
    public void onException(Throwable e) {

    }

    public abstract ArrayList<T> loadPage(int nextPage, boolean refresh) throws Exception;

}
