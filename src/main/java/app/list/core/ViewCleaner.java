/*
 * Walks a view tree depth first, clearing the callback of each background drawable and emptying
 * each ViewGroup after its children have been cleaned.
 */
package app.list.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class ViewCleaner {

    /**
     * 释放view树：解除背景回调并移除子view，页面销毁后不再持有它们
     */
    public static void clean(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clean(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are cleaned but left attached.
            if (!(group instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
