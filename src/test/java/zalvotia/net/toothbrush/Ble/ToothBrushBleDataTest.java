/*
 * Feeds raw notification frames straight into ToothBrushBleData and records each callback as a
 * "name:args" string in heard. One list comparison therefore checks both what was parsed and in
 * what order. listening() sets up the singleton, takes it from getInstance and installs both the
 * brush and the Wi-Fi callbacks; every test calls it first. Frames arrive by two routes.
 * onNotifyData also takes a device type, and only frames with CID produce callbacks.
 * onNotifyDataA6 takes none.
 */
package zalvotia.net.toothbrush.Ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ble.ToothBrushStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToothBrushBleDataTest {
    /**
     * Device type passed with every onNotifyData frame. The second test shows a frame with any
     * other type gives no callback.
     */
    private static final int CID = ToothBrushStandIn.TYPE;

    /** Every callback, as "name:args". */
    private final List<String> heard = new ArrayList<>();

    private ToothBrushBleData listening() {
        // init comes first so getInstance has an instance to return. clear() in the second test
        // leaves getInstance null again.
        ToothBrushBleData.init(null);
        ToothBrushBleData data = ToothBrushBleData.getInstance();
        data.setToothBrushCallback(new ToothBrushBleData.ToothBrushCallback() {
            public void onTryOutResult(int result) {
                heard.add("try:" + result);
            }

            public void onTestFinish(int t, int l, int r, int gears, int battery) {
                heard.add("finish:" + t + "," + l + "," + r + "," + gears + "," + battery);
            }

            public void onGetBattery(int charge, int battery) {
                heard.add("battery:" + charge + "," + battery);
            }

            public void onGetManualParameter(int gears, int hz, int duty) {
                heard.add("manual:" + gears + "," + hz + "," + duty);
            }

            public void onSetDefaultModeAndManualModeResult(byte mode, int result) {
                heard.add("set:" + mode + "," + result);
            }

            public void onTwoLevelModeDefault(int level) {
                heard.add("twoLevel:" + level);
            }

            public void onGetSupportGears(List<Integer> one, List<Integer> two) {
                heard.add("gears:" + one + two);
            }

            public void onGetDefaultGearAndDuration(int time, int gears, int level) {
                heard.add("default:" + time + "," + gears + "," + level);
            }

            public void onGetTokenResult(int type) {
                heard.add("token:" + type);
            }
        });
        data.setToothBrushWiFiCallback(new ToothBrushBleData.ToothBrushWiFiCallback() {
            public void onBleConnectStatus(int ble, int wifi, int work) {
                heard.add("status:" + ble + "," + wifi + "," + work);
            }

            // Records nothing, so this callback never shows in heard.
            public void onGetCurrentMac() {
            }

            public void onGetDeviceId(long id) {
                heard.add("id:" + id);
            }

            public void onConnectedWifiName(String name) {
                heard.add("wifi:" + name);
            }

            public void onScanFinish() {
                heard.add("scanned");
            }

            public void onScanWifiName(int no, String name) {
                heard.add("name:" + no + "," + name);
            }

            public void onScanWifiInfo(int no, String mac, int db, int security, int status) {
                // The status argument is left out of the string.
                heard.add("info:" + no + "," + mac + "," + db + "," + security);
            }

            // Records nothing, like onGetCurrentMac.
            public void onClearWifiResult(int status) {
            }

            public void onSetWifiNameOrPawOrConnectCallback(int type, int status) {
                heard.add("wifiSet:" + type + "," + status);
            }
        });
        return data;
    }

    /**
     * Casts each int to a byte, so values above 0x7F such as 0xFF or 0xA4 become negative bytes,
     * as they would in a real frame.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    @Test
    public void theBrushsFramesAreRead() {
        ToothBrushBleData data = listening();
        // 0x00 0x96 is read big-endian as 150, and 0xFF comes out as 255, so these bytes are read
        // unsigned.
        data.onNotifyData(b(0x01, 0x00, 0x96, 0xFF, 2), CID);
        // The count byte 2 splits the rest: the first 2 values form the first list, and the
        // remaining 5, 6 and 0xFF form the second.
        data.onNotifyData(b(0x03, 2, 1, 2, 3, 5, 6, 0xFF), CID);
        // Three big-endian pairs give 180, 90 and 80, followed by 3 and the battery 64.
        data.onNotifyData(b(0x05, 0x00, 0xB4, 0x00, 0x5A, 0x00, 0x50, 3, 64), CID);
        // 0x01 0x54 reads as 340 (1 × 256 + 84).
        data.onNotifyData(b(0x0A, 0xFF, 0x01, 0x54, 80), CID);
        data.onNotifyData(b(0x09, 1), CID);
        data.onNotifyDataA6(b(0x7F, 3));
        data.onNotifyDataA6(b(0x28, 1, 35));
        data.onNotifyDataA6(b(0x26, 0x31, 0));
        // Two 16-bit big-endian halves, 0x0001 and 0x0002, combine as 1 × 65536 + 2 = 65538. The
        // four trailing zeros show in no argument.
        data.onNotifyDataA6(b(0x93, 0x00, 0x01, 0x00, 0x02, 0, 0, 0, 0));
        // The six bytes from 0xA4 form the MAC text, written as signed decimals joined by colons,
        // so 0xA4 shows as -92. Then 80 and 3 follow.
        data.onNotifyDataA6(b(0x82, 0, 0xA4, 0x12, 0x34, 0x56, 0, 1, 80, 3, 0));
        // The bytes after the index 1 become the name's characters.
        data.onNotifyDataA6(b(0x81, 1, 'N', 'e', 't'));
        // The frame's own code 0x88 is passed as the type, which is why 136 appears.
        data.onNotifyDataA6(b(0x88, 1));
        // Entries match the frames one to one. A frame that gave no callback, or two, would shift
        // every later entry.
        assertEquals(Arrays.asList("default:150,255,2", "gears:[1, 2][5, 6, 255]", "finish:180,90,80,3,64",
                "manual:255,340,80", "set:9,1", "token:3", "battery:1,35", "status:1,3,0", "id:65538",
                "info:0,-92:18:52:86:0:1,80,3", "name:1,Net", "wifiSet:136,1"), heard);
    }

    @Test
    public void shortFramesAndOtherDevicesAreDropped() {
        ToothBrushBleData data = listening();
        // Each frame below would give a callback if it were complete and came with CID, as the
        // first test shows. None may reach heard.
        data.onNotifyData(b(0x01, 0x00, 0x96, 0xFF, 2), 0x0013);           // another device type
        data.onNotifyData(b(0x01, 0x00, 0x96), CID);                        // short
        data.onNotifyData(b(0x03, 3, 1, 2), CID);                           // fewer modes than counted
        data.onNotifyData(b(0x05, 0x00, 0xB4, 0x00, 0x5A, 0x00, 0x50, 3), CID);
        data.onNotifyData(b(0x05), CID);
        data.onNotifyDataA6(b(0x28, 1));
        data.onNotifyDataA6(b(0x93, 0x00, 0x01));
        data.onNotifyDataA6(b(0x82, 0, 0xA4, 0x12));
        assertEquals(new ArrayList<String>(), heard);

        // After clear the singleton is gone, and a frame sent to the old object gives no callback
        // either.
        data.clear();
        assertNull(ToothBrushBleData.getInstance());
        data.onNotifyDataA6(b(0x7F, 1));
        assertEquals(new ArrayList<String>(), heard);
    }
}
