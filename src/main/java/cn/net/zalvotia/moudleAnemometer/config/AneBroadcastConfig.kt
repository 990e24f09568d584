/*
 * Holds the string keys for anemometer broadcast events (connection state, Bluetooth on or off,
 * measurement start and reset, data refresh and alarm changes) as values of one singleton object,
 * so that code sending or matching these events can share a single set of constants.
 */
package cn.net.zalvotia.moudleAnemometer.config

object AneBroadcastConfig {
    /**
     * 广播开始
     */
    val ANE_CONNECTING = "ANE_CONNECTING"

    /**
     * 广播结束
     */
    val ANE_DISCONNECT = "ANE_DISCONNECT"

    /**
     * 连接成功
     */
    val ANE_CONNECTED = "ANE_CONNECTED"

    /**
     * 连接超时
     */
    val ANE_CONNECT_TIME_OUT = "ANE_CONNECT_TIME_OUT"

    /**
     * 重新连接
     */
    val ANE_CONNECT_RECONNECT = "ANE_CONNECT_RECONNECT"

    /**
     * 通知用户请求打开蓝牙
     */
    val ANE_REQUEST_OPEN_BLE = "ANE_REQUEST_OPEN_Ble"

    /**
     * 蓝牙开启
     */
    val ANE_BLE_OPEN = "ANE_BLE_OPEN"

    /**
     * 蓝牙关闭
     */
    val ANE_BLE_CLOSE = "ANE_BLE_CLOSE"

    /**
     * 开始测量
     */
    val ANE_START = "ANE_START"

    /**
     * 开始下一次测量
     */
    val ANE_RESET = "ANE_RESET"

    /**
     * 测量结束 刷新UI
     */
    val ANE_REFRESH_DATA = "ANE_REFRESH_DATA"
    /**
     * Its value differs from ANE_REFRESH_DATA only by the trailing "_Line" suffix, and that mixed
     * case must match exactly wherever the string is compared.
     */
    val ANE_REFRESH_DATA_LINE = "ANE_REFRESH_DATA_Line"

    /**
     * 刷新报警
     */
    val ANE_MODIFY_ALARM = "ANE_MODIFY_ALARM"
}
