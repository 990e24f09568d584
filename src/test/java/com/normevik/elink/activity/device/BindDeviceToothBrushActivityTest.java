/*
 * Binds a ToothBrushStandIn that starts powered off. BindDeviceToothBrushActivity is built from
 * the intent a nearby scan would send, and after three seconds a ToothBrushDialogFragment must be
 * showing. Pressing the brush's power key lets binding go on to BindDeviceOkActivity. Saving there
 * finishes that screen, and the family's device list must then hold exactly that brush, with a
 * negative device id.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ble.BleStandIn;
import standin.ble.ToothBrushStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 20: binding an electric toothbrush found nearby: the app connects and asks for
 * authorization; the brush is off, so the app asks the person to press its power key; once
 * authorized the brush is named and saved (on the phone only: the brush has no server id yet).
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceToothBrushActivityTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void bindAToothbrush() {
        signIn("brush@example.com");
        bluetoothReady();
        ToothBrushStandIn brush = (ToothBrushStandIn) BleStandIn.putInRange(ToothBrushStandIn.TYPE);
        // Starting powered off is what makes the app ask for the power key.
        brush.poweredOn = false;

        // what the nearby scan opens for a type-18 device
        Intent found = new Intent(app(), BindDeviceToothBrushActivity.class)
                .putExtra("deviceType", ToothBrushStandIn.TYPE).putExtra("deviceMac", brush.mac);
        BindDeviceToothBrushActivity bind = Robolectric.buildActivity(BindDeviceToothBrushActivity.class, found).setup().get();
        idleFor(3000);
        boolean asked = false;
        for (Fragment f : bind.getSupportFragmentManager().getFragments()) {
            // asked becomes true if any hosted fragment is the toothbrush dialog.
            asked |= f instanceof ToothBrushDialogFragment;
        }
        assertTrue("asks for the power key", asked);

        brush.pressPowerKey();
        idleFor(3000);
        Intent named = started(BindDeviceOkActivity.class);
        assertEquals(brush.mac, named.getStringExtra("deviceMac"));
        Activity ok = Robolectric.buildActivity(BindDeviceOkActivity.class, named).setup().get();
        click(ok, R.id.tv_add_device_next);
        // Saving finishes the screen; waiting for that lets the save complete before the database
        // is read.
        waitFor(ok::isFinishing);

        // Reads the list for the home currently selected in SP, where the brush is expected.
        List<Device> devices = DBHelper.getInstance().findFamilyDeviceListSQL(SP.getInstance().getSelectedHomeId());
        assertEquals(1, devices.size());
        assertEquals(brush.mac, devices.get(0).getMac());
        // A negative id marks a device known only on the phone.
        assertTrue("a local id only", devices.get(0).getDeviceId() < 0);
    }
}
