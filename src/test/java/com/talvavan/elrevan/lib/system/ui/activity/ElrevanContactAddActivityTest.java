/*
 * Tests for the contact add screen, run against StandInServer. A completed add must store the
 * contact under the digest the server assigns, make it current, keep that digest in the default
 * shared preferences and set result code 1. Started from the main screen's drawer, the add goes on
 * to the chart analysis. Bad input is refused with a specific toast, and a cropped picture picked
 * before saving becomes the new contact's avatar. The add helper fills the form, waits for the
 * screen to finish, then asks the server for the digest, which is only known after the server
 * answers. Native graphics mode gives real bitmaps, so encoded pictures keep their size.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.HttpParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import app.tracking.util.HeadPicCache;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import okhttp3.Response;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElrevanContactAddActivityTest {

    /**
     * HeadPicCache is reset along with the repositories because the avatar test reads pictures
     * back through it.
     */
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
    public void anAddedContactIsSavedUnderTheServersDigestAndBecomesCurrent() throws Exception {
        ElrevanContactAddActivity activity = Robolectric.buildActivity(ElrevanContactAddActivity.class).setup().get();

        String digest = add(activity, "Lily");

        // The digest must agree in three places: the cached current contact, the repository entry
        // and the saved preference.
        ElrevanContact current = ContactManager.getInstance().loadCachedContact();
        assertEquals(digest, current.getContact_digest());
        assertEquals("Lily", ContactRepository.getInstance().findContact(digest).getName());
        assertEquals(digest, PreferenceManager.getDefaultSharedPreferences(activity).getString("main_yuncheng_person_ids", null));
        // The screen reports 1 on success, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void addedFromTheDrawerTheNewContactsChartAnalysisOpens() throws Exception {
        // Tapping the drawer's add button and reusing the intent it started passes the drawer's
        // extras to the add screen; those extras decide that the analysis opens afterwards.
        ElrevanMainActivity main = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();
        main.findViewById(R.id.left_drawer).findViewById(R.id.elrevan_plug_person_add_btn).performClick();
        ElrevanContactAddActivity activity = Robolectric.buildActivity(ElrevanContactAddActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        add(activity, "Nina");

        assertEquals(ElrevanMingPanAnalysisActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadNameOrDateIsRefusedWithItsMessage() {
        // Checks run in order (name, then date, then time), so fixing each field in turn brings up
        // the next message.
        ElrevanContactAddActivity activity = Robolectric.buildActivity(ElrevanContactAddActivity.class).setup().get();

        // digits and spaces are dropped as they are typed, so nothing is left of this name
        activity.nameEdit.setText("12 3");
        activity.saveButton.performClick();
        assertEquals("", activity.nameEdit.getText().toString());
        assertEquals(activity.getString(R.string.elrevan_plug_add_person_tips_name), ShadowToast.getTextOfLatestToast());

        // A valid name with no date picked yet gives the date message.
        activity.nameEdit.setText("Lily");
        activity.saveButton.performClick();
        assertEquals(activity.getString(R.string.elrevan_plug_add_person_tips_date), ShadowToast.getTextOfLatestToast());

        // Both the year argument and its text are next year, so the chosen birth date lies in the
        // future and gives the time message.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        activity.onDateSelected(null, 0, nextYear, 1, 1, 0, nextYear + "", true);
        activity.saveButton.performClick();
        assertEquals(activity.getString(R.string.elrevan_plug_analysis_tips_time), ShadowToast.getTextOfLatestToast());
        // Refused input keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickedPictureIsSavedAsTheNewContactsAvatar() throws Exception {
        ElrevanContactAddActivity activity = Robolectric.buildActivity(ElrevanContactAddActivity.class).setup().get();
        // A 120×120 PNG in the cache directory stands in for the crop page's output.
        File picture = new File(activity.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the crop page's answer, as the picker hands it on
        activity.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("ext_uri", picture.getAbsolutePath()));

        // The avatar chosen before saving must end up under the digest the server assigns; a width
        // of 120 shows the same picture came back.
        String digest = add(activity, "Lucy");

        Bitmap avatar = HeadPicCache.loadBitmap(activity, digest);
        assertEquals(120, avatar.getWidth());
    }

    /** Types the name, picks the date in the popup, saves and waits for the server's answer; returns its digest. */
    private static String add(ElrevanContactAddActivity activity, String name) throws Exception {
        activity.nameEdit.setText(name);
        // Clicking the second child of the date popup's content stands in for confirming a date in
        // the picker.
        activity.dateButton.performClick();
        ((ViewGroup) activity.getDatePopup().getContentView()).getChildAt(1).performClick();
        activity.saveButton.performClick();
        // Waits up to 200 × 20 ms = 4 s for the screen to finish. It does not assert here: if the
        // server never got the contact, the lookup below throws.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Every contact on the server is fetched and matched by name, and the first match wins, so
        // each test adds a name no other test uses.
        Response response = ElrevanApi.getInstance().queryContacts(activity, new HttpParams());
        for (JsonElement element : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("contacts")) {
            JsonObject contact = element.getAsJsonObject();
            if (name.equals(contact.get("name").getAsString())) {
                return contact.get("contact_digest").getAsString();
            }
        }
        throw new AssertionError(name + " not on the server");
    }
}
