package com.normevik.moduleclampmeter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.moduleclampmeter.BaseConfig.BaseConfig;
import com.normevik.moduleclampmeter.ClampTestSupport;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.Untils.WarmConfig;
import com.normevik.moduleclampmeter.view.ClampMeterDashboardView;
import com.yinbao.xing.moduleclampmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.moduleclampmeter.ClampTestSupport.tab;
import static com.normevik.moduleclampmeter.ClampTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClampMeterActivityTest {

    /** Job: live reading: the display decoded onto the gauge and into max, min and average, kept apart per unit. */
    @Test
    public void liveReadingMinMaxPerUnit() {
        ClampTestSupport s = ClampTestSupport.bound("clamp.live@example.com");
        ClampMeterActivity home = s.open();
        // s.read sends a displayed value with a second argument; readings that share the second
        // argument share one max, min and average.
        s.read(12.34, 0);
        s.read(5.6, 0);
        assertEquals("12.34", text(home, R.id.tv_max));
        assertEquals("5.6", text(home, R.id.tv_min));
        // The average of 12.34 and 5.6 is 17.94 / 2 = 8.97, shown with three decimals as 8.970.
        assertEquals("8.970", text(home, R.id.tv_avg));
        // the gauge: the last display and the 6 V scale of a reading with one digit before the point
        View gauge = home.findViewById(R.id.clamp_meter_dashboard_view);
        // The gauge reads the dashboard view's fields by reflection: its number is the last
        // reading, 5.6, written with two decimals.
        assertEquals("5.60", AppTestSupport.field(gauge, "numText"));
        assertEquals(6, (int) AppTestSupport.<List<Integer>>field(gauge, "mDivideNumList").get(0));
        // A reading with another second argument starts its own statistics, so 0.5 becomes the
        // maximum shown.
        s.read(0.5, 3);
        assertEquals("0.5", text(home, R.id.tv_max));
        // Back on the first set, 7 lies between 5.6 and 12.34, so max and min show as before; the
        // first set's values were kept while the other set was shown.
        s.read(7, 0);
        assertEquals("12.34", text(home, R.id.tv_max));
        assertEquals("5.6", text(home, R.id.tv_min));
    }

    /** Job: reset starts max and min afresh; readings taken without a recording leave no record when the meter goes off. */
    @Test
    public void resetThenSwitchOffWithoutRecording() {
        ClampTestSupport s = ClampTestSupport.bound("clamp.reset@example.com");
        ClampMeterActivity home = s.open();
        s.read(5.6, 0);
        // The reset drops 5.6 from the statistics.
        click(home, R.id.tv_control_reset);
        s.read(7, 0);
        s.read(6, 0);
        // Only 7 and 6, read after the reset, are counted; max and min show them with one decimal.
        assertEquals("7.0", text(home, R.id.tv_max));
        assertEquals("6.0", text(home, R.id.tv_min));

        s.meter.powerOff();
        // Half a second lets the power-off be handled before the database is checked for session
        // rows of this device.
        idleFor(500);
        assertTrue(DBHelper.getDbClampTableHelper().getAllStartClampTable(s.device.getDeviceId()).isEmpty());
    }

    /** Job: a recorded session charts and keeps one sample per sampling interval, with its statistics. */
    @Test
    public void recordSessionStoredLocally() {
        ClampTestSupport s = ClampTestSupport.bound("clamp.record@example.com");
        ClampMeterActivity home = s.open();
        // Recording starts before any reading, so every reading below belongs to the session.
        click(home, R.id.tv_control_start);
        s.read(1, 0);
        // 1 and 2 arrive within one sampling interval, so only 1 is charted; waiting a full
        // BaseConfig.SAMPING lets 3 become the second charted point.
        s.read(2, 0);
        idleFor(BaseConfig.SAMPING);
        s.read(3, 0);
        assertEquals(2, AppTestSupport.<List<?>>field(home.findViewById(R.id.linerchar), "mList").size());
        // Stopping stores the session; 50 ms lets that finish before the database is read.
        click(home, R.id.tv_control_stop);
        idleFor(50);

        List<ClampMeterData> records = DBHelper.getDbClampTableHelper().getAllStartClampTable(s.device.getDeviceId());
        // One start-table row per session carries its statistics: max 3.0 and min 1.0 over the
        // readings 1, 2 and 3.
        assertEquals(1, records.size());
        assertEquals("3.0", records.get(0).getMaxValue());
        assertEquals("1.0", records.get(0).getMinValue());
        // The kept samples are found by device and session start time; they are the two charted
        // values, 1 and 3, and 2 is not among them.
        List<ClampMeterData> kept = DBHelper.getDbClampTableHelper().getRecordClampTable(s.device.getDeviceId(), records.get(0).getStarTime());
        assertEquals(2, kept.size());
        assertEquals(1f, kept.get(0).getValue(), 0);
        assertEquals(3f, kept.get(1).getValue(), 0);
    }

    /** Job: the history lists each record by day; a record opens with its chart and its table. */
    @Test
    public void historyAndRecordViewer() {
        ClampTestSupport s = ClampTestSupport.bound("clamp.history@example.com");
        // The session starts a minute before now, so all three sample times, up to start + 2000,
        // lie in the past.
        long start = System.currentTimeMillis() - 60_000;
        // Three rows of one session go straight into the database; only the type 2 row also
        // carries the end time and statistics (see sample).
        DBHelper.getDbClampTableHelper().addClampTable(List.of(
                sample(s, start, start, 0, 2.5f), sample(s, start, start + 1000, 1, 4.5f), sample(s, start, start + 2000, 2, 3.5f)));
        ClampMeterActivity home = s.open();
        tab(home, 1);
        // The history tab fills its list asynchronously, so the test waits for the adapter before
        // reading rows.
        AppTestSupport.waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView days = home.findViewById(R.id.recyclerView);
        // The outer list has one row per day, each holding a nested list of that day's records;
        // the first record of the first day is opened.
        RecyclerView day = AppTestSupport.row(days, 0).findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.row(day, 0).performClick());

        ClampMeterRecordActivity record = AppTestSupport.open(ClampMeterRecordActivity.class);
        idleFor(100);
        // 4.5 and 2.5 are the statistics stored on the type 2 row; the table holds all three
        // samples.
        assertTrue(text(record, R.id.layout_max).contains("4.5"));
        assertTrue(text(record, R.id.layout_min).contains("2.5"));
        assertEquals(3, ((RecyclerView) record.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Job: settings: MAC and firmware shown, the sampling rate kept, the alarm limits set (a
     * voltage past them sounds the alarm), a home-screen shortcut, then the device removed.
     */
    @Test
    public void settingsSamplingAlarmAndRemove() {
        ClampTestSupport s = ClampTestSupport.bound("clamp.settings@example.com");
        ClampMeterActivity home = s.open();
        tab(home, 2);
        assertTrue(text(home, R.id.tv_mac).contains(s.meter.mac));
        assertEquals("CM1.2", text(home, R.id.tv_version));

        SeekBar sampling = home.findViewById(R.id.sb_sampling);
        // A seek bar only reports on touch release, so the listener's onStopTrackingTouch is
        // called by hand; progress 120 is then stored and BaseConfig.SAMPING becomes 400 ms.
        sampling.setProgress(120);
        shadowOf(sampling).getOnSeekBarChangeListener().onStopTrackingTouch(sampling);
        assertEquals(120, SPclampmeter.getInstance().getSmapling());
        assertEquals(400, BaseConfig.SAMPING);

        click(home, R.id.alarm_set);
        // The alarm screen is built from the intent the click started, so it receives that
        // intent's extras.
        ActivityController<ClampMeterWarmActivity> warm = Robolectric.buildActivity(ClampMeterWarmActivity.class,
                AppTestSupport.started(ClampMeterWarmActivity.class)).setup();
        ((Switch) warm.get().findViewById(R.id.sw_warm)).setChecked(true);
        ((Switch) warm.get().findViewById(R.id.sw_warm_voice)).setChecked(true);
        RecyclerView items = warm.get().findViewById(R.id.recyclerView);
        ((SeekBar) AppTestSupport.row(items, 0).findViewById(R.id.sb_high_limit)).setProgress(10);
        // The limit is checked only after the screen has been paused, stopped and destroyed.
        warm.pause().stop().destroy();
        assertEquals(10, WarmConfig.getInstance().getMaxLimitMax());

        // the alarm is checked on the charted samples of a recording (one per 400 ms now)
        tab(home, 0);
        // 9 is below the limit of 10, so a full interval later no player exists yet; 12 is above
        // it, and its charted sample starts the alarm sound.
        click(home, R.id.tv_control_start);
        s.read(9, 0);
        idleFor(BaseConfig.SAMPING);
        assertNull(player());
        s.read(12, 0);
        assertTrue(player().isPlaying());
        click(home, R.id.tv_control_stop);

        tab(home, 2);
        click(home, R.id.me_hsh_tv);
        idleFor(100);
        ShortcutManager shortcuts = AppTestSupport.app().getSystemService(ShortcutManager.class);
        // The pinned shortcut's id is the device id as text.
        assertEquals(String.valueOf(s.device.getDeviceId()), shortcuts.getPinnedShortcuts().get(0).getId());

        click(home, R.id.tv_remove_device);
        idleFor(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The latest dialog's button with id tv_hint_data_cancel is clicked; the test then waits
        // until the device row is gone from the database and the main screen has been started.
        assertTrue(confirm.findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick());
        AppTestSupport.waitFor(() -> DBHelper.getInstance().findDevice(s.device.getDeviceId()) == null);
        AppTestSupport.started(MainActivity.class);
    }

    /**
     * Reads the private mediaPlayer field of the WarmConfig singleton by reflection; in the
     * settings test it is null until an alarm has sounded.
     */
    private static MediaPlayer player() {
        return AppTestSupport.field(WarmConfig.getInstance(), "mediaPlayer");
    }

    /**
     * Builds one stored DCV sample in volts with point 2 for the bound device. The type 2 row adds
     * end time and statistics matching the three samples: max 4.5 at start + 1000, min 2.5 at
     * start, and average (2.5 + 4.5 + 3.5) / 3 = 3.500.
     */
    private static ClampMeterData sample(ClampTestSupport s, long start, long time, int type, float value) {
        ClampMeterData d = new ClampMeterData();
        d.setDeviceId(s.device.getDeviceId());
        d.setStarTime(start);
        d.setCreateTime(time);
        d.setDataType(type);
        d.setValue(value);
        d.setValidData(true);
        d.setShowValue(String.valueOf(value));
        d.setUnit("V");
        d.setType("DCV");
        d.setPoint(2);
        if (type == 2) {
            d.setEndTime(time);
            d.setMaxValue("4.5");
            d.setMinValue("2.5");
            d.setMaxValuetime(start + 1000);
            d.setMinValuetime(start);
            d.setAvgValue("3.500");
        }
        return d;
    }

    /** The dashboard drawn while its icons are still being decoded: drawn without them, and again once they are in. */
    @Test
    public void dashboardDrawnBeforeItsIconsAreDecoded() {
        // A plain activity hosts the view, so only the gauge's own drawing is under test.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch decoding = new CountDownLatch(1);
        // The view gets a context from decodingAfter that holds back icon decoding until the latch
        // is counted down.
        ClampMeterDashboardView gauge = new ClampMeterDashboardView(AppTestSupport.decodingAfter(a, decoding));
        a.setContentView(gauge);
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888));
        // The first draw happens before any icon is decoded, and it must not throw.
        gauge.draw(canvas);
        // The invalidation flag is cleared, so only an invalidate that comes after decoding can
        // satisfy the wait below.
        shadowOf(gauge).clearWasInvalidated();
        decoding.countDown();
        AppTestSupport.waitFor(() -> shadowOf(gauge).wasInvalidated());
        // A second draw with the icons in place; the test passes if neither draw throws.
        gauge.draw(canvas);
    }
}
