/*
 * Checks BleDataCmdUtils' command builders byte for byte, and its unit and mode helpers, with no
 * device involved.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.bluetoothlib.device.SendMcuBean;

import org.junit.Test;

public class BleDataCmdUtilsTest {

    /** The A7 payload of a command (the library frames it with the meter's cid). */
    private static byte[] payload(SendMcuBean bean) {
        // Each assertion compares the payload bytes alone, so a frame change in the library cannot
        // affect these checks.
        return bean.getHex();
    }

    @Test
    public void commands() {
        assertArrayEquals(new byte[]{(byte) 0x81, 13}, payload(BleDataCmdUtils.setCmd(13)));
        assertArrayEquals(new byte[]{(byte) 0x82}, payload(BleDataCmdUtils.getDeviceParameter()));
        assertArrayEquals(new byte[]{(byte) 0x83, 95}, payload(BleDataCmdUtils.setEmissivity(95)));
        // alarm values go as sign and magnitude: +300 ℉ high, -20 ℉ low
        assertArrayEquals(new byte[]{(byte) 0x85, 1, 0, 0x01, 0x2C, 1, 0, 20},
                payload(BleDataCmdUtils.setWarm(1, 0, 1, 300, -20)));
    }

    @Test
    public void units_and_modes() {
        // Unit code 0 is ℃ and 1 is ℉. -40 is the same on both scales, and converting to the same
        // unit returns the value unchanged.
        assertEquals(212f, BleDataCmdUtils.UnitConversion(100, 0, 1), 0.001f);
        assertEquals(-40f, BleDataCmdUtils.UnitConversion(-40, 1, 0), 0.001f);
        assertEquals(37f, BleDataCmdUtils.UnitConversion(37, 0, 0), 0.001f);
        // getC brings ℉ back to ℃: (98.6 - 32) * 5 / 9 = 37.
        assertEquals(37f, BleDataCmdUtils.getC(98.6f, 1), 0.001f);
        assertEquals("℉", BleDataCmdUtils.UnitStr(1));
        assertEquals("℃", BleDataCmdUtils.UnitStr(0));
        assertEquals("MAX", BleDataCmdUtils.ModeStr(1));
        assertEquals("E", BleDataCmdUtils.ModeStr(7));
        // Mode 0 has no label and gives null.
        assertNull(BleDataCmdUtils.ModeStr(0));
    }
}
