/*
 * Fills a BodyFatRecord with body-composition figures computed from sex, age, height, weight and
 * impedance. A flag picks one of two external algorithm libraries. Most results are rounded to one
 * decimal place before being stored. Bone mass is converted from kilograms into the record's own
 * weight unit. The single instance is reached through getInstance and holds no state.
 */
package zalvotia.net.modulebroadcastscale.Util;

import cn.net.zalvotia.algorithmutil.AlgorithmUtil;
import cn.net.zalvotia.algorithmutil.BodyFatData;

import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.normevik.greendaolib.bean.BodyFatRecord;

import java.util.Locale;

public class ArithmeticUtils {

    private ArithmeticUtils(){}


    /**
     * The nested holder class is initialised by the JVM only on the first getInstance call, so the
     * instance is created lazily and exactly once without explicit locking.
     */
    private static class ArithemticHolder {
        private static ArithmeticUtils arithmeticUtils = new ArithmeticUtils();
    }

    public static ArithmeticUtils getInstance() {
        return ArithemticHolder.arithmeticUtils;
    }

    /**
     * Mutates and returns the same record it is given. A null isHt6808Algorithm throws
     * NullPointerException when unboxed in the comparison below.
     */
    public BodyFatRecord getBodyFat(BodyFatRecord record, Integer isHt6808Algorithm, int sex2, int age2, float height2, int weight, int impedance) {
        int userBmr_algor = 0;
        // Every flag value other than 2 takes the AlgorithmUtil path.
        if (isHt6808Algorithm != 2) {
            // The first argument is always 0 here. A sex value of 0 is passed on as 2, and any
            // other value is passed unchanged.
            BodyFatData bodyFatData = AlgorithmUtil.getBodyFatData(
                    userBmr_algor,
                    sex2 == 0 ? 2 : sex2,
                    weight,
                    height2,
                    age2,
                    impedance);//算法接口

            // A null result leaves the record exactly as it was passed in.
            if (bodyFatData != null) {
                // BMI is written only when nonzero, so an existing value in the record is kept
                // otherwise.
                if (bodyFatData.getBmi() != 0) {
                    record.setBmi(Adecimal(bodyFatData.getBmi()));
                }
                record.setBmr(Adecimal(bodyFatData.getBmr()));
                record.setUvi(Adecimal(bodyFatData.getUvi()));
                // Bone mass is not rounded, only converted from kg to the record's unit.
                record.setBm(UnitUtil.KgtoOther((float) bodyFatData.getBm(), record.getWeightUnit()));
                record.setBfr(Adecimal(bodyFatData.getBfr()));
                record.setVwc(Adecimal(bodyFatData.getVwc()));
                record.setRom(Adecimal(bodyFatData.getRom()));
                record.setBodyAge(Adecimal(bodyFatData.getBodyAge()));
                record.setPp(Adecimal(bodyFatData.getPp()));
                record.setSfr(Adecimal(bodyFatData.getSfr()));
            }
        } else {
            //使用和泰算法
            HTBodyBasicInfo htInput = new HTBodyBasicInfo(
                    sex2,
                    age2,
                    height2,
                    weight
            );
            // The whole-body impedance is four times the single reading, while each limb gets the
            // raw value; for example, 500 gives 2000 for the whole body and 500 per limb.
            htInput.htZAllBodyImpedance = impedance * 4;
            htInput.htZLeftLegImpedance = impedance;
            htInput.htZRightLegImpedance = impedance;
            htInput.htZLeftArmImpedance = impedance;
            htInput.htZRightArmImpedance = impedance;
            HTBodyResultAllBody htResult = new HTBodyResultAllBody();
            // Fields are written only when this call returns 0; any other return leaves the record
            // untouched.
            if (htResult.getBodyfatWithBasicInfo(htInput) == 0) {

                record.setBmi(Adecimal(htResult.htBMI));
                // BMR, visceral value and body age are cast to float without the one-decimal
                // rounding.
                record.setBmr((float) htResult.htBMR);
                record.setUvi((float) htResult.htVFAL);
                record.setBm(UnitUtil.KgtoOther((float) htResult.htBoneKg, record.getWeightUnit()));
                record.setBfr(Adecimal(htResult.htBodyfatPercentage));
                record.setVwc(Adecimal(htResult.htWaterPercentage));
                record.setRom(Adecimal(htResult.htMusclePercentage));
                record.setBodyAge((float) htResult.htBodyAge);
                record.setPp(Adecimal(htResult.htProteinPercentage));
                record.setSfr(Adecimal(htResult.htBodyfatSubcut));
            }
        }
        return record;
    }

    private float Adecimal(double num) {
        // Locale.US forces a '.' decimal separator, which Float.valueOf needs in order to parse.
        // For example, 23.46 formats to "23.5" and becomes 23.5f.
        return Float.valueOf(String.format(Locale.US, "%.1f", num));
    }

}
