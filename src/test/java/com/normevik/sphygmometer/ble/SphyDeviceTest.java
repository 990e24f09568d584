/*
 * Pushes blood pressure monitor payloads into SphyDevice.onNotifyData with a device type and
 * records each listener call as a line in heard. The helper device() fetches the instance and sets
 * the four listener kinds, so one list shows both which callback fired and its order. The last
 * test checks the Bluetooth readiness helper with approximate location only: it must not report
 * ready and must ask for precise location.
 */
package com.normevik.sphygmometer.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The monitor's frames (A7 payloads of device type 1) as SphyDevice reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SphyDeviceTest {
    /**
     * Lines from every listener, in the order of the calls.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * A fresh list per test, but the device comes from getInstance, and the listeners are set
     * again each time.
     */
    private SphyDevice device() {
        SphyDevice device = SphyDevice.getInstance(null);
        device.setOnNotifyData(new SphyDevice.onNotifyData() {
            @Override
            public void sphyDataNow(int dia, int sys, int decimal, int pul, int unit) {
                heard.add("live " + dia + "/" + sys + " d" + decimal + " p" + pul + " u" + unit);
            }

            @Override
            public void sphyData(int dia, int sys, int decimal, int pul, int unit) {
                heard.add("result " + dia + "/" + sys + " d" + decimal + " p" + pul + " u" + unit);
            }

            @Override
            public void getErr(byte status) {
                heard.add("error " + status);
            }

            @Override
            public void getSphyCmd(byte cmd) {
                heard.add("state " + cmd);
            }
        });
        device.setOnSettingUnit(unit -> heard.add("unit " + unit));
        device.setOnAlarmListener((isAlarm, result) -> heard.add("alarm " + isAlarm + " " + result));
        return device;
    }

    @Test
    public void frames_are_read_into_readings_states_and_results() {
        SphyDevice device = device();
        // The second argument is the device type; 1 is the monitor's.
        device.onNotifyData(new byte[]{0x03, 0x00}, 1);
        // Command 0x01 is a live reading: 0x9E is 158, and 72 is the pulse.
        device.onNotifyData(new byte[]{0x01, 0x00, (byte) 0x9E, 72, 0x00}, 1);
        // Command 0x02 is a final result: 0x70 (112) and 0xAA (170) are the two pressures, 72 the
        // pulse, and the last byte 0x11 is reported as d1 and u1.
        device.onNotifyData(new byte[]{0x02, 0x00, (byte) 0xAA, 0x00, 0x70, 72, 0x11}, 1);
        device.onNotifyData(new byte[]{0x04, 0x05}, 1);
        device.onNotifyData(new byte[]{0x05, 0x02}, 1);
        device.onNotifyData(new byte[]{0x06, 0x00, 0x00}, 1);
        // Each frame gives one line, so six frames give six lines, in order.
        assertEquals(List.of("state 0", "live 158/0 d0 p72 u0", "result 112/170 d1 p72 u1", "error 5", "unit 2", "alarm false 0"), heard);
    }

    @Test
    public void short_unknown_and_other_device_frames_are_dropped() {
        SphyDevice device = device();
        // Each frame is short for its command (four bytes for a seven-byte result, three for a
        // five-byte live reading, an error frame with no status), has an unknown command 0x09, is
        // for device type 2, or is empty.
        device.onNotifyData(new byte[]{0x02, 0x00, (byte) 0x80, 0x00}, 1);
        device.onNotifyData(new byte[]{0x01, 0x00, 0x50}, 1);
        device.onNotifyData(new byte[]{0x04}, 1);
        device.onNotifyData(new byte[]{0x09, 0x01}, 1);
        device.onNotifyData(new byte[]{0x03, 0x00}, 2);
        device.onNotifyData(new byte[0], 1);
        // The list is passed as the message so that a failure shows which frame got through.
        assertTrue(heard.toString(), heard.isEmpty());
    }

    @Test
    public void approximate_location_alone_is_not_ready_and_precise_is_asked_for() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Coarse location is granted, GPS is on and Bluetooth is enabled, so only the missing fine
        // location can hold ready back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The first callback marks ready in heard; the other two do nothing.
        BluetoothReadyHelper.Companion.ready(activity, () -> {
            heard.add("ready");
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE, () -> Unit.INSTANCE);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.toString(), heard.isEmpty());
        // The helper requests fine location instead of calling ready.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
