/*
 * Sends staged promotional notifications, chosen by whether the user has added contacts and
 * whether those contacts are unlocked, at most once per calendar day unless a contact was just
 * added. onReceive checks the yuncheng_notify_enable_key switch and hands off to pushReminder.
 * pushReminder compares PrefHelper's last push time with today, records the new push time,
 * classifies the user as nouser, nopay or payed, and calls notifyByStage. notifyByStage uses the
 * offer day from PrefHelper to decide whether to post through pushMessage and showNotification,
 * and how many days ahead to re-arm the alarm through scheduleAfterDays and scheduleHourly. Its
 * notification id 999 and channel are separate from ElreVanRemindReceiver's.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;

import app.elrevan.pay2.UnlockChecker;
import app.elrevan.data.ContactRepository;
import app.share.NotificationHelper;

import java.util.Calendar;
import java.util.List;

import app.elrevan.base.NotifyPrefs;
import app.tracking.util.PrefHelper;
import star.util.Logger;
import app.base.tools.UserIdStore;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.provider.PayData;

public class ElreVanRemindReceiverUser extends BroadcastReceiver {

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ElreVanRemindReceiverUser.class);
        // This uses the same request code 100 as ElreVanRemindReceiver, but the target class
        // differs, so the two alarms never match or cancel each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent);
    }

    public static void sendReminderBroadcast(Context context) {
        Intent intent = new Intent(context, ElreVanRemindReceiverUser.class);
        context.sendBroadcast(intent);
    }

    public static Intent createAddContactIntent(Context context) {
        return new Intent(context, ElrevanContactAddActivity.class);

    }

    public static void pushReminder(Context context, Intent intent) {

        Calendar calendar = Calendar.getInstance();
        int recordYear = calendar.get(Calendar.YEAR);
        int recordMonth = calendar.get(Calendar.MONTH);
        int recordDay = calendar.get(Calendar.DAY_OF_MONTH);

        long lastPushTime = PrefHelper.getPushTime(context);

        // The last push time is split into date fields even when it is -1; those fields are
        // compared only when it is not -1.
        calendar.setTimeInMillis(lastPushTime);
        int lastYear = calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH);
        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The add_person_action action from sendAddPersonBroadcast bypasses the once-a-day check;
        // any other broadcast, such as the hourly alarm, returns if a push was already recorded
        // today. -1 means no push has been recorded.
        String action = intent.getAction();

        //添加命主,并忽略日期的时候
        if (lastPushTime != -1 && !"add_person_action".equals(action)) {
            if (lastYear == recordYear && lastMonth == recordMonth && lastDay == recordDay) {
                return;
            }
        }

        // The push time is saved before any stage logic, so even a run that posts nothing counts
        // as today's push.
        PrefHelper.savePushTime(context);

        ContactRepository contactRepository = ContactRepository.getInstance();
        List<ElrevanContact> list = contactRepository.getAllContacts();
        // Fewer than two stored contacts is treated as the nouser case.
        if (list.size() < 2) {
            int notifyDate = PrefHelper.getOfferDay(context, "nouser");
            notifyByStage(context, notifyDate, "nouser", null);
        } else {

            int payLength = PayData.PAY_KEY_ITEMS.length;
            // digest is compared with each contact's digest to find the main contact.
            String digest = NotifyPrefs.getMainPersonIds(context);
            boolean hasContact = false;
            ElrevanContact copyContact = null;
            boolean hasPayed = false;
            // Example contacts are skipped. The first locked contact whose digest equals digest is
            // used and the loop stops; otherwise copyContact ends as the last locked contact, and
            // hasPayed keeps only the result for the last contact visited.
            for (ElrevanContact contact : list) {
                if (contact.isExample()) continue;//忽略demo命谱

                hasPayed = UnlockChecker.getInstance().hasAnyUnlock(contact);

                if (contact.getContact_digest().equals(digest) && !hasPayed) {
                    hasContact = true;
                    int notifyDate = PrefHelper.getOfferDay(context, "nopay");
                    notifyByStage(context, notifyDate, "nopay", contact);
                    break;
                }
                //判断这个命谱是否解锁
                if (!hasPayed) {
                    copyContact = contact;
                }
            }

            // E.g. contacts A (locked) and B (unlocked), neither matching digest: copyContact is A
            // and A gets the nopay message; the payed branch below is then skipped because
            // hasContact is set.
            if (copyContact != null && !hasContact) {
                int notifyDate = PrefHelper.getOfferDay(context, "nopay");
                notifyByStage(context, notifyDate, "nopay", copyContact);//当前用户没有选择
                hasContact = true;
            }
            //已经支付解锁了
            if (hasPayed && !hasContact) {
                // Reached when no locked contact was found and the last visited contact is
                // unlocked, e.g. every non-example contact unlocked.
                int notifyDate = PrefHelper.getOfferDay(context, "payed");
                //已支付
                notifyByStage(context, notifyDate, "payed", null);
            }

        }
    }

    public static void scheduleAfterDays(Context context, int daysAfter) {

        Calendar calendar = Calendar.getInstance();
        // Adds whole days and keeps the current time of day, e.g. 2 gives the same hour and minute
        // two days from now.
        calendar.add(Calendar.DAY_OF_MONTH, daysAfter);
        scheduleHourly(context, calendar.getTimeInMillis());
    }

    public static void scheduleHourly(Context context, long timeMillis) {

        // The cancelled alarm must use the same class, request code 100 and no action to match;
        // hourly repeats after the start time return early in pushReminder once a push is recorded
        // for that day.
        cancelAlarm(context);
        if (Logger.debug) {
            String message = "User 用户下次通知时间::" + formatTimeMillis(timeMillis);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ElreVanRemindReceiverUser.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    //用户通知
    public static void sendAddPersonBroadcast(Context context, String name) {
        Intent intent = new Intent(context, ElreVanRemindReceiverUser.class);
        // The action lets pushReminder skip its once-a-day check.
        intent.setAction("add_person_action");
        context.sendBroadcast(intent);
    }

    public static void notifyByStage(Context context, int notifyDate, String type, ElrevanContact contact) {
        // The flag key joins type and day, e.g. nopay and 7 give nopay7; only the day-0 branch
        // reads it, so the day-0 step runs once per type.
        String key = type + notifyDate;
        //判断table key标志位
        boolean tag = PrefHelper.getBooleanPref(context, key);
        StringBuilder appendBuilder = new StringBuilder();
        appendBuilder.append("用戶檔案狀態：").append(type).append("相關的天數：").append(notifyDate).append(" tag  ").append(tag);
        // Stage chain: day 0 posts nothing and re-arms 2 days ahead; day 2 posts and re-arms 7
        // days ahead; day 7 posts and re-arms 30 days ahead; day 30 posts and re-arms 30 days
        // ahead. Any other offer day, or day 0 with its flag set, posts nothing and leaves the
        // alarm as it is.
        if (notifyDate == 0 && !tag) {
            PrefHelper.putBooleanTrue(context, key);
            scheduleAfterDays(context, 2);
            // The current time is stored under the bare type name after the 0, 2 and 7 stages, not
            // after 30.
            PrefHelper.putLongPref(context, type, System.currentTimeMillis());
        } else if (notifyDate == 2) {
            PrefHelper.putBooleanTrue(context, key);
            pushMessage(context, type, notifyDate, contact);
            scheduleAfterDays(context, 7);
            PrefHelper.putLongPref(context, type, System.currentTimeMillis());
        } else if (notifyDate == 7) {
            PrefHelper.putBooleanTrue(context, key);
            pushMessage(context, type, notifyDate, contact);
            scheduleAfterDays(context, 30);
            PrefHelper.putLongPref(context, type, System.currentTimeMillis());
        } else if (notifyDate == 30) {
            PrefHelper.putBooleanTrue(context, key);
            pushMessage(context, type, notifyDate, contact);
            scheduleAfterDays(context, 30);
        }
    }

    public static void pushMessage(Context context, String type, int notifyDate, ElrevanContact contact) {

        // version is 1 when nextInt(200) returns 100 or more, else 0; it indexes each string
        // array, so each array needs at least two entries, and for nopay it also chooses the
        // target page.
        int version = UserIdStore.nextInt(200) >= 100 ? 1 : 0;

        if (type.equals("nouser")) {

            //没有添加过档案
            String[] notifyStrings = context.getResources().getStringArray(R.array.elrevan_push_words_part1);
            String message = notifyStrings[version];
            //点击通知栏去添加档案
            showNotification(context, createAddContactIntent(context), message);
        } else if (type.equals("nopay")) {
            //没有解锁过当前用户
            String[] notifyStrings = context.getResources().getStringArray(R.array.elrevan_push_words_part2);
            String message = notifyStrings[version];

            // The nopay message is a format string filled with the contact's name; contact must be
            // non-null here, which pushReminder provides for every nopay call.
            message = String.format(message, contact.getName());
            Bundle bundle = new Bundle();

            String[] notifyTypes = new String[]{"push_action_tianpan", "push_action_liunian"};

            bundle.putString("push_action_type", notifyTypes[version]);
            // push_action_tianpan maps to position 2 and push_action_liunian to 0; both go to
            // PushActivity with the contact's digest.
            bundle.putInt("push_action_postion", notifyTypes[version].equals("push_action_tianpan") ? 2 : 0);//跳转哪个页面
            bundle.putString("yuncheng_notify_person_id_new", contact.getContact_digest());//当前通知用户

            Intent intent = new Intent(context, PushActivity.class);
            intent.putExtras(bundle);
            showNotification(context, intent, message);

        } else if (type.equals("payed")) {
            //当前已经解锁
            String[] notifyStrings = context.getResources().getStringArray(R.array.elrevan_push_words_part3);
            String message = notifyStrings[version];
            //点击通知栏去添加档案
            showNotification(context, createAddContactIntent(context), message);
        }

    }

    // 通知栏提醒
    public static void showNotification(Context context, Intent notyIntent, String message) {

        // Request code 111 with FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // PendingIntent for the same target activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 111, notyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling 999 first leaves only the latest promotional message; ElreVanRemindReceiver's
        // notification 888 is untouched.
        notificationManager.cancel(999);

        // From Android O on, a notification shows only with the channel created below.
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationHelper.buildServiceNotification(context, "com.oms.everyday.notify2") : new Notification();
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.mipmap.ic_launcher;

        notification.contentIntent = pendingIntent;
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.elrevan_plug_yuncheng_notify_layout);
        notification.contentView.setTextViewText(R.id.push_content, message);

        // Channel com.oms.everyday.notify2 is separate from the daily fortune channel
        // com.oms.everyday.notify.
        NotificationHelper.createChannel(notificationManager, "com.oms.everyday.notify2", "每日提醒");
        notificationManager.notify(999, notification);
    }


    public static String formatCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added. Fields are not zero-padded, e.g. 9:05:03
        // is written as 9:5:3.
        month += 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String formatDay = String.format("时间:%d-%d-%d %d:%d:%d", year, month, day, hour, minute, second);

        return formatDay;
    }

    public static String formatTimeMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return formatCalendar(calendar);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same key and default (true) that YunChengSettingActivity writes, so turning
        // the switch off stops these messages without cancelling the alarm.
        if (!preferences.getBoolean("yuncheng_notify_enable_key", true)) {
            return;
        }
        //获取用户有无添加档案
        pushReminder(context, intent);
    }
}
