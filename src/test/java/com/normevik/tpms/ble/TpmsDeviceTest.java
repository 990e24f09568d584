/*
 * Feeds raw notification frames straight into the TpmsDevice instance and records every listener
 * call as a string. One ordered assertion then shows which frames were dispatched, to which
 * listener, with which values, and which were dropped. The second argument of onNotifyData is 13
 * for this device's frames and 3 for the one frame meant to be ignored.
 */
package com.normevik.tpms.ble;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TpmsDeviceTest {

    /**
     * A tyre frame is read with the receiver's pressure unit turned into the app's (psi 2 → 1),
     * the voltage in tenths and a signed temperature; the info, result and error frames reach
     * their listeners; short frames, unknown commands and other devices' frames are dropped.
     */
    @Test
    public void frames_reach_the_right_listener() {
        TpmsDevice device = TpmsDevice.getInstance(null);
        List<String> got = new ArrayList<>();
        device.setOnNotifyData(new TpmsDevice.onNotifyData() {
            @Override
            public void onTpmsData(int index, int pressure, int pressureUnit, int pressureDecimal, float battery, int temp, int tempUnit, int tempDecimal, int status) {
                got.add("data " + index + " " + pressure + " " + pressureUnit + " " + pressureDecimal + " " + battery + " " + temp + " " + tempUnit + " " + tempDecimal + " " + status);
            }

            @Override
            public void getErr(byte err) {
                got.add("err " + err);
            }
        });
        device.setTpmsInfo(type -> got.add("mode " + type));
        device.setOnSettingUnit(result -> got.add("unit " + result));
        device.setOnTpmsSetting(new TpmsDevice.onTpmsSetting() {
            @Override
            public void onTpmsTemp(byte err) {
                got.add("temp " + err);
            }

            @Override
            public void onTpmsThreshold(byte err) {
                got.add("threshold " + err);
            }

            @Override
            public void onTpmsAlarm(byte err) {
                got.add("alarm " + err);
            }
        });

        // Traced into the expected string: the bytes 0x12 0x20 give pressure 4640 (0x1220), 24
        // gives 2.4, and 0xFF 0xCE gives -50 as a signed 16-bit value.
        device.onNotifyData(new byte[]{0x01, 2, 0x12, 0x20, 0x22, 24, (byte) 0xFF, (byte) 0xCE, 0x11, 1}, 13);
        // Each of these frames carries one result byte and maps by code: 0x02 to mode, 0x03 to
        // unit, 0x04 to threshold, 0x05 to temp, 0x06 to alarm, 0xFF to err.
        device.onNotifyData(new byte[]{0x02, 1}, 13);
        device.onNotifyData(new byte[]{0x03, 2}, 13);
        device.onNotifyData(new byte[]{0x04, 0}, 13);
        device.onNotifyData(new byte[]{0x05, 1}, 13);
        device.onNotifyData(new byte[]{0x06, 0}, 13);
        device.onNotifyData(new byte[]{(byte) 0xFF, 3}, 13);
        // None of the next four frames reaches a listener: a data frame cut to four bytes, a
        // one-byte frame, the unknown command 0x07, and a frame passed with 3 instead of 13.
        device.onNotifyData(new byte[]{0x01, 2, 0x12, 0x20}, 13);
        device.onNotifyData(new byte[]{0x02}, 13);
        device.onNotifyData(new byte[]{0x07, 1}, 13);
        device.onNotifyData(new byte[]{0x02, 1}, 3);

        // The array order is the call order, so any extra, missing or reordered callback fails the
        // test.
        assertArrayEquals(new String[]{"data 2 4640 1 2 2.4 -50 1 1 1", "mode 1", "unit 2", "threshold 0",
                "temp 1", "alarm 0", "err 3"}, got.toArray());
        // The instance taken from getInstance is cleared once the frames have been checked.
        device.clear();
    }
}
