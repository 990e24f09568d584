/*
 * Bridges the electric toothbrush over one BleDevice connection, sending two kinds of commands and
 * routing two kinds of incoming frames to callbacks. MCU commands go out through sendMcu with the
 * toothbrush CID in front. Bluetooth-module commands, such as token, battery and all Wi-Fi setup,
 * go out as bare module frames. MCU replies arrive in onNotifyData and module replies in
 * onNotifyDataA6. Token and battery replies reach ToothBrushCallback, and every other module reply
 * reaches ToothBrushWiFiCallback. init creates the static instance on connect; clear detaches both
 * callbacks and drops it.
 */
package zalvotia.net.toothbrush.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.mbluetoothlib.BleByteUtils;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 电动牙刷(类型18, CID 0x0012)的协议:解析牙刷发来的数据,发送命令。回复与命令同码。
 * <p>
 * 牙刷MCU透传(A7帧的内容),两字节的数为大端,时长单位为秒:
 * <pre>
 * APP -> 牙刷                                      牙刷 -> APP
 *  01                        查询默认档位与时长      01 T(2) MODE LEVEL     LEVEL 1 一级模式, 2 二级(自定义)模式
 *  02 T(2) MODE LEVEL        设置默认(T 为0不改时长, 02 RESULT              0 成功
 *                            MODE 为0不改档位)
 *  03                        查询支持的档位          03 N1 M(N1) N2 M(N2)   一级档位,二级档位(0xFF 手动模式)
 *  04 MODE LEVEL HZ(2) DUTY  试用(全0 结束试用)      04 RESULT              0 成功, 1..5 牙刷拒绝的原因
 *  06                        刷牙记录已收到          05 T(2) L(2) R(2) MODE BATTERY   一次刷牙结束:
 *                                                                           总时长,左边,右边,档位,电量%
 *  07                        查询二级默认档位        07 MODE
 *  08 MODE                   设置二级默认档位        08 RESULT
 *  09 HZ(2) DUTY T(2)        设置手动模式参数        09 RESULT
 *  0A                        查询手动模式参数        0A MODE HZ(2) DUTY     HZ 频率, DUTY 占空比%
 * </pre>
 * 蓝牙模块命令(A6帧的内容):
 * <pre>
 *  7F TOKEN(6)      鉴权,TOKEN 为令牌的低6字节    7F STATE    0 牙刷未开机(请按电源键), 其他 已鉴权,
 *                                                            3 为按电源键开机后补发的
 *  28               电池                          28 CHARGE BATTERY
 *  93               设备id                        93 ID(4) 0 0 0 0   牙刷联网后云端给的设备id, 未联网为0
 *  26               模块状态                      26 WIFI<<4|BLE WORK    WIFI 3 已连上Wi-Fi
 *  94               已连接的Wi-Fi名               94 NAME
 *  80 01            扫描Wi-Fi                     80 STATE, 每个网络 81 NO NAME 与
 *                                                 82 NO MAC(6) DB SECURITY STATE, 最后 83 COUNT
 *  84 MAC(6)        选中Wi-Fi                     84 RESULT
 *  86 MORE PWD      Wi-Fi密码(每包最多14字节,     86 RESULT (最后一包之后)
 *                   MORE 1 还有后续包, 0 最后一包)
 *  88 01            连接Wi-Fi                     88 RESULT, 连上后 26 状态
 *  22 01            清除Wi-Fi配置                 22 RESULT
 * </pre>
 * 回调都在主线程(BleDevice 在主线程分发数据)。
 */
public class ToothBrushBleData extends BaseBleDeviceData {
    private static final String TAG = ToothBrushBleData.class.getName();
    /**
     * Sent as 0x00 0x12 before every MCU payload and matched against the type of incoming MCU
     * frames.
     */
    private static final int CID = 0x0012;

    private static final int GET_DEFAULT = 0x01;
    private static final int SET_DEFAULT = 0x02;
    private static final int GET_SUPPORT_GEARS = 0x03;
    private static final int TRY_OUT = 0x04;
    /**
     * Comes from the toothbrush unasked; the app answers with TEST_FINISH_ACK.
     */
    private static final int TEST_FINISH = 0x05;
    private static final int TEST_FINISH_ACK = 0x06;
    private static final int GET_TWO_LEVEL_DEFAULT = 0x07;
    private static final int SET_TWO_LEVEL_DEFAULT = 0x08;
    private static final int SET_MANUAL = 0x09;
    private static final int GET_MANUAL = 0x0A;

