/*
 * Pairs one value, kept as a String defaulting to "0", with a Long timestamp.
 */
package com.callatro.moduleblebloodoxygen.bean

data class BleBloodOxygenLineViewBean(
    var num: String = "0",      // 数值
    var stamp: Long = 0     // 时间戳
)
