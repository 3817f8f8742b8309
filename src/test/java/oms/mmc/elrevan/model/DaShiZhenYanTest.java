/*
 * Builds a chart for a fixed solar birth through MingGongFactory, then checks DaShiZhenYan's
 * twelve palace readings and GeJuPanDuan's pattern indices on it. The palace list starts with the
 * life palace, so index 0 is 命宫 and index 1 is 兄弟. The last step changes mingPan.yearBranch in
 * place and builds a new GeJuPanDuan on the changed chart.
 */
package oms.mmc.elrevan.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;

@RunWith(RobolectricTestRunner.class)
public class DaShiZhenYanTest {

    @Test
    public void readsThePalacesFromTheLifePalaceAndJudgesItsPatterns() {
        Context context = RuntimeEnvironment.getApplication();
        ElrevanContact contact = ElrevanContact.newElrevanContact("张三", 1, "19491001150000",
                ElrevanContact.CALENDAR_TYPE_SOLAR, ElrevanContact.DEFAULT_HOUR_YES, 0, new ArrayList<>());
        // The chart is computed from the contact's lunar date and gender, so the stars and scores
        // expected below hold only for this birth input.
        MingPan mingPan = MingGongFactory.getInstance(context).createMingPan(context, contact.getLunar(), contact.getGender());

        DaShiZhenYan zhenYan = new DaShiZhenYan(mingPan, context, contact);
        List<DaShiGongInfo> all = zhenYan.getAllDaShiInfo();
        // One entry per palace, twelve in all.
        assertEquals(12, all.size());
        assertEquals("命宫", all.get(0).getTitile());
        assertEquals("天同、巨门", all.get(0).getGongWei().getMainStar());
        // 命宫无吉星，对宫擎羊地劫、三合陀罗
        assertEquals("综合分：0", all.get(0).getZhonghefen());
        assertEquals("兄弟", all.get(1).getTitile());
        assertEquals("文曲、天魁", all.get(1).getGongWei().getJiStar());
        assertEquals("无", all.get(1).getGongWei().getXiongStar());
        // 财帛宫及其三方四正都没有吉凶星
        assertEquals("综合分：50", all.get(4).getZhonghefen());
        // 开运法按命宫主星（天同）取自开运资料
        assertEquals("天同开运法", zhenYan.getKaiYunFangFa().getName());

        // At a threshold of 60f, the unchanged chart matches no pattern and yields an empty list.
        assertEquals(Arrays.asList(), new GeJuPanDuan(mingPan).getGeJuIndex(60f));
        // 命宫移到没有主星的迁移宫（午）
        mingPan.yearBranch = 7;
        // After the change, the same threshold yields exactly the single index 54.
        assertEquals(Arrays.asList(54), new GeJuPanDuan(mingPan).getGeJuIndex(60f));
    }
}
