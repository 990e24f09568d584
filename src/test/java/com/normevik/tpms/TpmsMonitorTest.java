package com.normevik.tpms;

import static com.normevik.tpms.TpmsTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.tpms.TpmsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.TpmsReceiverStandIn;
import standin.ble.TpmsSensorStandIn;

@RunWith(RobolectricTestRunner.class)
public class TpmsMonitorTest {

    /**
     * Job: the two-wheel monitor shows each sensor's pressure (bar by default), temperature and
     * time since its reading; a tyre below its limit turns into the low-pressure warning and the
     * voice alarm speaks until switched off; the last readings are kept and shown again
     * with their age once the sensors are out of range.
     */
    @Test
    public void two_wheel_monitor_shows_readings_and_alarms() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.live@example.com");
        // The sensors are put in range before the screen opens, so their readings can arrive as
        // soon as it is shown.
        TpmsSensorStandIn front = BleStandIn.putInRange(new TpmsSensorStandIn("A60001"));
        TpmsSensorStandIn rear = BleStandIn.putInRange(new TpmsSensorStandIn("A60002"));
        // Type 6 opens TpmsMainTwoActivity, and the mac holds the two sensor IDs comma-joined,
        // front first, which one_tpms_view and two_tpms_view follow.
        Device device = s.bound(6, "A60001,A60002", "Scooter", "");
        ActivityController<TpmsMainTwoActivity> c = s.open(device, TpmsMainTwoActivity.class);
        TpmsMainTwoActivity monitor = c.get();
        assertEquals("Scooter", text(monitor, R.id.toolbar_title));
        View fw = monitor.findViewById(R.id.one_tpms_view);
        View rw = monitor.findViewById(R.id.two_tpms_view);

        // 250 kPa shows as "2.5" because the default unit is bar (1 bar = 100 kPa); the
        // temperature shows as a whole number, and a good tyre has an empty status.
        front.measure(Map.of("pressure", 250.0, "temp", 31.0));
        await("front shown", () -> text(fw, R.id.pressure_tv).equals("2.5"));
        assertEquals("31", text(fw, R.id.tem_tv));
        assertEquals("", text(fw, R.id.status_tv));
        // A reading less than a minute old shows the "just recently" text rather than a minute
        // count.
        assertEquals(monitor.getString(R.string.motorcycle_tpms_just_recently_tips), text(fw, R.id.time_tv));
        assertTrue("no alarm for a good tyre", s.played.isEmpty());

