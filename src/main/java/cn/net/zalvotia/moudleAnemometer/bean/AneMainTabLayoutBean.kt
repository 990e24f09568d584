package cn.net.zalvotia.moudleAnemometer.bean

import android.graphics.drawable.Drawable

/**
 * 描述:主页下方Tab数据实体类
 */
data class AneMainTabLayoutBean(
        var title: String? = null, var img: Drawable? = null)
