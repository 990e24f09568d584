/*
 * Converts between integer height-unit codes and unit strings: 0 or any unknown code gives "cm", 1
 * gives "inch", 2 gives "foot" and 3 gives "Km".
 */
package com.normevik.elink.utils;

public class UserDataHeightUnitUtils {

    /**
     * 根据高度的单位返回该单位字符串
     *
     * @param HeightUnit 高度单位
     * @return 单位字符串
     */
    public static String getHeightUnitStr(int HeightUnit) {
        String heightUnit;
        switch (HeightUnit) {
            case 1:
                heightUnit = "inch";
                break;
            case 3:
                heightUnit = "Km";
                break;
            case 2:
                heightUnit = "foot";
                break;
            case 0:
            default:
                heightUnit = "cm";
        }
        return heightUnit;
    }
    /**
     * This is not a full inverse: "Km" and any unknown string map to 0, so getHeightUnitStr(3)
     * converted back yields 0, which reads as "cm"; a null string throws from the string switch.
     */
    public static int getHeightUnitint(String HeightUnit){
        int a;
        switch (HeightUnit){
            case "inch":
                a = 1;
                break;
            case "foot":
                a =2;
                break;
            case "cm":
            case "Km":
            default:
                a = 0;
        }
        return a;
    }
}
