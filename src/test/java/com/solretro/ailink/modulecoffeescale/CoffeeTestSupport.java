/*
 * Builds the coffee-scale scene in one constructor call: the app started, a signed-in session,
 * Bluetooth ready, the GPS provider on, a CoffeeScaleStandIn put in range, and a device row bound
 * to its mac with firmware and units filled in. The instance then carries session, scale and
 * device, and its methods add the rest in call order. withPot picks the brewer in SPCoffee, open
 * or openConnected goes through the dashboard to CoffeeMainActivity, weigh sets readings, and next
 * builds whatever screen the app started.
 */
package com.solretro.ailink.modulecoffeescale;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeMainActivity;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.CoffeeScaleStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in account with the coffee scale bound (server and local row, its units and firmware as
 * read at binding), the scale stand-in in range, location on, and the module opened from the
 * dashboard.
 */
public final class CoffeeTestSupport extends AppTestSupport {
    public final LoginBean session;
    public final CoffeeScaleStandIn scale;
    public final Device device;

    private CoffeeTestSupport(String email) {
        AppTestSupport.start();
        // Every media source gets Robolectric media info (500 ms long, no preparation delay), so a
        // sound the module plays has info to use.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        session = AppTestSupport.signIn(email);
        DeviceTestSupport.bluetoothReady();
        LocationManager location = (LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        scale = BleStandIn.putInRange(new CoffeeScaleStandIn());
        // The device is bound with the scale's own mac, so the module connects to the scale put in
        // range.
        device = DeviceTestSupport.boundEarlier(session, CoffeeScaleStandIn.TYPE, scale.mac, "Coffee");
        device.setVersion("CS1.1");
        // Firmware and the support-unit JSON are set as binding would have read them, then written
        // with updateDevice so the local row carries them.
        device.setSupportUnit("[{\"type\":\"1\",\"supportUnit\":[5,3]},{\"type\":\"3\",\"supportUnit\":[0,1]}]");
        DBHelper.getInstance().updateDevice(device);
    }

    public static CoffeeTestSupport bound(String email) {
        return new CoffeeTestSupport(email);
    }

    /** A brewer chosen earlier (0 plain scale, 1..9 a brewer). */
    public CoffeeTestSupport withPot(int potId) {
        // The order is init with the app, then this device's id, then the brewer; the brew tests
        // use potId 3.
        SPCoffee.init(AppTestSupport.app());
        SPCoffee.setDeviceId(device.getDeviceId());
        SPCoffee.setCurPotId(potId);
        return this;
    }

    /** The module as the dashboard opens it. */
    public CoffeeMainActivity open() {
        // the dashboard (the main screen) opens it
        AppStart.startModuleActivity(AppTestSupport.launch(MainActivity.class), CoffeeScaleStandIn.TYPE, device.getDeviceId(), device.getDeviceName());
        // The launched dashboard asks AppStart to start the module for this device, and the
        // resulting intent is then built into CoffeeMainActivity.
        return AppTestSupport.open(CoffeeMainActivity.class);
    }

    /** The module opened and connected (the status line says so). */
    public CoffeeMainActivity openConnected() {
        CoffeeMainActivity main = open();
        String connected = main.getString(R.string.coffee_connect_success);
        // Polls with 100 ms of idling per round until the status line shows the connect-success
        // text; contentEquals compares the CharSequence from getText by content, whatever its
        // type.
        AppTestSupport.waitFor(() -> {
            AppTestSupport.idleFor(100);
            return connected.contentEquals(((TextView) main.findViewById(R.id.tv_ble_status)).getText());
        });
        return main;
    }

    /** The load on the scale, in g. */
    public void weigh(double grams) {
        // The scale reports one measurement under the weight key, and 50 ms of idling lets the app
        // handle it before the caller checks the screen.
        scale.measure(Map.of("weight", grams));
        AppTestSupport.idleFor(50);
    }

    /** Starts the screen the app has just started (with its intent). */
    public static <T extends Activity> T next(Class<T> cls) {
        // The intent comes from AppTestSupport.started for cls, and setup runs the activity
        // through to resumed.
        return Robolectric.buildActivity(cls, AppTestSupport.started(cls)).setup().get();
    }

}
