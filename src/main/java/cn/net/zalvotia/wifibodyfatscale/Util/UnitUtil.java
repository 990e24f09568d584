/*
 * Converts height and weight values between the unit codes and labels the scale uses. Height units
 * are strings that may be a code ("0" cm, "1" inch, "2" feet) or a name. SynHeightUnit turns an
 * entered value into whole centimetres when the target is cm. Weight units are int codes (0 kg, 1
 * 斤, 4 st:lb, 6 lb), and the numeric work goes to AllUnitUtils and UnitUtils. The methods here
 * parse their string results, split st:lb pairs on the colon and round to one decimal.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.UnitUtils;

public class UnitUtil{

    /**
     * unit is the unit strvalue was entered in and height is the target unit. With no unit given,
     * it is guessed from the text: a ′ mark means feet, otherwise cm. When the target is not cm,
     * the value is parsed and returned unconverted. The result is truncated, not rounded, so 170.9
     * becomes 170, and non-numeric text throws NumberFormatException.
     */
    public static int SynHeightUnit(String unit, String height, String strvalue){
        float floatValue;
        if (unit==null){
                if (strvalue.contains("′")){
                    unit="2";
               }else {
                    unit="0";
                }
        }

        if (height.toUpperCase().equals("CM") || height.equals("0")) { // cm
            if (unit.toUpperCase().contains("INCH") || unit.equals("1")) {
                floatValue = UnitUtils.inchToCm(Float.parseFloat(strvalue));
            } else if (unit.toUpperCase().contains("FEET") || unit.equals("2")) { // Ft

                // Expects feet, the ′ mark, then inches: "5′7″" splits into "5" and "7″", the ″ is
                // dropped, and 7 is added to the feet converted to inches. Text that ends at the ′
                // mark has no inch part, and reading str[1] fails.
                if (strvalue.contains("′")) { // 去除符号

                    String[] str = strvalue.split("′");
                    floatValue = UnitUtils.inchToCm(UnitUtils.feetToInch(Float.parseFloat(str[0])) + Float.parseFloat(str[1].replace("″", "")));

                } else { // 去除符号
                    // Without the mark the part after the dot is read as inches, so "5.7" means 5
                    // ft 7 in, not 5.7 ft; a value without a dot is whole feet with 0 inches.
                    String[] str = strvalue.split("\\.");
                    floatValue = UnitUtils.inchToCm(UnitUtils.feetToInch(Float.parseFloat(str[0])) + (str.length > 1 ? Float.parseFloat(str[1].replace("″", "")) : 0f));
                }


            } else {
                floatValue = Float.parseFloat(strvalue);

            }

        } else {
            floatValue = Float.parseFloat(strvalue);
        }
        return (int) floatValue;
    }

    /**
     * Unknown units, including "FT_IN", fall back to "cm".
     */
    public static String heightUnittoString(String unit){
        if (unit.equals("0")||unit.toUpperCase().equals("CM")){
            return "cm";
        }
            if (unit.equals("1")||unit.toUpperCase().equals("INCH")){
                return "inch";
            }
            if (unit.equals("2")||unit.toUpperCase().equals("FEET")){
                return "feet";
            }

                return "cm";

    }

    /**
     * Also accepts "FT_IN" as feet; anything unrecognised maps to 0, the cm code. Both this method
     * and heightUnittoString need a non-null unit.
     */
    public static int heightUnittoInt(String unit){
        if (unit.equals("0")||unit.toUpperCase().equals("CM")){
            return 0;
        }
        if (unit.equals("1")||unit.toUpperCase().equals("INCH")){
            return 1;
        }
        if (unit.equals("2")||unit.toUpperCase().equals("FEET")||unit.toUpperCase().equals("FT_IN")){
            return 2;
        }
        return 0;
    }




    public static float getKg(String value, int type) {
        return getKg(value, type, 1);
    }

    /**
     * size is passed through to AllUnitUtils.getWeightToKg, and its string result is parsed to a
     * float.
     */
    public static float getKg(String value, int unit, int size) {
        return Float.valueOf(AllUnitUtils.getWeightToKg(unit, value, size));
    }

    public static String KgtoOther(float weight, int unit) {
        return AllUnitUtils.getWeightKgToOther(unit, weight + "", 1);
    }

    public static String KgtoOther(float weight, int unit, int size) {
        return AllUnitUtils.getWeightKgToOther(unit, weight + "", size);

    }


    /**
     * Code 4 comes back as "st:lb". The stone part and the pounds converted by LbToStSt are summed
     * and rounded to one decimal: 10.46 gives Math.round(104.6) = 105, then 10.5. Codes other than
     * 0, 1, 4 and 6 return 0.
     */
    public static float KgtoOther_float(float weight, int unit) {
        String weightKgToOther = AllUnitUtils.getWeightKgToOther(unit, weight + "", 1);
        if (unit == 0 || unit == 1) {// kg / 斤
            return Float.valueOf(weightKgToOther);
        } else if (unit == 4) { // st : lb
            String[] split = weightKgToOther.split(":");
            float result = Float.valueOf(split[0]) + UnitUtils.LbToStSt(Float.valueOf(split[1]));
            return (float) (Math.round(result * 10) * 1.0 / 10);
        } else if (unit == 6) { // lb
            return Float.valueOf(weightKgToOther);
        }
        return 0;
    }


    /**
     * Same as the two-argument form, except that size goes to the conversion instead of 1.
     */
    public static float KgtoOther_float(float weight, int unit, int size) {
        String weightKgToOther = AllUnitUtils.getWeightKgToOther(unit, weight + "", size);
        if (unit == 0 || unit == 1) {// kg / 斤
            return Float.valueOf(weightKgToOther);
        } else if (unit == 4) { // st : lb
            String[] split = weightKgToOther.split(":");
            float result = Float.valueOf(split[0]) + UnitUtils.LbToStSt(Float.valueOf(split[1]));
            return (float) (Math.round(result * 10) * 1.0 / 10);
        } else if (unit == 6) { // lb
            return Float.valueOf(weightKgToOther);
        }
        return 0;
    }


    /**
     * Case-insensitive; anything other than KG, LB or ST:LB, including "斤", maps to 1.
     */
    public static int weightUnitToInt(String unit) {
        if (unit.toUpperCase().equals("KG")) {
            return 0;
        } else if (unit.toUpperCase().equals("LB")) {
            return 6;
        } else if (unit.toUpperCase().equals("ST:LB")) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Stone is truncated to an int and pounds are made positive and rounded to one decimal, so
     * {10.0, 3.46} prints "10:3.5" and zero pounds prints "10:0.0".
     */
    public static String stLb(float lb) {
        float[] floats = UnitUtils.LbToSt(lb);
        return (int) floats[0] + ":" + (float) (Math.round(Math.abs(floats[1]) * 10) * 1.0 / 10);
    }

    public static String STtoSTlb(float st) {
        return stLb(UnitUtils.stToLb(st));
    }

    /**
     * Reads "st:lb", so "10:4" gives stToLb(10) + 4; without a colon both parts stay 0 and the
     * input is ignored.
     */
    public static float sttolb(String unit) {
        float[] floats = new float[2];
        if (unit.contains(":")) {
            floats[0] = Float.parseFloat(unit.split(":")[0]);
            floats[1] = Float.parseFloat(unit.split(":")[1]);
        }
        return UnitUtils.stToLb(floats[0]) + floats[1];
    }

    /**
     * Mirror of sttolb: the pound part goes through LbToStSt and is added to the stone part.
     */
    public static float STlbtoST(String unit) {
        float[] floats = new float[2];
        if (unit.contains(":")) {
            floats[0] = Float.parseFloat(unit.split(":")[0]);
            floats[1] = Float.parseFloat(unit.split(":")[1]);
        }
        return UnitUtils.LbToStSt(floats[1]) + floats[0];
    }

    /**
     * Only 0, 1 and 6 have their own labels; 4 and every other code return "st:lb".
     */
    public static String weightUnitToString(int unit) {
        if (unit == 0) {
            return "kg";
        } else if (unit == 1) {
            return "斤";
        } else {
            //6
            if (unit == 6) {
                return "lb";
            }
        }
        return "st:lb";
    }

}
