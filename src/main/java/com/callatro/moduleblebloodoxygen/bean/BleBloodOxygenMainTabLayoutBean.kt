/*
 * Pairs an optional title with an optional drawable; both default to null, so either may be
 * absent.
 */
package com.callatro.moduleblebloodoxygen.bean

import android.graphics.drawable.Drawable

data class BleBloodOxygenMainTabLayoutBean(
    var title: String? = null,
    var img: Drawable? = null
)
