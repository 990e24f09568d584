/*
 * Tests that a device's settings screen, here the baby scale's BabyDeviceActivity, pins a home
 * screen shortcut, and that opening the app through that shortcut's intent goes through
 * MainActivity straight to the device's module. The device is bound to the signed-in account on
 * the server first and Bluetooth is reported ready; the test then checks the shortcut's label and
 * target and the extras the module screen receives.
 */
package com.normevik.elink.activity.main;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebabyscale.activity.device.BabyDeviceActivity;
import com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static org.junit.Assert.assertEquals;

/**
 * Job 22: a device's settings screen (here the baby scale's) pins a shortcut to the home screen;
 * the shortcut opens the app's home screen, which opens that device's module.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityShortcutTest {

    @Before
    public void setUp() {
        // Each test begins from the state set up by AppTestSupport.start.
        start();
    }

    @Test
    public void shortcutOpensTheDevice() {
        LoginBean session = signIn("shortcut@example.com");
        bluetoothReady();
        // Binds a device of type 4 with this address and name to the session, as if added on an
        // earlier run; its name becomes the shortcut's label.
        Device scale = boundEarlier(session, 4, "C0:DE:00:04:00:09", "Baby scale");
        // The settings screen finds its device by the long extra device_id, so the id is widened
        // to long before being put.
        Intent settings = new Intent(app(), BabyDeviceActivity.class).putExtra("device_id", (long) scale.getDeviceId());
        click(Robolectric.buildActivity(BabyDeviceActivity.class, settings).setup().get(), R.id.tv_baby_add_short_cut);

        // Reads back the shortcuts the system now has pinned; exactly one is expected, so a second
        // pin or none fails.
        List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Baby scale", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        // The shortcut does not open the module directly: its intent targets the home screen,
        // which must pass the device on.
        assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());

        // Building MainActivity from the shortcut's intent is enough; the home screen starts the
        // module itself while being set up.
        Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        Intent module = started(BabyUnitSetActivity.class);
        // The module receives the same device id and name that were bound above.
        assertEquals((long) scale.getDeviceId(), module.getLongExtra("device_id", 0));
        assertEquals("Baby scale", module.getStringExtra("device_name"));
    }
}
