/*
 * Converts blood pressure readings between mmHg and kPa, where unit code 0 marks mmHg input and 1
 * marks kPa input. Converted values are rounded through getHoldDecimal, and any other code yields
 * 0. A unit code is also mapped to its display label.
 */
package com.normevik.sphygmometer.ble;

import com.normevik.modulebase.utils.UnitUtils;

import java.util.Locale;

public class SphyUnitUtil {

    /**
     * 转换为 毫米汞柱
     */
    public static float getToMmhg(float valueKpa,int decimalPlaces, int bloodUnit) {
        float pressureFloat;
        // Code 1 means the input is kPa and must be converted; code 0 means it is already mmHg and
        // is returned unrounded.
        switch (bloodUnit) {
            //Kpa
            case 1:
                pressureFloat = Float.parseFloat(getHoldDecimal(decimalPlaces, UnitUtils.kpaToMmhg(valueKpa)));
                break;
            case 0:
                pressureFloat = valueKpa;
                break;

            default:
                pressureFloat = 0;
        }
        return pressureFloat;
    }
    public static float getToMmhg(String valueKpa,int decimalPlaces, int bloodUnit) {
        // Non-numeric text makes Float.valueOf throw NumberFormatException.
        return getToMmhg(Float.valueOf(valueKpa).floatValue(), decimalPlaces,bloodUnit);
    }
    public static float getToKpa(float valueMmnh,int decimalPlaces) {
        // Assumes mmHg input (code 0), so the value is always converted.
        return getToKpa(valueMmnh, decimalPlaces,0);
    }

    public static float getToKpa(float valueMmnh,int decimalPlaces, int bloodUnit) {
        float pressureFloat;
        switch (bloodUnit) {
            //Kpa
            case 1:
                pressureFloat = valueMmnh;
                break;
            case 0:
                pressureFloat = Float.parseFloat(getHoldDecimal(decimalPlaces, UnitUtils.mmhgToKpa(valueMmnh)));
                break;
            default:
                pressureFloat = 0;
        }
        return pressureFloat;
    }
    public static float getToKpa(String valueMmnh, int decimalPlaces, int bloodUnit) {
        return getToKpa(Float.valueOf(valueMmnh).floatValue(), decimalPlaces,bloodUnit);
    }


    public static String getHoldDecimal(int decimalPlaces, double value){
        // With 1 decimal place this builds "%.1f", turning 12.345 into "12.3". Locale.US keeps a
        // dot separator so that Float.valueOf can parse the text.
        String key = "%." + decimalPlaces + "f";
        return UnitUtils.getHoldDecimal(decimalPlaces,Float.valueOf(String.format(Locale.US,key,value)).floatValue());

    }













    public static String getBloodPressureUnitStr(int bloodPressureUnit){
        switch (bloodPressureUnit) {
            case 1:
                return "Kpa";
            case 0:
                // An unknown code gets the mmHg label, while the converters return 0 for it.
                default:
                return  "mmHg";
        }
    }
}
