/*
 * Checks the static decoding of one clamp meter display frame in ClampMeterprotocol. The frame is
 * first validated. Its bytes are then split into the shown number, the minus sign, the unit and
 * prefix, and the measurement type and its label. Finally the gauge range is chosen from unit and
 * digit count. Each method takes single bytes of the frame, so a caller must pass them from the
 * positions used here.
 */
package com.normevik.moduleclampmeter.ble;

import com.normevik.elink.AppTestSupport;
import com.yinbao.xing.moduleclampmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClampMeterprotocolTest {
    /** "-1.25" on AC mV: digits ".1" (minus), ".2", "5", blank; byte 10 m, byte 12 V. */
    private static final byte[] FRAME = {0x11, 0x21, 0x3A, 0x4B, 0x5D, 0x6C, 0x77, (byte) 0x80, (byte) 0x90,
            (byte) 0xA0, (byte) 0xB1, (byte) 0xC0, (byte) 0xD2, (byte) 0xE0, (byte) 0xF0};

    @Test
    public void displayFrameDecoded() {
        assertTrue(ClampMeterprotocol.checkLegitimacy(FRAME));
        // showValue returns the display text as its first element; its second element is asserted
        // as "3".
        String[] shown = ClampMeterprotocol.showValue(FRAME[1], FRAME[2], FRAME[3], FRAME[4], FRAME[5], FRAME[6], FRAME[7], FRAME[8]);
        assertArrayEquals(new String[]{"-1.25", "3"}, shown);
        assertTrue(ClampMeterprotocol.isMinus(FRAME[1], FRAME[2]));
        // The full unit is the unit part joined with the gear part, together "mV" for this frame.
        String unit = ClampMeterprotocol.getUnit(FRAME[9], FRAME[10]) + ClampMeterprotocol.getGears(FRAME[10], FRAME[11], FRAME[12], FRAME[13]);
        assertEquals("mV", unit);
        List<String> type = ClampMeterprotocol.getType(FRAME[0], unit);
        assertEquals(List.of("AC", "mV"), type);
        assertEquals(AppTestSupport.app().getString(R.string.acv_mv), ClampMeterprotocol.getUnitType(type, AppTestSupport.app()));
        // Changing only the first byte to 0x12 turns the same mV reading into the DC label.
        assertEquals(AppTestSupport.app().getString(R.string.dcv_mv),
                ClampMeterprotocol.getUnitType(ClampMeterprotocol.getType((byte) 0x12, unit), AppTestSupport.app()));
    }

    @Test
    public void acVoltsLabelledAc() {
        // the meter's AC flag comes apart from the "V" unit
        List<String> type = ClampMeterprotocol.getType(FRAME[0], "V");
        assertEquals(List.of("AC", "V"), type);
        assertEquals(AppTestSupport.app().getString(R.string.acv_v), ClampMeterprotocol.getUnitType(type, AppTestSupport.app()));
    }

    @Test
    public void badFramesRejected() {
        // A zeroed array one byte shorter than FRAME fails validation.
        assertFalse(ClampMeterprotocol.checkLegitimacy(new byte[14]));
        byte[] swapped = FRAME.clone();
        // Exchanging two bytes of an otherwise valid frame also fails, so the check depends on
        // where the bytes stand, not only on their values.
        swapped[3] = 0x4B;
        swapped[4] = 0x3A;
        assertFalse(ClampMeterprotocol.checkLegitimacy(swapped));
        byte[] overload = FRAME.clone();
        overload[1] = 0x10;
        overload[2] = 0x20;
        overload[3] = 0x3E;
        overload[4] = 0x4B;
        overload[5] = 0x56;
        overload[6] = 0x61;
        // "0L": not a number, the reading stays empty
        assertEquals("0L", ClampMeterprotocol.showValue(overload[1], overload[2], overload[3], overload[4], overload[5], overload[6], overload[7], overload[8])[0]);
    }

    @Test
    public void gaugeRangeByUnitAndPoint() {
        // The range depends on both the unit and the second argument: for volts, 1 gives 1000 and
        // 2 gives 60.
        assertEquals(1000, ClampMeterprotocol.getRange("V", 1));
        assertEquals(60, ClampMeterprotocol.getRange("V", 2));
        assertEquals(6, ClampMeterprotocol.getRange("mA", 3));
        assertEquals(600, ClampMeterprotocol.getRange("K\u2126", 1));
        assertEquals(500, ClampMeterprotocol.getRange("°C", 0));
        // An empty unit falls back to 600.
        assertEquals(600, ClampMeterprotocol.getRange("", 0));
    }
}
