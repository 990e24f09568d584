/*
 * Static body-composition formulas used with scale readings: BMI, standard weight by sex and
 * height, deviation from that standard, lean weight, and fat, muscle and protein mass from
 * percentages. Height strings are truncated to an int and converted to centimetres through
 * AllUnitUtils. Weights are converted to kilograms through AllUnitUtils or UnitUtil, or are taken
 * as already being in kilograms. ObesitylevelsStatus turns the deviation into a level code from 1
 * to 5, and ObesitylevelsStatus_String maps that code to a localized label.
 */
package cn.net.zalvotia.modulebodyfatscale.ble;

import android.content.Context;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.modulebase.utils.AllUnitUtils;

public class HealthyStatusUtil {




    /**
     * Converts weight to kg and height to metres, divides kg by metres squared and rounds to one
     * decimal; 70 kg at 175 cm gives 70 / 3.0625 = 22.857, returned as 22.9. A non-numeric height
     * string makes Float.valueOf throw NumberFormatException.
     */
    public static float getBMI(String heightUnit, String userheight, String weight, int weightUnit) {
        float weightD = Float.valueOf( AllUnitUtils.getWeightToKg(weightUnit,weight,1));
        float heightD = Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(userheight).intValue(),heightUnit,1))/100;
        double w = weightD;
        double hXx = Math.pow(heightD, 2);
        double BMIf = w / hXx;
        float BMI = Math.round(BMIf * 10) / 10f;
        return BMI;
    }


    /**
     * Sex code 1 uses (cm − 80) × 0.7 and any other code uses (cm − 70) × 0.6; at 175 cm these
     * give 66.5 kg and 63.0 kg.
     */
    public static float getStandardsWeight_kg(int userSex,String heightUnit, String userheight) {
        float standardWeight_kg;
        float userheight_m = Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(userheight).intValue(),heightUnit,1))/100;
            if (userSex == 1) {
                // 身高cm-80
                standardWeight_kg = (userheight_m * 100 - 80) * 0.7f;
            } else {
                // 身高cm-70
                standardWeight_kg = (userheight_m * 100 - 70) * 0.6f;
            }
        return standardWeight_kg;
    }


    /**
     * 体重控制
     * return: kg
     */
    public static float getWeightContol(int userSex,String heightUnit, String userheight, float weight, int weightUnit) {
        // The weight is used as passed, in kilograms, and the result is positive above the
        // standard; 70 kg at 175 cm with sex code 1 gives 70 − 66.5 = 3.5.
        float weightContol;
        // 体重控制=实测体重 - 标准体重
            float userWeight_kg = weight;
            float standardWeight_kg = getStandardsWeight_kg(userSex,heightUnit,userheight);
            weightContol = userWeight_kg - standardWeight_kg;

        return weightContol;

    }

    /**
     * 体重（除脂肪）
     * param:
     */
    public static float getWeightWithout(float percentage_float, float weight) {
        float userWeight_kg = weight;
        // Keeps the non-fat share rounded to two decimals; 20 % fat at 70 kg leaves 56.0.
        return Math.round((1 - percentage_float / 100.0f) * userWeight_kg*100)/100f;
    }

    /**肥胖等级数
     * return: Obesitylevels_Status
     */
    public static String ObesitylevelsStatus_String(Context context,int ObesitylevelsStatus){
        // Codes 2 and 4 map to the same label; any code outside 1 to 5 returns
        // HealthStatusUtils.nodata.
        switch (ObesitylevelsStatus){
            case 1:
                return context.getResources().getString(R.string.body_fat_scale_judge_standard);
            case 2:
                return context.getResources().getString(R.string.body_fat_scale_weight_judge_lowweight);
            case 3:
                return context.getResources().getString(R.string.body_fat_scale_weight_judge_overweight);
            case 4:
                return context.getResources().getString(R.string.body_fat_scale_weight_judge_lowweight);
            case 5:
                return context.getResources().getString(R.string.body_fat_scale_weight_judge_overweight_best);

        }
        return HealthStatusUtils.nodata;
    }

    public static int ObesitylevelsStatus(String weightValue, int weightUnit, float standardsweight_kg){
        // 与标准体重的偏差比例
        double weightContol = (UnitUtil.getKg(weightValue, weightUnit) - standardsweight_kg) / standardsweight_kg;
        // Bands: below −20 % gives 4, −20 % up to −10 % gives 2, −10 % to +10 % inclusive gives 1,
        // above that up to +20 % gives 3, and beyond that gives 5; 80 kg against a standard of
        // 66.5 kg is +20.3 %, so the result is 5.
        if(weightContol < -0.20){
            return 4;
        }
        else if(weightContol < -0.10)
        {
            return 2;
        }
        else if (weightContol <= 0.10) {
            return 1;//标准
        }
        else {
            if (weightContol <= 0.20) {
                return 3;
            } else {
                return 5;
            }
        }


    }

    /**
     * 脂肪量 = 体重 * body_fat_percentage / 100.0f;
     */
    public static float getFatMass(float weight_kg,float fatpersent) {
        // 60 kg at 25 % gives 15 kg; the muscle and protein methods below use the same weight ×
        // percent / 100 form.
        return ((weight_kg * fatpersent) / 100.0f);
    }
    /**
     * 骨骼肌量 = 体重 * 骨骼肌率 / 100.0f;
     */
    public static float getmusclemass(float weight_kg,float muscleRate) {
        return weight_kg * muscleRate / 100.0f;
    }
    /**
     * 蛋白质量 = 体重 * 蛋白率 / 100.0f;
     */
    public static float getproteinmass(float weight_kg,float proprtin_percent) {
        return weight_kg*proprtin_percent/100.0f;
    }

}
