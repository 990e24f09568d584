/*
 * Builds advertisement data in the layout HeightDevice reads and checks which callbacks each
 * advert causes, recording them as strings in heard in call order. advert runs a clear payload
 * through decryptBroadcast keyed by cid, vid and pid, and the device turns it back into the clear
 * bytes, so tests can write payloads in the clear.
 */
package com.normevik.HeightMeterBroadcast.ble;

import static org.junit.Assert.assertEquals;

import com.eldanex.ailinkble.AiLinkPwdUtil;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The advertising meter's manufacturer data as HeightDevice reads it: [0-5] cid, vid, pid, [9] the
 * byte sum of [10-19], [10-19] the payload (packet number in clear, the rest encrypted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightDeviceTest {
    /**
     * These ids are placed in the data at bytes 1, 3 and 5 and are also passed alongside the data
     * to onNotifyData.
     */
    private static final int CID = 3, VID = 2, PID = 1;
    private final List<String> heard = new ArrayList<>();

    /**
     * A fresh device per test, so a packet number seen in one test cannot suppress a result in
     * another.
     */
    private HeightDevice device() {
        HeightDevice device = new HeightDevice();
        device.setOnNotifyData(new HeightDevice.onNotifyData() {
            @Override
            public void onData() {
                heard.add("data");
            }

            @Override
            public void getErr(byte err) {
                heard.add("err " + err);
            }

            @Override
            public void height(int sk, int sk1, int sd, int kg, int kg1, int c) {
                heard.add("height " + sk + "/" + sk1 + "/" + sd + " weight " + kg + "/" + kg1 + "/" + c);
            }
        });
        return device;
    }

    /**
     * The manufacturer data carrying this clear payload.
     */
    private static byte[] advert(int... clear) {
        // Clear bytes not given stay 0, so the payload is always 10 bytes.
        byte[] payload = new byte[10];
        for (int i = 0; i < clear.length; i++) {
            payload[i] = (byte) clear[i];
        }
        payload = AiLinkPwdUtil.decryptBroadcast(CID, VID, PID, payload);
        byte[] data = new byte[20];
        data[1] = CID;
        data[3] = VID;
        data[5] = PID;
        // The sum wraps within a byte and is stored in byte 9, where the device checks it against
        // bytes 10 to 19.
        byte sum = 0;
        for (byte b : payload) {
            sum += b;
        }
        data[9] = sum;
        System.arraycopy(payload, 0, data, 10, 10);
        return data;
    }

    @Test
    public void readsResultsOncePerPacketAndErrors() {
        HeightDevice device = device();
        // packet 7: 175.0 cm and 70.0 kg
        device.onNotifyData(CID, VID, PID, advert(7, 0x01, 0x06, 0xD6, 0x10, 0x02, 0xBC, 0x20));
        // Packet 7 repeated still calls onData but gives no second height, so a result is reported
        // once per packet number; 0x06D6 = 1750 and 0x02BC = 700 in the first.
        device.onNotifyData(CID, VID, PID, advert(7, 0x01, 0x06, 0xD6, 0x10, 0x02, 0xBC, 0x20));
        // Packet 8 reports err -1, which is the byte 0xFF read as signed.
        device.onNotifyData(CID, VID, PID, advert(8, 0xFF, 0x01));
        assertEquals(Arrays.asList("data", "height 1750/1/0 weight 700/1/0", "data", "data", "err -1"), heard);
    }

    @Test
    public void dropsShortAndBadSumData() {
        HeightDevice device = device();
        byte[] bad = advert(9, 0x01, 0x06, 0xD6, 0x10);
        // Raising byte 9 by one makes the sum check fail.
        bad[9]++;
        device.onNotifyData(CID, VID, PID, bad);
        // 19 bytes is one short of the 20 the layout needs.
        device.onNotifyData(CID, VID, PID, Arrays.copyOf(advert(9, 0x01, 0x06, 0xD6, 0x10), 19));
        // null data must also be dropped without any callback.
        device.onNotifyData(CID, VID, PID, null);
        assertEquals(0, heard.size());
    }
}
