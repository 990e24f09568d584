/*
 * Defines the byte command codes for setting and reading the mask's status, filter, fan gear and
 * power, and the codes for the temperature unit. Each set code is odd and each get code is even.
 */
package zalvotia.net.modulegauzemask.Ble;

/**
 * des:口罩常量类
 */
public class SmartMaskBleConfig {

    /** 智能口罩功能广播的标识字符串前缀值*/
    public static final int SMART_MASK = 0x22;

    /**设置状态**/
    public static final byte SET_STATUS = 0x01;
    /**获取状态**/
    public static final byte GET_STATUS = 0x02;
    /**设置滤网信息**/
    public static final byte SET_FILTER = 0x03;
    /**获取滤网信息**/
    public static final byte GET_FILTER = 0x04;
    /**设置风扇档位信息**/
    public static final byte SET_FAN = 0x05;
    /**获取风扇档位信息**/
    public static final byte GET_FAN = 0x06;
    /**设置电源状态**/
    public static final byte SET_POWER = 0x07;

    /**
     * MaskUtil.getTempUnit shows Celsius only for UNIT_C. SPMask.getTempUnit defaults to 1, which
     * equals UNIT_C.
     */
    public static final byte UNIT_C = 0x01;
    public static final byte UNIT_F =0x02;
}
