package com.normevik.moduleclampmeter;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.Untils.WarmConfig;
import com.normevik.moduleclampmeter.activity.ClampMeterActivity;
import com.yinbao.xing.moduleclampmeter.R;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.ClampMeterStandIn;

/**
 * A signed-in account with the clamp meter bound (server and local row, firmware read at binding),
 * the meter stand-in in range, and the module opened from the dashboard.
 */
public final class ClampTestSupport extends AppTestSupport {
    public final LoginBean session;
    public final ClampMeterStandIn meter;
    public final Device device;

    private ClampTestSupport(String email) {
        AppTestSupport.start();
        AppTestSupport.reset(SPclampmeter.class, "instance");
        AppTestSupport.reset(WarmConfig.class, "warmConfig");
        // the alarm sound: any asset plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        session = AppTestSupport.signIn(email);
        DeviceTestSupport.bluetoothReady();
        meter = BleStandIn.putInRange(new ClampMeterStandIn());
        // boundEarlier creates the device row for this account and the meter's MAC. The version is
        // then written back to the database, as if the firmware had been read at binding.
        device = DeviceTestSupport.boundEarlier(session, ClampMeterStandIn.TYPE, meter.mac, "Clamp");
        device.setVersion("CM1.2");
        DBHelper.getInstance().updateDevice(device);
    }

    public static ClampTestSupport bound(String email) {
        return new ClampTestSupport(email);
    }

    /** The module as the dashboard opens it, connected to the meter. */
    public ClampMeterActivity open() {
        // the dashboard (the main screen) opens it
        AppStart.startModuleActivity(AppTestSupport.launch(MainActivity.class), ClampMeterStandIn.TYPE, device.getDeviceId(), device.getDeviceName());
        // The module is the activity that the dashboard call started. The loop idles 100 ms per
        // poll until the connection label shows the connected text.
        ClampMeterActivity activity = AppTestSupport.open(ClampMeterActivity.class);
        String connected = activity.getString(R.string.clamp_meter_conntected);
        AppTestSupport.waitFor(() -> {
            AppTestSupport.idleFor(100);
            // contentEquals compares the string with the TextView's CharSequence, which need not
            // be a String.
            return connected.contentEquals(((TextView) activity.findViewById(R.id.tv_connect_state)).getText());
        });
        return activity;
    }

    /** The meter shows a value in a unit of ClampMeterStandIn (0 V, 3 mA...). */
    public void read(double value, int unit) {
        // Map.of holds one value type, so the unit is cast to double to sit beside the value.
        meter.measure(Map.of("value", value, "unit", (double) unit));
        AppTestSupport.idleFor(50);
        // a meter's readings come apart in time: the module keys each sample by its millisecond
        long taken = System.currentTimeMillis();
        // The busy wait ends on the first clock tick after the idle, so two consecutive reads
        // never share a millisecond.
        while (System.currentTimeMillis() == taken) {
            Thread.onSpinWait();
        }
    }

    /**
     * getTabAt returns null for a position outside the tabs, which would throw here. The 100 ms
     * idle lets the page switch run after the selection.
     */
    public static void tab(ClampMeterActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppTestSupport.idleFor(100);
    }
}
