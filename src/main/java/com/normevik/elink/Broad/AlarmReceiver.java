/*
 * Handles the custom alarm-clock broadcast: it looks up the stored device named by the DeviceID
 * extra, posts a reminder notification that opens the screen matching that device's type, and then
 * asks AlarmUtils to schedule the next alarm from the stored alarm data. showNotification fills a
 * custom RemoteViews layout and, on API 26 and later, creates the channel the builder needs. It
 * attaches the tap action built by getPendingIntent, which passes the id on as a device_id extra.
 * Rescheduling runs even when no device is found, so the alarm chain keeps going.
 */
package com.normevik.elink.Broad;

import zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity;
import cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity;

import com.solretro.alarmlib.AlarmUtils;
import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String sAction = intent.getAction();
        // Any other action is ignored. TextUtils.equals treats a null action as unequal, so an
        // intent without an action does nothing.
        if (TextUtils.equals(sAction, "com.normevik.elink.alarm.clock")) {
            // A missing DeviceID extra reads as 0. When the lookup gives nothing, the null check
            // below skips the notification.
            Device oDevice = DBHelper.getInstance().findDevice(intent.getLongExtra("DeviceID", 0));
            if(oDevice != null){
                // Only types 19, 17 and 14 map to a screen. Any other type posts nothing but still
                // reaches the rescheduling call below.
                switch (oDevice.getType()){
                    case 19:
                        showNotification( context, EightBodyFatScaleMainActivity.class, intent.getLongExtra("DeviceID", 0));
                        break;
                    case 17: // wifi蓝牙体脂称
                        showNotification( context, BodyFatMainWifiBleActivity.class, intent.getLongExtra("DeviceID", 0));
                        break;
                    case 14:
                        showNotification( context, BodyFatMainActivity.class, intent.getLongExtra("DeviceID", 0));
                        break;
                    default:
                        break;
                }
            }
            // This sits outside the device check, so the next alarm is scheduled whether or not a
            // notification was shown, and it reuses the same DeviceID extra.
            AlarmUtils.getInstance(context.getApplicationContext()).startAlarm(DBHelper.getsDBAlarmHelper().getAlarmData(),intent.getLongExtra("DeviceID", 0));

        }
    }

    /**
     * cls is the activity that a tap opens. Every call posts with notification id 0, so a new
     * alarm replaces any earlier alarm notification instead of stacking beside it.
     */
    private void showNotification(Context context, Class cls, long deviceId) {
        Log.e("ntf", "showNotification: 进入通知栏");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_alarm);
        contentView.setTextViewText(R.id.tv_alarm_title, context.getString(R.string.alarm_title,context.getString(R.string.app_name)));
        contentView.setTextViewText(R.id.tv_alarm_sub_title, context.getString(R.string.alarm_sub_title));

        NotificationCompat.Builder build;
        // Channels exist from API 26. There the builder must name a channel or the notification is
        // not shown. Creating an existing channel id again leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("remind", "BodyTracker", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            build = new NotificationCompat.Builder(context, "remind");
        } else {
            build = new NotificationCompat.Builder(context);
        }

        // The same RemoteViews serves as both the collapsed and the expanded view. Auto-cancel
        // removes the notification once it is tapped.
        build.setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.body_fat_scale_alarm_title,context.getString(R.string.app_name)))
                .setAutoCancel(true)
                .setCustomBigContentView(contentView)
                .setContent(contentView)
                .setContentIntent(getPendingIntent(context, cls, deviceId));
        Notification notification = build.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights for versions without
        // channels. On API 26 and later the channel settings govern these.
        notification.defaults = Notification.DEFAULT_ALL;
        // This assignment replaces every flag the builder set. Where isOPPO() holds, the
        // notification is marked ongoing as well as auto-cancel.
        if (isOPPO()) {
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        }
        if (notificationManager != null) {
            notificationManager.notify(0, notification);
        }
    }

    /**
     * For the same target activity, request code 0 with FLAG_UPDATE_CURRENT reuses one
     * PendingIntent and only updates its extras, so the latest device_id wins. SINGLE_TOP hands
     * the intent to an instance already on top through onNewIntent rather than creating a new
     * copy.
     */
    private PendingIntent getPendingIntent(Context context, Class cls, long deviceId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("device_id", deviceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * This is an exact, case-sensitive match on Build.MANUFACTURER, so a value with different
     * casing returns false.
     */
    public boolean isOPPO() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.equals("OPPO",manufacturer)) {
            return true;
        }
        return false;
    }

}