    private static final int TOKEN = 0x7F;
    private static final int BATTERY = 0x28;
    private static final int DEVICE_ID = 0x93;
    private static final int BLE_STATUS = 0x26;
    private static final int WIFI_NAME = 0x94;
    private static final int SCAN_WIFI = 0x80;
    private static final int WIFI_LIST_NAME = 0x81;
    private static final int WIFI_LIST_INFO = 0x82;
    private static final int WIFI_SCAN_FINISH = 0x83;
    private static final int SET_WIFI_MAC = 0x84;
    /**
     * Only received: a 0x85 frame triggers onGetCurrentMac and no payload is read.
     */
    private static final int GET_WIFI_MAC = 0x85;
    private static final int SET_WIFI_PWD = 0x86;
    private static final int CONNECT_WIFI = 0x88;
    private static final int CLEAR_WIFI = 0x22;

    /**
     * Replaced on every init and cleared only by clear on that same instance.
     */
    private static ToothBrushBleData instance;

    private ToothBrushCallback toothBrushCallback;
    private ToothBrushWiFiCallback toothBrushWiFiCallback;

    /**
     * 连接上牙刷后调用,之后 getInstance 返回这个牙刷的实例
     */
    public static void init(BleDevice bleDevice) {
        // A new instance starts with no callbacks, so listeners must be set again after each init.
        instance = new ToothBrushBleData(bleDevice);
    }

    /**
     * 连接上的牙刷,init 之前或 clear 之后为 null
     */
    public static ToothBrushBleData getInstance() {
        return instance;
    }

    private ToothBrushBleData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setToothBrushCallback(ToothBrushCallback toothBrushCallback) {
        this.toothBrushCallback = toothBrushCallback;
    }

    public void setToothBrushWiFiCallback(ToothBrushWiFiCallback toothBrushWiFiCallback) {
        this.toothBrushWiFiCallback = toothBrushWiFiCallback;
    }

    /**
     * 退出牙刷页面:不再回调,getInstance 返回 null
     */
    public void clear() {
        // Callbacks are dropped first so this instance stops reporting even when the static field
        // already points to a newer one.
        toothBrushCallback = null;
        toothBrushWiFiCallback = null;
        // Only a matching instance clears the field, so clearing an old instance cannot drop a
        // newer connection.
        if (instance == this) {
            instance = null;
        }
    }

    //-------------------------------------MCU命令-------------------------------------

    public void getdefaultGearAndDuration() {
        sendMcu(GET_DEFAULT);
    }

    /**
     * 设置默认的刷牙时长与档位
     *
     * @param duration 刷牙时长(秒),0 不改
     * @param mode     档位,0 不改
     * @param level    1 一级模式, 2 二级模式
     */
    public void setDefault(int duration, int mode, int level) {
        // Duration 120 s, mode 3 and level 1 send 02 00 78 03 01.
        sendMcu(SET_DEFAULT, duration >> 8, duration, mode, level);
    }

    public void getSupportGears() {
        sendMcu(GET_SUPPORT_GEARS);
    }

    /**
     * 试用一个档位,全部为0时结束试用
     *
     * @param hz   手动模式的频率
     * @param duty 手动模式的占空比
     */
    public void setTryOut(int mode, int level, int hz, int duty) {
        // The frequency goes high byte first: hz 250 is sent as 00 FA.
        sendMcu(TRY_OUT, mode, level, hz >> 8, hz, duty);
    }

    /**
     * 告诉牙刷刷牙记录已收到
     */
    public void testFinishSuccess() {
        sendMcu(TEST_FINISH_ACK);
    }

    public void getTwoLevelDefault() {
        sendMcu(GET_TWO_LEVEL_DEFAULT);
    }

    public void setTwoLevelDefault(int mode) {
        sendMcu(SET_TWO_LEVEL_DEFAULT, mode);
    }

    /**
     * @param hz       频率
     * @param duty     占空比
     * @param duration 刷牙时长(秒)
     */
    public void setManualParameter(int hz, int duty, int duration) {
        // hz 300, duty 50 and duration 120 send 09 01 2C 32 00 78.
        sendMcu(SET_MANUAL, hz >> 8, hz, duty, duration >> 8, duration);
    }

    public void getManualParameter() {
        sendMcu(GET_MANUAL);
    }

