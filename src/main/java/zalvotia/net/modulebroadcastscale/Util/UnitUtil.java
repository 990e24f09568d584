/*
 * Converts height text to whole centimetres and maps unit names or codes to the numeric codes used
 * here: 0, 1, 2 for height, and 0, 1, 4, 6 for weight. Weight arithmetic is done by AllUnitUtils
 * and UnitUtils. Stone-and-pound values are passed around as "st:lb" strings and split on the
 * colon.
 */
package zalvotia.net.modulebroadcastscale.Util;

import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.UnitUtils;

public class UnitUtil {


    /**
     * If no source unit is given, it is inferred from the value: a ′ mark means feet and inches
     * ("2"), otherwise centimetres ("0").
     */
    public static int SynHeightUnit(String HeigUnit, String unit, String value) {


        if (HeigUnit == null) {
            if (value.contains("′")) {
                HeigUnit = "2";
            } else {
                HeigUnit = "0";
            }

        }

        float heightvalue;
        //身高单位，0：cm，1：in(英寸)，2：ft/in(英尺：英寸)
        if (unit.toUpperCase().equals("CM") || unit.equals("0")) {

            // Conversion happens only when the target is cm ("CM" or "0"); for any other target
            // the value is parsed unchanged.
            if (HeigUnit.toUpperCase().contains("INCH") || HeigUnit.equals("1"))
                heightvalue = UnitUtils.inchToCm(Float.parseFloat(value)); //英寸转换
            else if (HeigUnit.toUpperCase().contains("FEET") || HeigUnit.equals("2")) {
                if (value.contains("′")) {
                    // "5′7″" splits into "5" and "7″"; the ″ is stripped, 5 feet become inches
                    // through feetToInch, the 7 inches are added, and the total goes to inchToCm.
                    String[] ss = value.split("′");
                    heightvalue = UnitUtils.inchToCm(UnitUtils.feetToInch(Float.parseFloat(ss[0]))
                            + Float.parseFloat((ss[1].replace("″", ""))));
                } else {
                    // Without the ′ mark, "5.7" is read as 5 ft 7 in, not 5.7 ft. A value with no
                    // dot is read as whole feet with 0 inches.
                    String[] ss = value.split("\\.");
                    heightvalue = UnitUtils.inchToCm(UnitUtils.feetToInch(Float.parseFloat(ss[0]))
                            + (ss.length > 1 ? Float.parseFloat((ss[1].replace("″", ""))) : 0f));
                }
            } else
                heightvalue = Float.parseFloat(value);
        } else
            heightvalue = Float.parseFloat(value);

        // The cast truncates toward zero, so 170.9 becomes 170.
        return (int) heightvalue;
    }


    /**
     * Any unrecognised unit, including "FT_IN", which heightUnittoInt maps to 2, comes back as
     * "cm".
     */
    public static String heightUnittoString(String unit) {
        String HightStr = "";
        //身高单位，0：cm，1：in(英寸)，2：ft/in(英尺)
        if (unit.equals("0") || unit.toUpperCase().equals("CM")) {
            HightStr = "cm";
        } else if (unit.equals("1") || unit.toUpperCase().equals("INCH")) {
            HightStr = "inch";
        } else if (unit.equals("2") || unit.toUpperCase().equals("FEET")) {
            HightStr = "feet";
        } else {
            HightStr = "cm";
        }
        return HightStr;
    }

    /**
     * Matching ignores case for names, and anything unrecognised falls back to 0, meaning cm.
     */
    public static int heightUnittoInt(String unit) {
        int uniti = 0;
        //身高单位，0：cm，1：in(英寸)，2：ft/in(英尺)
        if (unit.equals("0") || unit.toUpperCase().equals("CM")) {
            uniti = 0;
        } else if (unit.equals("1") || unit.toUpperCase().equals("INCH")) {
            uniti = 1;
        } else if (unit.equals("2") || unit.toUpperCase().equals("FT_IN") || unit.toUpperCase().equals("FEET")) {
            uniti = 2;
        } else {
            uniti = 0;
        }
        return (uniti);
    }


