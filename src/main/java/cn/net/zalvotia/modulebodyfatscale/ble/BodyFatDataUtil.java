/*
 * Converts between the scale's raw payloads and app values in both directions. The parse methods
 * read big-endian unsigned fields at fixed offsets from a payload whose first byte is the command,
 * and divide by 10 where the protocol stores tenths. The command methods build byte arrays and
 * wrap them in a SendMcuBean (with the device type in front) or a SendBleBean. The single instance
 * holds no mutable state, so the multi-packet offline records work like this: the caller passes
 * the same bean to every packet's call, and each packet fills only its own fields, chosen by its
 * packet number.
 */
package cn.net.zalvotia.modulebodyfatscale.ble;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.Calendar;

/**
 * 体脂秤(类型14 BLE、类型17 Wi-Fi+BLE)的协议:解析秤发来的数据,生成发给秤的命令。
 * <p>
 * 秤MCU透传(A7帧的内容,CID 为设备类型),第一个字节为命令:
 * <pre>
 * 秤 -> APP
 *  0x01 实时体重 / 0x02 稳定体重: 01|02, W2, W1, W0, P<<4|U   W 为原始值(大端),体重 = W / 10^P,U 为单位
 *                                                           (0 kg, 1 斤, 4 st:lb(W 为磅), 6 lb)
 *  0x04 开始测阻抗, 0x06 阻抗测量失败, 0x0B 开始测心率, 0x0D 心率测量失败: 只有命令字节
 *  0x05 / 0x07 阻抗: cmd, Z_H, Z_L[, 算法]    算法 0:秤已算好体脂(随后发 0x09),1:APP默认算法,2:和泰算法
 *  0x08 请求当前用户: 08, 01                   APP 回 setUserInfo
 *  0x09 体脂数据(16字节): 09, 体脂率(2), 皮下脂肪率(2), 内脏脂肪等级(1), 肌肉率(2), 基础代谢(2),
 *       骨量kg(1), 水分率(2), 身体年龄(1), 蛋白率(2)   两字节为大端;百分比、内脏脂肪与骨量为实际值×10
 *  0x0A 测量结束
 *  0x0C 心率: 0C, 心率(0xFF 为无效)
 *  0x82 设置单位的结果: 82, 状态(0 成功, 1 失败需重发, 2 不支持)
 * APP -> 秤
 *  0x81 设置单位: 81, 单位
 *  0x83 当前用户: 83, 性别(1 男, 0 女), 年龄, 身高cm, 模式
 * </pre>
 * 蓝牙模块命令(A6帧的内容):
 * <pre>
 *  0x2B 多用户: 2B, 子命令, ...
 *    APP -> 秤  01 用户列表的一项: 位置(从1起), 性别(APP编码 1 男 2 女), 年龄, 身高cm, 模式, 体重(2), 小数位, 阻抗(2)
 *              02 用户列表下发完成
 *              03 当前用户: 同 01 的格式,位置为当前用户在列表中的位置
 *              05 请求同步离线记录
 *              08 测量结果: 0 失败, 1 成功(Wi-Fi秤)
 *              0A 恢复出厂(清除秤上的用户与记录)
 *    秤 -> APP  04 用户更新的结果: 状态(0 成功)
 *              05 同步离线记录的结果: 0 无记录, 1 开始发送, 2 发送完毕
 *              06 秤算好体脂的离线记录,分3包(data[2] 为包号 1..3):
 *                 1: 时间秒(4), 体重(3), P<<4|U, 阻抗(2), 性别(秤编码 1 男 0 女), 年龄, 身高
 *                 2: 心率, 体脂率(2), 皮下脂肪率(2), 内脏脂肪(1), 肌肉率(2), 基础代谢(2), 骨量(1), 水分率(2)
 *                 3: 身体年龄, 蛋白率(2)
 *              07 只有体重阻抗的离线记录,分2包:
 *                 1: 同 06 的第1包(性别为APP编码)
 *                 2: 心率, 算法
 *  0x1B 同步时间: 1B, 年-2000, 月, 日, 时, 分, 秒
 *  0x80 扫描Wi-Fi: 80, 01          0x84 选中Wi-Fi的MAC: 84, MAC(6)
 *  0x86 Wi-Fi密码: 86, 还有后续包(1)/最后一包(0), 密码(最多14字节)
 *  0x88 连接Wi-Fi: 88, 01          0x93 查询SN          0x94 查询已连接的Wi-Fi名
 *  0x26 查询模块状态                 0x22 模块恢复出厂(清除Wi-Fi配置): 22, 01
 * </pre>
 * Wi-Fi 命令的回复由 BleDevice 交给 OnWifiInfoListener / OnBleConnectStatus。
 */
