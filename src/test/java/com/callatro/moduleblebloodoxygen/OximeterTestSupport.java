/*
 * Test fixture for the blood-oxygen module. The constructor brings up the app, resets the module's
 * device-data singleton and signs in. It also readies Bluetooth and location, puts an oximeter in
 * range and stores a binding to it, so every test starts from the same state. open() then launches
 * the module the way the dashboard does and blocks until the state label reads connected. read()
 * and stored() feed live and saved readings, and tab() switches pages. The fields are public so
 * tests can reach the oximeter, the session, the device row and the module's controller.
 */
package com.callatro.moduleblebloodoxygen;

import android.content.Context;
import android.location.LocationManager;

import com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity;
import com.callatro.moduleblebloodoxygen.ble.BleBloodOxygenDeviceData;
import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.BleBloodOxygenRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ble.BleStandIn;
import standin.ble.OximeterStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in account with the pulse oximeter bound, its stand-in in range, location on, and the
 * module opened from the dashboard (type 33).
 */
public final class OximeterTestSupport extends AppTestSupport {
    public final LoginBean session;
    public final OximeterStandIn oximeter;
    public final Device device;
    public final long subUserId;
    /** The module's screen once opened (its life, to leave it). */
    public ActivityController<BleBloodOxygenMainActivity> module;

    private OximeterTestSupport(String email) {
        AppTestSupport.start();
        // Resetting the instance field of BleBloodOxygenDeviceData keeps state set by an earlier
        // test out of this fixture.
        reset(BleBloodOxygenDeviceData.class, "instance");
        session = AppTestSupport.signIn(email);
        DeviceTestSupport.bluetoothReady();
        shadowOf((LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        oximeter = (OximeterStandIn) BleStandIn.putInRange(OximeterStandIn.TYPE);
        // The binding uses the oximeter's MAC, tying the stored device row to the one in range.
        device = DeviceTestSupport.boundEarlier(session, OximeterStandIn.TYPE, oximeter.mac, "Oximeter");
        // Readings are saved and queried under the main user's sub-user id, which is read from the
        // database after sign-in.
        subUserId = DBHelper.getInstance().findUserMain().getSubUserId();
    }

    public static OximeterTestSupport bound(String email) {
        return new OximeterTestSupport(email);
    }

    /** The module as the dashboard opens it, connected to the oximeter. */
    public BleBloodOxygenMainActivity open() {
        // Under Robolectric the start from MainActivity is only recorded, so the recorded intent
        // from started() is used to build and run the module with the extras the dashboard put in.
        AppStart.startModuleActivity(AppTestSupport.launch(MainActivity.class), OximeterStandIn.TYPE,
                device.getDeviceId(), device.getDeviceName());
        module = Robolectric.buildActivity(BleBloodOxygenMainActivity.class,
                AppTestSupport.started(BleBloodOxygenMainActivity.class)).setup();
        BleBloodOxygenMainActivity activity = module.get();
        String connected = activity.getString(R.string.oximeter_connected);
        // Polls, idling 100 ms each round, until the state label shows the connected string; the
        // further 1.5 s idle lets the work after connecting settle before the test acts.
        AppTestSupport.waitFor(() -> {
            AppTestSupport.idleFor(100);
            return connected.contentEquals(text(activity, R.id.tv_ble_state));
        });
        AppTestSupport.idleFor(1500);
        return activity;
    }

    /** The oximeter sends a reading. */
    public void read(Map<String, Double> values) {
        // The 50 ms idle lets the notification reach the screen before the caller asserts on it.
        oximeter.measure(values);
        AppTestSupport.idleFor(50);
    }

    /** A reading kept from an earlier session. */
    public BleBloodOxygenRecord stored(long stamp, int spo2, int pr, float pi) {
        BleBloodOxygenRecord r = new BleBloodOxygenRecord();
        r.setAppUserId(session.getData().getAppUserId());
        r.setSubUserId(subUserId);
        r.setStamp(stamp);
        r.setSpo2(spo2);
        r.setPr(pr);
        r.setPi(pi);
        // RR is fixed at 15 because callers pass only SpO2, PR and PI.
        r.setRr(15f);
        DBHelper.getBleBloodOxygenHelper().add(r);
        return r;
    }

    /**
     * Selects a page of the module's tab bar by position; the tests use 1 for the records and 2
     * for settings.
     */
    public static void tab(BleBloodOxygenMainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppTestSupport.idleFor(100);
    }
}