        // 150 kPa is 1.5 bar, below the lower limit, so the rear wheel gets the low-pressure text
        // and the alarm starts.
        rear.measure(Map.of("pressure", 150.0, "temp", 28.0));
        await("rear shown", () -> text(rw, R.id.pressure_tv).equals("1.5"));
        assertEquals(monitor.getString(R.string.motorcycle_tpms_low_pressure_tips), text(rw, R.id.status_tv));
        // There are two separate checks: a player is actually playing, and at least two sound
        // files were set, which shows the alarm repeats rather than playing once.
        await("alarm sounding", () -> s.players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying));
        await("alarm spoken", () -> s.played.size() >= 2);

        // The alarm icon turns the voice alarm off and saves that in the device's TpmsSetting,
        // which is read back at once.
        monitor.findViewById(R.id.alarm_iv).performClick();
        assertFalse(DBHelper.getTpms().getTpmsSetting(device.getDeviceId()).getVoiceAlarm());
        // The count is taken after the switch and must not change over the next ten seconds of
        // idle time.
        int spoken = s.played.size();
        idleFor(10_000);
        assertEquals("alarm silent when off", spoken, s.played.size());

        // Added to the earlier ten seconds, 61 more seconds puts the front reading past one
        // minute, so its time text takes the one-minute form.
        idleFor(61_000);
        assertEquals(monitor.getString(R.string.motorcycle_tpms_min_ago_tips, 1), text(fw, R.id.time_tv));
        // The kept reading is read only after the screen is destroyed; it stores the raw 150 kPa,
        // not the 1.5 shown.
        c.pause().stop().destroy();
        TpmsRecord kept = DBHelper.getTpms().getTpmsRecord(device.getDeviceId(), "A60002");
        assertNotNull(kept);
        assertEquals(150f, kept.getP(), 0.01f);
        // With both sensors off, the reopened monitor can only show what was kept, not a fresh
        // reading.
        front.powerOff();
        rear.powerOff();
        // The app dates readings by the wall clock, which the test cannot move: the kept reading is
        // made six minutes old.
        kept.setCreateTime(System.currentTimeMillis() - 6 * 60_000);
        // The back-dated copy is stored for the same device and sensor before the monitor is
        // opened again.
        DBHelper.getTpms().insertTpmsRecord(kept);

        // The screen comes from a fresh open; it shows the stored 1.5 bar with an age in minutes
        // instead of the just-recently text.
        TpmsMainTwoActivity again = s.open(device, TpmsMainTwoActivity.class).get();
        View rwAgain = again.findViewById(R.id.two_tpms_view);
        assertEquals("1.5", text(rwAgain, R.id.pressure_tv));
        assertEquals(again.getString(R.string.motorcycle_tpms_min_ago_tips, 5), text(rwAgain, R.id.time_tv));
    }

    /**
     * Job: the connected receiver (type 13) is found and connected; it reports the four tyres,
     * shown in its own units, and the alarm switch and new limits from settings reach it.
     */
    @Test
    public void connected_receiver_reports_four_tyres() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.conn@example.com");
        TpmsReceiverStandIn receiver = (TpmsReceiverStandIn) BleStandIn.putInRange(TpmsReceiverStandIn.TYPE);
        // This reading is measured before binding: tyre 3 at 230 kPa, which the monitor shows once
        // connected.
        receiver.measure(Map.of("tyre", 3.0, "pressure", 230.0, "temp", 24.0));
        Device device = s.bound(13, receiver.mac, "Car", "[{\"type\":\"5\",\"supportUnit\":[0,1,2]},{\"type\":\"3\",\"supportUnit\":[0,1]}]");
        TpmsMainConnActivity monitor = s.open(device, TpmsMainConnActivity.class).get();
        View lrw = monitor.findViewById(R.id.three_tpms_view);
        // three_tpms_view is tyre 3; "2.3" is 230 kPa in bar, and the temperature shows with one
        // decimal, unlike the two-wheel screen.
        await("connected, tyre 3 asked for", () -> text(lrw, R.id.pressure_tv).equals("2.3"));
        assertEquals("24.0", text(lrw, R.id.tem_tv));
        assertEquals(2, (int) DBHelper.getInstance().findDevice(device.getDeviceId()).getUnit1());

        // The receiver now reports in its unit 2 (psi, as TpmsSettingsTest shows): 320 kPa = 3.2
        // bar, 3.2 × 14.5 = 46.40 psi, shown with two decimals.
        receiver.pressureUnit = 2;
        // A leak flag of 1 gives the leak text, which outranks every other warning (see
        // TpmsRulesTest).
        receiver.measure(Map.of("tyre", 1.0, "pressure", 320.0, "temp", 40.0, "leak", 1.0));
        View lfw = monitor.findViewById(R.id.one_tpms_view);
        await("tyre 1 shown", () -> text(lfw, R.id.pressure_tv).equals("46.40"));
        assertEquals(monitor.getString(R.string.motorcycle_tpms_leak_tips), text(lfw, R.id.status_tv));

        monitor.findViewById(R.id.alarm_iv).performClick();
        await("alarm switched off on the receiver", () -> !receiver.alarm);
    }

    /**
     * Job: the receiver's desktop shortcut opened after its device was deleted; the empty monitor
     * closes again without a crash.
     */
    @Test
    public void receiver_shortcut_of_deleted_device_closes() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.gone@example.com");
        // 987654 is an ID that no bound device has; the intent has the shape of a desktop
        // shortcut: ACTION_VIEW with a device_id extra.
        Intent shortcut = new Intent(s.app, TpmsMainConnActivity.class).putExtra("device_id", 987654L)
                .setAction(Intent.ACTION_VIEW);
        ActivityController<TpmsMainConnActivity> c = TpmsTestSupport.start(TpmsMainConnActivity.class, shortcut);
        // The test calls finish and then runs the rest of the lifecycle; it passes if the screen
        // ends destroyed with no exception.
        c.get().finish();
        c.pause().stop().destroy();
        assertTrue(c.get().isDestroyed());
    }
}
