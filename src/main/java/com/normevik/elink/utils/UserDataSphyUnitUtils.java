/*
 * Turns a blood-pressure unit code into its label: 1 gives "Kpa", while 0 or any other code falls
 * back to "mmHg".
 */
package com.normevik.elink.utils;

public class UserDataSphyUnitUtils {
    /**
     * 根据血压的单位返回该单位字符串
     *
     * @param sphyUnit 血压单位
     * @return 单位字符串
     */
    public static String getBloodPressureUnitStr(int sphyUnit) {
        String SphyUnit;
        switch (sphyUnit) {
            case 1:
                SphyUnit = "Kpa";
                break;
            case 0:
            default:
                SphyUnit = "mmHg";
        }
        return SphyUnit;
    }
}
