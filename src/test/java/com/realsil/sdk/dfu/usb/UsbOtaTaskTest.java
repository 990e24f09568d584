/*
 * Exercises UsbOtaTask with no USB device attached. Sending a packet with no port open must raise
 * DfuException, and frames handed to its dataListener become progress callbacks and errorState
 * updates. Progress arrives through the UsbProgressCallback, whose byte counts the test collects
 * in order.
 */
package com.realsil.sdk.dfu.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.listener.UsbProgressCallback;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsbOtaTaskTest {

    /**
     * The USB DFU task's frames (little-endian opcode + payload): 0x04 reports the bytes the device
     * took, 0x0A its error code (kept only with a 4-byte payload); empty input is dropped. A packet
     * written while no USB port is open fails with 267.
     */
    @Test
    public void readsDeviceFramesAndFailsWithoutAPort() {
        List<Integer> progress = new ArrayList<>();
        UsbOtaTask task = new UsbOtaTask(RuntimeEnvironment.getApplication(), new UsbProgressCallback() {
            @Override
            public void onUsbProgressChanged(DfuProgressInfo info) {
                progress.add(info.getBytesSent());
            }
        }, new DfuConfig());

        // sendPacket must throw; reaching fail means it returned normally.
        try {
            task.sendPacket(new byte[]{1, 2, 3}, 3, false);
            fail("sent without a port");
        } catch (DfuException e) {
            assertEquals(267, e.getErrorNumber());
        }

        // DfuPacket.parse returns null for an empty buffer, and the listener reports nothing for
        // the same empty input.
        assertNull(DfuPacket.parse(new byte[0]));
        task.dataListener.onDataReceived(new byte[0]);
        // Opcode 0x04 with payload 00 10 00 00, read little-endian, is 0x1000 = 4096 bytes taken.
        // It is the only progress value recorded, so the empty frame before it added none.
        task.dataListener.onDataReceived(new byte[]{0x04, 0, 0, 0, 0x00, 0x10, 0, 0});
        assertEquals(List.of(4096), progress);

        // Opcode 0x0A with payload 05 02 00 00 sets errorState to 0x0205.
        task.dataListener.onDataReceived(new byte[]{0x0A, 0, 0, 0, 0x05, 0x02, 0, 0});
        assertEquals(0x0205, task.errorState);
        // A 0x0A frame with a one-byte payload leaves errorState at its earlier 0x0205.
        task.dataListener.onDataReceived(new byte[]{0x0A, 0, 0, 0, 0x01});
        assertEquals(0x0205, task.errorState);
    }
}
