/*
 * Uploads two contacts through ElrevanApi, opens ElrevanMainActivity with one of them preselected
 * and checks the left drawer. Its header names the current contact with a gender label, tapping a
 * row switches the current contact, and a long press followed by the dialog's confirm deletes one.
 * freshState clears the singletons so each test starts with new database and repository objects.
 * row and findList locate drawer rows by the nickname they show, and waitFor polls for the
 * asynchronous loads.
 */
package ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import app.tracking.util.HeadPicCache;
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
        // Nulling these singletons keeps objects from an earlier test from carrying over; the
        // app.elrevan.data ContactRepository is given a new instance directly instead of being
        // nulled.
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
        HeadPicCache.instance = null;
    }

    @Test
    public void theDrawerSwitchesToATappedContactAndDeletesALongPressedOne() throws Exception {
        // Mark is uploaded with gender 1 and Anna with 0; the header checks expect the male string
        // for 1 and the famale string for 0.
        ElrevanContact mark = upload("Mark", 1);
        ElrevanContact anna = upload("Anna", 0);
        // commit() writes synchronously before the activity is built, so the activity starts with
        // Mark's digest as the current person.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("main_yuncheng_person_ids", mark.getContact_digest()).commit();
        ElrevanMainActivity host = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();
        // Rows appear only after the contact list loads, so the test waits for Anna's row before
        // reading the header.
        waitFor(() -> row(host, "Anna") != null);
        assertEquals("Mark " + host.getString(R.string.elrevan_plug_male), header(host));

        row(host, "Anna").performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the row makes Anna the cached contact and updates the header.
        assertEquals(anna.getContact_digest(), ContactManager.getInstance().loadCachedContact().getContact_digest());
        assertEquals("Anna " + host.getString(R.string.elrevan_plug_famale), header(host));

        // A long press opens a dialog, and tv_submit_left is the button that confirms the delete.
        row(host, "Mark").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit_left).performClick();
        waitFor(() -> row(host, "Mark") == null);
        // The delete removes Mark from the repository while Anna stays.
        assertNull(ContactRepository.getInstance().findContact(mark.getContact_digest()));
        assertNotNull(ContactRepository.getInstance().findContact(anna.getContact_digest()));
    }

    /**
     * Builds a contact, sends its JSON to uploadContacts and blocks for the first emitted result,
     * the contact as returned with its digest.
     */
    private static ElrevanContact upload(String name, int gender) {
        ElrevanContact contact = ElrevanContact.newElrevanContact(name, gender, "19900520100000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        return ElrevanApi.getInstance().uploadContacts(name, new Gson().toJson(contact)).blockingFirst();
    }

    private static String header(Activity host) {
        return ((TextView) host.findViewById(R.id.left_drawer).findViewById(R.id.current_person_name)).getText().toString();
    }

    /** The row of the drawer's contact list that shows this name, or null. */
    private static View row(Activity host, String name) {
        // Only rows the RecyclerView has laid out are its children, so a name scrolled out of view
        // reads as absent.
        ViewGroup list = (ViewGroup) host.findViewById(R.id.left_drawer).findViewById(R.id.elrevan_contact_list);
        RecyclerView rows = findList(list);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView nickname = rows.getChildAt(i).findViewById(R.id.tv_nickname);
            // contentEquals compares against the CharSequence text without turning it into a
            // String first.
            if (nickname != null && name.contentEquals(nickname.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first RecyclerView under group; when a nested group holds one,
     * the search runs again on that group to return it, so that path is walked twice.
     */
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) {
                return findList((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * Polls up to 250 × 20 ms, about 5 s, idling the main looper each round; the closing assert
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
