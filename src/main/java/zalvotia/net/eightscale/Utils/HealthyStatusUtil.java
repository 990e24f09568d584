/*
 * Derives body metrics from stored height and weight: BMI, a standard weight by sex, weight
 * control, fat-free mass, an obesity level with its display text, and masses from percentages.
 * Height and weight arrive as text with unit codes and are normalised to centimetres and kilograms
 * through AllUnitUtils or UnitUtil before the formulas run.
 */
package zalvotia.net.eightscale.Utils;

import zalvotia.net.eightscale.R;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import android.content.Context;

import com.normevik.modulebase.utils.AllUnitUtils;

public class HealthyStatusUtil {

    //获取BMI
    public static float getBMI(String unit_height, String height_wight, String weight, int uniteWuight) {
        float wight = Float.valueOf((AllUnitUtils.getWeightToKg(uniteWuight, weight, 1)));
        float heightcm = Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(height_wight).intValue(), unit_height, 1));
        float bmistand = heightcm / 100f;
        // The height text is truncated to a whole number before conversion, so "170.9" counts as
        // 170. For example, 70 kg at 175 cm gives 70 / 1.75² ≈ 22.857; times 10 that is 228.57,
        // which rounds to 229, giving 22.9.
        return Math.round(wight / Math.pow(bmistand, 2) * 10) / 10f;
    }

    //标准体重  公斤
    public static float getStandardsWeight_kg(int sex, String unit_height, String height_wight) {
        float heightcm = Float.valueOf(AllUnitUtils.getHeightToCm(Float.valueOf(height_wight).intValue(), unit_height, 1));
        float height = heightcm / 100f;
        float base;
        float result;
        // Sex 1 uses (cm − 80) × 0.7 and any other value uses (cm − 70) × 0.6. At 170 cm that
        // gives 63.0 or 60.0 kg.
        if (sex == 1) {
            base = height * 100 - 80;
            result = base * 0.7f;
        } else {
            base = height * 100 - 70;
            result = base * 0.6f;
        }
        return result;
    }

    //体重控制 公斤
    public static float getWeightContol(int sex, String unit_height, String height, float weight, int uniteWuight) {
        //计算标准体重
        float standards_weight = getStandardsWeight_kg(sex, unit_height, height);
        //计算体重控制
        float weight_control = weight - standards_weight;
        // The result is positive above the standard weight. The weight is subtracted as given, so
        // it must already be in kg.
        return weight_control;
    }

    //计算去脂体重 传入公斤
    public static float getWeightWithout(float FatMass_fromprotocol, float  TotalWeight_kg) {
        // Rounds to two decimals. For example, 20 % fat of 70 kg gives 56.0.
        return Math.round(((1 - FatMass_fromprotocol / 100) * TotalWeight_kg) * 100f) / 100f;
    }

    //肥胖等级状态文字
    public static String ObesitylevelsStatus_String(Context context, int FatLevel) {
        String status = "--";
        // Codes outside 1 to 5 keep the "--" placeholder.
        switch (FatLevel) {
            case 1:
                status = context.getResources().getString(R.string.eight_body_fat_scale_judge_standard);
                break;
            case 2:
                status = context.getResources().getString(R.string.eight_body_fat_scale_obesity_level_slim);
                break;
            case 3:
                status = context.getResources().getString(R.string.eight_body_fat_scale_weight_judge_overweight);
                break;
            case 4:
                status = context.getResources().getString(R.string.eight_body_fat_scale_weight_judge_lowweight);
                break;
            case 5:
                status = context.getResources().getString(R.string.eight_body_fat_scale_weight_judge_overweight_best);
                break;

        }
        return status;
    }

    //计算  肥胖等级状态
    public static int ObesitylevelsStatus(String weight,int weightUnit, float standards_weight_kg) {
        int status = 1;
        // Weight is converted to kg from its unit code first. Both overloads then use the same
        // bands: below −20 % gives 4, below −10 % gives 2, up to +10 % gives 1, up to +20 % gives
        // 3, and anything above gives 5.
        double difference_weight = (UnitUtil.getKg(weight,weightUnit) - standards_weight_kg) / standards_weight_kg;
        if (difference_weight < -0.2) {
            status = 4;
        } else if (difference_weight < -0.1) {
            status = 2;
        } else if (difference_weight <= 0.1) {
            status = 1;
        } else if (difference_weight <= 0.2) {
            status = 3;
        } else {
            status = 5;
        }
        return status;
    }
    //重载方法，传入weight单位kg
    public static int ObesitylevelsStatus(float weight_kg, float standards_weight_kg) {
        int status = 1;
        // A zero standard weight yields an infinite or NaN ratio. NaN fails every test and, like
        // positive infinity, ends in 5.
        double difference_weight = (weight_kg - standards_weight_kg) / standards_weight_kg;
        if (difference_weight < -0.2) {
            status = 4;
        } else if (difference_weight < -0.1) {
            status = 2;
        } else if (difference_weight <= 0.1) {
            status = 1;
        } else if (difference_weight <= 0.2) {
            status = 3;
        } else {
            status = 5;
        }
        return status;
    }

    //脂肪量 http返回的是体脂率时使用
    public static float getFatMass(float body_fatPercent, float standards_weight) {
        //计算脂肪量
        float fatmass = body_fatPercent * standards_weight / 100;
        return fatmass;
    }

    //肌肉量，http返回的是肌肉率时使用
    public static float getmusclemass(float musleMass_Percent, float standards_weight) {
        // Uses the same percentage rule as getFatMass. For example, 40 % of 60 kg gives 24 kg.
        return musleMass_Percent * standards_weight / 100;
    }

    //蛋白量，http返回的是蛋白率时使用
    public static float getproteinmass(float proteinPercent, float standards_weight) {
        return proteinPercent * standards_weight / 100;
    }


}
