/*
 * Tests the answer screen for a question order against the local server started before each test.
 * QaOrderEndpoints.ask stores a question with two people and a list of tabs and returns an order
 * id. open() launches ResultTabActivity with that id, and await() polls until the asynchronous
 * load has set the adapter or the retry view. The checks cover the question title, that a tab
 * without paragraphs gets no page, and both people's info rows. An id the server does not know
 * leaves the adapter null and shows the retry view.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import lanvavik.util.DeviceUtil;
import server.QaOrderEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResultTabActivityTest {

    @Before
    public void setUp() {
        // Started before each test because the activity fetches its order over the network when it
        // opens.
        StandInServer.start();
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and then running main-looper work, about 10 seconds
     * in all. Sleeping lets network threads progress and idling delivers their posted results. The
     * final assertTrue fails the test if the condition never became true.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /**
     * Gender is passed as a string code; the second person's "0" is expected to show as the female
     * label.
     */
    static JSONObject person(String name, String gender, String birthday) throws Exception {
        return new JSONObject().put("name", name).put("gender", gender).put("birthday", birthday);
    }

    /**
     * With no paragraphs the data array stays empty, which is how the blank tab is made. Otherwise
     * one section is added whose title is the tab name plus a fixed suffix, with score -1 and the
     * paragraphs as its description.
     */
    static JSONObject tab(String name, String... paragraphs) throws Exception {
        JSONArray data = new JSONArray();
        if (paragraphs.length > 0) {
            data.put(new JSONObject().put("title", name + "总论").put("score", -1)
                    .put("description", new JSONArray(paragraphs)));
        }
        return new JSONObject().put("tab_name", name).put("data", data);
    }

    /**
     * Only the orderId extra is passed; the title, people and tabs all come from the server.
     */
    static ResultTabActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultTabActivity.class)
                .putExtra("orderId", orderId);
        return Robolectric.buildActivity(ResultTabActivity.class, intent).setup().get();
    }

    @Test
    public void anOrdersAnswerOpensInTabsWithBothPeople() throws Exception {
        String id = QaOrderEndpoints.ask(DeviceUtil.getDeviceId(), "我们合适吗",
                new JSONArray().put(person("张三", "1", "1990-01-02")).put(person("李四", "0", "1992-03-04")),
                new JSONArray().put(tab("性格", "相互包容")).put(tab("空白")).put(tab("财运", "细水长流")));
        final ResultTabActivity activity = open(id);
        // The adapter is only set once the answer has loaded, so it marks the end of the load.
        await(() -> activity.adapter != null);

        assertEquals("我们合适吗", activity.askTitle);
        // the empty tab gets no page
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("性格", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("财运", activity.tabLayout.getTabAt(1).getText().toString());
        View one = activity.findViewById(com.velviria.lib.jieyizhuanqu.R.id.baZiLayoutUserInfo_user_one);
        View two = activity.findViewById(com.velviria.lib.jieyizhuanqu.R.id.baZiLayoutUserInfo_user_two);
        assertEquals("姓名：张三", ((TextView) one.findViewById(com.velviria.lib.jieyizhuanqu.R.id.baZiUserInfoName)).getText().toString());
        assertEquals("性别：女", ((TextView) two.findViewById(com.velviria.lib.jieyizhuanqu.R.id.baZiUserInfoSex)).getText().toString());
    }

    @Test
    public void anUnknownOrderShowsTheRetryView() throws Exception {
        // The server holds no order under this id, so the load takes its failure path.
        final ResultTabActivity activity = open("QA-none");
        await(() -> activity.retryView != null);
        // The failure path builds no adapter, so no tab pages exist.
        assertNull(activity.adapter);
        assertNotNull(activity.retryView.findViewById(com.velviria.lib.jieyizhuanqu.R.id.bazi_lanvavik_refresh_click));
    }
}
