/*
 * Binds a smart lock through the add-device screens with Bluetooth devices simulated by
 * BleStandIn. Each screen is shown only once the app has started it. Finished screens are
 * destroyed, as the phone would destroy them. The lock page must reach its connected status, and
 * must connect again when it is closed and reopened with the same intent.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.modulelock.activity.LockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.ble.BleStandIn;
import standin.ble.LockStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.await;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;

@RunWith(RobolectricTestRunner.class)
public class LockMainAfterBindingTest {
    /**
     * Holds the controller of every screen this test shows, so closeFinished can pause, stop and
     * destroy the ones that called finish().
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) {
        ActivityController<T> c = start(cls, intent);
        screens.add(c);
        return c;
    }

    /**
     * Requires that the app has already started cls, and builds the screen from that started
     * intent.
     */
    private <T extends Activity> T show(Class<T> cls) {
        return show(cls, started(cls)).get();
    }

    /** The phone destroys the screens that finished. */
    private void closeFinished() {
        idleFor(100);
        // The loop walks over a copy, because finished controllers are removed from `screens`
        // while iterating.
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                screens.remove(c);
            }
        }
    }

    private void awaitConnected(LockMainActivity page) {
        // The page counts as connected once the status text equals the smart_door_lock_lock_right
        // string; await polls until then.
        String right = page.getString(com.normevik.modulelock.R.string.smart_door_lock_lock_right);
        TextView status = page.findViewById(com.normevik.modulelock.R.id.tv_lock_status);
        await("connected", () -> right.contentEquals(status.getText()));
    }

    /**
     * Job: "Add device bt" → Home and tools → Smart lock, bound with the code the lock is shown;
     * the lock page then opens and connects, and again when reopened from the dashboard.
     */
    @Test
    public void theLockPageConnectsAfterBinding() {
        start();
        signIn("lock-after-bind@example.com");
        DeviceTestSupport.bluetoothReady();
        LockStandIn lock = BleStandIn.putInRange(new LockStandIn("C0:DE:00:0B:37:04")).pairing(); // one no account bound

        AddDeviceActivity add = show(AddDeviceActivity.class, new Intent(app(), AddDeviceActivity.class)).get();
        // Group 2, position 0 picks the first type of the Home and tools page.
        DeviceTestSupport.pickType(add, 2, 0); // Home and tools: 11, 12, ...
        show(AddDeviceNextLockActivity.class);
        // The idle periods let the app move from one screen to the next before show() looks for
        // the started intent.
        idleFor(2000);
        show(BindDeviceActivity.class);
        idleFor(3000);
        closeFinished();
        // The code that BindDeviceLockActivity displays is read off the screen and entered on the
        // lock, which completes the binding.
        lock.typeBindingCode(AddDeviceNextLockActivityTest.shownCode(show(BindDeviceLockActivity.class)));
        idleFor(1000);
        click(show(BindDeviceOkActivity.class), R.id.tv_add_device_next);
        Intent module = started(LockMainActivity.class);
        closeFinished();

        // The same module intent is reused at the end after this page is destroyed. That checks
        // the lock reconnects on a fresh page rather than only on the first one.
        ActivityController<LockMainActivity> page = show(LockMainActivity.class, module);
        awaitConnected(page.get());
        page.get().finish();
        closeFinished();
        awaitConnected(show(LockMainActivity.class, module).get());
    }
}
