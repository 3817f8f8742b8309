/*
 * Reads FuXingDatabase through queryFuXing for one palace with three star names and the flag true.
 */
package app.tracking.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import oms.mmc.fortunetelling.independent.elrevan.bean.FuXingBean;

@RunWith(RobolectricTestRunner.class)
public class FuXingDatabaseTest {
    /** 天魁 and 天钺 together keep only 天钺, so the palace's year notes list 天钺 and 禄存. */
    @Test
    public void yearNotesOfAPalaceKeepOneOfEachPair() {
        FuXingBean bean = FuXingDatabase.getInstance(RuntimeEnvironment.getApplication()).queryFuXing("命宫", Arrays.asList("天魁", "天钺", "禄存"), true);
        assertEquals(2, bean.getmContents().size());
        // The entries come back with 禄存 first, not in the order the names were passed in.
        assertEquals("禄存", bean.getmContents().get(0).getFuxing());
        assertEquals("天钺", bean.getmContents().get(1).getFuxing());
    }
}
