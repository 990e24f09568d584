/*
 * Turns the integer fields stored in an AnemometerRecord into Float readings. Each private helper
 * divides the raw Int by a scale picked from the unit saved with the record. The one-argument
 * public overloads return the value in the record's own unit. The two-argument overloads pass that
 * value, with the stored unit, to AneUnitUtil to convert it to the requested unit. Humidity is
 * only scaled, and nothing is kept between calls.
 */
package cn.net.zalvotia.moudleAnemometer.util

import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import com.normevik.greendaolib.bean.AnemometerRecord

object AneDataUtil {
    /**
     * 由保存的风速记录中，根据目标单位获取风速
     * 例如：将之前设置的单位是：km/h,转到m/s
     */
    fun getWind(data: AnemometerRecord, unit: Int) =
        AneUnitUtil.getWind(getWind(data), data.unitWind, unit)

    /**
     * 获取基础实际风速,将单位、目标实际风速换算为默认的风速
     */
    fun getWind(data: AnemometerRecord) =
        getWind(data.wind, data.unitWind)

    /**
     * Raw m/s values are hundredths and every other code, known or not, is tenths: 1234 saved as
     * m/s gives 12.34, and 1234 saved as km/h gives 123.4.
     */
    private fun getWind(wind: Int, unit: Int): Float {
        return when (unit) {
            AneConfig.UNIT_MS -> {
                wind / 100f
            }
            AneConfig.UNIT_KMH, AneConfig.UNIT_FTMIN,
            AneConfig.UNIT_KNOTS -> {
                wind / 10f
            }
            // This branch and the else branch return the same as the one above, so only m/s is
            // scaled differently.
            AneConfig.UNIT_MPH -> {
                wind / 10f
            }
            else -> {
                wind / 10f
            }
        }
    }

    /**
     * 由保存的温度记录中，根据目标单位获取温度
     * 例如：将之前设置的单位是：C,转到F
     */
    fun getTemp(data: AnemometerRecord, unit: Int) =
        AneUnitUtil.getTemp(getTemp(data), data.unitTemp, unit)

    /**
     * 获取基础实际温度,将单位、目标实际温度换算为默认的温度
     */
    fun getTemp(data: AnemometerRecord) =
        getTemp(data.temp, data.unitTemp)

    /**
     * Celsius is stored in hundredths, and Fahrenheit or any other code in tenths: 2550 with
     * UNIT_C gives 25.5, and with UNIT_F gives 255.0.
     */
    private fun getTemp(temp: Int, unit: Int): Float {
        return when (unit) {
            AneConfig.UNIT_C -> {
                temp / 100f
            }
            AneConfig.UNIT_F -> {
                temp / 10f
            }
            else -> {
                temp / 10f
            }
        }
    }

    /**
     * 由保存的气压记录中，根据目标单位获取气压
     * 例如：将之前设置的单位是：inHg,转到hpa
     */
    fun getPressure(data: AnemometerRecord, unit: Int) =
        AneUnitUtil.getPressure(getPressure(data), data.unitPressure, unit)

    /**
     * 获取基础气压,将单位、目标气压换算为默认的气压
     */
    fun getPressure(data: AnemometerRecord) =
        getPressure(data.pressure, data.unitPressure)

    /**
     * Only inHg carries a scale (2992 becomes 29.92); any other unit is used as the whole number
     * stored.
     */
    private fun getPressure(pressure: Int, unit: Int) =
        if (unit == AneConfig.UNIT_INHG) {
            pressure / 100f
        } else {
            pressure.toFloat()
        }

    /**
     * 由保存的海拔记录中，根据目标单位获取海拔
     * 例如：将之前设置的单位是：m,转到ft
     */
    fun getAltitude(data: AnemometerRecord, unit: Int) =
        AneUnitUtil.getAltitude(getAltitude(data), data.unitAltitude, unit)

    /**
     * 获取基础海拔,将单位、目标海拔换算为默认的海拔
     */
    fun getAltitude(data: AnemometerRecord) =
        getAltitude(data.altitude, data.unitAltitude)

    /**
     * The unit is ignored, so altitude is always the stored integer as a Float, in whatever unit
     * the record holds.
     */
    private fun getAltitude(altitude: Int, unit: Int) = altitude.toFloat()

    /**
     * 获取湿度
     */
    fun getHumidity(data: AnemometerRecord) = data.humidity / 10f

    /**
     * 由保存的体感预测记录中，根据目标单位获取体感预测温度
     * 例如：将之前设置的单位是：C,转到F
     */
    fun getChill(data: AnemometerRecord, unit: Int) =
        AneUnitUtil.getTemp(getChill(data), data.unitTemp, unit)

    /**
     * 获取基础体感预测温度,将单位、体感预测温度换算为默认的体感预测温度
     */
    fun getChill(data: AnemometerRecord) =
        getChill(data.chill, data.unitTemp)

    /**
     * Uses the record's temperature unit and the same scale as getTemp: Celsius in hundredths,
     * anything else in tenths.
     */
    private fun getChill(chill: Int, unit: Int): Float {
        return when (unit) {
            AneConfig.UNIT_C -> {
                chill / 100f
            }
            AneConfig.UNIT_F -> {
                chill / 10f
            }
            else -> {
                chill / 10f
            }
        }
    }

    /**
     * 由保存的露点温度记录中，根据目标单位获取露点温度
     * 例如：将之前设置的单位是：C,转到F
     */
    fun getDewTemp(data: AnemometerRecord, unit: Int) =
        AneUnitUtil.getTemp(getDewTemp(data), data.unitTemp, unit)

    /**
     * 获取基础露点温度,将单位、目标露点温度换算为默认的露点温度
     */
    fun getDewTemp(data: AnemometerRecord) =
        getDewTemp(data.dewTemp, data.unitTemp)

    /**
     * Both branches divide by 10, so the dew point is in tenths whatever the unit, unlike getTemp
     * and getChill, which use hundredths for Celsius.
     */
    private fun getDewTemp(dewTemp: Int, unit: Int): Float {
        return when (unit) {
            AneConfig.UNIT_C, AneConfig.UNIT_F -> {
                dewTemp / 10f
            }
            else -> {
                dewTemp / 10f
            }
        }
    }
}
