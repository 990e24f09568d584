/*
 * Exercises adding a device under Robolectric in three ways: from the add screen's type lists,
 * from ScanDeviceActivity, and from the nearby view on the add screen itself. Each test starts the
 * app, signs in with its own address, readies Bluetooth and puts devices in range through
 * BleStandIn. It then checks the intent a click started, whose extras carry the device type, MAC
 * or device id. One test holds a database transaction open so the product lookup's thread stays
 * blocked until the scan screen is destroyed. It then releases the lookup and lets the late answer
 * run.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.views.ScanDeviceView;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.ble.BleStandIn;
import standin.ble.BodyFatScaleStandIn;
import standin.ble.BroadcastScaleStandIn;
import standin.ble.TempGunStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.await;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.field;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 17: adding a device, by picking its type (the forehead thermometer: a preparation step,
 * then the bind screen scans for that type) and by the nearby scan: the stand-in devices in range
 * are found once each; a new one goes to binding, the one bound earlier opens its module.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() {
        // Only app start-up is shared; each test signs in with its own address.
        start();
    }

    @Test
    public void addByType() {
        signIn("type@example.com");
        bluetoothReady();
        AddDeviceActivity add = launch(AddDeviceActivity.class);
        RecyclerView health = null;
        // The add screen holds several type fragments; the one whose DATA_KEY argument is 0
        // supplies the list used here.
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddDeviceTypeFragment && f.getArguments().getInt(AddDeviceTypeFragment.DATA_KEY) == 0) {
                health = f.getView().findViewById(R.id.rv_add_device);
            }
        }
        assertNotNull(health);
        int forehead = 10; // DeviceGroupUtils: the health group lists type 2 eleventh
        assertTrue(DeviceTestSupport.row(health, forehead).itemView.performClick());

        // The row click only recorded an intent; open builds the preparation screen from it.
        AddDeviceNextActivity next = open(AddDeviceNextActivity.class);
        click(next, R.id.tv_add_device_next);
        assertEquals(TempGunStandIn.TYPE, started(BindDeviceActivity.class).getIntExtra("deviceType", 0));
        // The preparation screen finishes itself once it has started binding.
        assertTrue(next.isFinishing());
    }

    @Test
    public void addByTypeThatScansFirst() {
        signIn("type-scan@example.com");
        bluetoothReady();
        BodyFatScaleStandIn scale = (BodyFatScaleStandIn) BleStandIn.putInRange(BodyFatScaleStandIn.TYPE);

        // what the type list opens for the body-fat scale
        Intent chosen = new Intent(app(), ScanDeviceActivity.class).putExtra("deviceType", BodyFatScaleStandIn.TYPE);
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class, chosen).setup().get();
        // Five seconds of simulated time lets the scan run long enough to find the scale.
        idleFor(5000);
        RecyclerView found = scan.findViewById(R.id.img_scan_device_list);
        // The scale is the only device in range, so the list has one row.
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(DeviceTestSupport.row(found, 0).itemView.performClick());
        // Clicking the row passes the scale's MAC on to binding.
        assertEquals(scale.mac, started(BindDeviceActivity.class).getStringExtra("deviceMac"));
    }

    @Test
    public void leaveBeforeTheProductDetailsArrive() throws InterruptedException {
        signIn("scan-leave@example.com");
        bluetoothReady();
        BroadcastScaleStandIn scale = BleStandIn.putInRange(BroadcastScaleStandIn.ofType(BroadcastScaleStandIn.TYPE));
        // the product's details, kept from an earlier lookup; the scan's lookup reads them on its own thread
        DBHelper.getCustomize().setCustomizeInfo(new CustomizeInfo(BroadcastScaleStandIn.TYPE, scale.vid, scale.pid,
                "Scale", "", "", "", "", "", ""));
        // Reaches the DAO's database through the private mCustomizeInfoDao field, so a transaction
        // can be held open against the lookup.
        Database db = ((AbstractDao<?, ?>) field(DBHelper.getCustomize(), "mCustomizeInfoDao")).getDatabase();

        Intent chosen = new Intent(app(), ScanDeviceActivity.class).putExtra("deviceType", BodyFatScaleStandIn.TYPE);
        ActivityController<ScanDeviceActivity> scan = Robolectric.buildActivity(ScanDeviceActivity.class, chosen).setup();
        // Held in an array so the lambda below can assign the thread it finds.
        Thread[] lookup = new Thread[1];
        db.beginTransaction(); // the lookup waits for it, so it answers only after the user has left
        try {
            // A non-empty mList means the scale was found, which is what starts the lookup.
            await("scale found", () -> !((List<?>) field(scan.get(), "mList")).isEmpty());
            // The lookup thread is found as the one whose stack trace mentions CustomizeInfoUtils.
            await("lookup started", () -> (lookup[0] = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> Arrays.toString(t.getStackTrace()).contains("CustomizeInfoUtils"))
                    .findFirst().orElse(null)) != null);
            // The screen is destroyed while the lookup is still blocked.
            scan.pause().stop().destroy();
        } finally {
            // Ending the transaction in finally releases the lookup even if an await above fails.
            db.endTransaction();
        }
        // Waits until the lookup thread has finished its read.
        lookup[0].join();
        // With no assertion after this, the test passes if the late answer reaches the destroyed
        // screen and is handled without an exception.
        await("lookup answered", AppTestSupport::requestsAnswered);
        AppTestSupport.idle(100);
    }

    /**
     * Finds the nearby item whose second child, a TextView, shows the name; every child is cast to
     * ViewGroup, and an AssertionError is thrown if no item matches.
     */
    static View nearby(ScanDeviceView view, String name) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View item = view.getChildAt(i);
            if (name.contentEquals(((TextView) ((ViewGroup) item).getChildAt(1)).getText())) return item;
        }
        throw new AssertionError("not found nearby: " + name);
    }

    @Test
    public void addByScan() {
        LoginBean session = signIn("scan@example.com");
        bluetoothReady();
        TempGunStandIn gun = (TempGunStandIn) BleStandIn.putInRange(TempGunStandIn.TYPE);
        BodyFatScaleStandIn scale = (BodyFatScaleStandIn) BleStandIn.putInRange(BodyFatScaleStandIn.TYPE);
        // Records the gun as already bound to this account under the name "My gun".
        Device myGun = boundEarlier(session, TempGunStandIn.TYPE, gun.mac, "My gun");

        AddDeviceActivity add = launch(AddDeviceActivity.class);
        ScanDeviceView view = add.findViewById(R.id.scan_device_view);
        // Both devices advertise repeatedly during these five seconds.
        idleFor(5000);
        assertEquals("each device once, however often it advertises", 2, view.getChildCount());

        // The unbound scale appears under the bind name derived from its cid.
        assertTrue(nearby(view, DeviceTypeUtils.getDeviceBindName(add, scale.cid)).performClick());
        Intent bind = started(BindDeviceActivity.class);
        assertEquals(scale.mac, bind.getStringExtra("deviceMac"));
        assertEquals(BodyFatScaleStandIn.TYPE, bind.getIntExtra("deviceType", 0));

        // The gun bound earlier appears under its saved name and opens its module rather than
        // binding.
        assertTrue(nearby(view, "My gun").performClick());
        Intent module = started(TempGunNewActivity.class);
        // The module is opened for the stored device's id.
        assertEquals((long) myGun.getDeviceId(), module.getLongExtra("device_id", 0));
        assertTrue(add.isFinishing());
    }
}
