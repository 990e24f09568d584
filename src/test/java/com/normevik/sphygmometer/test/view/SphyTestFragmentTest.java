package com.normevik.sphygmometer.test.view;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.normevik.modulebase.BaseApplication;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.SphyTestSupport;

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
        List<Fragment> pages = SphyTestSupport.field(activity, "mFragmentList");
        TestContainerFragment container = (TestContainerFragment) pages.get(1);

        s.monitor.measure(Map.of("error", 1.0));
        SphyTestSupport.idle(400);
        assertTrue(child(container) instanceof SphyTestFragment);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(SphyTestSupport.texts(error.getWindow().getDecorView()).contains("无法正常加压，请检查是否插入袖带，或者重新插拔袖带气管"));

        error.findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        await("stop sent", () -> s.monitor.written.stream().anyMatch(f -> (f[0] & 0xff) == 0xA7 && (f[4] & 0xff) == 0x81 && f[5] == 1));
        await("back to the connect page", () -> child(container) instanceof SphyScanFragment);
        assertTrue(s.localRecords(s.subUserId).isEmpty());
    }

    private static Fragment child(TestContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.sphy_test_contains);
    }
}
