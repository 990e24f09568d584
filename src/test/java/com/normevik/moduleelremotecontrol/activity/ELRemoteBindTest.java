/*
 * Walks the app's add-device flow for the remote control. A remote is put in range and its type is
 * picked on the add screen. The test then waits for binding, passes the confirm screen and expects
 * the remote's module screen to open. The last steps reuse the touch and reflection helpers of
 * ELRemoteMainActivityTest to show the module responds.
 */
package com.normevik.moduleelremotecontrol.activity;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.AddDeviceActivity;
import com.normevik.elink.activity.device.BindDeviceActivity;
import com.normevik.elink.activity.device.BindDeviceOkActivity;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.moduleelremotecontrol.view.ELRemoteBorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.BleStandIn;
import standin.ble.RemoteControlStandIn;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ELRemoteBindTest {

    /**
     * Job: "Add device bt" → Home and tools → Remote control binds the remote in range; its module
     * opens and the pad moves the preview's selection.
     */
    @Test
    public void bindTheRemoteAndUseItsPad() throws ReflectiveOperationException {
        start();
        signIn("remote-bind@example.com");
        // Bluetooth has to be ready and the remote in range before the add screen starts scanning.
        DeviceTestSupport.bluetoothReady();
        BleStandIn.putInRange(RemoteControlStandIn.TYPE);

        AddDeviceActivity add = launch(AddDeviceActivity.class);
        DeviceTestSupport.pickType(add, 2, 1); // Home and tools: 11, 12, ...
        open(BindDeviceActivity.class);
        idleFor(8000); // a remote has no units: binding goes on after the bind screen's 6 s wait
        click(open(BindDeviceOkActivity.class), R.id.tv_add_device_next);

        ELRemoteMainActivity remote = open(ELRemoteMainActivity.class);
        DeviceTestSupport.clickRow(remote, R.id.rv_style, 2); // the 2 x 2 style
        ELRemoteBorderView preview = remote.findViewById(R.id.border_view);
        // One tap on the preview selects a whole row in this style.
        preview.performClick(); // a row selected
        ELRemoteMainActivityTest.press(remote.findViewById(R.id.control_view), 0.5f, 0.85f); // down
        // Pressing the lower part of the pad moves the selected row from 0 to 1.
        assertEquals(1, ELRemoteMainActivityTest.cell(preview, "mLine"));
    }
}