    private void sendMcu(int... payload) {
        // Each int keeps only its low byte, which is how the pairs x >> 8 and x split a 16-bit
        // value into two bytes.
        byte[] data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            data[i] = (byte) payload[i];
        }
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(new byte[]{(byte) (CID >> 8), (byte) CID}, data);
        sendData(bean);
    }

    //-------------------------------------模块命令-------------------------------------

    /**
     * 鉴权:0x7F 加令牌的低6字节
     */
    public void requestToken(long tokenId) {
        // The command is 0x7F followed by six bytes copied from index 2 of the converted token;
        // the bytes before index 2 are not sent.
        byte[] token = BleByteUtils.long2Bytes(tokenId);
        byte[] cmd = new byte[7];
        cmd[0] = (byte) TOKEN;
        System.arraycopy(token, 2, cmd, 1, 6);
        // Sent as a module frame, not through sendMcu, so no CID is added.
        sendData(new SendBleBean(cmd));
    }

    public void getBattery() {
        sendBle(BATTERY);
    }

    public void getDevicedid() {
        sendBle(DEVICE_ID);
    }

    public void queryBleStatus() {
        sendBle(BLE_STATUS);
    }

    public void getConnectWifiName() {
        sendBle(WIFI_NAME);
    }

    public void scanWifi() {
        // Results arrive per network in onScanWifiName and onScanWifiInfo, and end with
        // onScanFinish.
        sendBle(SCAN_WIFI, 0x01);
    }

    /**
     * @param mac 扫描结果里的MAC,6个以':'隔开的十进制数(有符号字节),如 "-92:18:52:86:0:0"
     */
    public void setWifimac(String mac) {
        // A null MAC becomes an empty array, fails the six-part check and is logged instead of
        // sent.
        String[] parts = mac == null ? new String[0] : mac.split(":");
        if (parts.length != 6) {
            L.e(TAG, "Wi-Fi MAC 格式错误:" + mac);
            return;
        }
        byte[] cmd = new byte[7];
        cmd[0] = (byte) SET_WIFI_MAC;
        for (int i = 0; i < 6; i++) {
            // Each part is a signed decimal byte as built by the 0x82 parser below, so "-92" goes
            // out as 0xA4 and the original bytes come back; a part that is not a number throws
            // NumberFormatException and nothing is sent.
            cmd[i + 1] = (byte) Integer.parseInt(parts[i].trim());
        }
        sendData(new SendBleBean(cmd));
    }

    /**
     * @param more 1 还有后续包, 0 最后一包
     * @param pwd  密码的一段(最多14字节)
     */
    public void setWifiPwd(int more, byte[] pwd) {
        // Layout is 86, the more flag, then the bytes; a 20-byte password goes as 14 bytes with
        // more 1, then 6 bytes with more 0.
        byte[] cmd = new byte[pwd.length + 2];
        cmd[0] = (byte) SET_WIFI_PWD;
        cmd[1] = (byte) more;
        System.arraycopy(pwd, 0, cmd, 2, pwd.length);
        sendData(new SendBleBean(cmd));
    }

    public void connectWifi() {
        sendBle(CONNECT_WIFI, 0x01);
    }

    public void clearWifiList() {
        // Sent as 22 01; the result comes back through onClearWifiResult.
        sendBle(CLEAR_WIFI, 0x01);
    }

    private void sendBle(int... payload) {
        byte[] data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            data[i] = (byte) payload[i];
        }
        // Module frames carry no CID; the bytes go out as given.
        sendData(new SendBleBean(data));
    }

    //-------------------------------------解析-------------------------------------

    @Override
    public void onNotifyData(byte[] hex, int type) {
        // The two-byte minimum covers the cases below that read hex[1] without a check of their
        // own.
        if (type != CID || hex == null || hex.length < 2) {
            return;
        }
        L.i(TAG, "接收:" + BleStrUtils.byte2HexStr(hex));
        // Read once into a local so all cases use the same callback; with none set the frame is
        // dropped, and acknowledging a brushing record is left to the callback's owner through
        // testFinishSuccess.
        ToothBrushCallback callback = toothBrushCallback;
        if (callback == null) {
            return;
        }
        switch (hex[0] & 0xff) {
            case GET_DEFAULT:
                // Five bytes: 01 00 B4 02 01 gives 180 s, mode 2, level 1.
                if (hex.length >= 5) {
                    callback.onGetDefaultGearAndDuration(u16(hex, 1), hex[3] & 0xff, hex[4] & 0xff);
                }
                break;
            case SET_DEFAULT:
            case SET_TWO_LEVEL_DEFAULT:
            case SET_MANUAL:
                // Three setting replies share one callback and are told apart by the raw command
                // byte: 2, 8 or 9.
                callback.onSetDefaultModeAndManualModeResult(hex[0], hex[1] & 0xff);
                break;
            case GET_SUPPORT_GEARS: {
                int n1 = hex[1] & 0xff;
                // The first test makes sure the N2 byte at index N1+2 exists before it is read,
                // the second that all N2 gears fit; 03 02 01 02 01 FF gives oneMode [1, 2] and
                // twoMode [255].
                if (hex.length < n1 + 3 || hex.length < n1 + 3 + (hex[n1 + 2] & 0xff)) {
                    return;
                }
                List<Integer> oneMode = new ArrayList<>();
                for (int i = 0; i < n1; i++) {
                    oneMode.add(hex[2 + i] & 0xff);
                }
                int n2 = hex[n1 + 2] & 0xff;
                List<Integer> twoMode = new ArrayList<>();
                for (int i = 0; i < n2; i++) {
                    twoMode.add(hex[n1 + 3 + i] & 0xff);
                }
                callback.onGetSupportGears(oneMode, twoMode);
                break;
            }
            case TRY_OUT:
                callback.onTryOutResult(hex[1] & 0xff);
                break;
            case TEST_FINISH:
                // 05 00 78 00 3C 00 3C 03 50 gives 120 s total, 60 s left, 60 s right, gear 3 and
                // 80%.
                if (hex.length >= 9) {
                    callback.onTestFinish(u16(hex, 1), u16(hex, 3), u16(hex, 5), hex[7] & 0xff, hex[8] & 0xff);
                }
                break;
            case GET_TWO_LEVEL_DEFAULT:
                callback.onTwoLevelModeDefault(hex[1] & 0xff);
                break;
            case GET_MANUAL:
                // Mode at 1, frequency at 2-3, duty at 4.
                if (hex.length >= 5) {
                    callback.onGetManualParameter(hex[1] & 0xff, u16(hex, 2), hex[4] & 0xff);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotifyDataA6(byte[] hex) {
        // Module frames carry no CID, so only emptiness is checked before the command byte is
        // read.
        if (hex == null || hex.length < 1) {
            return;
        }
        int cmd = hex[0] & 0xff;
        ToothBrushCallback callback = toothBrushCallback;
        // Token and battery are handled before the Wi-Fi callback is looked at, so they still
        // arrive when no Wi-Fi callback is set.
        if (cmd == TOKEN || cmd == BATTERY) {
            if (callback == null || hex.length < 2) {
                return;
            }
            if (cmd == TOKEN) {
                callback.onGetTokenResult(hex[1] & 0xff);
            } else if (hex.length >= 3) {
                callback.onGetBattery(hex[1] & 0xff, hex[2] & 0xff);
            }
            return;
        }
        // Every other module reply needs the Wi-Fi callback and is dropped without it.
        ToothBrushWiFiCallback wiFiCallback = toothBrushWiFiCallback;
        if (wiFiCallback == null) {
            return;
        }
        switch (cmd) {
            case DEVICE_ID:
                if (hex.length >= 5) {
                    // The first byte is widened to long before shifting so a set top bit stays
                    // positive: 80 00 00 01 gives 2147483649.
                    long id = ((long) (hex[1] & 0xff) << 24) | ((hex[2] & 0xff) << 16) | ((hex[3] & 0xff) << 8) | (hex[4] & 0xff);
                    wiFiCallback.onGetDeviceId(id);
                }
                break;
            case BLE_STATUS:
                if (hex.length >= 3) {
                    // The low nibble is the BLE state and the high nibble the Wi-Fi state: 0x31
                    // gives BLE 1 and Wi-Fi 3, connected.
                    wiFiCallback.onBleConnectStatus(hex[1] & 0x0F, (hex[1] & 0xF0) >> 4, hex[2] & 0xff);
                }
                break;
            case WIFI_NAME:
                // Every byte after the command is decoded as UTF-8; a frame with only the command
                // gives an empty byte array to decode.
                wiFiCallback.onConnectedWifiName(BleStrUtils.convertUTF8ToString(copy(hex, 1, hex.length)));
                break;
            case WIFI_LIST_NAME:
                if (hex.length >= 2) {
                    // Byte 1 is the network number that pairs this name with the later 0x82 info
                    // frame; the rest is the UTF-8 name.
                    wiFiCallback.onScanWifiName(hex[1] & 0xff, BleStrUtils.convertUTF8ToString(copy(hex, 2, hex.length)));
                }
                break;
            case WIFI_LIST_INFO:
                if (hex.length >= 11) {
                    StringBuilder mac = new StringBuilder();
                    // Bytes 2..7 become signed decimals joined by ':', so A4 12 34 56 00 00 gives
                    // "-92:18:52:86:0:0", the form setWifimac parses back.
                    for (int i = 2; i < 8; i++) {
                        mac.append(i > 2 ? ":" : "").append(hex[i]);
                    }
                    // After the MAC come signal at 8, security at 9 and status at 10, all
                    // unsigned.
                    wiFiCallback.onScanWifiInfo(hex[1] & 0xff, mac.toString(), hex[8] & 0xff, hex[9] & 0xff, hex[10] & 0xff);
                }
                break;
            case WIFI_SCAN_FINISH:
                wiFiCallback.onScanFinish();
                break;
            case SET_WIFI_MAC:
            case SET_WIFI_PWD:
            case CONNECT_WIFI:
                if (hex.length >= 2) {
                    wiFiCallback.onSetWifiNameOrPawOrConnectCallback(cmd, hex[1] & 0xff);
                }
                break;
            case GET_WIFI_MAC:
                wiFiCallback.onGetCurrentMac();
                break;
            case CLEAR_WIFI:
                if (hex.length >= 2) {
                    wiFiCallback.onClearWifiResult(hex[1] & 0xff);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Big-endian unsigned 16-bit read; every caller checks the frame length before calling it.
     */
    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    private static byte[] copy(byte[] b, int from, int to) {
        // Copies from index from up to but not including to; equal bounds give an empty array.
        byte[] out = new byte[to - from];
        System.arraycopy(b, from, out, 0, out.length);
        return out;
    }

    /**
     * 牙刷的回调
     */
    public interface ToothBrushCallback {
        /**
         * 试用的结果: 0 成功, 1..5 牙刷拒绝的原因
         */
        void onTryOutResult(int result);

        /**
         * 一次刷牙结束
         *
         * @param birTime      总时长(秒)
         * @param leftBirTime  左边时长
         * @param rightBirTime 右边时长
         * @param gears        档位
         * @param electricity  电量%
         */
        void onTestFinish(int birTime, int leftBirTime, int rightBirTime, int gears, int electricity);

        /**
         * chargeStatus is byte 1 and electricity byte 2 of the 0x28 reply.
         */
        void onGetBattery(int chargeStatus, int electricity);

        /**
         * 手动模式的参数
         *
         * @param gears     档位(0xFF)
         * @param frequency 频率
         * @param duty      占空比
         */
        void onGetManualParameter(int gears, int frequency, int duty);

        /**
         * 设置的结果
         *
         * @param mode   回复的命令: 2 设置默认, 8 设置二级默认档位, 9 设置手动模式参数
         * @param result 0 成功
         */
        void onSetDefaultModeAndManualModeResult(byte mode, int result);

        /**
         * level is the unsigned byte 1 of the 0x07 reply.
         */
        void onTwoLevelModeDefault(int level);

        /**
         * @param oneMode 一级档位
         * @param twoMode 二级(自定义)档位
         */
        void onGetSupportGears(List<Integer> oneMode, List<Integer> twoMode);

        /**
         * @param birTime 刷牙时长(秒)
         * @param gears   档位
         * @param level   1 一级模式, 2 二级模式
         */
        void onGetDefaultGearAndDuration(int birTime, int gears, int level);

        /**
         * 鉴权的结果: 0 牙刷未开机, 其他 已鉴权(3 为按电源键开机后)
         */
        void onGetTokenResult(int type);
    }

    /**
     * 牙刷Wi-Fi模块的回调
     */
    public interface ToothBrushWiFiCallback {
        /**
         * @param bleStatus  蓝牙状态
         * @param wifiStatus Wi-Fi状态: 3 已连上
         * @param workStatus 工作状态
         */
        void onBleConnectStatus(int bleStatus, int wifiStatus, int workStatus);

        void onGetCurrentMac();

        /**
         * 云端给牙刷的设备id, 未联网为0
         */
        void onGetDeviceId(long deviceId);

        void onConnectedWifiName(String name);

        void onScanFinish();

        /**
         * no matches the number passed to onScanWifiInfo for the same network.
         */
        void onScanWifiName(int no, String wifiName);

        /**
         * @param no       网络编号
         * @param mac      网络的MAC
         * @param db       信号
         * @param security 加密方式: 0 开放, 1 WEP, 2 WPA_PSK, 3 WPA2_PSK, 4 WPA/WPA2_PSK, 5 WPA2企业
         * @param status   网络状态
         */
        void onScanWifiInfo(int no, String mac, int db, int security, int status);

        /**
         * 清除Wi-Fi配置的结果, 0 成功
         */
        void onClearWifiResult(int status);

        /**
         * @param type   0x84 选中Wi-Fi, 0x86 密码, 0x88 连接
         * @param status 0 成功
         */
        void onSetWifiNameOrPawOrConnectCallback(int type, int status);
    }
}
