/*
 * Computes body-composition figures from sex, height, weight, age and one impedance reading, and
 * writes them into a BodyFatRecord supplied by the caller. getBodyFat chooses between the zalvotia
 * and Holtek libraries, copies each result into the record's setters, and rounds most of them to
 * one decimal with Adecimal. Bone mass is converted from kilograms into the record's own weight
 * unit by UnitUtil.KgtoOther, so that unit should be set on the record before the call.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import cn.net.zalvotia.algorithmutil.AlgorithmUtil;
import cn.net.zalvotia.algorithmutil.BodyFatData;

import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.normevik.greendaolib.bean.BodyFatRecord;

import java.util.Locale;

public class ArithmeticUtils {
    private ArithmeticUtils() {
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, which gives lazy
     * creation that is thread-safe without locking.
     */
    private static class ArithemticHolder {
        private static ArithmeticUtils arithmeticUtils = new ArithmeticUtils();
    }

    public static ArithmeticUtils getInstance() {
        return ArithemticHolder.arithmeticUtils;
    }

    /**
     * Fills and returns the same record; on a failed calculation the record comes back unchanged.
     * AlgorithmType 2 selects the Holtek path, any other value the zalvotia one. A null
     * AlgorithmType throws on unboxing.
     */
    public BodyFatRecord getBodyFat(BodyFatRecord bodyFatRecord, Integer AlgorithmType, int sex, int height, float weight, int age, int impedance) {
        if (AlgorithmType != 2) {
            BodyFatData bodyFatData =
                    AlgorithmUtil.getBodyFatData(0, sex == 0 ? 2 : sex, age, weight, height, impedance);
            if (bodyFatData != null) {
                bodyFatRecord.setBmi(Adecimal(bodyFatData.getBmi()));
                bodyFatRecord.setBmr(Adecimal(bodyFatData.getBmr()));
                bodyFatRecord.setUvi(Adecimal(bodyFatData.getUvi()));
                bodyFatRecord.setBm(UnitUtil.KgtoOther((float) bodyFatData.getBm(),
                        bodyFatRecord.getWeightUnit()));
                bodyFatRecord.setBfr(Adecimal(bodyFatData.getBfr()));
                bodyFatRecord.setVwc(Adecimal(bodyFatData.getVwc()));
                bodyFatRecord.setRom(Adecimal(bodyFatData.getRom()));
                bodyFatRecord.setBodyAge(Adecimal(bodyFatData.getBodyAge()));
                bodyFatRecord.setPp(Adecimal(bodyFatData.getPp()));
                bodyFatRecord.setSfr(Adecimal(bodyFatData.getSfr())); //皮下脂肪
            }
        } else {
            HTBodyBasicInfo HTinfo = new HTBodyBasicInfo(sex, height, weight, age);
            // The single impedance reading is copied into the whole-body field and into every limb
            // field.
            HTinfo.htZAllBodyImpedance = impedance; //身体阻抗
            HTinfo.htZLeftLegImpedance = impedance; //左腿阻抗
            HTinfo.htZRightLegImpedance = impedance;
            HTinfo.htZLeftArmImpedance = impedance;
            HTinfo.htZRightArmImpedance = impedance;
            HTBodyResultAllBody allBody = new HTBodyResultAllBody();
            // Only a result of 0 fills the record; any other return leaves all of its fields as
            // they were.
            if (allBody.getBodyfatWithBasicInfo(HTinfo) == 0) {//计算
                bodyFatRecord.setBmi(Adecimal(allBody.htBMI));
                // BMR, htVFAL and htBodyAge are only cast here, not rounded, whereas the other
                // branch rounds them.
                bodyFatRecord.setBmr((float) (allBody.htBMR));
                bodyFatRecord.setUvi((float) (allBody.htVFAL));
                bodyFatRecord.setBm(UnitUtil.KgtoOther((float) (allBody.htBoneKg),
                        bodyFatRecord.getWeightUnit()));
                bodyFatRecord.setBfr(Adecimal(allBody.htBodyfatPercentage));
                bodyFatRecord.setVwc(Adecimal(allBody.htWaterPercentage));
                bodyFatRecord.setRom(Adecimal(allBody.htMusclePercentage));
                bodyFatRecord.setBodyAge((float) (allBody.htBodyAge));
                bodyFatRecord.setPp(Adecimal(allBody.htProteinPercentage));
                bodyFatRecord.setSfr(Adecimal(allBody.htBodyfatSubcut));
            }
        }
        return bodyFatRecord;
    }


    /**
     * Locale.US forces a '.' decimal point, which Float.valueOf can parse in any default locale;
     * for example, 22.46 becomes "22.5" and then 22.5f.
     */
    private float Adecimal(double data) {
        return Float.valueOf(String.format(Locale.US, "%.1f", data));
    }
}
