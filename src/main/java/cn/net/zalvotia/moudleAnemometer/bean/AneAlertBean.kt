/*
 * Holds an alert's title, on/off flag, and max and min values with their top and bottom. The
 * defaults put max 45 between 30 and 60, and min 10 between 0 and 20.
 */
package cn.net.zalvotia.moudleAnemometer.bean

data class AneAlertBean(
    var title: String = "",
    var isChecked: Boolean = false,
    var maxTop: Int = 60,
    var maxBottom: Int = 30,
    var max: Int = 45,
    var minTop: Int = 20,
    var minBottom: Int = 0,
    var min: Int = 10
)
