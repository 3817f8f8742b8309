/*
 * Covers the daily fortune reminder from both ends. The first test saves a contact and stores the
 * current hour and that contact's digest as the reminder settings. It sends the remind broadcast
 * and reads notification 888, checking its text against FortuneChart scores for the same lunar
 * date and time and checking the digest in its content intent. The second test opens PushActivity
 * with a year action and checks that it forwards to ElrevanPanYearActivity for the current year.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import app.elrevan.data.ContactRepository;
import app.tracking.util.FortuneChart;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

@RunWith(RobolectricTestRunner.class)
public class ElreVanRemindReceiverTest {

    @Test
    public void atTheReminderHourTheContactsScoresAreNotified() {
        Context context = RuntimeEnvironment.getApplication();
        // The database and repository singletons are reset so the saved contact is the one the
        // receiver finds.
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ElrevanContact contact = ElrevanContact.newElrevanContact("Lily", 0, "19900520100000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest("digest-lily");
        ContactRepository.getInstance().saveContact(contact);
        Calendar now = Calendar.getInstance();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("yuncheng_notify_hour_key", now.get(Calendar.HOUR_OF_DAY)).putInt("yuncheng_notify_minute_key", 0)
                .putString("yuncheng_notify_person_id_new", "digest-lily").commit();

        ElreVanRemindReceiver.sendRemindBroadcast(context);
        // Idling runs what the broadcast posted on the main looper before the notification is
        // read.
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(888);
        FrameLayout parent = new FrameLayout(context);
        // The RemoteViews content view is inflated into a throwaway parent only to read its
        // push_content text.
        String text = ((TextView) notification.contentView.apply(context, parent).findViewById(R.id.push_content)).getText().toString();
        // Built from the contact's lunar date and the same Calendar, so its scores line up with
        // those in the notification.
        FortuneChart chart = FortuneChart.create(context, 0, contact.getLunar(), now);
        assertTrue(text, text.startsWith(context.getString(R.string.elrevan_plug_yuncheng_notify_title, "Lily")));
        // The text must end with content5, then getScoreAt5, then a percent sign; with a score of
        // 80 it ends in "80%".
        assertTrue(text, text.endsWith(context.getString(R.string.elrevan_plug_yuncheng_notify_content5) + chart.getScoreAt5() + "%"));
        // Items are joined with "%、", so content1 and content2 must appear side by side in this
        // order.
        assertTrue(text, text.contains(context.getString(R.string.elrevan_plug_yuncheng_notify_content1) + chart.getScoreAt0() + "%、"
                + context.getString(R.string.elrevan_plug_yuncheng_notify_content2) + chart.getScoreAt2() + "%、"));
        // getSavedIntent reads the Intent wrapped in the PendingIntent, which must carry the
        // reminder person's digest.
        assertEquals("digest-lily", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("yuncheng_notify_person_id_new"));
    }

    @Test
    public void theYearReminderOpensThisYearsChart() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("push_action_type", "push_action_liunian").putExtra("push_action_postion", 0);
        PushActivity landing = Robolectric.buildActivity(PushActivity.class, push).setup().get();

        // Setting up PushActivity is enough for it to start the next screen; no click is needed.
        Intent opened = shadowOf(landing).getNextStartedActivity();
        assertEquals(ElrevanPanYearActivity.class.getName(), opened.getComponent().getClassName());
        ElrevanPanYearActivity chart = Robolectric.buildActivity(ElrevanPanYearActivity.class, opened).setup().get();
        // The year shown must be the calendar year at run time.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), chart.year);
    }
}
