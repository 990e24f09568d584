/*
 * Runs a minimal BleBaseActivity under Robolectric with BleStandIn installed and one device in
 * range. It checks that the service binds once, that a connect by MAC gives the server a device
 * for that MAC, and that destroying the activity unbinds one service connection.
 */
package com.normevik.bluetoothlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.normevik.bluetoothlib.server.ELinkBleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.ble.BleStandIn;
import standin.ble.StandInDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleBaseActivityTest {

    /**
     * The smallest runnable subclass: it counts onServiceSuccess calls and leaves the error and
     * unbind hooks empty.
     */
    public static class ScaleActivity extends BleBaseActivity {
        int served;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the base class builds
            // the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onServiceSuccess() {
            served++;
        }

        @Override
        public void onServiceErr() {
        }

        @Override
        public void unbindServices() {
        }
    }

    @Test
    public void bindsTheServiceConnectsAndUnbinds() {
        Application app = RuntimeEnvironment.getApplication();
        BleStandIn.install(app);
        StandInDevice scale = BleStandIn.putInRange(14);
        ActivityController<ScaleActivity> controller = Robolectric.buildActivity(ScaleActivity.class).setup();
        // Idling the main looper delivers the service connection, after which served is 1.
        shadowOf(Looper.getMainLooper()).idle();
        ScaleActivity activity = controller.get();

        assertEquals(1, activity.served);
        ELinkBleServer server = activity.mBluetoothService;
        assertNotNull(server);

        activity.connectBle(scale.mac);
        // 100 ms of looper time let the connection complete before getBleDevice is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(server.getBleDevice(scale.mac));

        controller.destroy();
        // The unbindServices override does nothing, yet one connection is unbound, so the
        // unbinding happens in the base class on destroy.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
