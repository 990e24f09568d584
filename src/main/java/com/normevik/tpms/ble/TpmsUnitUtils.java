/*
 * Maps integer unit codes to localized unit labels from string resources, with one method for
 * temperature and one for pressure. Each method starts from the first-listed label and replaces it
 * only when the code matches a case.
 */
package com.normevik.tpms.ble;

import android.content.Context;

import com.normevik.tpms.R;

public class TpmsUnitUtils {

    /**
     * 获取温度单位
     *
     * @param context
     * @param unit     温度单位 0:摄氏度，1:华氏度
     * @return 温度单位
     */
    public static String getTemperatureUnitStr(Context context, int unit) {
        // Any code other than 0 or 1 misses both cases and keeps this Celsius label, so unit 7
        // still returns the Celsius string.
        String str = context.getString(R.string.tpms_tem_c);
        switch (unit) {
            case 0:
                str = context.getString(R.string.tpms_tem_c);
                break;
            case 1:
                str = context.getString(R.string.tpms_tem_f);
                break;
        }
        return str;
    }

    /**
     * 获取压强单位
     *
     * @param context
     * @param unit    压强单位 0:kPA\1:Psi\2bar
     * @return 压强单位
     */
    public static String getPressureUnitStr(Context context, int unit) {
        // Codes outside 0 to 2 keep this kPa default; for example, -1 returns the kPa label.
        String str = context.getString(R.string.tpms_kpa);
        switch (unit) {
            case 0:
                str = context.getString(R.string.tpms_kpa);
                break;
            case 1:
                str = context.getString(R.string.tpms_psi);
                break;
            case 2:
                str = context.getString(R.string.tpms_bar);
                break;
        }
        return str;
    }
}
