/*
 * Builds the ongoing notification for a service and registers the low-importance channel it posts
 * to. From Android 8.0, a notification must name an existing channel, so createChannel has to run
 * with the same channel id before the notification is posted. Below that version, createChannel
 * only performs the empty-name check.
 */
package app.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import star.util.Logger;

public class NotificationHelper {

    /**
     * The small icon is the app's own icon from ApplicationInfo, and no title or text is set.
     * setOngoing keeps the user from swiping the notification away.
     */
    public static Notification buildServiceNotification(Context context, String CHANNEL_ID) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        notificationBuilder.setPriority(1);
        notificationBuilder.setCategory("service");
        return notificationBuilder.build();
    }

    public static void createChannel(NotificationManager nm,
                                     NotificationCompat.Builder builder,
                                     String channelId,
                                     String channelName) {
        // Empty names are only logged. Execution continues and the NotificationChannel constructor
        // receives them as they are.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) {
            Logger.log("NotifyCompatYc:  " + "安卓8.0的通知兼容库中 channeId 与 channelName 不能为empty");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.canBypassDnd();                     //可否绕过，请勿打扰模式
            notificationChannel.canShowBadge();                     //桌面launcher消息角标
            notificationChannel.enableLights(false);                //是否允许呼吸灯闪烁
            notificationChannel.enableVibration(false);             //是否允许震动
            notificationChannel.setBypassDnd(true);                 //设置可以绕过，请勿打扰模式
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);    //锁屏时不显示通知

            // Both targets are optional: a null manager skips registration and a null builder
            // skips binding. The three-argument overload relies on the null builder case.
            if (nm != null) nm.createNotificationChannel(notificationChannel);
            if (builder != null) builder.setChannelId(channelId);
        }
    }

    public static void createChannel(NotificationManager nm, String channelId, String channelName) {
        createChannel(nm,null,channelId,channelName);
    }
}
