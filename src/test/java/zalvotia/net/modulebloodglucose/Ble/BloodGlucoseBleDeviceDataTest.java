/*
 * Feeds raw notification frames to the BloodGlucoseBleDeviceData singleton and checks what reaches
 * its callback. meter() initialises the singleton and installs a callback that appends every event
 * to the shared events list, in arrival order. Each test then asserts on that sequence of status
 * strings, error strings and BloodSugarRecord objects. Frames are byte arrays sent together with a
 * device type id.
 */
package zalvotia.net.modulebloodglucose.Ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normevik.greendaolib.bean.BloodSugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BloodGlucoseBleDeviceDataTest {
    /**
     * Device type sent with every frame; the same frame sent with type 19 produces no event at
     * all.
     */
    private static final int CID = 28;
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    private BloodGlucoseBleDeviceData meter() {
        BloodGlucoseBleDeviceData.init(null);
        BloodGlucoseBleDeviceData data = BloodGlucoseBleDeviceData.getInstance();
        data.setBloodGlucoseDataCallback(new BloodGlucoseBleDeviceData.BloodGlucoseDataCallback() {
            @Override
            public void onTestStatus(int status) {
                events.add("status " + status);
            }

            @Override
            public void onResult(BloodSugarRecord record) {
                events.add(record);
            }

            @Override
            public void onError(int code) {
                events.add("error " + code);
            }
        });
        return data;
    }

    @Test
    public void resultFramesGiveValueUnitAndDecimals() {
        BloodGlucoseBleDeviceData data = meter();
        // 56 with one decimal in mmol/L (meter unit 0)
        data.onNotifyData(new byte[]{0x02, 0x00, 0x38, 0x10}, CID);
        // 101 whole in mg/dL (meter unit 1)
        data.onNotifyData(new byte[]{0x02, 0x00, 0x65, 0x01}, CID);
        // As these two frames show, the last byte's high nibble is the decimal count and its low
        // nibble the meter unit: 0x10 gives 56 / 10 = 5.6 in record unit 1, and 0x01 gives 0x65 =
        // 101 in record unit 2. Record unit is therefore meter unit + 1.
        assertEquals(2, events.size());
        BloodSugarRecord mmol = (BloodSugarRecord) events.get(0);
        assertEquals(5.6f, mmol.getBsValue(), 0.0001f);
        assertEquals(1, (int) mmol.getBsUnit());
        assertEquals(1, (int) mmol.getBsPoint());
        // Upload time is taken when the frame is decoded, so only its sign is checked.
        assertTrue(mmol.getUploadTime() > 0);
        BloodSugarRecord mg = (BloodSugarRecord) events.get(1);
        assertEquals(101f, mg.getBsValue(), 0.0001f);
        assertEquals(2, (int) mg.getBsUnit());
        assertEquals(0, (int) mg.getBsPoint());
    }

    @Test
    public void statesAndErrorsPassOnAndBadFramesAreDropped() {
        BloodGlucoseBleDeviceData data = meter();
        // Command 0x01 carries a test status and 0x03 an error code; in both, the second byte is
        // passed on unchanged.
        data.onNotifyData(new byte[]{0x01, 0x02}, CID);
        data.onNotifyData(new byte[]{0x03, 0x02}, CID);
        // short result, unknown unit, another device type, too short, unknown command
        data.onNotifyData(new byte[]{0x02, 0x00, 0x38}, CID);
        data.onNotifyData(new byte[]{0x02, 0x00, 0x38, 0x12}, CID);
        data.onNotifyData(new byte[]{0x02, 0x00, 0x38, 0x10}, 19);
        data.onNotifyData(new byte[]{0x01}, CID);
        data.onNotifyData(new byte[]{0x09, 0x01}, CID);
        // Only the two well-formed frames reach the callback; the five bad ones are dropped
        // silently and do not trigger onError.
        assertEquals(List.of("status 2", "error 2"), events);
    }
}
