/*
 * Defines the callbacks through which device readings and settings reach the user interface. Every
 * value arrives as a raw integer, and signs, decimal places and units come in their own fields,
 * apart from the values they qualify. Live status and current readings, stored parameters, and dew
 * point with humidity and ambient temperature each have their own call.
 */
package zalvotia.net.moduleinfraredtemp.Ble

interface BleUICallback {

    /**
     * 设备状态，包含红外枪设置
     */
    fun onDeviceStatus(
            /*测量、保持*/scanOrHold: Int,
            /*℃、℉*/tempUnit: Int,
            laser: Int,
            backlamp: Int,
            lowbattery: Int,
            alarmH: Int,
            alarmL: Int,
            flashlight: Int,
            mode: Int,
            mainTag: Int,
            mainSign: Int,
            mainDecimal: Int,
            subTag: Int,
            subSign: Int,
            subDecimal: Int,
            mainValue: Int,
            subValue: Int,
            ems: Int,
            shutdown: Int
    )

    /**
     * Reports the configurable settings apart from the live status. Each alarm threshold comes
     * with its own sign and unit fields, separate from the threshold value.
     */
    fun onDeviceParameter(
            emissivity: Int,//发射率
            shutdown: Int,//自动关机时间
            alarmHSigin: Int,//报警高温符号
            alarmHUnit: Int,//报警高温单位
            alarmLSigin: Int,//报警低温符号
            alarmLUnit: Int,//报警低温单位
            alarmH: Int,//报警高温
            alarmL: Int//报警低温
    )

    /**
     * 设备状态1，包含露点
     */
    fun onDeviceStatus1(
            /*测量、保持*/scanOrHold: Int,
            dewTempSigin: Int,//露点符号
            dewTempDecimal: Int,//露点小数位
            dewTemp: Int,//露点温度
            humidity: Int,//湿度
            envTempSigin: Int,//环境温度符号
            envTempDecimal: Int,//环境温度小数位
            envTemp: Int//环境温度
    )
}
