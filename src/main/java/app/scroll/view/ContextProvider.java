package app.scroll.view;

import android.content.Context;

/**
 * 视图上下文提供类
 */
public interface ContextProvider {
    /**
     * 视图上下文
     *
     * @return 上下文
     */
    Context getContext();

}
