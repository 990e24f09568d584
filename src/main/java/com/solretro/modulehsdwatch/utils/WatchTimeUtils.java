/*
 * Formats minutes since midnight as zero-padded HH:mm; values above 1440 or not positive give
 * 00:00, so 125 gives 02:05 and 1440 gives 24:00.
 */
package com.solretro.modulehsdwatch.utils;

public class WatchTimeUtils {

    public static String getFormatTime(int mun){
        int hour=0;
        int minute=0;
        if (mun>1440){
            mun=0;
        }
        if (mun >0){
            hour=mun/60;
            minute=mun%60;
        }
        String hourStr=hour<10?("0"+hour):String.valueOf(hour);
        String minuteStr=minute<10?("0"+minute):String.valueOf(minute);
        return hourStr+":"+minuteStr;
    }
}
