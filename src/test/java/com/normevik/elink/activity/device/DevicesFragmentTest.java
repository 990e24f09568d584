/*
 * Checks the home screen's device list. Two devices are bound on the server: a type 2 forehead
 * thermometer and a type 99 device. A forehead reading is stored locally, then MainActivity is
 * launched. The thermometer row must show the reading with a degree sign in the warning colour,
 * and tapping it must start TempGunNewActivity with the device's id and name. Tapping the other
 * row must show the cant_find_module toast.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static com.normevik.elink.activity.device.DeviceTestSupport.clickRow;
import static org.junit.Assert.assertEquals;

/**
 * Job 16: the home screen's device list shows each bound device with its latest reading (a
 * fever reading in the warning colour); a tap opens the device's module, and a device type no
 * module handles shows the "cannot find module" toast.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest {

    @Before
    public void setUp() {
        start();
    }

    /**
     * Finds the adapter position of the row whose device_name text equals `name`. It lays out each
     * position in turn with DeviceTestSupport.row, so the test never relies on the order of the
     * rows. It throws with the name if no row matches.
     */
    private static int row(MainActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = DeviceTestSupport.row(list, i).itemView.findViewById(R.id.device_name);
            if (name.contentEquals(title.getText())) return i;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void latestReadingAndOpeningTheModule() {
        LoginBean session = signIn("dash@example.com");
        // Type 2 is opened by the forehead thermometer module, while type 99 is handled by none,
        // which leads to the toast below.
        Device gun = boundEarlier(session, 2, "C1:C2:C3:C4:C5:C6", "Forehead");
        boundEarlier(session, 99, "D1:D2:D3:D4:D5:D6", "Gadget");
        // The reading is stored as the string "38.9" for the main member and the thermometer's
        // device id. The row must render it as "38.9℃" in publicWarningRed.
        DBHelper.getForehead().addForeheadData(new ForeHeadRecord(System.currentTimeMillis(), -1L,
                session.getData().getAppUserId(), HttpTestSupport.mainSubUserId(session), gun.getDeviceId(), "38.9", 0, 1));

        MainActivity home = launch(MainActivity.class);
        // The home screen is given half a second of the app's clock to load the devices before the
        // rows are searched.
        idleFor(500);
        int gunRow = row(home, "Forehead");
        TextView hint = DeviceTestSupport.row(home.findViewById(R.id.recyclerView), gunRow).itemView.findViewById(R.id.device_hint);
        assertEquals("38.9℃", hint.getText().toString());
        assertEquals(ContextCompat.getColor(app(), R.color.publicWarningRed), hint.getCurrentTextColor());

        clickRow(home, R.id.recyclerView, gunRow);
        Intent module = started(TempGunNewActivity.class);
        // The default of 0 means a missing device_id extra fails the comparison instead of
        // passing.
        assertEquals((long) gun.getDeviceId(), module.getLongExtra("device_id", 0));
        assertEquals("Forehead", module.getStringExtra("device_name"));

        // The second row is looked up by name again, not by an assumed position.
        clickRow(home, R.id.recyclerView, row(home, "Gadget"));
        waitForToast(R.string.cant_find_module);
    }
}
