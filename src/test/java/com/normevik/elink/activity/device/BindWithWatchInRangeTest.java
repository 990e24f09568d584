/*
 * Puts a WatchStandIn and a BodyFatScaleStandIn in range and opens AddDeviceActivity. It clicks
 * the scale in the scan view and checks that binding reaches BindDeviceOkActivity with the scale's
 * mac. The watch advertising at the same time must not keep the scan or the bind from reaching the
 * scale.
 */
package com.normevik.elink.activity.device;

import com.normevik.elink.R;
import com.normevik.elink.views.ScanDeviceView;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.BleStandIn;
import standin.ble.BodyFatScaleStandIn;
import standin.ble.StandInDevice;
import standin.ble.WatchStandIn;

import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindWithWatchInRangeTest {

    /**
     * With the watch in range (its service bindable too), "Add device bt" gets the BLE service,
     * finds the body-fat scale nearby and binds it.
     */
    @Test
    public void bindAScaleWithTheWatchInRange() {
        // With a single test there is no @Before method, so setup runs at the start of the test
        // itself.
        start();
        signIn("watch-near@example.com");
        bluetoothReady();
        BleStandIn.putInRange(WatchStandIn.TYPE);
        // Only the scale's handle is kept; the watch only needs to be advertising.
        StandInDevice scale = BleStandIn.putInRange(BodyFatScaleStandIn.TYPE);

        AddDeviceActivity add = launch(AddDeviceActivity.class);
        idleFor(5000);
        ScanDeviceView nearby = add.findViewById(R.id.scan_device_view);
        // Reuses the label lookup from AddDeviceActivityTest and matches the scale by its type's
        // bind name.
        assertTrue(AddDeviceActivityTest.nearby(nearby, DeviceTypeUtils.getDeviceBindName(add, scale.cid)).performClick());
        open(BindDeviceActivity.class);
        // Seven seconds, longer than in the other bind tests, covers scanning and connecting while
        // the watch is also in range.
        idleFor(7000);
        assertEquals(scale.mac, started(BindDeviceOkActivity.class).getStringExtra("deviceMac"));
    }
}
