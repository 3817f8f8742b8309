/*
 * Pages through MyGuideViewPagerActivity's three guide pages and checks the dot indicator and the
 * closing button. The dot group must hold one child per adapter page. Each page change must put
 * the selected drawable on the new dot and the normal one on the previous dot. Only the login
 * button on the last page finishes the activity.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei_shuimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyGuideViewPagerActivityTest {

    @Test
    public void guidePagesThroughWithItsDotsAndTheLastPageCloses() {
        MyGuideViewPagerActivity activity = Robolectric.setupActivity(MyGuideViewPagerActivity.class);
        int count = activity.adapter.getCount();
        assertEquals(3, count);
        LinearLayout dots = activity.findViewById(R.id.guide_piont_group);
        assertEquals(count, dots.getChildCount());

        for (int page = 1; page < count; page++) {
            // Passing false turns off smooth scrolling so the page switches at once, and idling
            // runs the page-change callback that updates the dots.
            activity.viewPager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            // getCreatedFromResId reports which drawable resource the dot's background was
            // inflated from.
            assertEquals(R.drawable.guide_point_sel, shadowOf(dots.getChildAt(page).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.guide_point_nor, shadowOf(dots.getChildAt(page - 1).getBackground()).getCreatedFromResId());
            // Paging alone never finishes the activity.
            assertFalse(activity.isFinishing());
        }

        // After the loop the pager sits on its last page, whose view is taken as the pager's last
        // child.
        View login = activity.viewPager.getChildAt(activity.viewPager.getChildCount() - 1)
                .findViewById(R.id.guide_btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertTrue(activity.isFinishing());
    }
}
