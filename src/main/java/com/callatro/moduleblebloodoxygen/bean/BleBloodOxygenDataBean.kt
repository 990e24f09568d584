/*
 * Mutable holder for up to four optional text strings, each matched by number to a color int
 * defaulting to 0, plus an optional point drawable.
 */
package com.callatro.moduleblebloodoxygen.bean

import android.graphics.drawable.Drawable

data class BleBloodOxygenDataBean(
    var id: Long = -1,
    var text1: String? = null,
    var text2: String? = null,
    var text3: String? = null,
    var text4: String? = null,
    var textColor1: Int = 0,
    var textColor2: Int = 0,
    var textColor3: Int = 0,
    var textColor4: Int = 0,

    var pointDrawable: Drawable? = null,

    )