    public static float getKg(String weight, int Unit) {

        // Uses one decimal place by default.
        return getKg(weight, Unit, 1);
    }
    public static float getKg(String weight, int Unit,int point) {

        // Float.valueOf throws NumberFormatException if the converted text is not a plain number.
        return Float.valueOf(AllUnitUtils.getWeightToKg(Unit, weight, point));
    }


    public static String KgtoOther(float Kg, int Unit) {

        return AllUnitUtils.getWeightKgToOther(Unit, Kg + "", 1);
    }

    public static String KgtoOther(float Kg, int Unit,int point) {

        return AllUnitUtils.getWeightKgToOther(Unit, Kg + "", point);
    }

    public static float KgtoOther_float(float Kg, int Unit) {
        String weightKgToOther = AllUnitUtils.getWeightKgToOther(Unit, Kg + "", 1);
        float wvalue = 0;
        // Codes 0, 1 and 6 give numeric text that is parsed directly; any code outside 0, 1, 4 and
        // 6 leaves the result at 0.
        switch (Unit) {
            case 0:
            case 1:
            case 6:
                wvalue = Float.valueOf(weightKgToOther);
                break;
            case 4:
                // For stones, the "st:lb" text is split, the pounds are turned into a fraction of
                // a stone by LbToStSt and added, and the sum is rounded to one decimal, so 10.46
                // becomes 10.5.
                String[] ss = weightKgToOther.split(":");
                wvalue = Math.round((Float.valueOf(ss[0]).floatValue() + UnitUtils.LbToStSt(Float.valueOf(ss[1]).floatValue())) * 10) / 10.0f;
                break;

        }
        return wvalue;
    }

    public static float KgtoOther_float(float Kg, int Unit,int point) {
        // point affects only the text conversion; the stone branch below still rounds to one
        // decimal.
        String weightKgToOther = AllUnitUtils.getWeightKgToOther(Unit, Kg + "", point);
        float wvalue = 0;
        switch (Unit) {
            case 0:
            case 1:
            case 6:
                wvalue = Float.valueOf(weightKgToOther);
                break;
            case 4:
                String[] ss = weightKgToOther.split(":");
                wvalue = Math.round((Float.valueOf(ss[0]).floatValue() + UnitUtils.LbToStSt(Float.valueOf(ss[1]).floatValue())) * 10) / 10.0f;
                break;

        }
        return wvalue;
    }


    public static int weightUnitToInt(String unit) {
        //0：kg，1：斤(catty)，6：磅(lb)，  4：英石(St:lb)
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
     * Lb转成Stlb
     *
     * @param Lb
     * @return
     */
    public static String stLb(float Lb) {

        float[] stlb = UnitUtils.LbToSt(Lb);

        // The stone part is truncated to an int, and the pound part is made non-negative and
        // rounded to one decimal, giving text such as "11:3.5".
        return (int) stlb[0] + ":" + Math.round(Math.abs(stlb[1]) * 10) / 10.0f;
    }

    /**
     * ST:lb
     *
     * @param ST
     * @return
     */
    public static String STtoSTlb(float ST) {
        float ss = UnitUtils.stToLb(ST);

        return stLb(ss);
    }


    public static float sttolb(String sstlb) {
        float[] stlb = new float[2];
        // Text without a colon leaves both parts at 0, so the result is stToLb(0).
        if (sstlb.contains(":")) {
            stlb[0] = Float.parseFloat(sstlb.split(":")[0]);
            stlb[1] = Float.parseFloat(sstlb.split(":")[1]);
        }
        return UnitUtils.stToLb(stlb[0]) + stlb[1];
    }

    public static float STlbtoST(String stlb) {
        float[] stl = new float[2];
        if (stlb.contains(":")) {
            stl[0] = Float.parseFloat(stlb.split(":")[0]);
            stl[1] = Float.parseFloat(stlb.split(":")[1]);
        }
        // The pound part is converted to stones and added to the whole stones.
        return UnitUtils.LbToStSt(stl[1]) + stl[0];

    }


    public static String weightUnitToString(int unit) {
        //0：kg，1：斤，6：磅(lb)，Catty
        if (unit == 0) {
            return "kg";
        } else if (unit == 1)
            return "斤";
        else if (unit == 6)
            return "lb";
        else
            return "st:lb";

    }
}
