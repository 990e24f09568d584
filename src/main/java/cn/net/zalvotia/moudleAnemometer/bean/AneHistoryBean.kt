/*
 * Holds a history record's three Long timestamps and its maximum wind and temperature as text.
 */
package cn.net.zalvotia.moudleAnemometer.bean

data class AneHistoryBean(
    var dateStamp: Long = 0,
    var startStamp: Long = 0,
    var endStamp: Long = 0,
    var maxWind: String = "",
    var maxTemp: String = ""
)