public class BodyFatDataUtil {

    /** APP -> 秤 的命令 */
    private static final int SET_UNIT = 0x81;
    private static final int SET_USER = 0x83;

    /** A6 多用户命令 */
    private static final int MULTI_USER = 0x2B;
    /**
     * Sub-commands go in the second byte, right after MULTI_USER.
     */
    private static final int USER_LIST_ITEM = 0x01;
    private static final int USER_LIST_END = 0x02;
    private static final int PRESENT_USER = 0x03;
    private static final int SYN_HISTORY = 0x05;
    private static final int TEST_RESULT = 0x08;
    private static final int FACTORY_SETTING = 0x0A;

    /** A6 蓝牙模块命令 */
    private static final int SYN_TIME = 0x1B;
    private static final int SCAN_WIFI = 0x80;
    private static final int SET_WIFI_MAC = 0x84;
    private static final int SET_WIFI_PWD = 0x86;
    private static final int CONNECT_WIFI = 0x88;
    private static final int GET_SN = 0x93;
    private static final int GET_WIFI_NAME = 0x94;
    private static final int BLE_STATUS = 0x26;
    private static final int MODULE_RESET = 0x22;

    private static BodyFatDataUtil instance;

    /**
     * The method is synchronized so that two threads calling it first cannot each create an
     * instance. The instance has no fields of its own, so sharing it is harmless.
     */
    public static synchronized BodyFatDataUtil getInstance() {
        if (instance == null) {
            instance = new BodyFatDataUtil();
        }
        return instance;
    }

    private BodyFatDataUtil() {
    }

    //-------------------------------------解析-------------------------------------

    /**
     * 体重(0x01/0x02),已按小数位换算;单位为 st:lb 时为磅
     */
    public float getWeight(byte[] bytes) {
        // The weight is three unsigned big-endian bytes. For example, 00 02 0F gives 512 + 15 =
        // 527, and a byte 4 of 0x10 (P = 1) then gives 52.7.
        int raw = ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        // P comes from a 4-bit nibble, so the divisor ranges from 10^0 to 10^15. The double result
        // is narrowed to float.
        return (float) (raw / Math.pow(10, getWeightPoint(bytes)));
    }

    /**
     * 体重的小数位数
     */
    public int getWeightPoint(byte[] bytes) {
        // The high nibble holds the decimal places; for example, 0x21 gives 2.
        return (bytes[4] & 0xf0) >> 4;
    }

    /**
     * 体重单位的编码(0 kg, 1 斤, 4 st:lb, 6 lb)
     */
    public int getWeightTypint(byte[] bytes) {
        // The low nibble holds the unit; for example, 0x21 gives 1.
        return bytes[4] & 0x0f;
    }

    /**
     * 体重单位的显示文字
     */
    public String getWeightType(byte[] bytes) {
        return UnitUtil.weightUnitToString(getWeightTypint(bytes));
    }

    /**
     * 阻抗(0x05/0x07)
     */
    public int getImpedance(byte[] bytes) {
        // Bytes 1 and 2 are read big-endian; for example, 0x01 0xF4 gives 500.
        return ((bytes[1] & 0xff) << 8) | (bytes[2] & 0xff);
    }

    /**
     * 阻抗帧里的算法编号(帧至少4字节时才有)
     */
    public int getArithmetic(byte[] bytes) {
        // Index 3 is read without a length check, so the caller must first make sure the frame has
        // at least 4 bytes, or an ArrayIndexOutOfBoundsException is thrown.
        return bytes[3] & 0xff;
    }

    /**
     * 心率(0x0C),0xFF 表示没有测到
     */
    public Integer getHeart(byte[] bytes) {
        // The result is always 0..255. Treating 0xFF as "no reading" is left to the caller.
        return bytes[1] & 0xff;
    }

