/*
 * Checks that the pay record dialog lists a year analysis bought for the cached contact, and that
 * clicking that row opens ElrevanAnalysisYearActivity for that year. The test resets the database
 * and repository singletons and uploads a contact with one elrevan_year service through
 * ElrevanApi. It saves the returned contact and marks it in default preferences as the cached
 * contact. It then shows the dialog and polls the dialog window for the row's title, which find
 * locates by text.
 */
package mobile.ziwei.lib.system.base.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayRecordDialogTest {

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null when nothing in the subtree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theRecordListsABoughtYearAndOpensItsAnalysis() throws Exception {
        StandInServer.start();
        // Each singleton is cleared or replaced before use, so this test does not reuse instances
        // built by an earlier test in the same process.
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Contacts.ContactsBean.ServicesBean year = new Contacts.ContactsBean.ServicesBean();
        year.setService("elrevan_year");
        // nanoTime makes the order number and the contact name distinct on every run.
        year.setOrder_sn("ZW-record-" + System.nanoTime());
        Contacts.ContactsBean.ServicesBean.ExtendInfoBean info = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
        info.setYear("2025");
        year.setExtend_info(info);
        ElrevanContact added = ElrevanContact.newElrevanContact("赵六" + System.nanoTime(), 0, "19880301120000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        added.setServices(Collections.singletonList(year));
        // blockingFirst waits for the upload's first result, so the contact from the response is
        // ready before it is saved; its digest is what cacheContactId points to.
        ElrevanContact contact = ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(added)).blockingFirst();
        ContactRepository.getInstance().saveContact(contact);
        // commit writes synchronously, so the preference is in place before the dialog reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("cacheContactId", contact.getContact_digest()).commit();

        new PayRecordDialog().show(activity.getSupportFragmentManager(), "record");
        // The expected row title is the shop format string filled with "2025", the year set in the
        // service's extend info.
        String title = activity.getString(oms.mmc.fortunetelling.fate.ziwei2014.library.R.string.elrevan_plug_pay_liunian_shop, "2025");
        View row = null;
        // up to 30 s: the list loads on the process's serial AsyncTask queue, behind earlier work
        for (int i = 0; i < 600 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The dialog is looked up again on every round, because it exists only after an idle
            // has run the show transaction.
            android.app.Dialog dialog = ((PayRecordDialog) activity.getSupportFragmentManager().findFragmentByTag("record")).getDialog();
            row = find(dialog.getWindow().getDecorView(), title);
        }
        assertNotNull(row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElrevanAnalysisYearActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is read as an int, so a string extra "2025" would return the default 0 and
        // fail.
        assertEquals(2025, opened.getIntExtra("year", 0));
    }
}
