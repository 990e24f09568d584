/*
 * Body-fat-scale calculations: heights and weights are converted to cm and kg, then BMI, a
 * sex-based standard weight, the deviation from it and masses from percentages are derived.
 * getStandardsWeight_kg feeds getWeightContol and the StandardsWeight_kg argument of
 * ObesitylevelsStatus, whose integer code ObesitylevelsStatus_String turns into display text.
 */
package cn.net.zalvotia.wifibodyfatscale.ble;

import android.content.Context;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;

import com.normevik.modulebase.utils.AllUnitUtils;

/**
 * 体脂秤健康数据处理
 */

public class HealthyUtil {





    /*===============================计算类========================*/




    /**
     * bmi
     */
    public static float getBMI(String height_str, String heightUnit, String weight_str, int unit) {
        // The height unit arrives as a numeric string and is truncated to an int code before
        // conversion.
        float weight = Float.valueOf(AllUnitUtils.getWeightToKg(unit,weight_str,1));
        float h =Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(heightUnit).intValue(),height_str,1))/100;
        double x = weight;
        double y = Math.pow((h), 2);
        // Rounded to one decimal: 70 kg at 175 cm gives 70 / 3.0625 = 22.857, times 10 rounds to
        // 229, so 22.9.
        return Math.round(x / y * 10) / (float) 10;
    }

    /*标准体重*/
    public static float getStandardsWeight_kg(int sex, String height_str,String unit) {
        float height = Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(unit).intValue(),height_str,1))/100;
        // Sex 1 at 170 cm gives 0.7 × 90 = 63 kg; any other sex value uses 0.6 and 70, giving 60
        // kg.
        if (sex ==1) {//男士
            return 0.7f * ((height * 100) - 80);
        } else {
            return 0.6f * ((height * 100) - 70);
        }
    }

    /*体重控制量*/
    public static float getWeightContol(int sex, String height_str,String heightUnit, float weight, int weightUnit) {
        // Positive when weight is above the standard weight, negative below it.
        return weight - HealthyUtil.getStandardsWeight_kg(sex, height_str,heightUnit);
    }

    /*肥胖等级*/
    public static int ObesitylevelsStatus(String weight_Str, int unit, float StandardsWeight_kg) {
        double ObesitylevelsStatus = (UnitUtil.getKg(weight_Str, unit) - StandardsWeight_kg) / StandardsWeight_kg;


        // Relative deviation becomes a code: below −20% is 4, −20% to −10% is 2, up to +10% is 1,
        // up to +20% is 3, beyond is 5; 70 kg against 63 kg is +11.1%, so 3. A zero standard
        // weight gives an infinite or NaN ratio for a non-negative weight, which falls through to
        // 5.
        if (ObesitylevelsStatus < -0.2) {
            return 4;
        } else if (ObesitylevelsStatus < -0.1) {
            return 2;
        } else if (ObesitylevelsStatus <= 0.1) {
            return 1;
        } else if (ObesitylevelsStatus <= 0.2) {
            return 3;
        } else {
            return 5;
        }

    }

    /*去脂体重*/
    public static float getWeightWithout(float fatPercentage, float weight) {
        // Rounded to two decimals: 20% fat at 70 kg gives 56.0.
        return Math.round((1 - fatPercentage / 100) * weight * 100) / (float) 100;
    }





    /*肥胖等级*/
    public static String ObesitylevelsStatus_String(Context context, int pram) {
        // Codes 1 to 5 map to strings; zero, negative or unknown codes return
        // HealthStatusUtils.nodata.
        if (pram > 0) {
            switch (pram) {
                case 4:
                    return context.getResources().getString(R.string.body_fat_scale_wifi_weight_judge_lowweight);
                case 5:
                    return context.getResources().getString(R.string.body_fat_scale_wifi_weight_judge_overweight_best);
                case 3:
                    return context.getResources().getString(R.string.body_fat_scale_wifi_weight_judge_overweight);
                case 2:
                    return context.getResources().getString(R.string.body_fat_scale_wifi_obesity_level_slim);
                case 1:
                    return context.getResources().getString(R.string.body_fat_scale_wifi_judge_standard);
                default:
                    break;
            }
        }
        return HealthStatusUtils.nodata;
    }


    /**
     * 脂肪率计算脂肪重量
     */
    public static float getFatMass(float percentage, float weight) {
        // Not rounded: 20% of 70 kg is 14.
        return percentage * weight / 100;
    }

    /**
     * 肌肉率计算肌肉重量
     */
    public static float getmusclemass(float percentage, float weight) {
        return percentage * weight / 100;
    }

    /**
     * 蛋白率计算蛋白质重量
     */
    public static float getproteinmass(float percentage, float weight) {
        return percentage * weight / 100;
    }


}
