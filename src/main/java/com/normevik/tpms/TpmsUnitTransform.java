/*
 * Static helpers converting temperature between Celsius and Fahrenheit and pressure among bar, psi
 * and kPa, at 14.5 psi and 100 kPa per bar.
 */
package com.normevik.tpms;

import com.normevik.modulebase.utils.UnitUtils;

class TpmsUnitTransform {


    static int c2f(float locaTemp) {
        return Math.round(UnitUtils.CToF(locaTemp));

    }

    public static float f2c(float locaTemp) {
        return UnitUtils.FToC(locaTemp);
    }


    static float bar2psi(float value, int dot) {
        int m = (int) Math.pow(10, dot);
        // Floors to dot decimals: 2.3 bar, dot 1, gives about 333.5, floored 333, so 33.3 psi.
        return (float) (Math.floor(value * 14.5f * m) / (double) m);
    }

    static int bar2kpa(float bar2kpa) {
        return Math.round(bar2kpa * 100);
    }

    static int psi2kpa(float psi2kpa) {
        return Math.round(psi2kpa / 14.5f * 100);
    }

}
