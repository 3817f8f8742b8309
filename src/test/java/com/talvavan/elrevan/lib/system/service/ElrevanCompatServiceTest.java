/*
 * Checks what ElrevanCompatService and ElrevanSyncService do when ElrevanMainActivity starts.
 * People and orders from the old version's tables and the cloud order service are uploaded to the
 * contacts server, and the server's contacts are restored into the new ContactRepository. With no
 * network, the start shows a retry dialog instead. createOnBind registers each service's binder
 * before the activity binds it. waitFor advances the main looper until a condition holds, and
 * serverContacts reads the server's list directly so the two sides can be compared.
 */
package com.talvavan.elrevan.lib.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.elrevan.data.ContactRepository;
import app.order.db.OrderMapStore;
import app.pay.queue.CloudOrderSync;
import app.person.PersonSyncer;
import app.util.StringUtils;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import okhttp3.Response;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.order.OrderMap;
import oms.mmc.pay.MMCPayController;
import oms.mmc.user.PersonMap;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElrevanCompatServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        // The database singletons are nulled to be rebuilt on this test's application. The
        // app-level ContactRepository is replaced by a new instance rather than left null.
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        OrderMapStore.INSTANCE = null;
    }

    /** What the system does on bindService: it creates the service and hands its binder to the caller. */
    private void createOnBind(Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        // Robolectric returns this binder only to a bindService whose intent matches this one, so
        // cls must be the class the activity binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                Robolectric.buildService(cls).create().get().onBind(intent));
    }

    /**
     * Returns null when no contact has the name. Callers either assert on the result or poll until
     * it is non-null.
     */
    private static Contacts.ContactsBean find(Contacts contacts, String name) {
        for (Contacts.ContactsBean contact : contacts.getContacts()) {
            if (name.equals(contact.getName())) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Asks the server for the whole list with empty parameters. Try-with-resources closes the
     * response after its body has been read.
     */
    private Contacts serverContacts() throws Exception {
        try (Response response = ElrevanApi.getInstance().queryContacts(this, new HttpParams())) {
            return new Gson().fromJson(response.body().string(), Contacts.class);
        }
    }

    /**
     * Up to 600 rounds, each moving the main looper clock 100 ms and sleeping 10 ms. That is 60
     * seconds of looper time, so work delayed by 10 seconds needs about 100 rounds. If the
     * condition never holds, the final assertion fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Reads the repository on every call, so repeated calls from waitFor see rows as they arrive.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (ElrevanContact contact : ContactRepository.getInstance().getAllContacts()) {
            names.add(contact.getName());
        }
        return names;
    }

    @Test
    public void startUploadsTheOldVersionsContactsAndRestoresTheServersIntoTheNewDatabase() throws Exception {
        // a person and its paid order in the old version's tables
        Calendar birth = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 January 1990 at 08:30. The server reports it as
        // "19900101083000".
        birth.set(1990, 0, 1, 8, 30, 0);
        PersonMap person = PersonMap.newInstance("周七", 1, birth.getTimeInMillis(), 0, "APPID_ELREVAN");
        PersonSyncer.savePerson(app, person);
        // The order is keyed by the person's fingerprint, which ties it to that person when the
        // old tables are read.
        OrderMap order = OrderMap.newInstance(person.getFingerPrint2(), "APPID_ELREVAN");
        // On the server this paycode becomes the "marriage" service, carrying the ordersn "SN1".
        order.putString("paycode", "hunyinganqingqing");
        order.putString("content", "{}");
        order.putString("ordersn", "SN1");
        OrderMapStore.insertOrder(app, order);
        // an order this device bought in the old version that only the cloud order service keeps
        CloudOrderSync.getInstance(app).submitOrders("111116", null, null, StringUtils.getUid(app), Collections.singletonList(
                new CloudOrderSync.CloudOrder(null, null, "111116", "liunianyuncheng2014_2015", new MMCPayController.ServiceContent(10,
                        "{\"name\":\"吴八\",\"gender\":0,\"birthday\":631152000,\"datetype\":1}"))));
        // a contact another device keeps on the server
        String device = StringUtils.getDeviceId(app);
        // The contact below is uploaded under another device id. The real id is put back right
        // after, so the rest of the test runs as this device.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_id", "another-device").commit();
        ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(
                ElrevanContact.newElrevanContact("冯十", 1, "19850101120000", "solar", "yes", 8, null))).blockingFirst();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_id", device).commit();
        // the new contact database is empty (at most the example contact)
        assertTrue(ContactRepository.getInstance().getAllContacts().size() <= 1);
        // Both binders must be registered before the activity binds them during setup.
        createOnBind(ElrevanSyncService.class);
        createOnBind(ElrevanCompatService.class);

        // Creating, starting and resuming the main screen is what starts recovery and upload.
        Robolectric.buildActivity(ElrevanMainActivity.class).setup();
        // recovery and upload, then (10 s on) the refresh that reloads the contact list from the server
        waitFor(() -> names().contains("周七") && names().contains("吴八"));
        // The contact uploaded under the other device id is not brought into this device's list.
        assertFalse(names().contains("冯十"));

        Contacts server = serverContacts();
        Contacts.ContactsBean zhou = find(server, "周七");
        assertEquals("19900101083000", zhou.getBirthday());
        assertEquals("solar", zhou.getCalendar_type());
        assertEquals("marriage", zhou.getServices().get(0).getService());
        assertEquals("SN1", zhou.getServices().get(0).getOrder_sn());
        Contacts.ContactsBean wu = find(server, "吴八");
        // The one cloud order yields two services on the server, the second with extend_info year
        // "2015", and locally a service named with "2014".
        assertEquals("lunar", wu.getCalendar_type());
        assertEquals(2, wu.getServices().size());
        assertEquals("2015", wu.getServices().get(1).getExtend_info().getYear());

        // Looked up by the digest the server gave the contact, which shows the local copy is keyed
        // the same way.
        ElrevanContact restored = ContactRepository.getInstance().findContactWithServices(zhou.getContact_digest());
        assertNotNull(restored);
        assertEquals("周七", restored.getName());
        assertEquals("marriage", restored.getServices().get(0).getService());
        assertTrue(ContactRepository.getInstance().getServiceNames(wu.getContact_digest()).contains("2014"));
    }

    @Test
    public void withNoNetworkTheStartOffersARetryThatUploads() throws Exception {
        PersonSyncer.savePerson(app, PersonMap.newInstance("郑九", 0, 662688000000L, 0, "APPID_ELREVAN"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the device counts as offline, so the first sync attempt fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        createOnBind(ElrevanSyncService.class);
        createOnBind(ElrevanCompatService.class);

        Robolectric.buildActivity(ElrevanMainActivity.class).setup();
        // Runs the failed attempt's main-thread work, which leaves the retry dialog as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.elrevan_dialog_sync_error),
                ((TextView) retry.findViewById(R.id.tv_content)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The left button retries. The network is back by now, so the person is polled for on the
        // server.
        retry.findViewById(R.id.tv_submit_left).performClick();
        waitFor(() -> find(serverContacts(), "郑九") != null);
    }
}
