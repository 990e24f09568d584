/*
 * Forwards each posted notification's package, title and text as a broadcast to this app's own
 * receivers, tagged with the watch's app code, but only while the stored all-notifications setting
 * equals 1.
 */
package com.solretro.modulehsdwatch.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.modulebase.utils.L;

/**
 * 获取通知消息
 */
public class MyNotificationListenerService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        String packageName = sbn.getPackageName();
        Bundle extras = sbn.getNotification().extras;
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        // Missing title or text extras are passed on as null rather than causing the notification
        // to be skipped.
        String notificationTitle = titleSeq != null ? titleSeq.toString() : null;
        String notificationText = textSeq != null ? textSeq.toString() : null;
        L.i("packName:" +packageName+",title:"+notificationTitle+", text:"+notificationText);
        // Checked after logging, so every notification is logged even when forwarding is off.
        boolean allowPushMessage = SPWatch.getInstance().getWatchNotificationAll() == 1;//允许手表推送消息
        if(!allowPushMessage){
            return;
        }
        // Gives -1 for any package outside the watch's list; the broadcast is still sent with that
        // value.
        int wristbandNotification = PackNameUtils.getWristbandNotification(packageName);
        Intent intent = new Intent();
        intent.setAction("ailink.notification.broadcast");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("WATCH_NOTIFICATION_PACK_NAME",packageName);
        intent.putExtra("WATCH_NOTIFICATION_TITLE",notificationTitle);
        intent.putExtra("WATCH_NOTIFICATION_MESSAGE",notificationText);
        intent.putExtra("WATCH_NOTIFICATION_TYPE",wristbandNotification);
        sendBroadcast(intent);

    }
}
