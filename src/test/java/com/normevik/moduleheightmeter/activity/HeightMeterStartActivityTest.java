/*
 * Checks the first run of the height meter module. The start page offers a title row plus cm and
 * ft while the meter has not yet reported its units. Picking ft and confirming stores unit 2 in
 * the device row, finishes the start page and opens the home screen.
 */
package com.normevik.moduleheightmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.BaseApplication;
import com.normevik.moduleheightmeter.HeightTestSupport;
import com.normevik.moduleheightmeter.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ble.HeightMeterStandIn;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightMeterStartActivityTest {
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    /**
     * Job: the first run asks for the height unit (cm and ft offered until the meter has told its
     * units), keeps it for the device and opens the home screen.
     */
    @Test
    public void firstRunChoosesTheHeightUnit() {
        HeightTestSupport s = HeightTestSupport.bound("hm-start@example.com", HeightMeterStandIn.TYPE);
        HeightMeterStartActivity start = s.openEntry(HeightMeterStartActivity.class).get();
        RecyclerView units = start.findViewById(R.id.rv_height_unit);
        // Three rows: the title, then cm and ft, because the bound meter has not yet told its own
        // units.
        assertEquals(3, units.getAdapter().getItemCount());
        // row 0 is the title, then cm and ft
        units.getChildAt(2).performClick();
        start.findViewById(R.id.tv_height_unit_ok).performClick();
        // Row 2 is ft, stored as unit1 = 2, the same code that getHeightUnitStr(2) turns into
        // "ft".
        assertEquals(2, (int) s.device().getUnit1());
        assertTrue(start.isFinishing());
        // Fails unless finishing the start page launched the home screen.
        HeightTestSupport.next(start, HeightMeterHomeActivity.class);
    }
}
