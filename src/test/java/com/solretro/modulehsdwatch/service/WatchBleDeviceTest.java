/*
 * Checks the Bluetooth sync that starts when WatchHomeActivity connects. Readings given to the
 * device before opening are pulled from the watch and written to the database and the server. The
 * watch's own configuration is read back into SPWatch, the home screen and the watch settings.
 * Each check first awaits the earliest sign that its data arrived, because the sync runs in the
 * background after connecting.
 */
package com.solretro.modulehsdwatch.service;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.activity.WatchHomeActivity;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchBleDeviceTest {

    /**
     * Job 2: what the watch recorded reaches the database and the server (a record has its server
     * id): sleep stages in seconds (awake time counted in the total), sport sessions (watch type 5
     * is run type 2, distance in m, calories in cal, the minute heart rates joined and averaged),
     * today's totals as a run-type-0 record, heart rates, and the latest body temperature cut to
     * one decimal. Sessions with no calories, an average heart rate above 250 or an unknown sport
     * are left out.
     */
    @Test
    public void syncSavesTheWatchHistory() {
        WatchTestSupport s = WatchTestSupport.bound("watch-sync@example.com");
        // All readings are given to the device before the screen opens, so the first sync after
        // connecting carries them. They are sleep, one session that is kept, three that must be
        // dropped, and today's totals.
        s.device.measure(Map.of("heartRate", 72.0, "bodyTemp", 36.58, "wristTemp", 33.27));
        s.device.measure(Map.of("deepMin", 90.0, "lightMin", 200.0, "awakeMin", 10.0));
        s.device.measure(Map.of("sportType", 5.0, "sportSteps", 3000.0, "sportMeters", 2500.0, "sportCalories", 180000.0,
                "sportMinutes", 3.0, "sportHeartRate", 120.0));
        // Only the type 5 session is kept. This one has 0 calories, the next has an average heart
        // rate of 251, above 250, and the last has sport type 25.
        s.device.measure(Map.of("sportType", 1.0, "sportSteps", 11.0, "sportCalories", 0.0));
        s.device.measure(Map.of("sportType", 13.0, "sportSteps", 12.0, "sportCalories", 5000.0, "sportHeartRate", 251.0));
        s.device.measure(Map.of("sportType", 25.0, "sportSteps", 13.0, "sportCalories", 5000.0, "sportHeartRate", 90.0));
        s.device.measure(Map.of("steps", 5000.0, "distance", 3500.0, "calories", 200000.0));
        s.openConnected();

        await("sleep saved", () -> !DBHelper.getSleep().getSleepRecordBySubUserId(s.appUserId, s.subUserId).isEmpty());
        SleepRecord sleep = DBHelper.getSleep().getSleepRecordBySubUserId(s.appUserId, s.subUserId).get(0);
        // Minutes become seconds: deep 90 gives 5400, light 200 gives 12000 and awake 10 gives
        // 600. The total of 300 minutes gives 18000 and includes the awake time.
        assertEquals(5400, (long) sleep.getSleepHeavy());
        assertEquals(12000, (long) sleep.getSleepLight());
        assertEquals(600, (long) sleep.getSleepUp());
        assertEquals(18000, (long) sleep.getSleepIn());
        // A positive sleep id shows that the record got its server id.
        assertTrue(sleep.getSleepId() > 0);

        await("sport saved", () -> DBHelper.getWatch().getWatchRecordByDeviceAndSubUserId(s.deviceId, s.subUserId).stream()
                .anyMatch(r -> r.getRunType() == 2));
        List<WatchRecord> records = DBHelper.getWatch().getWatchRecordByDeviceAndSubUserId(s.deviceId, s.subUserId);
        // Run type 0 is today's totals record, so every other record is a sport session, and
        // exactly one must remain.
        List<WatchRecord> sport = records.stream().filter(r -> r.getRunType() != 0).collect(Collectors.toList());
        assertEquals(1, sport.size());
        WatchRecord run = sport.get(0);
        assertEquals(3000, (int) run.getStepNumber());
        assertEquals("2500.0", run.getRunLength());
        assertEquals("180000.0", run.getRunCalories());
        // The session's three minutes at heart rate 120 are joined as "120,120,120" and average to
        // 120. Distance and calories are stored as decimal strings of the raw metres and calories.
        assertEquals("120,120,120", run.getHeartRateAll());
        assertEquals(120, (int) run.getHeartRate());
        assertTrue(run.getWatchId() > 0);
        assertTrue(records.stream().anyMatch(r -> r.getRunType() == 0 && r.getStepNumber() == 5000));

        await("heart rates saved", () -> DBHelper.getsDBUserDataHelper().getUserDataHeartRate(s.subUserId, s.appUserId, 20).stream()
                .map(UserDataHeartRate::getHrValue).collect(Collectors.toSet()).containsAll(List.of(72, 120)));
        await("temperature saved", () -> !DBHelper.getsDBUserDataHelper().getUserTempdata(s.subUserId, s.appUserId, 5).isEmpty());
        UserDataTemp temp = DBHelper.getsDBUserDataHelper().getUserTempdata(s.subUserId, s.appUserId, 5).get(0);
        // 36.58 is cut, not rounded, to one decimal, which gives "36.5".
        assertEquals("36.5", temp.getTemperatureValue());
    }

    /**
     * The watch's configuration is read a second after connecting: its firmware shows as
     * "V02.13   1234", its distance unit (here imperial) becomes the module's, so today's 3219 m
     * show as 2.00 mi; the watch is set to a 24-hour clock and its reminders are kept.
     */
    @Test
    public void readsTheWatchConfiguration() {
        WatchTestSupport s = WatchTestSupport.bound("watch-config@example.com");
        // Here flag 3 means imperial distance and flag 2 a 12-hour clock. Connecting must keep the
        // unit imperial and clear flag 2.
        s.watch().function.setFlagEnable(3, true);
        s.watch().function.setFlagEnable(2, true);
        s.device.measure(Map.of("steps", 100.0, "distance", 3219.0, "calories", 0.0));
        WatchHomeActivity home = s.openConnected().get();
        // The activity's mBluetoothService field gives the service that holds the connected
        // device, which is looked up by MAC.
        AILinkWatchServer service = field(home, "mBluetoothService");

        await("version read", () -> "V02.13   1234".equals(service.getBleDevice(s.device.mac).getVersion()));
        assertTrue(SPWatch.getInstance().getDistanceUnit());
        await("shown in miles", () -> home.getString(R.string.watch_unit_mi)
                .equals(((TextView) home.findViewById(R.id.tv_watch_home_distance_unit)).getText().toString()));
        // 3219 m / 1609.34 ≈ 2.0002 mi, shown with two decimals as "2.00".
        assertEquals("2.00", ((TextView) home.findViewById(R.id.tv_watch_home_distance)).getText().toString());
        await("24-hour clock", () -> !s.watch().function.isFlagEnable(2));
        // After the watch is read, SPWatch holds two reminders and raise-to-wake switched on.
        assertEquals(2, SPWatch.getInstance().getWatchRemindData().size());
        assertTrue(SPWatch.getInstance().getTurnWristLight());
    }
}
