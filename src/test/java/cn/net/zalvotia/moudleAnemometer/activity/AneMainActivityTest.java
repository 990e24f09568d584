/*
 * Robolectric tests of the anemometer main screen, driven through AneTestSupport. AneTestSupport
 * binds an account and a simulated meter and opens the screen already connected. Each test feeds
 * readings with s.meter.measure and then polls with await until the database, dial, chart or table
 * catches up, since none of them update within the measure call itself. Alarm settings in SPAne
 * are written before the screen opens. The prompt helper finds the alarm dialog by walking
 * fragment managers.
 */
package cn.net.zalvotia.moudleAnemometer.activity;

import static cn.net.zalvotia.moudleAnemometer.AneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.net.zalvotia.moudleAnemometer.AneTestSupport;
import cn.net.zalvotia.moudleAnemometer.R;
import cn.net.zalvotia.moudleAnemometer.util.SPAne;
import cn.net.zalvotia.moudleAnemometer.view.AneDialView;
import cn.net.zalvotia.moudleAnemometer.view.AneLineView;

/**
 * The qualifiers fix the screen at 400 by 900 dp for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w400dp-h900dp")
public class AneMainActivityTest {

    /**
     * Job J1: connected to the meter, a reading is stored and shown: wind, level and temperature on
     * the dial, pressure, humidity, wind chill, dew point and altitude in the table.
     */
    @Test
    public void live_reading_is_stored_and_shown() {
        // A distinct address per test gives each one its own account, and s.deviceId is the key
        // for that device's records below.
        AneTestSupport s = AneTestSupport.bound("ane.live@example.com");
        AneMainActivity activity = s.openConnected().get();
        TextView state = activity.findViewById(R.id.tv_connect_state);
        assertEquals(activity.getString(R.string.anemometer_contion_succeed), state.getText().toString());

        s.meter.measure(Map.of("wind", 12.5, "windLv", 3.0, "temp", 23.45, "humidity", 55.5, "pressure", 29.92,
                "altitude", 120.0, "dewTemp", 14.1, "chill", 22.3));
        // getLast returns null until the reading has been stored, so this polls rather than
        // reading at once.
        await("stored", () -> DBHelper.getAnemometer().getLast(s.deviceId) != null);
        AnemometerRecord record = DBHelper.getAnemometer().getLast(s.deviceId);
        // Stored values are integers scaled from the reading: wind 12.5 becomes 125 (×10), temp
        // 23.45 becomes 2345 (×100), humidity 55.5 becomes 555 (×10), and pressure 29.92 becomes
        // 2992 (×100).
        assertEquals(125, (int) record.getWind());
        assertEquals(2345, (int) record.getTemp());
        assertEquals(555, (int) record.getHumidity());
        assertEquals(2992, (int) record.getPressure());
        // The stored wind unit is 1, alongside the km/h flag the dial reports below.
        assertEquals(1, (int) record.getUnitWind());
        assertTrue("the first reading of a session is valid", record.getValid());

        AneDialView dial = activity.findViewById(R.id.ane_dial_view);
        assertEquals("12.5", dial.getMCurNum());
        // The dial shows one decimal, so a temperature of 23.45 is shown as "23.5".
        assertEquals("23.5", dial.getMCurTemp());
        assertEquals(3f, dial.getMCurLv(), 0f);
        assertTrue(dial.getMIsShowKMH() && dial.getMIsShowC() && dial.getMIsShowINHG() && dial.getMIsShowM());

        RecyclerView table = activity.findViewById(R.id.rv_chart);
        // The table adapter fills after the record, so its five rows are awaited before the texts
        // are read.
        await("table", () -> table.getAdapter().getItemCount() == 5);
        List<String> cells = AneTestSupport.texts(table);
        // Cells are one-decimal strings; for example, a pressure of 29.92 appears as "29.9".
        assertTrue(cells.toString(), cells.contains("29.9") && cells.contains("55.5") && cells.contains("22.3")
                && cells.contains("14.1") && cells.contains("120.0"));
    }

    /**
     * Job J2: valid readings are charted; a wind speed above the upper limit prompts once, with the
     * alarm sound, until a new session (Start) clears the chart and re-arms the prompt.
     */
    @Test
    public void line_chart_and_alarm_prompt() {
        AneTestSupport s = AneTestSupport.bound("ane.alarm@example.com");
        // Sets the one-second sampling period the comment below calls 60/60 s; nextSample then
        // moves the clock past it.
        s.sampleEverySecond();
        SPAne.INSTANCE.setAlertEnable(true);
        SPAne.INSTANCE.setAlertSoundEnable(true);
        SPAne.INSTANCE.setAlertWindEnable(true);
        // With an upper wind limit of 20, every reading in this test (30 to 40) is above it.
        SPAne.INSTANCE.setAlertWindMax(20);
        List<DataSource> played = new ArrayList<>();
        // Records each data source the media player opens, so the alarm sound can be counted.
        // MediaInfo gives a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // Opened after the SPAne writes, so the screen starts with the alarm enabled.
        AneMainActivity activity = s.openConnected().get();
        AneLineView line = activity.findViewById(R.id.ane_line_view);

        // two readings within one sampling period (60/60 s): both stored, only the first charted;
        // the second comes once the first is in, as the module keys a record by its millisecond
        s.meter.measure(Map.of("wind", 30.0, "temp", 20.0));
        await("first stored", () -> DBHelper.getAnemometer().getLast(s.deviceId) != null);
        s.meter.measure(Map.of("wind", 31.0, "temp", 20.0));
        // A wind of 310 is the second reading, 31.0 × 10, so both readings are in the database by
        // now.
        await("stored", () -> DBHelper.getAnemometer().getLast(s.deviceId) != null
                && DBHelper.getAnemometer().getLast(s.deviceId).getWind() == 310);
        // Only the first reading of the sampling period became a chart point.
        assertEquals(1, line.getMList().size());
        HintDataDialogFragment prompt = prompt(activity.getSupportFragmentManager());
        assertTrue("prompt shown", prompt != null && prompt.isShow());
        String alarm = activity.getString(R.string.anemometer_alarm_2);
        // The dialog text holds the alarm string followed by a newline.
        assertTrue(AneTestSupport.texts(prompt.getView()).toString(), AneTestSupport.texts(prompt.getView()).contains(alarm + "\n"));
        assertEquals("the alarm sound plays", 1, played.size());
        prompt.dismiss();

        // Advances past the sampling period, so the next reading is charted as a second point.
        AneTestSupport.nextSample();
        s.meter.measure(Map.of("wind", 35.0, "temp", 20.0));
        await("second point", () -> line.getMList().size() == 2);
        // A wind of 35 is still above 20, but the dismissed prompt stays hidden.
        assertTrue("no second prompt for the same crossing", !prompt.isShow());

        // Start begins a new session, which empties the chart and re-arms the prompt.
        activity.findViewById(R.id.tv_start).performClick();
        AneTestSupport.idle(100);
        assertEquals(0, line.getMList().size());
        s.meter.measure(Map.of("wind", 40.0, "temp", 20.0));
        // Polls the same dialog fragment object, which shows again for the reading of 40.
        await("prompt again after a new start", prompt::isShow);
    }

    /**
     * A humidity above its upper limit is marked in the table as above the upper limit.
     */
    @Test
    public void reading_above_its_upper_limit_is_marked_so() {
        AneTestSupport s = AneTestSupport.bound("ane.limit@example.com");
        s.sampleEverySecond();
        SPAne.INSTANCE.setAlertEnable(true);
        SPAne.INSTANCE.setAlertHumidityEnable(true);
        // A humidity of 55.5 is above the limit of 50, so the table shows the above-upper-limit
        // text.
        SPAne.INSTANCE.setAlertHumidityMax(50);
        AneMainActivity activity = s.openConnected().get();
        s.meter.measure(Map.of("wind", 12.5, "temp", 20.0, "humidity", 55.5));
        RecyclerView table = activity.findViewById(R.id.rv_chart);
        await("table", () -> table.getAdapter().getItemCount() == 5);
        List<String> cells = AneTestSupport.texts(table);
        assertTrue(cells.toString(), cells.contains(activity.getString(R.string.anemometer_above_upper_limit)));
    }

    /**
     * Depth-first search. It returns the first HintDataDialogFragment found and descends only into
     * child managers of added fragments. It returns null when no manager holds one.
     */
    private static HintDataDialogFragment prompt(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HintDataDialogFragment) {
                return (HintDataDialogFragment) f;
            }
            HintDataDialogFragment inner = f.isAdded() ? prompt(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
