/*
 * Paged item source: it exposes the current items, a more-pages flag, next-page and reload loads
 * that may throw, and an error hook.
 */
package app.ui.base;

import java.util.ArrayList;

public interface PageSource<T> {


    ArrayList<T> getItems();

    boolean hasMore();

    ArrayList<T> loadNext() throws Exception;


    /**
     * 重新加载
     *
     * @param loadMore;为true的时候则需要自动变为下一页
     */
    ArrayList<T> reload(boolean loadMore) throws Exception;


    void onException(Throwable e);
}
