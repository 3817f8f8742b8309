/*
 * Swaps standard scrolling widgets for Scrollable versions during layout inflation. install
 * registers a factory on the activity's LayoutInflater that sends each tag to createView, which
 * asks the ViewFactory. DefaultViewFactory maps five tag names to their Scrollable counterparts
 * and returns null for all other names.
 */
package app.scroll.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.LayoutInflaterFactory;

import oms.mmc.helper.widget.ScrollableGridView;
import oms.mmc.helper.widget.ScrollableListView;
import oms.mmc.helper.widget.ScrollableNestedScrollView;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import oms.mmc.helper.widget.ScrollableScrollView;

public class ScrollableViewInflater {

    public Activity activity;
    public ViewFactory viewFactory;

    public ScrollableViewInflater(Activity activity, ViewFactory viewFactory) {
        this.activity = activity;
        this.viewFactory = viewFactory;
    }

    public static ScrollableViewInflater create(Activity activity, ViewFactory viewFactory) {
        return new ScrollableViewInflater(activity, viewFactory);
    }

    /**
     * 注册Layout Inflater监听
     */
    public void install() {
        // A LayoutInflater accepts a factory only once and throws if one is set again, so install
        // does nothing when a factory is already present. Call install before the layout is
        // inflated, because views created earlier are not replaced.
        if (LayoutInflaterCompat.getFactory(LayoutInflater.from(activity)) == null) {
            LayoutInflaterCompat.setFactory(LayoutInflater.from(activity), new LayoutInflaterFactory() {
                @Override
                public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                    return ScrollableViewInflater.this.createView(parent, name, context, attrs);
                }
            });
        }
    }

    /**
     * 交由ViewFactory创建View
     *
     * @param name    view 的名字，key
     * @param context 上下文
     * @param attrs   属性值
     * @return ViewFactory创建的View，可为null
     */
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        // Returning null lets the inflater build the view in its usual way.
        return viewFactory.createView(activity, parent, name, context, attrs);
    }

    public static class DefaultViewFactory implements ViewFactory {

        @Override
        public View createView(Activity activity, View parent, String name, Context context, AttributeSet attrs) {
            // Names must match exactly as written in XML: short names for the framework widgets
            // and full class names for RecyclerView and NestedScrollView. A fully qualified
            // framework tag is therefore not replaced.
            if ("ListView".equals(name)) {
                return new ScrollableListView(context, attrs) {
                };
            } else if ("GridView".equals(name)) {
                return new ScrollableGridView(context, attrs) {
                };
            } else if ("ScrollView".equals(name)) {
                return new ScrollableScrollView(context, attrs) {
                };
            } else if ("androidx.recyclerview.widget.RecyclerView".equals(name)) {
                return new ScrollableRecyclerView(context, attrs) {
                };
            } else if ("androidx.core.widget.NestedScrollView".equals(name)) {
                return new ScrollableNestedScrollView(context, attrs) {
                };
            }
            return null;
        }
    }


}
