/*
 * Checks BroadcastScaleDeviceData, a singleton parser, by feeding it raw packets and recording
 * each weight callback as one line of text. Every test first clears the singleton through
 * reflection so that a fresh instance receives this test's listener. getWeightData flattens its
 * arguments into a fixed format that the assertions compare against, and testStatus is ignored.
 */
package zalvotia.net.modulebroadcastscale.BroadcastScale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BroadcastScaleDeviceDataTest {
    /**
     * Holds one line per getWeightData call, in the order they fire; JUnit makes a new test object
     * for each test method, so each test starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();

    private BroadcastScaleDeviceData parser() throws ReflectiveOperationException {
        // The static instance field is set to null so that getInstance builds a new parser;
        // otherwise it would return the one from an earlier test, with whatever that test left in
        // it.
        Field instance = BroadcastScaleDeviceData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BroadcastScaleDeviceData parser = BroadcastScaleDeviceData.getInstance();
        parser.setOnNotifyData(new BroadcastScaleDeviceData.onNotifyData() {
            @Override
            public void testStatus() {
            }

            @Override
            public void getWeightData(int statusBfr, int unitSupport, int weightUnit, String unitStr, int weightPoint, int precision,
                                      int sign, int Stabilized, String weightStr, int devAlgosAdc, int devAlgosAdc_lo_fact,
                                      int devAlgosAdc_hi_fact, int devAlgosAdc_algos_return, boolean isend) {
                // Format is statusBfr, a "-" when sign is 1, weightStr, unitStr, then p
                // weightPoint, s Stabilized, r devAlgosAdc, a devAlgosAdc_lo_fact, u unitSupport,
                // d precision, and " end" when isend. For example, "255 70.5 kg p1 s1 r500 a2 u15
                // d1 end" is status 255, stable, 500 in devAlgosAdc, factor 2, unitSupport 15,
                // precision 1, final stage.
                got.add(statusBfr + " " + (sign == 1 ? "-" : "") + weightStr + " " + unitStr + " p" + weightPoint + " s" + Stabilized
                        + " r" + devAlgosAdc + " a" + devAlgosAdc_lo_fact + " u" + unitSupport + " d" + precision + (isend ? " end" : ""));
            }
        });
        return parser;
    }

    @Test
    public void stagesAreReadOncePerPacketNumberInTheirUnits() throws Exception {
        BroadcastScaleDeviceData parser = parser();
        // weighing, 70.5 kg, not yet stable; the same packet again is not read twice
        byte[] weighing = {7, 0x00, 0x02, (byte) 0xC1, 0x10, 0, 0, 1, 0x00, 0x1F};
        // The identical packet is passed twice but only one line is expected for it, so a repeated
        // packet yields no second callback.
        parser.onNotifyData(weighing, 0x10001);
        parser.onNotifyData(weighing, 0x10001);
        // finished: stable, 500 ohm, algorithm 2
        parser.onNotifyData(new byte[]{8, (byte) 0xFF, 0x02, (byte) 0xC1, 0x50, 0x01, (byte) 0xF4, 2, 0x00, 0x1F}, 0x10001);
        // st:lb: 155.4 lb is 11 st 1.4 lb; negative, 2 decimals in 斤
        parser.onNotifyData(new byte[]{9, 0x00, 0x06, 0x12, 0x54, 0, 0, 1, 0, 0}, 0x10001);
        // Expected as the fourth line, with sign 1, so the listener prefixes "-" and weightPoint
        // is 2.
        parser.onNotifyData(new byte[]{10, 0x00, 0x37, 0x14, (byte) 0xA1, 0, 0, 1, 0, 0}, 0x10001);
        // too short: ignored
        parser.onNotifyData(new byte[]{11, 0x00, 0x02}, 0x10001);
        // Exactly four lines are expected: the repeated packet and the short one add nothing.
        assertEquals(List.of(
                "0 70.5 kg p1 s0 r0 a1 u15 d1",
                "255 70.5 kg p1 s1 r500 a2 u15 d1 end",
                "0 11:1.4 st:lb p1 s1 r0 a1 u0 d0",
                "0 -141.00 斤 p2 s0 r0 a1 u0 d0"), got);
    }

    @Test
    public void aPlainAdvertisementIsReadFromItsOwnLayout() throws Exception {
        // onNotifyDataLeaOne takes the whole advertisement with no second argument and reads its
        // own byte layout.
        BroadcastScaleDeviceData parser = parser();
        // bytes 0-5 anything, 6-7 type 2, then N, stage, weight, flags, impedance
        parser.onNotifyDataLeaOne(new byte[]{1, 2, 3, 4, 5, 6, 0x00, 0x02, 42, (byte) 0xFF, 0x02, (byte) 0xBC, 0x50, 0x01, (byte) 0xE0});
        // The same bytes again still give a single line, so the repeat check also applies on this
        // path.
        parser.onNotifyDataLeaOne(new byte[]{1, 2, 3, 4, 5, 6, 0x00, 0x02, 42, (byte) 0xFF, 0x02, (byte) 0xBC, 0x50, 0x01, (byte) 0xE0});
        // This layout reports unitSupport and precision as 0 and the algorithm factor as 1, unlike
        // the first layout's u15 d1.
        assertEquals(List.of("255 70.0 kg p1 s1 r480 a1 u0 d0 end"), got);
    }
}
