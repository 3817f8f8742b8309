package app.lanvavik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talvavan.elrevan.lib.system.ui.activity.LanvavikOrderActivity;
import com.velviria.lib.jieyizhuanqu.bean.OrderRecordData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.adapter.OrderRecordAdapter;
import lanvavik.util.DeviceUtil;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import server.QaOrderEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordFragmentTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    static String ask(String device, String title) throws Exception {
        JSONArray people = new JSONArray().put(new JSONObject().put("name", "张三").put("gender", "1")
                .put("birthday", "1990-01-02"));
        return QaOrderEndpoints.ask(device, title, people, new JSONArray());
    }

    static OrderRecordFragment openList() throws Exception {
        LanvavikOrderActivity activity = Robolectric.buildActivity(LanvavikOrderActivity.class).setup().get();
        final OrderRecordFragment fragment = (OrderRecordFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        await(() -> fragment.recyclerView.getVisibility() == View.VISIBLE);
        return fragment;
    }

    static List<String> titles(OrderRecordAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (OrderRecordData order : adapter.orders) {
            titles.add(order.getAskTitle());
        }
        return titles;
    }

    @Test
    public void theListShowsTheServersOrdersAndADeleteRemovesOne() throws Exception {
        String device = DeviceUtil.getDeviceId();
        ask(device, "事业如何");
        String second = ask(device, "感情如何");
        ask("another-device", "别人的问题");

        final OrderRecordFragment fragment = openList();
        List<String> shown = titles(fragment.adapter);
        assertEquals("感情如何", shown.get(0));
        assertEquals("事业如何", shown.get(1));
        assertFalse(shown.contains("别人的问题"));
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 1920);
        OrderRecordAdapter.OrderHolder row = (OrderRecordAdapter.OrderHolder) fragment.recyclerView
                .findViewHolderForAdapterPosition(0);
        assertEquals("感情如何", row.title.getText().toString());
        assertEquals("张三 男 1990-01-02", row.personOne.getText().toString());

        final int before = fragment.adapter.orders.size();
        fragment.adapter.selectedOrder = fragment.adapter.orders.get(0);
        fragment.adapter.deleteOrder(second);
        await(() -> fragment.adapter.orders.size() == before - 1);
        assertFalse(titles(fragment.adapter).contains("感情如何"));

        // the server no longer holds it
        List<String> again = titles(openList().adapter);
        assertFalse(again.contains("感情如何"));
        assertTrue(again.contains("事业如何"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        String device = DeviceUtil.getDeviceId();
        for (int i = 0; i < 12; i++) {
            ask(device, "问题" + i);
        }
        final OrderRecordFragment fragment = openList();
        assertEquals(10, fragment.adapter.orders.size());
        assertFalse(fragment.adapter.noMore);

        // the server may hold this device's orders of other tests too: page on until a short page
        for (int page = 1; !fragment.adapter.noMore && page < 20; page++) {
            final int before = fragment.adapter.orders.size();
            fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
            fragment.recyclerView.layout(0, 0, 1080, 100000);
            fragment.recyclerView.smoothScrollBy(0, 1);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            await(() -> fragment.adapter.noMore || fragment.adapter.orders.size() > before);
        }
        assertTrue(fragment.adapter.noMore);
        assertTrue(fragment.adapter.orders.size() >= 12);
        assertEquals(fragment.adapter.orders.size(), fragment.adapter.getItemCount());
    }

    @Test
    public void theListShowsEachOrderOnceWhenItsViewIsMadeAgain() throws Exception {
        ask(DeviceUtil.getDeviceId(), "事业如何");
        final OrderRecordFragment fragment = openList();
        List<String> shown = titles(fragment.adapter);

        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, titles(fragment.adapter));
    }
}
