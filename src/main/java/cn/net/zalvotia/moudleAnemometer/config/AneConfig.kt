package cn.net.zalvotia.moudleAnemometer.config

/**
 * Unit codes are plain Ints, and each quantity numbers its units from 0 on its own. Values repeat
 * across groups, so UNIT_C, UNIT_MS, UNIT_INHG and UNIT_M are all 0, and a code only has meaning
 * together with its quantity.
 */
object AneConfig {
    /**
     * 温度单位
     */

    /**
     * 摄氏度（默认值，格式：已测温度 ℃）
     */
    val UNIT_C = 0

    /**
     * 华氏度（格式：已测温度 ℉）
     */
    val UNIT_F = 1


    /**
     * 风速单位
     */

    /**
     * 米/秒	（格式：已测风速 m/s）
     */
    val UNIT_MS = 0

    /**
     * 公里/小时（默认项，格式：已测风速 Km/h）
     */
    val UNIT_KMH = 1

    /**
     * 英尺/分钟（格式：已测风速 F/min）
     */
    val UNIT_FTMIN = 2

    /**
     * 节（格式：已测风速 kn）
     */
    val UNIT_KNOTS = 3

    /**
     * 英里/小时（格式：已测风速 mile/h）
     */
    val UNIT_MPH = 4


    /**
     * 气压单位
     */

    /**
     * 英寸汞柱（默认项，格式：已测气压 inHg）
     */
    val UNIT_INHG = 0

    /**
     * hPa/mba（格式：已测气压 hPa/mba）
     */
    val UNIT_HPAMBA = 1


    /**
     * 海拔单位
     */

    /**
     * 米（默认项，格式：已测海拔 m）
     */
    val UNIT_M = 0

    /**
     * 英尺（格式：已测海拔 ft）
     */
    val UNIT_FT = 1
}
