/*
 * Static body-composition arithmetic with no shared state. BMI and standard weight first convert
 * the caller's weight and height strings to kilograms and centimetres through AllUnitUtils. The
 * mass helpers scale a weight by a percentage rate. ObesitylevelsStatus compares a weight with a
 * given standard weight (for example one from getStandardsWeight_kg) and returns a level from 1 to
 * 5, which ObesitylevelsStatus_String turns into a localized label.
 */
package zalvotia.net.modulebroadcastscale.ble;

import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HealthStatusUtils;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

import android.content.Context;

import com.normevik.modulebase.utils.AllUnitUtils;

public class HealthyStatusUtil {

    //计BMI
    public static float getBMI(String unit, String height, String weight, int scaleunit) {
        float weightnew = 0;
        float heightnew;
        float bmi = 0;
        weightnew = Float.valueOf(AllUnitUtils.getWeightToKg(scaleunit, weight, 1));
        // The height string is parsed and then truncated to an int before conversion, so "170.8"
        // is treated as 170. Dividing by 100 gives metres.
        heightnew = (float) (Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(height).intValue(), unit, 1))) / 100;
        // Rounds to one decimal place. For 70 kg and 1.75 m: 70 / 3.0625 = 22.857, times 10 is
        // 228.57, which rounds to 229, giving 22.9.
        bmi = (float) (Math.round(weightnew / (Math.pow(heightnew, 2)) * 10) / 10.0);
        return bmi;
    }

    //体重标准 --国际算法
    public static float getStandardsWeight_kg(int sex, String unit, String height) {
        float Standards_weight;
        float heightnew = (float) (Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(height).intValue(), unit, 1))) / 100;
        if (sex == 1) {//男
            // Multiplying by 100 undoes the metre conversion, so the formula works in centimetres.
            // A 175 cm male gives (175 - 80) * 0.7 = 66.5 kg; a 160 cm female gives (160 - 70) *
            // 0.6 = 54 kg. Any sex value other than 1 takes the female branch.
            Standards_weight = (heightnew * 100 - 80) * 0.7f;
        } else {//女
            Standards_weight = (heightnew * 100 - 70) * 0.6f;
        }
        return Standards_weight;
    }

    /*
     * 体重控制量：实测体重与标准体重之差
     */
    public static float getWeightContol(int sex, String unit, String height, float weight, int scaleunit) {
        float standardsWeightKg = getStandardsWeight_kg(sex, unit, height);
        // The weight is used as given, with no unit conversion. A positive result means above the
        // standard weight; for example 70 - 66.5 = 3.5.
        float weightwc = weight - standardsWeightKg;
        return weightwc;
    }


    //去脂体重
    public static float getWeightWithout(float w_fatRate, float weight) {
        float withoutWeight = 0;
        // 去脂体重（kg）＝体重（kg）× （1-体脂率）
        withoutWeight = (float) (Math.round((1 - (w_fatRate / 100)) * weight * 100) / 100.0);
        return withoutWeight;
    }


    //标准------state  1
    //偏瘦------state  2
    //偏胖------state  3
    //消瘦------state  4
    //肥胖------state  5
    public static String ObesitylevelsStatus_String(Context context, int obesitylevels) {
        // Any level outside 1 to 5, including 0, returns HealthStatusUtils.nodata.
        String status = HealthStatusUtils.nodata;
        switch (obesitylevels) {
            case 1:
                status = context.getResources().getString(R.string.broad_body_fat_scale_judge_standard);
                break;
            case 2:
                status = context.getResources().getString(R.string.broad_body_fat_scale_obesity_level_slim);
                break;
            case 3:
                status = context.getResources().getString(R.string.broad_body_fat_scale_weight_judge_overweight);
                break;
            case 4:
                status = context.getResources().getString(R.string.broad_body_fat_scale_weight_judge_lowweight);
                break;
            case 5:
                status = context.getResources().getString(R.string.broad_body_fat_scale_weight_judge_overweight_best);
                break;


        }
        return status;
    }


    /**
     * 体型
     * 标准------state  1
     * 偏瘦------state  2
     * 偏胖------state  3
     * 消瘦------state  4
     * 肥胖------state  5
     */
    public static int ObesitylevelsStatus(String weight, int scaleUnit, float standardsWeight) {
        int status = 0;
        // Relative deviation from the standard weight. For 60 kg against 66.5 kg the result is
        // -0.098, which maps to 1. A zero standard weight gives infinity or NaN, and both fall
        // through to 5.
        double weightcol = (UnitUtil.getKg(weight, scaleUnit) - standardsWeight) / standardsWeight;

        if (weightcol < -0.2) {//低于20%以上
            status = 4;     //消瘦
        } else if (weightcol < -0.1) {//低于10%以上
            status = 2;     //偏瘦
        } else if (weightcol <= 0.1) {//10%以内
            status = 1; //标准
        } else if (weightcol <= 0.2) {//超过10%
            status = 3; //偏胖
        } else {//超过20%
            status = 5;     //肥胖
        }
        return status;
    }


    //脂肪量（公斤）＝体脂率（%）×体重（公斤）
    public static float getFatMass(float w_fatRate, float weight) {
        // Unlike getWeightWithout, this result and the two below are not rounded.
        return weight * w_fatRate / 100;
    }

    //肌肉量
    public static float getmusclemass(float muscleRate, float weight) {
        return weight * muscleRate / 100;
    }

    //蛋白质量
    public static float getproteinmass(float w_proteinRate, float weight) {
        return weight * w_proteinRate / 100;
    }

}
