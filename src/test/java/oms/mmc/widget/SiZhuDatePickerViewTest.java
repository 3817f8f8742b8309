/*
 * Sets the four pillars on a SiZhuDatePickerView one picker at a time and checks that
 * confirmSelection gives no time while the hour pillar is unset, and the matching solar birth time
 * once all four are set.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.braridor.CalendarUtil;

import oms.mmc.R;

@RunWith(RobolectricTestRunner.class)
public class SiZhuDatePickerViewTest {

    /**
     * Each pillar is its own child picker found by id; the stem is set before the branch.
     */
    private static void pick(SiZhuDatePickerView view, int id, String gan, String zhi) {
        SiZhuDateSingleZhuPickerView picker = view.findViewById(id);
        picker.setSelectedGan(gan);
        picker.setSelectedZhi(zhi);
    }

    @Test
    public void fourPillarsGiveTheBirthTime() {
        SiZhuDatePickerView view = new SiZhuDatePickerView(RuntimeEnvironment.getApplication(), null);
        view.showPickers();
        pick(view, R.id.SizhuSelectPickerYear, "己", "丑");
        pick(view, R.id.SizhuSelectPickerMonth, "癸", "酉");
        pick(view, R.id.SizhuSelectPickerDay, "甲", "子");
        // a missing pillar lists nothing
        view.confirmSelection();
        assertNull(view.getSelectedTime());

        pick(view, R.id.SizhuSelectPickerHour, "壬", "申");
        view.confirmSelection();
        Calendar time = view.getSelectedTime();
        assertEquals(1949, time.get(Calendar.YEAR));
        // Calendar months count from 0, so OCTOBER is 9; the later getLunarTime of 8 is 申 counted
        // from 子 = 0.
        assertEquals(Calendar.OCTOBER, time.get(Calendar.MONTH));
        assertEquals(1, time.get(Calendar.DAY_OF_MONTH));
        // within 申时
        assertEquals(8, CalendarUtil.toLunar(time).getLunarTime());
    }
}
