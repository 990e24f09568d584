/*
 * Drives ThermometerHomeActivity end to end. Each test builds a new bound setup, opens the module
 * and makes the thermometer measure. It then waits for the screen, the local session rows, the
 * server or the shown dialog to reflect the reading. Settings changes reach the home screen only
 * when the settings screen's result intent is handed back through receiveResult, so tests that
 * change limits or calibration always finish that step before measuring. Readings arrive
 * asynchronously, so checks poll with await or advance the clock with idle instead of asserting at
 * once, and alertShowing matches the newest dialog by its title.
 */
package com.eldanex.modulethermometer.activity;

import static com.eldanex.modulethermometer.ThermometerTestSupport.await;
import static com.eldanex.modulethermometer.ThermometerTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.ThermometerTestSupport;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.view.ThermometerBoardView;
import com.eldanex.modulethermometer.view.ThermometerRecordView;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.userdata.UserDataHttpUtils;
import com.normevik.httplib.userdata.bean.TempBean;
import com.normevik.httplib.userdata.bean.UserTempBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.modulebase.widget.UnitSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.ble.BleStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThermometerHomeActivityTest {

    /**
     * Job 1: connected, a live and then a stable reading: the stable one shows on the gauge and
     * in the chart, sounds the alert three times; the monitored minutes count; a span changes the
     * chart's scale.
     */
    @Test
    public void monitoring_shows_readings_sounds_and_counts_minutes() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.monitor@example.com");
        ThermometerHomeActivity a = s.openConnected().get();
        TextView monitored = a.findViewById(R.id.tv_monitored);
        // Before any reading the monitored time reads 0 m.
        assertEquals("0 m", monitored.getText().toString());

        // One measure call yields a live reading and then a stable reading of the same value.
        s.thermometer.measure(Map.of("temp", 36.85));
        TextView state = a.findViewById(R.id.tv_state);
        // The state text turns to the stable tip only once the stable reading has been handled, so
        // the checks below see its effects.
        await("stable", () -> state.getText().toString().equals(a.getString(R.string.thermometer_temperature_stable_tips)));
        ThermometerBoardView board = a.findViewById(R.id.thermometer_board_view);
        // field reads private members of the views: mTemp holds the gauge value, and mDrawNoData
        // must be cleared.
        assertEquals(36.85f, (float) field(board, "mTemp"), 0.001f);
        assertFalse(field(board, "mDrawNoData"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraint_has_record).getVisibility());
        // The alert sound starts with the stable reading.
        MediaPlayer player = field(a, "mMediaPlayer");
        assertTrue("alert sound plays", player.isPlaying());
        // Each play lasts 300 ms, set in ThermometerTestSupport, so after 1500 ms three plays (900
        // ms in all) have run and the player has stopped at PLAYBACK_COMPLETED.
        ThermometerTestSupport.idle(1500);
        assertEquals(3, (int) field(a, "mMediaPlayCount"));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());

        // Advancing the clock by one minute moves the monitored counter from 0 m to 1 m.
        ThermometerTestSupport.idle(60_000);
        assertEquals("1 m", monitored.getText().toString());

        ((UnitSwitchView) a.findViewById(R.id.unit_switch_time)).setSelectPosition(4);
        // Position 4 on the time switch sets the chart's x interval to 180 × 60 = 10800; both
        // readings, live and stable, remain in mTemps.
        ThermometerRecordView chart = a.findViewById(R.id.thermometer_record_view);
        assertEquals(180 * 60, (int) field(chart, "mXInterval"));
        assertEquals(2, ((List<?>) field(chart, "mTemps")).size());
    }

    /**
     * Job 2: every reading is appended to the session record (times, temps, units as lists) and
     * uploaded to the member's temperature data; the account's history on the server is downloaded
     * when the module opens.
     */
    @Test
    public void readings_are_stored_uploaded_and_history_downloaded() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.store@example.com");
        // One day before now in milliseconds: 24 × 3600000 = 86400000 earlier.
        long yesterday = System.currentTimeMillis() - 24 * 3600_000L;
        AtomicReference<AddTempBean> seeded = new AtomicReference<>();
        // Seeds a 37.2 reading on the server before the module opens, so the download on open has
        // something to fetch. Both callbacks set the reference, so HttpTestSupport.await also
        // returns on failure and the code check then fails the test.
        new TempHttpUtils().postAddTemp(s.appUserId, s.token, s.deviceId, s.subUserId, "37.2", 0, 1, yesterday,
                new TempHttpUtils.OnAddTempListener() {
                    @Override
                    public void onSuccess(AddTempBean bean) {
                        seeded.set(bean);
                    }

                    @Override
                    public void onFailed(AddTempBean bean) {
                        seeded.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(seeded).getCode());

        ThermometerHomeActivity a = s.openConnected().get();
        // The downloaded record becomes the only local session and keeps the server's create time
        // and bodyTempId.
        await("history downloaded", () -> s.sessions().size() == 1);
        ThermometerRecord old = s.sessions().get(0);
        assertEquals(yesterday, (long) old.getCreateTime());
        assertEquals("37.2", old.getTemp());
        assertEquals(seeded.get().getData().getBodyTempId(), (long) old.getTempId());

        s.thermometer.measure(Map.of("temp", 36.85));
        // Waits for a second session whose temp holds a comma, meaning two readings were appended
        // to one record.
        await("session stored", () -> s.sessions().size() == 2 && s.sessions().get(0).getTemp().contains(","));
        ThermometerRecord session = s.sessions().get(0);
        // Live and stable readings are joined with commas, in temps, units (0) and times alike,
        // and tempPoint counts them: 2.
        assertEquals("36.85,36.85", session.getTemp());
        assertEquals("0,0", session.getTempUnits());
        assertEquals(2, session.getTempTime().split(",").length);
        assertEquals(2, (int) session.getTempPoint());
        // A session made locally keeps tempId -1, unlike the downloaded one, which carries the
        // server id.
        assertEquals(-1L, (long) session.getTempId());

        AtomicReference<UserTempBean> uploaded = new AtomicReference<>();
        // Each poll sends a new request and idles 100 ms for its answer; the check passes once the
        // server lists two records for the member.
        await("uploaded", () -> {
            new UserDataHttpUtils().getTempRecord(s.appUserId, s.token, s.subUserId, 0, 10, null,
                    new UserDataHttpUtils.OnUserDataListener() {
                        @Override
                        public void onSuccess(Object o) {
                            uploaded.set((UserTempBean) o);
                        }

                        @Override
                        public void onFailed(Object o) {
                        }
                    });
            ThermometerTestSupport.idle(100);
            return uploaded.get() != null && uploaded.get().getData().getList().size() == 2;
        });
        // The first entry is the new 36.85 reading, tied to the bound device.
        TempBean reading = uploaded.get().getData().getList().get(0);
        assertEquals("36.85", reading.getTemperatureValue());
        assertEquals(s.deviceId, reading.getDeviceId());
    }

    /**
     * Job 3: the high limit set in settings and the default low limit raise their alerts on stable
     * readings, naming the member and the limit.
     */
    @Test
    public void readings_beyond_the_limits_raise_alerts() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.alerts@example.com");
        ThermometerHomeActivity home = s.openConnected().get();
        // The toolbar's right menu item opens settings.
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ThermometerSettingActivity settings = ThermometerTestSupport.next(home, ThermometerSettingActivity.class).get();
        TextView high = settings.findViewById(R.id.tv_high);
        // 38.5 is the default high limit.
        assertEquals("38.5", high.getText().toString());
        settings.findViewById(R.id.constraint_high).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RulerSelectView) sheet.findViewById(R.id.ruler_temp)).setSelectedValue(37.5f);
        ThermometerTestSupport.idle(100);
        // Confirming saves the ruler's 37.5 to SPThermometer and to the high limit label.
        sheet.findViewById(R.id.btn_pop_query).performClick();
        assertEquals(37.5f, SPThermometer.getInstance().getAlertHigh(), 0.001f);
        assertEquals("37.5", high.getText().toString());
        // Pressing back makes settings produce its result intent; home receives it only through
        // receiveResult with the request it started, the way onActivityResult would deliver it.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        // 38.0 is above the new 37.5 limit but below the 38.5 default, so the alert proves that
        // the new limit reached home.
        s.thermometer.measure(Map.of("temp", 38.0));
        await("high alert", () -> alertShowing(home.getString(R.string.thermometer_heigh_temperature_alert_title)));
        Dialog alert = ShadowDialog.getLatestDialog();
        // The text names the member (Me) and the limit.
        assertEquals("Me: temperature above 37.5℃", ((TextView) alert.findViewById(R.id.tv_text)).getText().toString());
        // tv_full dismisses the alert, so the next check waits for a new dialog.
        alert.findViewById(R.id.tv_full).performClick();
        assertFalse(alert.isShowing());

        // 35.0 is below the default low limit of 35.9, which was never changed.
        s.thermometer.measure(Map.of("temp", 35.0));
        await("low alert", () -> alertShowing(home.getString(R.string.thermometer_low_temperature_alert_title)));
        assertEquals("Me: temperature below 35.9℃",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
    }

    /**
     * Job 5: with calibration switched on in settings (target 36.5 ℃), the first stable reading
     * sets the offset, and stable readings are stored corrected; live readings stay raw.
     */
    @Test
    public void calibration_corrects_stable_readings() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.calibrate@example.com");
        ThermometerHomeActivity home = s.openConnected().get();
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        // The request is peeked before settings starts and kept for the final receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
        ThermometerSettingActivity settings = ThermometerTestSupport.next(home, ThermometerSettingActivity.class).get();
        settings.findViewById(R.id.constraint_compensation).performClick();
        ThermometerCompensationActivity calibration = ThermometerTestSupport.next(settings, ThermometerCompensationActivity.class).get();
        // 36.5℃ is the default target.
        assertEquals("36.5℃", ((TextView) calibration.findViewById(R.id.tv_target)).getText().toString());
        ((Switch) calibration.findViewById(R.id.switch_compensation)).performClick();
        // Saving with the switch turned on stores hasCompensation and closes the calibration
        // screen.
        calibration.findViewById(R.id.tv_save).performClick();
        assertTrue(calibration.isFinishing());
        assertTrue(SPThermometer.getInstance().getHasCompensation());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // Once home has the result, the calibration badge shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cons_compensation).getVisibility());

        // The live 36.0 is stored raw; the stable 36.0 sets offset 36.5 − 36.0 = 0.5 and is stored
        // as 36.5.
        s.thermometer.measure(Map.of("temp", 36.0));
        await("stored", () -> !s.sessions().isEmpty() && s.sessions().get(0).getTemp().contains(","));
        assertEquals("36.0,36.5", s.sessions().get(0).getTemp());
        // The next pair keeps that offset: the live 36.2 stays raw, and the stable one becomes
        // 36.2 + 0.5 = 36.7.
        s.thermometer.measure(Map.of("temp", 36.2));
        await("stored", () -> s.sessions().get(0).getTemp().split(",").length == 4);
        assertEquals("36.0,36.5,36.2,36.7", s.sessions().get(0).getTemp());
    }

    /** A new calibration target set later in the session sets a new offset. */
    @Test
    public void a_new_calibration_target_sets_a_new_offset() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.recalibrate@example.com");
        ThermometerHomeActivity home = s.openConnected().get();
        // Turns calibration on with the default 36.5 target, so the first stable 36.0 gives offset
        // 0.5.
        calibrate(home, true, -1);
        s.thermometer.measure(Map.of("temp", 36.0));
        await("stored", () -> !s.sessions().isEmpty() && s.sessions().get(0).getTemp().contains(","));
        // target 37.5 ℃ (ruler 32.0 + 55 steps of 0.1)
        calibrate(home, false, 55);
        // With the new target, the next stable 36.0 sets offset 37.5 − 36.0 = 1.5 and is stored as
        // 37.5, where the old 0.5 offset would have given 36.5.
        s.thermometer.measure(Map.of("temp", 36.0));
        await("stored", () -> s.sessions().get(0).getTemp().split(",").length == 4);
        assertEquals("36.0,36.5,36.0,37.5", s.sessions().get(0).getTemp());
    }

    /**
     * Opens settings and then calibration from home, optionally flips the switch, optionally picks
     * a target by ruler position, saves, and hands the settings result back to home. When toggle
     * is false the switch is left as it was, and a negative targetPosition keeps the current
     * target.
     */
    private static void calibrate(ThermometerHomeActivity home, boolean toggle, int targetPosition) {
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
        ThermometerSettingActivity settings = ThermometerTestSupport.next(home, ThermometerSettingActivity.class).get();
        settings.findViewById(R.id.constraint_compensation).performClick();
        ThermometerCompensationActivity calibration = ThermometerTestSupport.next(settings, ThermometerCompensationActivity.class).get();
        if (toggle) {
            ((Switch) calibration.findViewById(R.id.switch_compensation)).performClick();
        }
        if (targetPosition >= 0) {
            calibration.findViewById(R.id.constraint_target).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RulerSelectView) dialog.findViewById(R.id.ruler_temp)).setSelectedPosition(targetPosition);
            ThermometerTestSupport.idle(100);
            dialog.findViewById(R.id.btn_pop_query).performClick();
        }
        calibration.findViewById(R.id.tv_save).performClick();
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
    }

    /**
     * Job 7: the youngest member is chosen by default; picking another member in the drawer binds
     * the thermometer to them.
     */
    @Test
    public void youngest_member_by_default_and_switch_in_drawer() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.family@example.com");
        User kid = new User();
        // A second member on the same account, offset by 100 so its id differs from the main
        // member's; born 2018, so younger than Me (1990).
        kid.setSubUserId(s.subUserId + 100);
        kid.setAppUserId(s.appUserId);
        kid.setNickname("Kid");
        kid.setUserFlag(0);
        kid.setSex(0);
        kid.setBirthday("2018-05-01");
        DBHelper.getInstance().addUser(kid);
        // The thermometer is off, so the module opens without connecting and only the member
        // choice is exercised.
        s.thermometer.powerOff();
        ThermometerHomeActivity home = ThermometerTestSupport.start(ThermometerHomeActivity.class, s.moduleIntent()).get();
        // Kid is picked even though Me is the main member and was added first.
        assertEquals(kid.getSubUserId(), SPThermometer.getInstance().getSubUserId());
        assertEquals("Kid", ((TextView) home.findViewById(R.id.tv_baby_home_top_name)).getText().toString());

        home.findViewById(R.id.layout_family).performClick();
        // Idles so the drawer's member list lays out its rows before they are read.
        ThermometerTestSupport.idle(500);
        RecyclerView members = home.findViewById(R.id.rv_public_menu);
        int meRow = -1;
        // Looks for the row whose texts include Me; if several match, the last one wins, and -1
        // means none matched.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (ThermometerTestSupport.texts(members.getChildAt(i)).contains("Me")) {
                meRow = i;
            }
        }
        assertTrue("Me listed", meRow >= 0);
        members.getChildAt(meRow).performClick();
        ThermometerTestSupport.idle(500);
        // Picking Me updates SPThermometer, the local device row's subUserId and the header name.
        assertEquals(s.subUserId, SPThermometer.getInstance().getSubUserId());
        assertEquals(s.subUserId, (long) DBHelper.getInstance().findDevice(s.deviceId).getSubUserId());
        assertEquals("Me", ((TextView) home.findViewById(R.id.tv_baby_home_top_name)).getText().toString());
    }

    /**
     * A lost link shows the lost-signal prompt; stopping the monitoring with the gauge's button does
     * not. A device id with no device closes the screen.
     */
    @Test
    public void lost_link_prompts_but_a_manual_stop_does_not() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.link@example.com");
        ThermometerHomeActivity home = s.openConnected().get();
        // Switching the thermometer off drops the link and brings up the lost-signal prompt.
        s.thermometer.powerOff();
        await("lost signal", () -> alertShowing(home.getString(R.string.thermometer_disconnect_tips_title)));
        // The thermometer is put back in range before tv_left is clicked, so the new scan can find
        // it.
        BleStandIn.putInRange(s.thermometer);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        await("scanned again and reconnected", s.thermometer::isConnected);

        ThermometerTestSupport.idle(500);
        ((ThermometerBoardView.OnButtonClickListener) home).onButtonClick();
        await("stop asked", () -> alertShowing(home.getString(R.string.thermometer_disconnect_bt)));
        Dialog stop = ShadowDialog.getLatestDialog();
        // tv_right confirms the stop.
        stop.findViewById(R.id.tv_right).performClick();
        await("disconnected", () -> !s.thermometer.isConnected());
        ThermometerTestSupport.idle(500);
        assertFalse(stop.isShowing());
        // The newest dialog is still the closed stop dialog, so no lost-signal prompt followed the
        // manual stop.
        assertTrue("no lost-signal prompt", ShadowDialog.getLatestDialog() == stop);

        Intent unknown = new Intent(s.app, ThermometerHomeActivity.class);
        // An id with no local device row; the screen is already finishing once start returns.
        unknown.putExtra("device_id", 424242L);
        assertTrue(ThermometerTestSupport.start(ThermometerHomeActivity.class, unknown).get().isFinishing());
    }

    /**
     * Returns false when there is no dialog or the newest one is hidden, and otherwise compares
     * its tv_title text with title. Only the newest dialog is checked, so an older dialog with
     * that title does not count.
     */
    private static boolean alertShowing(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return false;
        }
        TextView t = d.findViewById(R.id.tv_title);
        return t != null && title.equals(t.getText().toString());
    }
}
