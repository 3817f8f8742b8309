/*
 * Drives YunChengSettingActivity to turn the reminder on, pick the saved contact and set a time
 * one hour ahead. It then checks the stored person and the alarm scheduled for
 * ElreVanRemindReceiver. The singletons are reset and the enable flag is written false first, so
 * the single click on the checkbox turns the reminder on.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

import app.elrevan.base.NotifyPrefs;
import app.elrevan.data.ContactRepository;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

@RunWith(RobolectricTestRunner.class)
public class YunChengSettingActivityTest {

    @Test
    public void turningTheReminderOnAtAnHourForAContactSchedulesItThen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ElrevanContact contact = ElrevanContact.newElrevanContact("Lily", 0, "19900520100000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest("digest-lily");
        ContactRepository.getInstance().saveContact(contact);
        // Starting from false means the single performClick below switches the reminder to on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("yuncheng_notify_enable_key", false).commit();
        YunChengSettingActivity activity = Robolectric.buildActivity(YunChengSettingActivity.class).setup().get();
        // Adding one hour modulo 24 keeps the value in 0..23; at 23 o'clock it becomes 0.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;

        activity.enableCheckBox.performClick();
        // Polls up to 100 rounds of 20 ms, about 2 s, laying the list out each round because a
        // ListView creates child views only during layout; the loop ends once the first row
        // exists.
        for (int i = 0; i < 100 && activity.listView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            activity.listView.layout(0, 0, 1080, 1920);
        }
        // The first row is the one saved contact, and clicking its top layout selects it.
        activity.listView.getChildAt(0).findViewById(R.id.item_top_layout).performClick();
        activity.timeText.performClick();
        TimePickerDialog picker = activity.timePickerDialog;
        // updateTime followed by the positive button delivers the chosen time to the dialog's
        // listener.
        picker.updateTime(hour, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("digest-lily", NotifyPrefs.getNotifyPersonId(context));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger must lie in the future: one hour ahead is later today, or tomorrow's 0
        // o'clock when the test runs at 23 o'clock.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The Intent saved in the alarm's PendingIntent must target the receiver class.
        assertEquals(ElreVanRemindReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