    /**
     * 秤算好的体脂数据(0x09)写进 record;帧不足16字节时 record 不变
     */
    public BodyFatRecord getBodyFat(byte[] bytes, BodyFatRecord record) {
        if (bytes.length < 16) {
            return record;
        }
        // Each percentage is stored in tenths; for example, 0x00 0xFA = 250 becomes 25.0.
        record.setBfr(u16(bytes, 1) / 10f);
        record.setSfr(u16(bytes, 3) / 10f);
        record.setUvi((bytes[5] & 0xff) / 10f);
        record.setRom(u16(bytes, 6) / 10f);
        // Basal metabolism is the only two-byte field stored without scaling.
        record.setBmr((float) u16(bytes, 8));
        // Bone mass arrives in tenths of a kilogram and is converted to the record's weight unit,
        // so setWeightUnit must already have been called on the record.
        record.setBm(UnitUtil.KgtoOther((bytes[10] & 0xff) / 10f, record.getWeightUnit()));
        record.setVwc(u16(bytes, 11) / 10f);
        record.setBodyAge((float) (bytes[13] & 0xff));
        record.setPp(u16(bytes, 14) / 10f);
        return record;
    }

    /**
     * 设置单位的结果(0x82): 0 成功, 1 失败需重发, 2 不支持
     */
    public int SetUnitcallback(byte[] bytes) {
        return bytes[1] & 0xff;
    }

    /**
     * 用户更新的结果(A6 2B 04): 0 成功
     */
    public int UpdateUserorUsersCallback(byte[] bytes) {
        return bytes[2] & 0xff;
    }

    /**
     * 同步离线记录的结果(A6 2B 05): 0 无记录, 1 开始发送, 2 发送完毕
     */
    public int RequestSynhistoryCallback(byte[] bytes) {
        return bytes[2] & 0xff;
    }

    /**
     * 秤算好体脂的离线记录(A6 2B 06),每包填一部分,第3包为最后一包
     */
    public McuHistoryRecordBean getMcuHistoryRecord(byte[] data, McuHistoryRecordBean bean) {
        // data[2] is the packet number. Any value other than 1..3 leaves the bean unchanged.
        switch (data[2]) {
            case 1:
                // The seconds are converted to milliseconds. u32 returns a long, so the
                // multiplication cannot overflow.
                bean.setTime(u32(data, 3) * 1000L);
                // The raw weight is stored without dividing by the decimal places; the places and
                // the unit are stored separately for the caller to apply.
                bean.setWeight(u24(data, 7));
                bean.setWeightPoint((data[10] & 0xf0) >> 4);
                bean.setWeightUnit(data[10] & 0x0f);
                bean.setAdc(u16(data, 11));
                // The sex byte is stored exactly as received; no encoding conversion happens here.
                bean.setSex(data[13] & 0xff);
                bean.setAge(data[14] & 0xff);
                bean.setHeight(data[15] & 0xff);
                break;
            case 2:
                bean.setHeartrate(data[3] & 0xff);
                bean.setBfr(u16(data, 4) / 10f);
                bean.setSfr(u16(data, 6) / 10f);
                bean.setUvi((data[8] & 0xff) / 10f);
                bean.setRom(u16(data, 9) / 10f);
                bean.setBmr(u16(data, 11));
                bean.setBm((data[13] & 0xff) / 10f);
                bean.setVwc(u16(data, 14) / 10f);
                break;
            case 3:
                bean.setBodyAge(data[3] & 0xff);
                bean.setPp(u16(data, 4) / 10f);
                break;
            default:
                break;
        }
        return bean;
    }

    /**
     * 只有体重阻抗的离线记录(A6 2B 07),第2包为最后一包
     */
    public AppHistoryRecordBean getAppHistoryRecoed(byte[] data, AppHistoryRecordBean bean) {
        // Packet 1 has the same layout as in getMcuHistoryRecord.
        switch (data[2]) {
            case 1:
                bean.setTime(u32(data, 3) * 1000L);
                bean.setWeight(u24(data, 7));
                bean.setWeightPoint((data[10] & 0xf0) >> 4);
                bean.setWeightUnit(data[10] & 0x0f);
                bean.setAdc(u16(data, 11));
                bean.setSex(data[13] & 0xff);
                bean.setAge(data[14] & 0xff);
                bean.setHeight(data[15] & 0xff);
                break;
            case 2:
                bean.setHeartrate(data[3] & 0xff);
                // The algorithm number tells the caller how to compute body fat from this record's
                // weight and impedance.
                bean.setArithmetic(data[4] & 0xff);
                break;
            default:
                break;
        }
        return bean;
    }

