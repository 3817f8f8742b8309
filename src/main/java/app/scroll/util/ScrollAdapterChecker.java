/*
 * Rejects a null adapter with a NullPointerException carrying a message and otherwise returns
 * without effect.
 */
package app.scroll.util;

import app.scroll.adapter.ListScrollViewAdapter;

/**
 * 检查类
 */
public class ScrollAdapterChecker {
    public static void checkAdapter(ListScrollViewAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("给滚动控件设置Adapter必须不为null");
        } else if (!(adapter instanceof ListScrollViewAdapter)) {
            throw new IllegalArgumentException("给滚动控件设置Adapter必须实现了IListScrollViewAdapter接口");
        }
    }
}
