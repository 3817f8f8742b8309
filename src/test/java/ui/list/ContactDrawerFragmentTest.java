package ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import app.tracking.util.HeadPicCache;
import com.google.gson.Gson;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactDrawerFragmentTest {

    @Before
    public void freshState() {
        StandInServer.start();
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
        HeadPicCache.instance = null;
    }

    @Test
    public void theDrawerSwitchesToATappedContactAndDeletesALongPressedOne() throws Exception {
        ElrevanContact mark = upload("Mark", 1);
        ElrevanContact anna = upload("Anna", 0);
        ContactManager.getInstance().setContact(mark);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContactDrawerFragment.newInstance()).commitNow();
        waitFor(() -> row(host, "Anna") != null);

        row(host, "Anna").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(anna.getContact_digest(), ContactManager.getInstance().loadCachedContact().getContact_digest());
        assertEquals("Anna " + host.getString(R.string.elrevan_plug_famale), ((TextView) host.findViewById(R.id.current_person_name)).getText().toString());

        row(host, "Mark").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit_left).performClick();
        waitFor(() -> row(host, "Mark") == null);
        assertNull(ContactRepository.getInstance().findContact(mark.getContact_digest()));
        assertTrue(ContactRepository.getInstance().findContact(anna.getContact_digest()) != null);
    }

    private static ElrevanContact upload(String name, int gender) {
        ElrevanContact contact = ElrevanContact.newElrevanContact(name, gender, "19900520100000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        return ElrevanApi.getInstance().uploadContacts(name, new Gson().toJson(contact)).blockingFirst();
    }

    /** The row of the drawer's contact list that shows this name, or null. */
    private static View row(AppCompatActivity host, String name) {
        ArrayList<View> found = new ArrayList<>();
        host.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.tv_nickname) {
                View row = view;
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
