package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.order.db.OrderMapStore;

import fu.LingFu;
import fu.UserLabel;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LabelSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        OrderMapStore.INSTANCE = null;
        OrderStore.labelPrefs = null;
        PrefsStore.prefs = null;
        LingFuManager.instance = null;
        FileCache.mInstanceMap.clear();
        Defaults.prefix = "111116";
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Test
    public void labelsGoToTheServerAndComeBack() throws Exception {
        UserSession.getInstance().setUserId("u1");
        OrderStore.saveOrders(context, Arrays.asList(TalismanOrderTest.order(context, "f1",
                TalismanOrderTest.flags(1, 0, false), System.currentTimeMillis())));
        UserLabel label = new UserLabel();
        label.name = "张三";
        label.wish = "平安";
        OrderStore.saveUserLabel(context, label, "f1");
        final LingFuManager manager = LingFuManager.getInstance(context);
        manager.requestReload();
        await(() -> manager.getCachedData() != null);

        // nothing on the server yet: the local labels are uploaded
        AmuletSyncManager.getInstance().downloadUserInfo(context, manager);
        await(() -> PrefsStore.prefs.getInt("uploadDataTime", 0) == 1);

        // the labels are lost here; the server's newer version brings them back
        context.getSharedPreferences("dade_user_label", 0).edit().clear().commit();
        AmuletSyncManager.getInstance().downloadUserInfo(context, manager);
        await(() -> OrderStore.loadUserLabel(context, "f1") != null);
        assertEquals("张三", OrderStore.loadUserLabel(context, "f1").name);
        assertEquals("平安", OrderStore.loadUserLabel(context, "f1").wish);
        assertEquals("1", PrefsStore.getUserLabelVersion(context, ""));
    }

    @Test
    public void aValueOverTheCacheLimitIsStillStored() throws Exception {
        File dir = new File(context.getCacheDir(), "small");
        dir.mkdirs();
        final FileCache cache = FileCache.getInstanceForDir(dir, 10, Integer.MAX_VALUE);
        Thread writer = new Thread(() -> cache.writeBytes("big", new byte[20]));
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);
        assertFalse(writer.isAlive());
        assertEquals(20, cache.readBytes("big").length);
    }

    @Test
    public void aLabelCachedWhileAnUploadIsOnItsWayIsKeptForTheNextOne() throws Exception {
        UserSession.getInstance().setUserId("u1");
        AmuletSyncManager sync = new AmuletSyncManager();
        sync.uploadAllTags(context);
        LingFu lingFu = new LingFu();
        lingFu.userLabel = new UserLabel();
        sync.cacheAmulet(context, lingFu);
        assertEquals(1, sync.pendingAmulets.size());

        await(() -> PrefsStore.prefs.getInt("uploadDataTime", 0) == 1);
        assertEquals(1, sync.pendingAmulets.size());
    }

    @Test
    public void theCacheReadsBackNoTypeThatTheAppDoesNotStore() throws Exception {
        File dir = new File(context.getCacheDir(), "types");
        dir.mkdirs();
        FileCache cache = FileCache.getInstanceForDir(dir, 100000, Integer.MAX_VALUE);
        cache.putObject("other", new File("elsewhere"));
        assertNull(cache.getAsObject("other"));
    }
}
