/*
 * Feeds a raw heartbeat reply to BleReturnCmdUtil and checks the two values it hands to
 * onConnectTime.
 */
package com.normevik.bluetoothlib.device;

import android.app.Application;

import com.normevik.bluetoothlib.listener.OnBleParameterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;

/**
 * Module replies parsed into the listeners' values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleReturnCmdUtilTest {

    @Test
    public void heartbeatReplyCombinesItsTwoByteValues() {
        BleReturnCmdUtil util = new BleReturnCmdUtil();
        int[] got = new int[2];
        util.setOnBleParameterListener(new OnBleParameterListener() {
            @Override
            public void onConnectTime(int snTime, int time, int expires) {
                // Only snTime and expires are captured; time is ignored.
                got[0] = snTime;
                got[1] = expires;
            }
        });
        // 0x01C8 = 456, 0x0096 = 150
        util.bleData(new byte[]{0x08, 0x01, (byte) 0xC8, 0x00, (byte) 0x96, 0x00});
        assertArrayEquals(new int[]{456, 150}, got);
    }
}
