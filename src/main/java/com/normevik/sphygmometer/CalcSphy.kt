/*
 * Turns blood-pressure and pulse readings into status codes, then turns those codes into color and
 * string resource ids. There are two scales. sysStatus, diaStatus and pulseStatus give a
 * three-level code (0 low, 1 normal, 2 high) that getSysOrDiaStatusColorRes and
 * getSysOrDiaStatusTextRes consume. status(sys, dia) gives a seven-level code from 0 to 6 that
 * statusColorRes and statusTextRes consume, and statusColorResArr lists the same colors in index
 * order. Any code outside a mapper's range falls back to the low resources.
 */
package com.normevik.sphygmometer

import com.normevik.sphygmometer.R.color.*
import com.normevik.sphygmometer.R.string.*

object CalcSphy {

    //  收缩压；舒张压 的 颜色/文字 状态；0低血压；1正常；2高血压；
    fun getSysOrDiaStatusColorRes(status: Int) = when (status) {
        0 -> lowSphyColor
        1 -> normalSphyColor
        2 -> severeHighSphyColor
        else -> lowSphyColor
    }

    fun getSysOrDiaStatusTextRes(status: Int) = when (status) {
        0 -> judge_low
        1 -> judge_normal
        2 -> judge_high
        else -> judge_low
    }

    fun statusColorResArr(): IntArray {
        return intArrayOf(
                lowSphyColor, goodSphyColor, normalSphyColor,
                normalHighSphyColor, mildHighSphyColor,
                mezzoHighSphyColor, severeHighSphyColor
        )
    }

    fun statusColorRes(status: Int) = when (status) {
        0 -> lowSphyColor
        1 -> goodSphyColor
        2 -> normalSphyColor
        3 -> normalHighSphyColor
        4 -> mildHighSphyColor
        5 -> mezzoHighSphyColor
        6 -> severeHighSphyColor
        else -> lowSphyColor
    }

    fun statusTextRes(status: Int) = when (status) {
        0 -> judge_hypotension
        1 -> judge_ideal_blood_pressure
        2 -> judge_normal_blood_pressure
        3 -> judge_a_little_higher_blood_pressure
        4 -> judge_mild_hypertension
        5 -> judge_moderate_hypertension
        6 -> judge_severe_hypertension
        else -> judge_hypotension
    }

    // Bounds are inclusive: 60 gives 0, 61 to 85 gives 1, and 86 or more gives 2.
    fun diaStatus(dia: Int) = when {
        dia <= 60 -> 0
        dia <= 85 -> 1
        else -> 2
    }

    // The low cut is exclusive: 19 gives 0, 20 to 60 gives 1, and 61 or more gives 2.
    fun pulseStatus(pulse: Int) = when {
        pulse<20 -> 0
        pulse <= 60 -> 1
        else -> 2
    }

    // Each systolic row sets a floor, and the diastolic bands can only push the grade higher. For
    // example, sys 135 with dia 80 lands in the 140 row and returns 3, and sys 100 with dia 95
    // returns 4. Only sys of 90 or less with dia of 60 or less returns 0.
    fun status(sys: Int, dia: Int) = when {
        sys <= 90 -> when {
            dia <= 60 -> 0
            dia <= 80 -> 1
            else -> when {
                dia <= 85 -> 2
                dia <= 90 -> 3
                dia <= 100 -> 4
                dia <= 110 -> 5
                else -> 6
            }
        }
        sys <= 120 -> when {
            dia <= 80 -> 1
            else -> when {
                dia <= 85 -> 2
                dia <= 90 -> 3
                dia <= 100 -> 4
                dia <= 110 -> 5
                else -> 6
            }
        }
        sys <= 130 -> when {
            dia <= 85 -> 2
            dia <= 90 -> 3
            dia <= 100 -> 4
            dia <= 110 -> 5
            else -> 6
        }
        sys <= 140 -> when {
            dia <= 90 -> 3
            dia <= 100 -> 4
            dia <= 110 -> 5
            else -> 6
        }
        sys <= 160 -> when {
            dia <= 100 -> 4
            dia <= 110 -> 5
            else -> 6
        }
        sys <= 180 -> when {
            dia <= 110 -> 5
            else -> 6
        }
        else -> 6
    }

    // Bounds are inclusive: 90 gives 0, 91 to 130 gives 1, and above 130 gives 2.
    fun sysStatus(sys: Int) = when {
        sys <= 90 -> 0
        sys <= 130 -> 1
        else -> 2
    }
}
