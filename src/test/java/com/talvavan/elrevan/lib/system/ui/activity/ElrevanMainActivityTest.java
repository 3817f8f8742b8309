/*
 * Robolectric tests for the main screen against StandInServer. They cover showing the current
 * contact and opening its chart from a card, showing the first register prompt only once, saving a
 * cropped picture as the current contact's avatar, and opening today's fortune once per tap,
 * including the tap that first shows a full-screen ad. The server starts once for the class, the
 * static instances are reset before each test, and @After drains late main-thread answers so they
 * cannot land in the next test. Started screens are read back through Robolectric's queue of
 * started intents.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import app.tracking.util.HeadPicCache;
import e.l.e.db.repository.OrderRepository;
import elrevan.api.ElrevanApi;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import ui.dialog.FirstRegisterDialog;

@RunWith(RobolectricTestRunner.class)
public class ElrevanMainActivityTest {

    static {
        // A static initializer starts the server once, when the class loads, before any test or
        // setup runs.
        server.StandInServer.start();
    }

    @Before
    public void freshDatabase() {
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
    }

    /** The start's own requests (login state, talismans) answer on the main thread: let them land here. */
    @After
    public void drainAnswers() throws InterruptedException {
        // 10 rounds of 100 ms give the start's requests about 1 s to answer and be handled on the
        // main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void startShowsTheCurrentContactAndACardOpensItsScreen() throws InterruptedException {
        // The contacts server keeps the contact (the drawer restores the list from it) and names its digest.
        ElrevanContact contact = ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(ElrevanContact
                .newElrevanContact("赵六", 1, "19850505120000", "solar", "yes", 8, new ArrayList<>()))).blockingFirst();
        ContactRepository.getInstance().saveContact(contact);
        // Chosen as the add screen and the drawer choose it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("main_yuncheng_person_ids", contact.getContact_digest()).commit();
        ContactManager.getInstance().setContact(contact);

        ElrevanMainActivity main = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();

        // The contact line comes from a loader that runs off the main thread.
        View root = main.getWindow().getDecorView();
        // Polls up to 50 × 100 ms = 5 s for the contact's name to appear anywhere in the window.
        for (int i = 0; i < 50 && !hasText(root, "赵六"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(hasText(root, "赵六"));
        assertTrue(hasText(root, main.getString(R.string.elrevan_main_card_kan)));
        // a contact with nothing unlocked sees the native ad card, loaded from the layout's unit
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardview_googleAd).getVisibility());
        // A contact with no services unlocked gets the native ad, whose view is expected to show
        // the ad label followed by the unit the layout names.
        assertTrue(hasText(main.findViewById(R.id.Main_nativeAd), "Ad ca-app-pub-3940256099942544/2247696110"));
        main.findViewById(R.id.elrevan_main_mingpan_kan).performClick();
        // nextScreen skips intents started during launch and returns the first one ending in
        // MingPanActivity, or null, which fails the assert.
        assertEquals(ElrevanMingPanActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void firstStartShowsTheFirstRegisterPromptOnce() {
        ElrevanMainActivity main = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();
        // The prompt is tied to window focus, and idling lets its posted show run.
        main.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        FirstRegisterDialog prompt = (FirstRegisterDialog) main.getSupportFragmentManager()
                .findFragmentByTag(FirstRegisterDialog.class.getSimpleName());
        assertNotNull(prompt);

        // After the prompt is dismissed, a second instance built in the same test must show no
        // prompt, so whatever marks it as seen outlives the first activity.
        prompt.dismiss();
        ShadowLooper.idleMainLooper();
        ElrevanMainActivity again = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();
        again.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(FirstRegisterDialog.class.getSimpleName()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureCroppedForTheHeadImageIsSavedAsTheCurrentContactsAvatar() throws Exception {
        ElrevanMainActivity main = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();
        File picture = new File(main.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the crop page's answer, as the head image's picker hands it on
        main.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("ext_uri", picture.getAbsolutePath()));

        // The avatar is looked up under the digest of whichever contact is current after the crop
        // answer.
        Bitmap avatar = HeadPicCache.loadBitmap(main, ContactManager.getInstance().loadCachedContact().getContact_digest());
        assertEquals(120, avatar.getWidth());
    }

    @Test
    public void eachTapOnTodaysFortuneOpensItsPageOnce() {
        ElrevanMainActivity main = Robolectric.buildActivity(ElrevanMainActivity.class).setup().get();
        // The first tap shows a full-screen ad dialog. Closing it must still open the page, and
        // the second tap opens it again, so each tap accounts for exactly one start: two in all,
        // never three.
        main.findViewById(R.id.elrevan_main_user_liuri).performClick();
        ShadowLooper.idleMainLooper();
        // the full-screen ad shown on the first tap is closed
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.elrevan_main_user_liuri).performClick();
        ShadowLooper.idleMainLooper();

        int opened = 0;
        // Drains every started intent, counting only those aimed at the daily screen; intents with
        // no component are skipped.
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ElrevanAnalysisDailyActivity.class.getName())) {
                opened++;
            }
        }
        assertEquals(2, opened);
    }

    private static String nextScreen(ElrevanMainActivity main) {
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("MingPanActivity")) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the given
     * string, ignoring case.
     */
    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
