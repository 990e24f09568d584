package com.normevik.moduleheightmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.moduleheightmeter.HeightTestSupport;
import com.normevik.moduleheightmeter.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        assertEquals(3, units.getAdapter().getItemCount());
        // row 0 is the title, then cm and ft
        units.getChildAt(2).performClick();
        start.findViewById(R.id.tv_height_unit_ok).performClick();
        assertEquals(2, (int) s.device().getUnit1());
        assertTrue(start.isFinishing());
        HeightTestSupport.next(start, HeightMeterHomeActivity.class);
        // its opening downloads answered here, so their callbacks don't reach the next case
        HeightTestSupport.await("home's downloads answered", HeightTestSupport::requestsAnswered);
    }

    /**
     * Job: the entry brought back for a second meter whose unit is chosen goes on to that meter.
     */
    @Test
    public void newIntentGoesOnForTheOtherMeter() {
        HeightTestSupport s = HeightTestSupport.bound("hm-start-other@example.com", HeightMeterStandIn.TYPE);
        Device other = HeightTestSupport.addDevice(s.appUserId, s.token, "Meter 2", "C0:DE:00:FF:00:02", HeightMeterStandIn.TYPE, 1, 1, "", "");
        other.setUnit1(0);
        DBHelper.getInstance().addDevice(other);
        ActivityController<HeightMeterStartActivity> c = s.openEntry(HeightMeterStartActivity.class);
        c.newIntent(new Intent(s.app, HeightMeterStartActivity.class).putExtra("device_id", other.getDeviceId()));
        assertTrue(c.get().isFinishing());
        assertEquals((long) other.getDeviceId(), shadowOf(c.get()).getNextStartedActivity().getLongExtra("device_id", -1));
    }
}
