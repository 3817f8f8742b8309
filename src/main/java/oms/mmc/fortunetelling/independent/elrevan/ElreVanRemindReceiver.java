/*
 * Posts a daily fortune notification for one chosen contact at a user-set hour and minute, and
 * keeps a repeating alarm aimed back at this receiver. Each broadcast enters onReceive, which
 * reads the on/off switch, contact id, set time and last-notify time from NotifyPrefs. It then
 * either shows the notification through remindContact or re-arms the alarm for today or tomorrow.
 * Every scheduling path goes through scheduleHourly, which cancels and re-registers one
 * PendingIntent with request code 100, so only one such alarm is pending at a time. remindContact
 * stores the last-notify time before rescheduling, because onReceive uses that day to suppress
 * repeat notifications.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;

import app.elrevan.data.ContactRepository;
import app.share.NotificationHelper;

import java.util.Calendar;

import app.elrevan.base.NotifyPrefs;
import app.tracking.util.FortuneChart;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

public class ElreVanRemindReceiver extends BroadcastReceiver {

    // 取消提醒
    public static void cancelRemind(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ElreVanRemindReceiver.class);
        // The PendingIntent must be built exactly as in scheduleHourly (same class, request code
        // 100, no action or extras) for cancel to match the registered alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent);
    }

    // 每小时一次
    public static void scheduleHourly(Context context, long timeMillis) {
        // Clearing first leaves a single alarm; the hourly repeat keeps firing after timeMillis
        // until the next reschedule replaces it.
        cancelRemind(context);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ElreVanRemindReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; after the first trigger the alarm
        // repeats every hour, and each hourly firing runs onReceive, whose same-day check keeps it
        // from notifying twice.
        am.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    public static void scheduleNextDay(Context context) {
        int hour = NotifyPrefs.getNotifyHour(context);
        int minute = NotifyPrefs.getNotifyMinute(context);
        Calendar calendar = Calendar.getInstance();
        // Adding a day before setting the fields keeps tomorrow's date; e.g. with a stored time of
        // 08:30, a call at 21:00 gives tomorrow at 08:30:00.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        scheduleHourly(context, calendar.getTimeInMillis());
    }

    public static void scheduleToday(Context context) {
        int hour = NotifyPrefs.getNotifyHour(context);
        int minute = NotifyPrefs.getNotifyMinute(context);
        // onReceive calls this only while the stored time is still ahead today, e.g. stored 08:30
        // and now 07:50, which gives today at 08:30:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        scheduleHourly(context, calendar.getTimeInMillis());
    }

    // 发送提醒广播
    public static void sendRemindBroadcast(Context context) {
        Intent intent = new Intent(context, ElreVanRemindReceiver.class);
        // Sends an explicit broadcast to this receiver so onReceive re-evaluates the schedule
        // right away instead of waiting for the alarm.
        context.sendBroadcast(intent);
    }


    // 通知栏提醒
    public static void showNotification(Context context, String mainId) {
        // Nothing is shown for an empty id or an id with no stored contact, and no rescheduling
        // happens here in either case.
        if (TextUtils.isEmpty(mainId)) {
            return;
        }

        ContactRepository contactRepository = ContactRepository.getInstance();
        ElrevanContact mainContact = contactRepository.findContact(mainId);
        if (mainContact == null) {
            return;
        }

        Intent notyIntent = new Intent(context, ElrevanMainActivity.class);
        notyIntent.putExtra("notification", true);
        // NEW_TASK is needed because the activity is started from a receiver context, not from an
        // activity.
        notyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // mainContact的digest
        notyIntent.putExtra("yuncheng_notify_person_id_new", mainId);
        new StringBuilder().append(mainContact.getName());
        Calendar calendar = Calendar.getInstance();
        // The chart is built for the contact's gender and lunar data at the current moment; five
        // of its scores are shown as percentages.
        FortuneChart fortuneChart = FortuneChart.create(context, mainContact.getGender(), mainContact.getLunar(), calendar);
        int trafficScore = fortuneChart.getScoreAt0();
        int careerScore = fortuneChart.getScoreAt2();
        int emotionScore = fortuneChart.getScoreAt8();
        int spouseScore = fortuneChart.getScoreAt4();
        int healthScore = fortuneChart.getScoreAt5();


        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        String title = context.getString(R.string.elrevan_plug_yuncheng_notify_title, mainContact.getName());
        String trafficMessage = context.getString(R.string.elrevan_plug_yuncheng_notify_content1);
        String careerMessage = context.getString(R.string.elrevan_plug_yuncheng_notify_content2);
        String emotionMessage = context.getString(R.string.elrevan_plug_yuncheng_notify_content3);
        String spouseMessage = context.getString(R.string.elrevan_plug_yuncheng_notify_content4);
        String healthMessage = context.getString(R.string.elrevan_plug_yuncheng_notify_content5);

        // Title in 0xFFC16847, then each label followed by its score in 0xFF6ABB00, joined by 、
        // with none after the last; e.g. scores 80 and 65 for the first two give label1 80%、label2
        // 65%、 and so on.
        contentBuilder.append(createColoredText(title, 0xFFC16847));
        contentBuilder.append(trafficMessage).append(createColoredText(trafficScore + "%", 0xFF6ABB00)).append("、");
        contentBuilder.append(careerMessage).append(createColoredText(careerScore + "%", 0xFF6ABB00)).append("、");
        contentBuilder.append(emotionMessage).append(createColoredText(emotionScore + "%", 0xFF6ABB00)).append("、");
        contentBuilder.append(spouseMessage).append(createColoredText(spouseScore + "%", 0xFF6ABB00)).append("、");
        contentBuilder.append(healthMessage).append(createColoredText(healthScore + "%", 0xFF6ABB00));


        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 111, so a tap opens the latest contact id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 111, notyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling id 888 first removes the previous notification before the new one is posted
        // under the same id.
        notificationManager.cancel(888);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = NotificationHelper.buildServiceNotification(context, "com.oms.everyday.notify");
        } else {
            notification = new Notification();
        }

        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.mipmap.ic_launcher;

        notification.contentIntent = pendingIntent;
        // The custom layout carries the spanned text; the colors survive because setTextViewText
        // accepts a CharSequence.
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.elrevan_plug_yuncheng_notify_layout);
        notification.contentView.setTextViewText(R.id.push_content, contentBuilder);

        // The channel is created before notify; on Android O and later a notification on a missing
        // channel is not shown.
        NotificationHelper.createChannel(notificationManager, "com.oms.everyday.notify", "每日提醒");
        notificationManager.notify(888, notification);
    }

    public static SpannableString createColoredText(String value, int colorValue) {
        SpannableString spannableString = new SpannableString(value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorValue);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards in the builder from inheriting
        // this color.
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void remindContact(Context context, String mainPersonId) {
        // Saving the time before showing means a later hourly firing on the same day hits the
        // same-day check in onReceive and only reschedules.
        NotifyPrefs.setLastNotifyTime(context, System.currentTimeMillis());//将上次通知时间存起来

        showNotification(context, mainPersonId);

        // 设置下一次的提醒
        scheduleNextDay(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 判断是否开启
        if (!NotifyPrefs.isNotifyEnabled(context)) {
            return;
        }

        // 主命盘的id
        String mainPersonId = NotifyPrefs.getNotifyPersonId(context);
        // When no contact has been chosen, the value from getMainPersonIds is used; if that is
        // empty, showNotification posts nothing, but remindContact still moves the alarm to the
        // next day.
        if (mainPersonId == null) { // 如果没有找到Id
            //开始默认一个
            mainPersonId = NotifyPrefs.getMainPersonIds(context);
        }

        // 存储的时间
        int hour = NotifyPrefs.getNotifyHour(context);
        int minute = NotifyPrefs.getNotifyMinute(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        long lastNotifyTime = NotifyPrefs.getLastNotifyTime(context);
        StringBuilder sb = new StringBuilder();
        sb.append("Morgan");
        sb.append(" ***************");
        sb.append("setting time hour:minute ").append(hour).append(":").append(minute)
                .append(" personid = ").append(mainPersonId).append(" --> now time:")
                .append(curHour).append(":").append(curMinute).append("~~~,lasttime:")
                .append(lastNotifyTime);

        // -1 means no notification has been recorded; otherwise a notification already posted
        // today makes every remaining firing today only move the alarm to tomorrow.
        if (lastNotifyTime != -1) {
            calendar.setTimeInMillis(lastNotifyTime);
            int lastYear = calendar.get(Calendar.YEAR);
            int lastMonth = calendar.get(Calendar.MONTH);
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (year == lastYear && month == lastMonth && day == lastDay) {
                scheduleNextDay(context);
                return;
            }
        }

        // Three cases, e.g. stored 08:30: now 08:45 notifies; now 09:05 skips today and arms
        // tomorrow at 08:30; now 07:50 or 08:10 arms today at 08:30. A firing in a later hour than
        // the stored one therefore never notifies that day.
        if (curHour == hour && curMinute >= minute) {// 设置时间到了或超过提醒时间
            remindContact(context, mainPersonId);
        } else if (curHour >= hour && !(curHour == hour && curMinute < minute)) // 当前小时大于或等于提醒小时
        {
            // Reached only when curHour is greater than hour, since the equal-hour cases are taken
            // by the branches around it.
            scheduleNextDay(context);
        } else { // 当前小时小于提醒小时
            scheduleToday(context);
        }
    }
}
