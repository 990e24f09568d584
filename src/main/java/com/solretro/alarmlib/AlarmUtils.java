/*
 * Keeps one helper bound to the application context. startAlarm uses nextTime to find the device's
 * earliest next reminder, then either cancels or schedules the device's broadcast through the
 * strictest exact API the platform allows. getPendingIntent rebuilds the same intent and request
 * code for a device on every call, which lets a later schedule or cancel replace the earlier
 * alarm.
 */
package com.solretro.alarmlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.normevik.greendaolib.bean.AlarmData;

import java.util.Calendar;
import java.util.List;

/**
 * 称重提醒闹钟. Each device has one system alarm at a time: startAlarm sets it to the next of
 * that device's reminder times (AlarmData.timeHm, minutes since midnight, every day), and the
 * receiver (com.normevik.elink.Broad.AlarmReceiver, action {@link #ACTION_ALARM}, extra DeviceID)
 * calls startAlarm again when it fires, which sets the one after.
 */
public class AlarmUtils {

    public static final String ACTION_ALARM = "com.normevik.elink.alarm.clock";
    public static final String DEVICE_ID = "DeviceID";
    private static final String RECEIVER = "com.normevik.elink.Broad.AlarmReceiver";

    private static AlarmUtils instance;
    private final Context mContext;

    public static synchronized AlarmUtils getInstance(Context context) {
        // The instance is rebuilt only when the application context differs, so callers may pass
        // any context.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new AlarmUtils(context.getApplicationContext());
        }
        return instance;
    }

    private AlarmUtils(Context context) {
        mContext = context;
    }

    /**
     * Sets deviceId's alarm to the next time among the list's rows of that device (rows of other
     * devices are passed over); with none, the device's alarm is cancelled.
     */
    public void startAlarm(List<AlarmData> list, long deviceId) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(deviceId);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        long next = -1;
        if (list != null) {
            for (AlarmData alarmData : list) {
                // Long.valueOf boxes the id so equals compares it by value with the row's id.
                if (!Long.valueOf(deviceId).equals(alarmData.getDeviceId()) || alarmData.getTimeHm() == null) {
                    continue;
                }
                long time = nextTime(now, alarmData.getTimeHm());
                // Keeps the earliest; e.g. at 09:00, rows 480 and 600 give tomorrow 08:00 and
                // today 10:00, so 10:00 is set.
                if (next < 0 || time < next) {
                    next = time;
                }
            }
        }
        if (next < 0) {
            // With no time for this device, cancelling through the matching PendingIntent clears
            // any alarm set for it earlier.
            alarmManager.cancel(pendingIntent);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            // Without the exact-alarm grant the reminder may come a little late.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        }
    }

    /**
     * The next moment, after now, at minutes since midnight (today or tomorrow).
     */
    private static long nextTime(Calendar now, long minutes) {
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, (int) (minutes / 60));
        at.set(Calendar.MINUTE, (int) (minutes % 60));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed: at exactly 08:00:00.000, minutes 480 moves to
        // tomorrow 08:00.
        if (!at.after(now)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }

    private PendingIntent getPendingIntent(long deviceId) {
        Intent intent = new Intent(ACTION_ALARM);
        intent.setClassName(mContext.getPackageName(), RECEIVER);
        intent.putExtra(DEVICE_ID, deviceId);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras; from
        // Android 12 a mutability flag is required, hence IMMUTABLE.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code folds the 64-bit id into an int by XOR of its two halves, so each
        // device gets its own PendingIntent; two ids that fold to the same value share one.
        return PendingIntent.getBroadcast(mContext, (int) (deviceId ^ (deviceId >>> 32)), intent, flags);
    }
}
