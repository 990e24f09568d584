package com.normevik.sphygmometer.test.view;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.normevik.modulebase.BaseApplication;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.SphyTestSupport;
import com.normevik.sphygmometer.record.view.SphyReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SphyTestFragmentTest {

    /**
     * A measuring error from the monitor is shown; confirming it stops the monitor, whose stop
     * closes the test page back to the connect page, with nothing saved.
     */
    @Test
    public void measuring_error_is_shown_and_confirming_stops_the_monitor() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.error@example.com");
        SphyMainNewActivity activity = s.openConnected().get();

        s.monitor.measure(Map.of("error", 1.0));
        SphyTestSupport.idle(400);
        assertTrue(child(activity) instanceof SphyTestFragment);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(SphyTestSupport.texts(error.getWindow().getDecorView()).contains("无法正常加压，请检查是否插入袖带，或者重新插拔袖带气管"));

        error.findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        await("stop sent", () -> s.monitor.written.stream().anyMatch(f -> (f[0] & 0xff) == 0xA7 && (f[4] & 0xff) == 0x81 && f[5] == 1));
        await("back to the connect page", () -> child(activity) instanceof SphyScanFragment);
        assertTrue(s.localRecords(s.subUserId).isEmpty());
    }

    /**
     * Two readings in a row: back from the first one's report on the connect page, the monitor's
     * next measurement is heard, saved and reported too.
     */
    @Test
    public void a_second_reading_after_the_report_is_heard() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.twice@example.com");
        SphyMainNewActivity activity = s.openConnected().get();
        // the connect page hides its "connected" label 3 s after connecting
        SphyTestSupport.idle(3000);

        for (int n = 1; n <= 2; n++) {
            int count = n;
            s.monitor.measure(Map.of("sys", 120.0 + n, "dia", 80.0, "pul", 70.0));
            await("reading " + n + " saved", () -> s.localRecords(s.subUserId).size() == count);
            Intent report = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(report, Activity.RESULT_OK, null);
            await("back to the connect page", () -> child(activity) instanceof SphyScanFragment);
        }
    }

    /**
     * A measuring error is shown; the monitor is then switched off, the test page closes back to
     * the connect page and the error goes with it.
     */
    @Test
    public void measuring_error_goes_with_the_page_when_the_monitor_is_switched_off() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.errorgone@example.com");
        SphyMainNewActivity activity = s.openConnected().get();
        // the connect page hides its "connected" label 3 s after connecting
        SphyTestSupport.idle(3000);

        s.monitor.measure(Map.of("error", 1.0));
        SphyTestSupport.idle(400);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        s.monitor.powerOff();
        await("back to the connect page", () -> child(activity) instanceof SphyScanFragment);
        assertFalse("the error closed with its page", error.isShowing());
    }

    /**
     * A reading taken at once after connecting, while the connect page still shows "connected",
     * is saved and reported; the connect page, gone by the time its label was to hide, stays quiet.
     */
    @Test
    public void a_reading_at_once_after_connecting_is_saved_and_reported() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.atonce@example.com");
        SphyMainNewActivity activity = s.openConnected().get();

        s.monitor.measure(Map.of("sys", 122.0, "dia", 81.0, "pul", 68.0));
        await("saved", () -> s.localRecords(s.subUserId).size() == 1);
        assertTrue(child(activity) instanceof SphyTestFragment);
        // past the 3 s after connecting when the connect page hides its label
        SphyTestSupport.idle(3000);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SphyReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("122", s.localRecords(s.subUserId).get(0).getSys());
    }

    /**
     * Bluetooth is switched off while the test page is open: the connect page it replaced is no
     * longer told, and the app carries on.
     */
    @Test
    public void bluetooth_off_on_the_test_page_does_not_reach_the_closed_connect_page() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.btoff@example.com");
        SphyMainNewActivity activity = s.openConnected().get();
        s.monitor.measure(Map.of("error", 1.0));
        await("test page", () -> child(activity) instanceof SphyTestFragment);

        s.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        SphyTestSupport.idle(400);
        assertFalse(activity.isFinishing());
    }

    /** The page in front on the module's test tab (TestContainerFragment's child). */
    private static Fragment child(SphyMainNewActivity activity) {
        List<Fragment> pages = SphyTestSupport.field(activity, "mFragmentList");
        return pages.get(1).getChildFragmentManager().findFragmentById(R.id.sphy_test_contains);
    }
}
