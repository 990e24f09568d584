/*
 * Runs the HTBodyfat library on one measurement and copies the results into a database record.
 * getAlgorithmsData reads the impedances and the display unit from the bean, asks
 * HTBodyResultAllBody to compute, and writes to the record only when the library returns status
 * zero. Percentages are rounded to one decimal by Adecimal. Masses are converted from kilograms to
 * the bean's weight unit and decimal places. A single instance is shared through getInstance.
 */
package zalvotia.net.eightscale.Utils;

import zalvotia.net.eightscale.EightBodyFatBean;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.modulebase.utils.AllUnitUtils;

import java.util.Locale;

public class AlgorithmsUnit {


    public static AlgorithmsUnit getInstance() {
        return AlgorithmsHolder.algorithmsUnit;
    }

    private static class AlgorithmsHolder {
        private static AlgorithmsUnit algorithmsUnit = new AlgorithmsUnit();
    }


    public void getAlgorithmsData(int isUseAdc, int sex, int height, float weight, int age, EightBodyFatBean mBean, EightBodyFatRecord record) {
        int weightUnit = mBean.getWeightUnit();


        int wPoint = mBean.getWeightPoint();
        //获取称重脂肪数据
        HTBodyBasicInfo basicInfo = new HTBodyBasicInfo(sex, height, weight, age);
        basicInfo.htZAllBodyImpedance = mBean.getAdcRightBody();
        basicInfo.htZLeftLegImpedance = mBean.getAdcLeftFoot();//左脚
        basicInfo.htZRightLegImpedance = mBean.getAdcRightFoot();//右脚
        basicInfo.htZLeftArmImpedance = mBean.getAdcLeftHand();//左手
        basicInfo.htZRightArmImpedance = mBean.getAdcRightHand();//右手
        basicInfo.htTwoLegsImpedance = mBean.getAdcFoot();//脚
        basicInfo.htTwoArmsImpedance = mBean.getAdcHand();//手


        HTBodyResultAllBody resultAllBody = new HTBodyResultAllBody();
        // A non-zero status leaves both the record and the bean's test string untouched, so the
        // record keeps whatever values it held before.
        int result = resultAllBody.getBodyfatWithBasicInfo(basicInfo);
        if (result == 0) {
            mBean.setTestadc("全身：" + resultAllBody.htZAllBody + " 左手：" +
                    resultAllBody.htZLeftArm + " 左脚：" + resultAllBody.htZLeftLeg + "右手：" +
                    resultAllBody.htZRightArm + " 右脚：" + resultAllBody.htZRightLeg);

            record.setBmi(Adecimal(resultAllBody.htBMI));//bmi
            record.setBmr((float) resultAllBody.htBMR);//基础代谢
            record.setUvi((float) resultAllBody.htVFAL); //内脏脂肪
            // Bone mass goes through UnitUtil.KgtoOther with only the unit, while the masses below
            // also pass the bean's decimal-point count.
            record.setBm(UnitUtil.KgtoOther((float) resultAllBody.htBoneKg, mBean.getWeightUnit())); //骨量
            record.setBfr(Adecimal(resultAllBody.htBodyfatPercentage));//体脂率
            record.setVwc(Adecimal(resultAllBody.htWaterPercentage));//水含量
            record.setRom(Adecimal(resultAllBody.htMusclePercentage));//肌肉率
            record.setBodyAge((float) resultAllBody.htBodyAge);//身体年龄
            record.setPp(Adecimal(resultAllBody.htProteinPercentage));//蛋白质
            record.setSfr(Adecimal(resultAllBody.htBodyfatSubcut));//皮下脂肪

            //部分数据 kg
            record.setFatMassBody(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatKgTrunk, wPoint));//躯干 脂肪量
            record.setFatMassLeftTop(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatKgLeftArm, wPoint));
            record.setFatMassLeftBottom(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatKgLeftLeg, wPoint));
            record.setFatMassRightTop(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatKgRightArm, wPoint));
            record.setFatMassRightBottom(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatKgRightLeg, wPoint));


            record.setMusleMassBody(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htMuscleKgTrunk, wPoint));
            record.setMusleMassLeftTop(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htMuscleKgLeftArm, wPoint));
            record.setMusleMassLeftBottom(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htMuscleKgLeftLeg, wPoint));
            record.setMusleMassRightTop(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htMuscleKgRightArm, wPoint));
            record.setMusleMassRightBottom(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htMuscleKgRightLeg, wPoint));

            record.setStandardWeight(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htIdealWeightKg, wPoint));//标准体重
            record.setFatMass(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatKg, wPoint));
            record.setWeightWithoutFat(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htBodyfatFreeMass, wPoint));
            record.setMusleMass(AllUnitUtils.getWeightKgToOther(weightUnit, "" + resultAllBody.htMuscleKg, wPoint));
            //体重 - 标准体重
            double htWVContorl = ((double) weight) - resultAllBody.htIdealWeightKg;
            // Weight control is the entered weight minus the library's ideal weight in kg, so
            // weight is treated as kilograms here. For example, 72 against an ideal of 65 gives 7
            // before unit conversion.
            record.setWeightControl(AllUnitUtils.getWeightKgToOther(weightUnit, "" + htWVContorl, wPoint));

            // Uses the kilogram overload. For example, (72 - 65) / 65 ≈ 0.108 is above 0.1 and at
            // most 0.2, giving level 3.
            record.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(weight, (float) resultAllBody.htIdealWeightKg));
            // Adds the four limb muscle masses and divides by height in cm squared, times 10000,
            // which gives kg per square metre. For example, 24 kg at 170 cm gives 24 / 28900 *
            // 10000 ≈ 8.30, stored as 8.3.
            double htMusleAll = (resultAllBody.htMuscleKgLeftArm + resultAllBody.htMuscleKgLeftLeg + resultAllBody.htMuscleKgRightArm + resultAllBody.htMuscleKgRightLeg) / (height * height) * 10000;
            record.setMusleMassLimbs(Adecimal(htMusleAll));//四肢肌肉量

        }
    }

    //四舍五入保留1位小数
    private float Adecimal(double value) {
        // Locale.US keeps a dot as the decimal separator so parseFloat can read the text back. For
        // example, 22.857 formats as "22.9" and returns 22.9f.
        return Float.parseFloat(String.format(Locale.US, "%.1f", value));
    }


}
