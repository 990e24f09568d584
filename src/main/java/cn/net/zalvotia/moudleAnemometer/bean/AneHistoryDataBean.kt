package cn.net.zalvotia.moudleAnemometer.bean

/**
 * 描述:风速仪历史数据
 */
data class AneHistoryDataBean(
    var stamp: Long = 0,  // 时间
    var wind: Float = 0f, // 风速
    var temp: Float = 0f, // 温度

    var pressure: Float = 0f,// 气压
    var humidity: Float = 0f,// 湿度
    var dewTemp: Float = 0f, //露点温度

    var chill: Float = 0f,// 体感温度
    var altitude: Float = 0f// 海平面高度
)
