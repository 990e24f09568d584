package cn.net.zalvotia.moudleAnemometer.bean

/**
 * 描述:测量表格实体类
 */
data class AneMeasureTableBean(
    var title: String = "",
    var num: String = "",
    var unit: String = "",
    var eva: Int = 0
)
