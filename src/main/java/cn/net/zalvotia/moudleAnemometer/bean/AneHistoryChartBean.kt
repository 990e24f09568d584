/*
 * Holds a chart series' type and unit, with its Float max and min and the Long time of each. Every
 * field defaults to empty or zero.
 */
package cn.net.zalvotia.moudleAnemometer.bean

data class AneHistoryChartBean(var type: String = "",
                          var unit: String = "",
                          var max: Float = 0f,
                          var maxTime: Long = 0,
                          var min: Float = 0f,
                          var minTime: Long = 0
) {

}
