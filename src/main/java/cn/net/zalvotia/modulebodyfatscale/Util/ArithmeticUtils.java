/*
 * Fills a BodyFatRecord with body-composition figures computed from sex, age, height, weight and
 * impedance, picking one of two algorithm libraries by device type. Device type 2 uses the Holtek
 * HTBodyResultAllBody calculation; every other value uses AlgorithmUtil.getBodyFatData. Most
 * results are rounded to one decimal by Adecimal, while bone mass is converted into the record's
 * weight unit. The record passed in is changed and returned; if the chosen algorithm gives no
 * result, it comes back as it was.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import cn.net.zalvotia.algorithmutil.AlgorithmUtil;
import cn.net.zalvotia.algorithmutil.BodyFatData;

import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.normevik.greendaolib.bean.BodyFatRecord;

import java.util.Locale;

/**
 *    体脂算法工具类
 */
public class ArithmeticUtils {

    private ArithmeticUtils() {
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created then and
     * never again.
     */
    public static ArithmeticUtils getInstance() {
        return ArithemticHolder.arithmeticUtils;
    }

    private static class ArithemticHolder {
        private static ArithmeticUtils arithmeticUtils = new ArithmeticUtils();
    }

    /**
     * @param bodyFatRecord  对象
     * @param deviceType     2 霍尔  其他 默认算法
     * @param sex            0 按 2 处理
     * @param age
     * @param height
     * @param kg
     * @param impedance
     */
    public BodyFatRecord getBodyFat(BodyFatRecord bodyFatRecord,Integer deviceType, int sex, int age, float height, int kg, int impedance) {

        BodyFatData mBodyFatData;

        if(deviceType !=2){
            // Sex 0 becomes 2 only for the default algorithm; the Holtek branch receives sex as
            // passed.
            if(sex == 0){
                sex =2;
            }
            mBodyFatData = AlgorithmUtil.getBodyFatData(0,sex, kg, height, age, impedance);
            if(mBodyFatData != null ){
                bodyFatRecord.setBmi(Adecimal(mBodyFatData.getBmi()));
                bodyFatRecord.setBmr(Adecimal(mBodyFatData.getBmr()));
                bodyFatRecord.setUvi(Adecimal(mBodyFatData.getUvi()));
                // Bone mass is not rounded by Adecimal; it is converted into the record's own
                // weight unit instead.
                bodyFatRecord.setBm(UnitUtil.KgtoOther((float)mBodyFatData.getBm(), bodyFatRecord.getWeightUnit()));
                bodyFatRecord.setBfr(Adecimal(mBodyFatData.getBfr()));
                bodyFatRecord.setVwc(Adecimal(mBodyFatData.getVwc()));
                bodyFatRecord.setRom(Adecimal(mBodyFatData.getRom()));
                bodyFatRecord.setBodyAge(Adecimal(mBodyFatData.getBodyAge()));
                bodyFatRecord.setPp(Adecimal(mBodyFatData.getPp()));
                bodyFatRecord.setSfr(Adecimal(mBodyFatData.getSfr()));
            }
        }else{
            HTBodyBasicInfo HT_basicInfo = new HTBodyBasicInfo(sex, age, height, kg);
            // The single reading is used for every limb and four times over for the whole body,
            // e.g. 500 gives a total of 2000.
            HT_basicInfo.htZAllBodyImpedance = impedance * 4;
            HT_basicInfo.htZLeftLegImpedance = impedance;
            HT_basicInfo.htZRightLegImpedance = impedance;
            HT_basicInfo.htZLeftArmImpedance = impedance;
            HT_basicInfo.htZRightArmImpedance = impedance;

            HTBodyResultAllBody resultAllBody = new HTBodyResultAllBody();
            int result = resultAllBody.getBodyfatWithBasicInfo(HT_basicInfo);
            // Only a result of 0 fills the record; any other value leaves it untouched.
            if(result == 0){
                bodyFatRecord.setBmi(Adecimal(resultAllBody.htBMI));
                // BMR, the value stored as Uvi, and body age are only cast to float here, not
                // rounded.
                bodyFatRecord.setBmr((float)resultAllBody.htBMR);
                bodyFatRecord.setUvi((float)resultAllBody.htVFAL);
                bodyFatRecord.setBm(UnitUtil.KgtoOther((float) resultAllBody.htBoneKg, bodyFatRecord.getWeightUnit()));
                bodyFatRecord.setBfr(Adecimal(resultAllBody.htBodyfatPercentage));
                bodyFatRecord.setVwc(Adecimal(resultAllBody.htWaterPercentage));
                bodyFatRecord.setRom(Adecimal(resultAllBody.htMusclePercentage));
                bodyFatRecord.setBodyAge((float)resultAllBody.htBodyAge);
                bodyFatRecord.setPp(Adecimal(resultAllBody.htProteinPercentage));
                bodyFatRecord.setSfr(Adecimal(resultAllBody.htBodyfatSubcut));
            }
        }

        return bodyFatRecord;
    }


    /**
     * 保留1位小数
     *
     * @param input
     * @return
     */
    private float Adecimal(double input) {
        // Locale.US forces a "." separator so Float.valueOf can parse the text; e.g. 22.37 formats
        // as "22.4" and returns 22.4f.
        String adecimal = String.format(Locale.US, "%.1f", input);
        return Float.valueOf(adecimal);
    }

}
