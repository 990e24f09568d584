/*
 * Converts wind, temperature, pressure and altitude readings between units and gives labels for
 * wind and temperature units. Wind goes through m/s, from the source unit to m/s and then to the
 * target. The other quantities are two-way switches in which any code other than the named unit
 * counts as the second unit. All methods are stateless Float arithmetic, and each helper pair
 * multiplies and divides by the same factor.
 */
package cn.net.zalvotia.moudleAnemometer.util

import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import java.math.BigDecimal

object AneUnitUtil {

    /**
     * 风速
     * 先换算为m/s，再由m/s换算为目标单位；未知单位得到0
     */
    fun getWind(wind: Float, sourceUnit: Int, targetUnit: Int): Float {
        // Equal codes return the input unchanged, even for unknown codes that would otherwise give
        // 0.
        if (sourceUnit == targetUnit) {
            return wind
        }
        // For example, 36 km/h becomes 10 m/s, and targeting knots then gives about 19.44.
        val ms = when (sourceUnit) {
            AneConfig.UNIT_MS -> {
                wind
            }
            AneConfig.UNIT_KMH -> {
                kmh2ms(wind)
            }
            AneConfig.UNIT_FTMIN -> {
                ftmin2ms(wind)
            }
            AneConfig.UNIT_KNOTS -> {
                knots2ms(wind)
            }
            AneConfig.UNIT_MPH -> {
                mph2ms(wind)
            }
            else -> 0f
        }
        return when (targetUnit) {
            AneConfig.UNIT_MS -> {
                ms
            }
            AneConfig.UNIT_KMH -> {
                ms2kmh(ms)
            }
            AneConfig.UNIT_FTMIN -> {
                ms2ftmin(ms)
            }
            AneConfig.UNIT_KNOTS -> {
                ms2knots(ms)
            }
            AneConfig.UNIT_MPH -> {
                ms2mph(ms)
            }
            else -> 0f
        }
    }

    /**
     * 温度
     */
    fun getTemp(temp: Float, sourceUnit: Int, targetUnit: Int): Float {
        // Any source or target that is not UNIT_C is treated as Fahrenheit: 25 °C to any other
        // code gives 77.
        return if (sourceUnit == AneConfig.UNIT_C) {
            when (targetUnit) {
                AneConfig.UNIT_C -> temp
                else -> c2f(temp)
            }
        } else {
            when (targetUnit) {
                AneConfig.UNIT_C -> f2c(temp)
                else -> temp
            }
        }
    }

    /**
     * 气压
     */
    fun getPressure(pressure: Float, sourceUnit: Int, targetUnit: Int): Float {
        // Any unit other than inHg is treated as hPa: 29.92 inHg becomes about 1013.2 hPa.
        return if (sourceUnit == AneConfig.UNIT_INHG) {
            when (targetUnit) {
                AneConfig.UNIT_INHG -> pressure
                else -> inHg2hpa(pressure)
            }
        } else {
            when (targetUnit) {
                AneConfig.UNIT_INHG -> hpa2inHg(pressure)
                else -> pressure
            }
        }
    }

    /**
     * 海拔
     */
    fun getAltitude(altitude: Float, sourceUnit: Int, targetUnit: Int): Float {
        // Any unit other than UNIT_M counts as feet: 100 m becomes 328.08 ft.
        return if (sourceUnit == AneConfig.UNIT_M) {
            when (targetUnit) {
                AneConfig.UNIT_M -> altitude
                else -> m2ft(altitude)
            }
        } else {
            when (targetUnit) {
                AneConfig.UNIT_M -> ft2m(altitude)
                else -> altitude
            }
        }
    }

    /**
     * 根据风速单位，获取风速单位的字符串
     */
    fun getWindUnitToString(unit: Int): String {
        // An unknown code gives an empty label.
        return when (unit) {
            AneConfig.UNIT_MS -> {
                "m/s"
            }
            AneConfig.UNIT_KMH -> {
                "km/h"
            }
            AneConfig.UNIT_FTMIN -> {
                "ft/min"
            }
            AneConfig.UNIT_KNOTS -> {
                "knots"
            }
            AneConfig.UNIT_MPH -> {
                "MPH"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 根据温度单位，获取温度单位的字符串
     */
    fun getTempUnitToString(unit: Int): String {
        return when (unit) {
            AneConfig.UNIT_C -> {
                "℃"
            }
            // The Fahrenheit label begins with a space and the Celsius one does not.
            AneConfig.UNIT_F -> {
                " ℉"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 保留一位小数
     */
    private fun getPreFloat(f: Float): Float {
        // Building from the double keeps the float's exact binary value before HALF_UP rounding.
        // So 1.25f rounds to 1.3, but 1.05f, stored just below 1.05, rounds to 1.0.
        val bigDecimal = BigDecimal(f.toDouble())
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }


    /**
     * 摄氏度转华氏度
     *
     * @param c 摄氏度
     * @return 华氏度
     */
    fun c2f(c: Float): Float {
        // 100 gives 212. Multiplying first keeps everything Float.
        return c * 9 / 5 + 32
    }

    /**
     * 华氏度转摄氏度
     *
     * @param f 华氏度
     * @return 摄氏度
     */
    fun f2c(f: Float): Float {
        // Subtracts 32 before scaling, so 212 gives 100.
        return (f - 32) * 5 / 9
    }

    /**
     * 英尺转米
     *
     * @param ft - 英尺
     */
    fun ft2m(ft: Float): Float {
        // Inverse of m2ft, so a round trip returns about the starting value.
        return ft / 3.2808f
    }

    /**
     * 英尺/分钟转m/s
     */
    fun ftmin2ms(ftmin: Float): Float {
        // 393.7 ft/min gives about 2 m/s, and ms2ftmin multiplies by the same factor.
        return ftmin / 196.85039f
    }

    /**
     * 百帕转inHg
     *
     * @param hpa - 百帕
     */
    fun hpa2inHg(hpa: Float): Float {
        return hpa / 33.8638f
    }

    /**
     * inHg转百帕
     *
     * @param inHg - inHg
     */
    fun inHg2hpa(inHg: Float): Float {
        // Uses the same factor as hpa2inHg, so the two undo each other.
        return inHg * 33.8638f
    }

    /**
     * km/h转m/s
     *
     * @param kmh - km/h
     */
    fun kmh2ms(kmh: Float): Float {
        return kmh / 3.6f
    }

    /**
     * 节转米每秒
     *
     * @param knots - 节
     */
    fun knots2ms(knots: Float): Float {
        // About 19.44 knots gives 10 m/s, and ms2knots reverses it.
        return knots / 1.9438444f
    }


    /**
     * 米转英尺
     *
     * @param m - 米
     */
    fun m2ft(m: Float): Float {
        return m * 3.2808f
    }

    /**
     * 英里/每小时转m/s
     */
    fun mph2ms(mph: Float): Float {
        // 22.369363 mph gives exactly 10 m/s before rounding, and ms2mph reverses it.
        return mph / 2.2369363f
    }

    /**
     * m/s转英尺/分钟
     */
    fun ms2ftmin(ms: Float): Float {
        return ms * 196.85039f
    }

    /**
     * m/s转km/h
     *
     * @param ms m/s
     */
    fun ms2kmh(ms: Float): Float {
        return ms * 3.6f
    }

    /**
     * 米每秒转节
     *
     * @param ms - 米每秒
     */
    fun ms2knots(ms: Float): Float {
        return ms * 1.9438444f
    }

    /**
     * 米每秒转英里/小时
     */
    fun ms2mph(ms: Float): Float {
        return ms * 2.2369363f
    }


}