    //-------------------------------------命令-------------------------------------

    /**
     * 设置秤的单位
     *
     * @param unit       0 kg, 1 斤, 4 st:lb, 6 lb
     * @param deviceType 设备类型(CID)
     */
    public SendMcuBean setWeightUnit(int unit, int deviceType) {
        // mcu puts the two-byte device type in front of the payload.
        return mcu(deviceType, new byte[]{(byte) SET_UNIT, (byte) unit});
    }

    /**
     * 下发当前测量的用户,秤用它计算体脂
     */
    public SendMcuBean setUserInfo(User user, int deviceType) {
        // Only a sex of 1 becomes 1. A null or any other value becomes 0, because this command
        // uses 1 for male and 0 for female, unlike the list commands built by userCmd.
        int sex = user.getSex() != null && user.getSex() == 1 ? 1 : 0;
        // Each field is narrowed to a byte, so an age or height above 255 wraps around.
        return mcu(deviceType, new byte[]{(byte) SET_USER, (byte) sex, (byte) age(user), (byte) heightCm(user), (byte) mode(user)});
    }

    /**
     * 同步系统时间(当前时间)
     */
    public SendBleBean synSystime() {
        Calendar c = Calendar.getInstance();
        // The year minus 2000 fits in a byte. Calendar.MONTH starts at 0, which is why 1 is added.
        // All values are in the device's default time zone.
        return new SendBleBean(new byte[]{(byte) SYN_TIME, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
    }

    /**
     * 用户列表的一项
     *
     * @param index       位置,从1起
     * @param kg          该用户最近一次的体重(kg)
     * @param weightPoint 体重的小数位数
     * @param adc         该用户最近一次的阻抗
     */
    public SendBleBean setUserInfoList(User user, int index, float kg, int weightPoint, float adc) {
        // This builds the 12-byte frame from userCmd. Send one item per user, then
        // UpdateUsersComplete.
        return new SendBleBean(userCmd(USER_LIST_ITEM, user, index, kg, weightPoint, adc));
    }

    /**
     * 用户列表下发完成
     */
    public SendBleBean UpdateUsersComplete() {
        // Sent once, after every setUserInfoList item.
        return new SendBleBean(new byte[]{(byte) MULTI_USER, USER_LIST_END});
    }

    /**
     * 更新当前用户(刚测完的体重、阻抗)
     *
     * @param bodyId 当前用户在秤上的位置(SPbodyfat 存的是列表下标加1,与 setUserInfoList 的位置一致)
     */
    public SendBleBean updataPresentUser(User user, float kg, int adc, int bodyId) {
        // The decimal places are fixed at 1, so the weight is sent in tenths; for example, 60.2 kg
        // is sent as 602.
        return new SendBleBean(userCmd(PRESENT_USER, user, bodyId, kg, 1, adc));
    }

    /**
     * 请求同步秤上的离线记录
     */
    public SendBleBean RequestSynhistory() {
        return new SendBleBean(new byte[]{(byte) MULTI_USER, SYN_HISTORY});
    }

    /**
     * 告诉秤本次测量的结果
     *
     * @param type 0 失败, 1 成功
     */
    public SendBleBean sendTestStatus(int type) {
        // Only the low 8 bits of type are sent.
        return new SendBleBean(new byte[]{(byte) MULTI_USER, TEST_RESULT, (byte) type});
    }

    /**
     * 秤恢复出厂(清除秤上的用户与记录)
     */
    public SendBleBean factorySetting() {
        return new SendBleBean(new byte[]{(byte) MULTI_USER, FACTORY_SETTING});
    }

    /**
     * 模块恢复出厂(清除Wi-Fi配置)
     */
    public SendBleBean reset() {
        return new SendBleBean(new byte[]{(byte) MODULE_RESET, 0x01});
    }

    public SendBleBean scanWifi() {
        return new SendBleBean(new byte[]{(byte) SCAN_WIFI, 0x01});
    }

    /**
     * 选中的Wi-Fi
     *
     * @param mac 扫描结果里的MAC,6个以':'隔开的十进制数(可为负,即有符号字节),如 "-92:18:3:0:1:-1"
     */
    public SendBleBean setWifimac(String mac) {
        // An empty string gives a frame with only the command byte. Otherwise each ':'-separated
        // part is parsed as a decimal integer and narrowed to a byte, so "-92" becomes 0xA4. A
        // non-numeric part throws NumberFormatException.
        String[] parts = mac.isEmpty() ? new String[0] : mac.split(":");
        byte[] cmd = new byte[1 + parts.length];
        cmd[0] = (byte) SET_WIFI_MAC;
        for (int i = 0; i < parts.length; i++) {
            // trim() allows spaces around the colons.
            cmd[i + 1] = (byte) Integer.parseInt(parts[i].trim());
        }
        return new SendBleBean(cmd);
    }

    /**
     * Wi-Fi密码的一包
     *
     * @param more 1 还有后续包, 0 最后一包
     */
    public SendBleBean setWifiPwd(int more, byte[] pwd) {
        // The chunk is copied after the two header bytes. The caller splits the password and sets
        // more to 1 on every chunk except the last.
        byte[] cmd = new byte[2 + pwd.length];
        cmd[0] = (byte) SET_WIFI_PWD;
        cmd[1] = (byte) more;
        System.arraycopy(pwd, 0, cmd, 2, pwd.length);
        return new SendBleBean(cmd);
    }

    public SendBleBean connectWifi() {
        return new SendBleBean(new byte[]{(byte) CONNECT_WIFI, 0x01});
    }

    public SendBleBean getConnectWifiName() {
        return new SendBleBean(new byte[]{(byte) GET_WIFI_NAME});
    }

    public SendBleBean getSN_devicedid() {
        return new SendBleBean(new byte[]{(byte) GET_SN});
    }

    public SendBleBean queryBleStatus() {
        return new SendBleBean(new byte[]{(byte) BLE_STATUS});
    }

    //-------------------------------------工具-------------------------------------

    private byte[] userCmd(int sub, User user, int index, float kg, int weightPoint, float adc) {
        // The weight is scaled by 10^weightPoint and rounded. For example, 60.25 kg with
        // weightPoint 1 gives Math.round(602.5f) = 603. Only the low 16 bits are sent.
        int weight = Math.round((float) (kg * Math.pow(10, weightPoint)));
        int impedance = Math.round(adc);
        // The sex is passed through unchanged in the app's encoding. A null sex becomes 0.
        int sex = user.getSex() == null ? 0 : user.getSex();
        // Layout: 2B, sub-command, position, sex, age, height, mode, weight high byte, weight low
        // byte, decimal places, impedance high byte, impedance low byte.
        return new byte[]{(byte) MULTI_USER, (byte) sub, (byte) index, (byte) sex, (byte) age(user), (byte) heightCm(user),
                (byte) mode(user), (byte) (weight >> 8), (byte) weight, (byte) weightPoint, (byte) (impedance >> 8), (byte) impedance};
    }

    private SendMcuBean mcu(int deviceType, byte[] data) {
        SendMcuBean bean = new SendMcuBean();
        // The device type is sent as its low 16 bits, high byte first.
        bean.setHex(new byte[]{(byte) (deviceType >> 8), (byte) deviceType}, data);
        return bean;
    }

    /**
     * 生日无法解析时为0
     */
    private int age(User user) {
        try {
            // Any exception, such as a missing or unparsable birthday, results in 0.
            return Tools.getAge(user.getBirthday());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 没有身高时为0
     */
    private int heightCm(User user) {
        if (user.getHeight() == null || user.getHeight().isEmpty()) {
            return 0;
        }
        // The stored height is converted from the user's height unit to centimetres.
        return UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight());
    }

    private int mode(User user) {
        return user.getModeType() == null ? 0 : user.getModeType();
    }

    /**
     * Reads two bytes as unsigned big-endian, giving 0..65535.
     */
    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    private static int u24(byte[] b, int i) {
        return ((b[i] & 0xff) << 16) | ((b[i + 1] & 0xff) << 8) | (b[i + 2] & 0xff);
    }

    private static long u32(byte[] b, int i) {
        // The cast to long happens before the shift, so 80 00 00 00 gives 2147483648 instead of a
        // negative int.
        return ((long) u16(b, i) << 16) | u16(b, i + 2);
    }
}
