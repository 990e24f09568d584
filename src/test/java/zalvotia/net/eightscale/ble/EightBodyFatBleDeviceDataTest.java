/*
 * Feeds raw notification frames to the EightBodyFatBleDeviceData parser and records what its
 * callbacks report. Each weight is recorded as a "weight/unit[/stable]" string, each finished bean
 * is collected, and each set-unit result is noted. Frames of one measurement come in order:
 * weights, then the numbered impedance frames, the heart-rate frame and a finishing frame. The
 * parser builds one bean from them, so the order of the onNotifyData calls is part of each test.
 */
package zalvotia.net.eightscale.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import zalvotia.net.eightscale.EightBodyFatBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EightBodyFatBleDeviceDataTest {
    /**
     * Each live or stable weight callback, formatted as weight/unit with "/stable" appended when
     * stable.
     */
    private final List<String> weights = new ArrayList<>();
    private final List<EightBodyFatBean> finished = new ArrayList<>();
    private final List<Boolean> unitResults = new ArrayList<>();

    /**
     * SP is set up before the parser; the callbacks append to this test instance's lists.
     */
    private EightBodyFatBleDeviceData parser() {
        SP.init(RuntimeEnvironment.getApplication());
        EightBodyFatBleDeviceData.init(null);
        EightBodyFatBleDeviceData data = EightBodyFatBleDeviceData.getInstance();
        data.setEightBodyFatDataCallback(new EightBodyFatBleDeviceData.EightBodyFatDataCallback() {
            @Override
            public void onWeight(String weight, int unit, boolean stable) {
                weights.add(weight + "/" + unit + (stable ? "/stable" : ""));
            }

            @Override
            public void onMeasureFinish(EightBodyFatBean bean) {
                finished.add(bean);
            }
        });
        data.setmEightBodyFataSetUnitCallback(new EightBodyFatBleDeviceData.EightBodyFatSetUnitCallback() {
            @Override
            public void onSuccess() {
                unitResults.add(true);
            }

            @Override
            public void onFail() {
                unitResults.add(false);
            }
        });
        return data;
    }

    /**
     * Casts each int to a byte so values above 0x7F can be written as plain literals; for example,
     * 0xC1 becomes -63.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    @Test
    public void framesOfOneMeasurementMakeOneBean() {
        EightBodyFatBleDeviceData data = parser();
        data.onNotifyData(b(0x01, 0x00, 0x01, 0x5E, 0x10), 19);          // 35.0 kg live
        data.onNotifyData(b(0x02, 0x00, 0x02, 0xC1, 0x10), 19);          // 70.5 kg stable
        data.onNotifyData(b(0x03, 1, 0x01, 0xF4), 19);                   // whole body 500
        data.onNotifyData(b(0x03, 2, 0x01, 0x04), 19);                   // left hand 260
        // The second byte of an impedance frame is its index, 1 to 7; going by the asserts, each
        // index fills one ADC field of the bean, in the order checked below.
        data.onNotifyData(b(0x03, 3, 0x01, 0x05), 19);
        data.onNotifyData(b(0x03, 4, 0x00, 0xDC), 19);
        data.onNotifyData(b(0x03, 5, 0x00, 0xDD), 19);
        data.onNotifyData(b(0x03, 6, 0x02, 0x1C), 19);
        data.onNotifyData(b(0x03, 7, 0x01, 0xCC), 19);
        // Heart rate 72, as asserted on the bean.
        data.onNotifyData(b(0x04, 72), 19);
        // The finishing frame delivers the bean; its second byte comes back as the bean's
        // arithmetic value.
        data.onNotifyData(b(0x05, 1), 19);

        // Only the two weight frames produced weight callbacks; the impedance, heart-rate and
        // finishing frames added none.
        assertEquals(List.of("35.0/0", "70.5/0/stable"), weights);
        EightBodyFatBean bean = finished.get(0);
        assertEquals("70.5", bean.getWeight());
        assertEquals(0, bean.getWeightUnit());
        assertEquals(1, bean.getWeightPoint());
        assertEquals(500, bean.getAdcRightBody());
        assertEquals(260, bean.getAdcLeftHand());
        assertEquals(261, bean.getAdcRightHand());
        assertEquals(220, bean.getAdcLeftFoot());
        assertEquals(221, bean.getAdcRightFoot());
        assertEquals(540, bean.getAdcHand());
        assertEquals(460, bean.getAdcFoot());
        assertEquals(72, bean.getHeartRate());
        assertEquals(1, bean.getArithmetic());

        // st:lb is sent in lb (154.3) and shown as stone:pound; 2 decimals in lb (155.25).
        data.onNotifyData(b(0x02, 0x00, 0x06, 0x07, 0x14), 19);
        // Unit 6 with two decimals.
        data.onNotifyData(b(0x02, 0x00, 0x3C, 0xA5, 0x26), 19);
        // In unit 4 the callback's weight is stone:pound; 154.3 lb is 11 st 0.3 lb, since 11 × 14
        // = 154.
        assertEquals("11:0.3/4/stable", weights.get(2));
        assertEquals("155.25/6/stable", weights.get(3));
    }

    @Test
    public void badFramesAreDroppedAndAFinishWithoutWeightIsEmpty() {
        EightBodyFatBleDeviceData data = parser();
        data.onNotifyData(b(0x02, 0x00, 0x02, 0xC1, 0x10), 14);          // another device type
        data.onNotifyData(b(0x02, 0x02, 0xC1, 0x10), 19);                // short weight frame
        data.onNotifyData(b(0x03, 1, 0x01, 0xF4), 19);                   // impedance before any weight
        // None of the three frames above produced a weight callback.
        assertEquals(0, weights.size());

        // A finish with no weight still delivers a bean, with weight null and whole-body impedance
        // 0, so the impedance frame sent before any weight was not kept.
        data.onNotifyData(b(0x05, 0), 19);
        assertNull(finished.get(0).getWeight());
        assertEquals(0, finished.get(0).getAdcRightBody());

        // Frames starting 0x82 carry the set-unit reply: second byte 0 calls onSuccess and 1 calls
        // onFail, recorded in that order.
        data.onNotifyData(b(0x82, 0), 19);
        data.onNotifyData(b(0x82, 1), 19);
        assertEquals(List.of(true, false), unitResults);
    }
}
