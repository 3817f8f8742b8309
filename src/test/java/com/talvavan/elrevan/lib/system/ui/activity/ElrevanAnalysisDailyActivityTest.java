/*
 * Robolectric tests that the daily analysis screen's four progress bars settle on the scores
 * FortuneChart computes for the same contact and day. They cover both a screen opened on a day and
 * a later day delivered to a screen that is already open. The @Before method makes one saved
 * contact current, and both the expected scores and the screen read that cached contact, so it
 * must run before anything else. Bars fill asynchronously, so every check polls the main looper
 * until the bars match or the wait runs out.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.tracking.util.FortuneChart;
import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

@RunWith(RobolectricTestRunner.class)
public class ElrevanAnalysisDailyActivityTest {

    /**
     * Static instances are cleared first so the screen and computedScores do not see contacts or
     * orders left by an earlier test in the same process.
     */
    @Before
    public void saveContact() {
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;

        // A fixed digest ties the saved contact to the one handed to ContactManager;
        // computedScores later takes gender and the lunar flag from this cached contact.
        ElrevanContact contact = ElrevanContact.newElrevanContact("张三", 1, "19491001150000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest("digest-fortunes");
        ContactRepository.getInstance().saveContact(contact);
        ContactManager.getInstance().setContact(contact);
    }

    /** The love, career, wealth and health bars end at the scores of that day's chart; another day scores otherwise. */
    @Test
    public void aDayShowsTheFourScoresOfItsChart() throws InterruptedException {
        // Two days three days apart; the final inequality makes sure the test can tell the days
        // apart at all, since identical scores would let a screen charting the wrong day pass.
        int[] first = computedScores(2024, 5, 1);
        int[] second = computedScores(2024, 5, 4);

        // Each day gets its own freshly built activity; the expected array is passed along so
        // polling can stop as soon as the bars reach it.
        assertArrayEquals(first, shownScores(2024, 5, 1, first));
        assertArrayEquals(second, shownScores(2024, 5, 4, second));
        assertFalse(Arrays.equals(first, second));
    }

    /** A new day sent to the open screen is charted, and coming back from another screen leaves it usable. */
    @Test
    public void aNewDayOnTheOpenScreenShowsItsScoresAndReturningUnblocksIt() throws InterruptedException {
        int[] first = computedScores(2024, 5, 1);
        int[] second = computedScores(2024, 5, 4);
        // setup() drives the activity through create, start and resume, so the first day's loader
        // has already been started when polling begins.
        ActivityController<ElrevanAnalysisDailyActivity> controller = Robolectric.buildActivity(ElrevanAnalysisDailyActivity.class, dayIntent(2024, 5, 1)).setup();
        assertArrayEquals(first, waitForScores(controller.get(), first));

        // newIntent reaches the same resumed instance, so the bars reaching the second day's
        // scores shows that the screen re-charts on a new intent instead of keeping the first day.
        controller.newIntent(dayIntent(2024, 5, 4));
        assertArrayEquals(second, waitForScores(controller.get(), second));

        // A result with request code 0, result code 0 and no data stands for coming back from
        // another screen; the latest dialog is the wait dialog, which gets up to 200 × 30 ms = 6 s
        // to close.
        controller.get().onActivityResult(0, 0, null);
        Dialog wait = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && wait.isShowing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(wait.isShowing());
    }

    /**
     * Expected scores are computed apart from the screen: month 5 becomes Calendar month 4 because
     * Calendar months count from zero, and the time is set to 01:00:00. The order getScoreAt2,
     * getScoreAt8, getScoreAt4, getScoreAt5 must match the order of the first four rows on screen.
     */
    private int[] computedScores(int year, int month, int day) {
        ElrevanContact contact = ContactManager.getInstance().loadCachedContact();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 1, 0, 0);
        FortuneChart chart = FortuneChart.create(RuntimeEnvironment.getApplication(), contact.getGender(), contact.getLunar(), calendar);
        return new int[]{chart.getScoreAt2(), chart.getScoreAt8(), chart.getScoreAt4(), chart.getScoreAt5()};
    }

    private int[] shownScores(int year, int month, int day, int[] awaited) throws InterruptedException {
        return waitForScores(Robolectric.buildActivity(ElrevanAnalysisDailyActivity.class, dayIntent(year, month, day)).setup().get(), awaited);
    }

    /**
     * The month goes to createDateBundle unshifted, the same 1-based numbering that callers pass
     * to computedScores.
     */
    private static Intent dayIntent(int year, int month, int day) {
        return new Intent(RuntimeEnvironment.getApplication(), ElrevanAnalysisDailyActivity.class)
                .putExtras(ElrevanAnalysisDailyActivity.createDateBundle(year, month, day));
    }

    /**
     * Polls for at most 200 rounds of 30 ms (about 6 s). It returns the last reading rather than
     * failing, so on a timeout assertArrayEquals reports the values actually shown.
     */
    private int[] waitForScores(ElrevanAnalysisDailyActivity activity, int[] awaited) throws InterruptedException {
        ViewGroup rows = activity.findViewById(R.id.day_data_container);
        int[] shown = new int[4];
        // the loader runs in the background and the bars count up every 30 ms
        for (int wait = 0; wait < 200 && !Arrays.equals(shown, awaited); wait++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                // The first four children of day_data_container are taken as the score rows, each
                // holding a day_item_progressBar.
                shown[i] = ((ProgressBar) rows.getChildAt(i).findViewById(R.id.day_item_progressBar)).getProgress();
            }
        }
        return shown;
    }
}
