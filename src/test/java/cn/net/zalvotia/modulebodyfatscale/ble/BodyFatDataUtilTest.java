/*
 * Feeds hand-built frames to the BodyFatDataUtil singleton and checks the values it reads out,
 * then checks the bytes of the commands it builds. An offline record spans several frames that
 * fill one bean in order. Each call is handed the bean the previous call returned, so every
 * frame's fields end up on the same object.
 */
package cn.net.zalvotia.modulebodyfatscale.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;

/**
 * The scale's protocol as BodyFatDataUtil reads and writes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class BodyFatDataUtilTest {
    /**
     * A singleton shared by all the tests here; each test passes fresh records and beans, so none
     * depends on another's output.
     */
    private final BodyFatDataUtil util = BodyFatDataUtil.getInstance();

    @Test
    public void weightImpedanceHeartAndBodyFatFramesAreRead() {
        // 0x02 stable weight: raw 0x0002C1 = 705, one decimal, kg
        byte[] weight = {0x02, 0x00, 0x02, (byte) 0xC1, 0x10};
        assertEquals(70.5f, util.getWeight(weight), 0.001f);
        // The decimal-point count and the unit code come from the same frame as the weight, so one
        // frame drives four assertions.
        assertEquals(1, util.getWeightPoint(weight));
        assertEquals(0, util.getWeightTypint(weight));
        assertEquals("kg", util.getWeightType(weight));
        // st:lb comes in lb with its own unit code
        byte[] stone = {0x01, 0x00, 0x06, 0x17, 0x14};
        assertEquals(155.9f, util.getWeight(stone), 0.001f);
        assertEquals("st:lb", util.getWeightType(stone));

        byte[] impedance = {0x07, 0x01, (byte) 0xF4, 0x02};
        assertEquals(500, util.getImpedance(impedance));
        assertEquals(2, util.getArithmetic(impedance));
        assertEquals(72, (int) util.getHeart(new byte[]{0x0C, 72}));
        // A 0xFF heart byte is passed through as 255, not mapped to a missing value.
        assertEquals(0xFF, (int) util.getHeart(new byte[]{0x0C, (byte) 0xFF}));

        BodyFatRecord record = new BodyFatRecord();
        record.setWeightUnit(0);
        byte[] fat = {0x09, 0x00, (byte) 215, 0x00, (byte) 170, 85, 0x01, (byte) 0xC2, 0x06, 0x40, 29, 0x02, 0x3A, 35, 0x00, (byte) 170};
        // getBodyFat writes into the given record rather than returning a new one; every field
        // asserted below comes from this one frame.
        util.getBodyFat(fat, record);
        assertEquals(21.5f, record.getBfr(), 0.001f);
        assertEquals(17.0f, record.getSfr(), 0.001f);
        assertEquals(8.5f, record.getUvi(), 0.001f);
        assertEquals(45.0f, record.getRom(), 0.001f);
        assertEquals(1600f, record.getBmr(), 0.001f);
        assertEquals("2.9", record.getBm());
        assertEquals(57.0f, record.getVwc(), 0.001f);
        assertEquals(35f, record.getBodyAge(), 0.001f);
        assertEquals(17.0f, record.getPp(), 0.001f);

        // a short body-fat frame leaves the record as it was
        BodyFatRecord untouched = new BodyFatRecord();
        // Three bytes are too few, so bfr, which starts null on a new record, stays null.
        util.getBodyFat(new byte[]{0x09, 0x00, (byte) 215}, untouched);
        assertNull(untouched.getBfr());

        assertEquals(1, util.SetUnitcallback(new byte[]{(byte) 0x82, 0x01}));
        assertEquals(2, util.RequestSynhistoryCallback(new byte[]{0x2B, 0x05, 0x02}));
    }

    @Test
    public void offlineRecordsAreBuiltUpFrameByFrame() {
        // time 1700000000 s, 68.5 kg, impedance 480, male (scale code 1), 34 years, 175 cm
        byte[] first = {0x2B, 0x06, 1, 0x65, 0x53, (byte) 0xF1, 0x00, 0x00, 0x02, (byte) 0xAD, 0x10, 0x01, (byte) 0xE0, 1, 34, (byte) 175};
        // The bean returned here is passed to the next two calls, which add their fields to it.
        McuHistoryRecordBean mcu = util.getMcuHistoryRecord(first, new McuHistoryRecordBean());
        util.getMcuHistoryRecord(new byte[]{0x2B, 0x06, 2, 70, 0x00, (byte) 215, 0x00, (byte) 170, 85, 0x01, (byte) 0xC2, 0x06, 0x40, 29, 0x02, 0x3A}, mcu);
        util.getMcuHistoryRecord(new byte[]{0x2B, 0x06, 3, 35, 0x00, (byte) 170}, mcu);
        // The 1,700,000,000 s time in the frame is read out in milliseconds, hence the three extra
        // zeros.
        assertEquals(1_700_000_000_000L, mcu.getTime());
        // Weight stays the raw 685 with point count 1, unlike getWeight, which gives the scaled
        // 70.5.
        assertEquals(685, mcu.getWeight());
        assertEquals(1, mcu.getWeightPoint());
        assertEquals(480f, mcu.getAdc(), 0.001f);
        assertEquals(175, mcu.getHeight());
        assertEquals(70, mcu.getHeartrate());
        assertEquals(21.5f, mcu.getBfr(), 0.001f);
        assertEquals(57.0f, mcu.getVwc(), 0.001f);
        assertEquals(17.0f, mcu.getPp(), 0.001f);

        // Changing the second byte to 0x07 turns the same first frame into input for
        // getAppHistoryRecoed.
        first[1] = 0x07;
        AppHistoryRecordBean app = util.getAppHistoryRecoed(first, new AppHistoryRecordBean());
        util.getAppHistoryRecoed(new byte[]{0x2B, 0x07, 2, 0, 2}, app);
        assertEquals(34, app.getAge());
        assertEquals(2, app.getArithmetic());
    }

    @Test
    public void commandsCarryTheirValues() {
        byte[] unit = util.setWeightUnit(6, 17).getHex();
        // The unit code follows the 0x81 command byte; the second argument does not appear in the
        // bytes.
        assertArrayEquals(new byte[]{(byte) 0x81, 6}, unit);

        User user = new User();
        user.setSex(2);
        user.setBirthday("");
        user.setHeight("5.7");
        user.setHeightUnit("2");
        user.setModeType(1);
        // a woman is 0 for the scale's own calculation; an unreadable birthday gives age 0;
        // 5 ft 7 in is 170 cm
        assertArrayEquals(new byte[]{(byte) 0x83, 0, 0, (byte) 170, 1}, util.setUserInfo(user, 14).getHex());
        // the user list keeps the app's sex code; weight × 10^decimals
        SendBleBean item = util.setUserInfoList(user, 3, 60.25f, 2, 512.4f);
        // 60.25 with 2 decimals is sent as 6025 = 0x1789, high byte first.
        assertArrayEquals(new byte[]{0x2B, 0x01, 3, 2, 0, (byte) 170, 1, 0x17, (byte) 0x89, 2, 0x02, 0x00}, item.getHex());

        // the Wi-Fi MAC as the scan reported it (signed decimals)
        assertArrayEquals(new byte[]{(byte) 0x84, (byte) 0xA4, 0x12, 0, 0, 1, (byte) 0xFF},
                util.setWifimac("-92:18:0:0:1:-1").getHex());
        // The first argument and the password bytes follow the command byte unchanged.
        assertArrayEquals(new byte[]{(byte) 0x86, 1, 'a', 'b'}, util.setWifiPwd(1, new byte[]{'a', 'b'}).getHex());
    }
}
