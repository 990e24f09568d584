/*
 * Tests the home screen's devices and data pages. The data page's RecyclerView has one row per
 * metric in UserDataConfig order, and shown reads the status text of a row by position: row 0
 * holds the weight and row 7 the steps in these tests. Readings arrive three ways, each checked by
 * waiting until the row's text starts with the expected value: a weighing on a bound body fat
 * scale, a weight uploaded to the server, and step totals synced from a bound watch.
 */
package com.normevik.elink.activity.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.AddDeviceActivity;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.HttpTestSupport;
import com.solretro.modulehsdwatch.WatchTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;

import static com.normevik.elink.AppTestSupport.await;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.row;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static org.junit.Assert.assertEquals;

/**
 * The home screen's devices and data pages: adding a further device, and the main member's latest
 * readings (measured here, synced from the watch, or kept on the server from another phone).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @Before
    public void setUp() {
        // Each test begins from the state set up by AppTestSupport.start.
        start();
    }

    /** The value the data page shows in the row of a metric (UserDataConfig order). */
    private static String shown(MainActivity home, int position) {
        // Only the start of this text is compared, since the value may be followed by more text
        // such as a unit.
        return text(row(home.findViewById(R.id.rv_main_data), position), R.id.tv_item_user_data_status);
    }

    @Test
    public void anotherDeviceIsAddedFromTheDevicesPage() {
        LoginBean session = signIn("second-device@example.com");
        // With one device already bound, the add button on the devices page must still open
        // AddDeviceActivity.
        boundEarlier(session, 4, "C0:DE:00:04:00:21", "Baby scale");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_add_device);
        started(AddDeviceActivity.class);
    }

    @Test
    public void aWeighingShowsOnTheDataPage() {
        // Signs in a new account and binds a body fat scale to it; the 14 is passed through
        // unchanged.
        BodyFatTestSupport scale = BodyFatTestSupport.bound("data-weigh@example.com", 14);
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_data);
        // Before any measurement the weight row's status text is empty.
        assertEquals("", shown(home, 0));
        scale.open();
        // Weight 70.5 and impedance 500.0 are fed to the scale; the row then shows the 70.5 value
        // once the reading has gone through the module.
        scale.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("weight shown", () -> shown(home, 0).startsWith("70.5"));
        RecyclerView rows = home.findViewById(R.id.rv_main_data);
        // Row 8 carries a BMI bar that becomes visible once a weighing exists.
        assertEquals(View.VISIBLE, row(rows, 8).findViewById(R.id.pb_item_user_data_bmi).getVisibility());
    }

    @Test
    public void historyFromTheServerAndTheWatchReachTheDataPage() {
        WatchTestSupport watch = WatchTestSupport.bound("data-watch@example.com");
        // weighed with another phone
        HttpTestSupport.uploadWeight(watch.appUserId, watch.token, watch.subUserId, "61.5");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_data);
        // The server's weight must arrive without any device being connected.
        await("the server's weight shown", () -> shown(home, 0).startsWith("61.5"));
        watch.device.measure(Map.of("steps", 5000.0, "distance", 3500.0, "calories", 200000.0));
        // The measured values are set on the watch before it connects, so the sync on connecting
        // delivers them; steps 5000 then show in row 7.
        watch.openConnected();
        await("the watch's steps shown", () -> shown(home, 7).startsWith("5000"));
    }

    /** A later sync of the day's total replaces the day's steps. */
    @Test
    public void theWatchsLaterTotalOfTheDayReplacesItsSteps() {
        WatchTestSupport watch = WatchTestSupport.bound("data-watch-later@example.com");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_data);
        watch.device.measure(Map.of("steps", 4200.0));
        // The first sync's screen is torn down completely, so the next openConnected is a new
        // connection and a new sync.
        watch.openConnected().pause().stop().destroy();
        await("the first total shown", () -> shown(home, 7).startsWith("4200"));
        watch.device.measure(Map.of("steps", 6500.0));
        watch.openConnected();
        // If the two totals were added, the row would show 10700 (4200 plus 6500); it must show
        // 6500, the later total of the same day.
        await("the later total shown", () -> shown(home, 7).startsWith("6500"));
    }
}
