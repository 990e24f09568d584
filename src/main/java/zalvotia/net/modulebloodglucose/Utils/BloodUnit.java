/*
 * Converts glucose values between unit code 1 (mmol/L) and unit code 2 (mg/dL) with a factor of
 * 18, and gives the label text for a unit code.
 */
package zalvotia.net.modulebloodglucose.Utils;

public class BloodUnit{

    /**
     * 返回单位转换
     *
     * @param curUnit        原单位
     * @param changePosition 新单位
     * @param curValue       原值
     * @return
     */
    public static float unitConvert(int curUnit, int changePosition, float curValue) {
        // An unknown source unit falls through and returns the value unchanged. Converting a value
        // to its own unit also returns it unchanged.
        switch (curUnit) {
            case 1: // mmol/L
                switch (changePosition) {
                    case 2: // mg/dL
                        return curValue * 18;
                    default:
                        return curValue;
                }
            case 2: // mg/dL
                switch (changePosition) {
                    case 2:
                        return curValue;
                    // Any target other than 2 means mmol/L, rounded to one decimal. For example,
                    // 100 mg/dL gives 100/18*10 ≈ 55.56, which rounds to 56, giving 5.6.
                    default:
                        // 换算为mmol/L，保留一位小数
                        return Math.round(curValue / 18 * 10) / 10F;
                }
        }
        return curValue;
    }

    /**
     * 获取血糖单位字符串
     *
     * @param unit
     * @return
     */
    public static String unitToString(int unit) {
        // Every code except 1 is labelled mg/dL.
        switch (unit) {
            case 1:
                return "mmol/L";
            default:
                return "mg/dL";
        }
    }
}
