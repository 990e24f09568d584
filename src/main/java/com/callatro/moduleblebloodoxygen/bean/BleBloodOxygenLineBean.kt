/*
 * Groups an optionally titled list of value and timestamp entries with a numeric range, 40 to 180
 * by default, and a color.
 */
package com.callatro.moduleblebloodoxygen.bean

import android.graphics.drawable.Drawable

data class BleBloodOxygenLineBean(
    var title: String? = null, // 标题
    var titleDrawable: Drawable? = null, // 标题logo
    var viewBeanList: ArrayList<BleBloodOxygenLineViewBean> = arrayListOf(),
    var viewMaxNum: Int = 180,
    var viewMinNum: Int = 40,
    val viewColor: Int = 0
)
