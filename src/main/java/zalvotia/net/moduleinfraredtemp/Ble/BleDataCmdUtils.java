/*
 * Builds the command beans sent to the infrared thermometer and offers helpers for its temperature
 * units and mode names. Every command goes through getSendMcuBean, which puts the two CID bytes
 * ahead of a payload whose first byte is the command code. The bean is returned, not sent, so the
 * caller chooses the connection. The unit helpers convert between Celsius and Fahrenheit so
 * readings in either unit can be compared in Celsius.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * 红外测温仪(类型32)下发的命令,以及温度单位、模式的换算和显示。
 * 命令是MCU透传(A7帧)的内容,格式见 {@link HpInfraredTempBleDeviceData}。
 * 温度单位: 0 ℃, 1 ℉。
 */
public class BleDataCmdUtils {
    /**
     * Package-private so the receiving class can filter incoming frames by the same CID.
     */
    static final int CID = 0x0020;
    /**
     * 按键: 遥控按键的编号(1唤醒 2测量 3停止 4复位 5激光 6背光 7手电 8模式 9发射率 10上 11下 12℃ 13℉)
     */
    static final int CMD_KEY = 0x81;
    /**
     * 查询设备参数(发射率、自动关机、报警值),设备回 0x03
     */
    static final int CMD_GET_PARAMETER = 0x82;
    /**
     * 设置发射率(百分比),设备回 0x04
     */
    static final int CMD_SET_EMISSIVITY = 0x83;
    /**
     * 设置自动关机时间,设备回 0x05
     */
    static final int CMD_SET_SHUTDOWN = 0x84;
    /**
     * 设置高低温报警值,设备回 0x06
     */
    static final int CMD_SET_ALARM = 0x85;

    private static SendMcuBean getSendMcuBean(byte... payload) {
        SendMcuBean bean = new SendMcuBean();
        // 0x0020 splits into the bytes 0x00 0x20.
        bean.setHex(new byte[]{(byte) (CID >> 8), (byte) CID}, payload);
        return bean;
    }

    /**
     * 遥控按键
     *
     * @param key 1唤醒 2开始测量 3停止 4复位 5激光 6背光 7手电筒 8模式 9发射率 10上 11下 12℃ 13℉
     */
    public static SendMcuBean setCmd(int key) {
        return getSendMcuBean((byte) CMD_KEY, (byte) key);
    }

    /**
     * 查询设备参数
     */
    public static SendMcuBean getDeviceParameter() {
        return getSendMcuBean((byte) CMD_GET_PARAMETER);
    }

    /**
     * 设置发射率
     *
     * @param emissivity 百分比,如 95 = 0.95
     */
    public static SendMcuBean setEmissivity(int emissivity) {
        // Sent as one unsigned byte: 95 goes out as 0x5F.
        return getSendMcuBean((byte) CMD_SET_EMISSIVITY, (byte) emissivity);
    }

    /**
     * 设置自动关机时间,0 不自动关机
     */
    public static SendMcuBean setShutDown(int time) {
        return getSendMcuBean((byte) CMD_SET_SHUTDOWN, (byte) time);
    }

    /**
     * 设置报警值:符号和数值分开下发,数值取绝对值(整数度)
     *
     * @param unit  报警值的单位 0 ℃, 1 ℉
     * @param hSign 高温报警值符号 0 正, 1 负
     * @param lSign 低温报警值符号 0 正, 1 负
     */
    public static SendMcuBean setWarm(int unit, int hSign, int lSign, int warmH, int warmL) {
        // Signs are dropped here and travel only in hSign and lSign, which the caller must set;
        // warmL -20 with lSign 1 goes out as 01 00 14.
        int h = Math.abs(warmH);
        int l = Math.abs(warmL);
        // Each magnitude goes high byte first, so values up to 65535 fit.
        return getSendMcuBean((byte) CMD_SET_ALARM, (byte) unit, (byte) hSign, (byte) (h >> 8), (byte) h,
                (byte) lSign, (byte) (l >> 8), (byte) l);
    }

    /**
     * 温度单位的符号
     */
    public static String UnitStr(int unit) {
        return unit == 1 ? "℉" : "℃";
    }

    /**
     * 温度单位换算
     *
     * @param value    温度
     * @param unit     value 的单位 0 ℃, 1 ℉
     * @param toUnit   换算成的单位
     */
    public static float UnitConversion(int value, int unit, int toUnit) {
        if (unit == toUnit) {
            return value;
        }
        if (toUnit == 1) {
            // 37 ℃ gives 37 × 9 / 5 + 32 = 98.6 ℉.
            return (float) (value * 9.0 / 5.0 + 32);
        }
        // Any toUnit other than 1 counts as Celsius: 100 ℉ gives (100 − 32) × 5 / 9 ≈ 37.8 ℃.
        return (float) ((value - 32) * 5.0 / 9.0);
    }

    /**
     * 换算成摄氏度(曲线和最大最小值比较用)
     */
    public static float getC(float value, int unit) {
        // Only unit 1 is converted; every other value is taken to be Celsius already.
        if (unit == 1) {
            return (float) ((value - 32) * 5.0 / 9.0);
        }
        return value;
    }

    /**
     * 测量模式的名称(记录里的状态),模式编号与屏幕 HomeView.mode 一致;其他模式为 null
     */
    public static String ModeStr(int mode) {
        // Mode 0 or anything above 7 gives null, so callers must handle a missing label.
        switch (mode) {
            case 1:
                return "MAX";
            case 2:
                return "AVG";
            case 3:
                return "MIN";
            case 4:
                return "DIF";
            case 5:
                return "LAL";
            case 6:
                return "HAL";
            case 7:
                return "E";
            default:
                return null;
        }
    }
}
