/*
 * Gives each tab view an equal width and the given start and end margins. It reaches the
 * LinearLayout held in TabLayout's private mTabStrip field through reflection. If that field
 * cannot be found or read, the method logs and returns without changes.
 */
package lanvavik.util;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * TabLayout 辅助工具类
 * 提供 TabLayout 的 Margin 设置功能
 */
public class TabLayoutHelper {
    /**
     * 设置 TabLayout 各 Tab 之间的 Margin
     *
     * @param tabLayout   目标 TabLayout
     * @param marginStart 起始侧边距
     * @param marginEnd   结束侧边距
     */
    public static void setTabMargins(TabLayout tabLayout, int marginStart, int marginEnd) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the runtime class itself, so a subclass of TabLayout,
            // or a TabLayout lacking this field, leaves tabStrip null and hits the early return
            // below.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        try {
            if (tabStrip != null) {
                llTab = (LinearLayout) tabStrip.get(tabLayout);
            }
            if (llTab == null) {
                return;
            }

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip after its
                // padding is cleared; margins are applied only on API 17 and above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(marginStart);
                    params.setMarginEnd(marginEnd);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
