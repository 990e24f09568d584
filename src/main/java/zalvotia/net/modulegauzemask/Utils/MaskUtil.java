/*
 * Turns raw mask readings into Android string, color or mipmap resource ids, or into unit symbols,
 * for display. The readings are air quality index, fan gear, battery charge state and level,
 * remaining filter life, weather code and temperature unit. Every method is static and depends
 * only on its arguments. The only field is the public RESIDUE_LIFE string, which no method here
 * reads.
 */
package zalvotia.net.modulegauzemask.Utils;

import zalvotia.net.modulegauzemask.Ble.SmartMaskBleConfig;
import zalvotia.net.modulegauzemask.R;

public class MaskUtil {

    public static String RESIDUE_LIFE="residuelife";

    /**
     * 根据空气质量指数获取质量
     * @param airQualityIndex 空气质量指数
     * @return
     */
    public static int getQualityStr(int airQualityIndex) {
        // Each band includes its upper bound: up to 50 is excellent, 51–100 good, 101–150 mild,
        // above 150 poor. Negative indexes fall in the first band.
        if (airQualityIndex <= 50) {
            return R.string.gauze_mask_quality_excellent;
        } else if (airQualityIndex <= 100) {
            return R.string.gauze_mask_quality_good;
        } else if (airQualityIndex <= 150) {
            return R.string.gauze_mask_quality_mild;
        } else {
            return R.string.gauze_mask_quality_poor;
        }
    }

    /**
     * 根据空气质量指数获取质量等级
     * @param airQualityIndex 空气质量指数
     * @return
     */
    public static int getQualityLevel(int airQualityIndex) {
        // Uses the same thresholds as getQualityStr, so levels 1–4 line up with those strings. For
        // example, 120 gives level 3.
        if (airQualityIndex <= 50) {
            return 1;
        } else if (airQualityIndex <= 100) {
            return 2;
        } else if (airQualityIndex <= 150) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 根据风扇档位获取档位，1-一档，2-二档，其他-关闭
     *
     * @param fanGears 风扇档位
     * @return
     */
    public static int getFanGears(int fanGears) {
        int fanGears_str;
        // Only 1 and 2 are gears. Zero, negative values and anything above 2 all map to the closed
        // string.
        switch (fanGears) {
            case 1:
                fanGears_str = R.string.gauze_mask_fan_gears_one;
                break;
            case 2:
                fanGears_str = R.string.gauze_mask_fan_gears_two;
                break;
            default:
                fanGears_str = R.string.gauze_mask_fan_gears_close;
                break;
        }
        return fanGears_str;

    }

    /**
     * 获取电池状态
     * @param batteryStatus 充电状态，1 时显示充电图标
     * @param batteryLevel 电量等级
     * @return 电池资源id
     */
    public static int getBatteryIcon(int  batteryStatus, int  batteryLevel) {
        int ic;
        // Charging overrides the level and returns before any threshold is checked.
        if (batteryStatus==1){
            return R.mipmap.smart_mask_recharge_ic;
        }else if (batteryLevel<=20){
            ic = R.mipmap.smart_mask_power_20;
        } else if (batteryLevel<=40){
            ic = R.mipmap.smart_mask_power_40;
        }else if (batteryLevel<=60){
            ic = R.mipmap.smart_mask_power_60;
        }else if (batteryLevel<=80){
            ic = R.mipmap.smart_mask_power_80;
        }else {
            ic = R.mipmap.smart_mask_power_100;
        }

        return ic;
    }

    /**
     * 获取电池color
     * @param batteryLevel 电量等级
     * @return 电池资源id
     */
    public static int getBatteryColor(int  batteryLevel){
        int ic;
        // Red starts at the same point, 20 or below, as the lowest battery icon.
        if (batteryLevel<=20){
            ic = R.color.gauze_mask_red;
        }else {
            ic = R.color.blackTextColor;
        }

        return ic;
    }

    /**
     * 根据剩余寿命获取百分比(1920 为最大值)
     * @param residueLife 剩余寿命
     */
    public static int getLifePercentage(int residueLife){
        // 1920 is the full scale. The result falls as residueLife rises: 0 gives 100, 480 gives
        // round((1 − 0.25) × 100) = 75, 1920 gives 0, and values above 1920 give negative results.
        int life = 1920;
        // Multiplying by 1.0f forces float division. Integer division would give 0 for any
        // residueLife below 1920, so the result would be stuck at 100.
        return Math.round((1.0f - residueLife / (life * 1.0f)) * 100);
    }

    /**
     * 根据剩余寿命获取color
     * @param residueLife 剩余寿命
     */
    public static int getLifeColor(int residueLife){
        int ic ;
        // 1728 is 90% of 1920, so red starts exactly where getLifePercentage drops to 10.
        if (residueLife>=1728){
          ic = R.color.gauze_mask_red;
        }else {
            ic = R.color.gauze_mask_main;
        }
        return ic;
    }

    /**
     * 根据天气code 获取天气图标
     * @param code code
     * @return 天气图标
     */
    public static int getWeatherIcon(int code){
        int ic;
        // Codes are grouped roughly by hundreds, with exceptions. 313 shares the 08 icon with
        // 404–406, and 505 and 506 are not listed. Any unlisted code, such as 200, falls to the
        // default, which is the same icon as 100.
        switch (code) {
            case 100:
                ic = R.mipmap.watch_weather_01_ic;
                break;
            case 101:
            case 104:
                ic = R.mipmap.watch_weather_02_ic;
                break;
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
                ic = R.mipmap.watch_weather_04_ic;
                break;
            case 305:
            case 306:
            case 307:
            case 308:
            case 309:
            case 310:
            case 311:
            case 312:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
            case 399:
                ic = R.mipmap.watch_weather_06_ic;
                break;
            case 313:
            case 404:
            case 405:
            case 406:
                ic = R.mipmap.watch_weather_08_ic;
                break;
            case 400:
            case 401:
            case 402:
            case 403:
            case 407:
            case 408:
            case 409:
            case 410:
            case 499:
                ic = R.mipmap.watch_weather_09_ic;
                break;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
                ic = R.mipmap.watch_weather_03_ic;
                break;
            default:
                ic = R.mipmap.watch_weather_01_ic;
                break;
        }
        return ic;
    }

    /**
     * 获取温度单位
     * @return 温度单位
     */
    public static String getTempUnit(int tempUnit){
        // The byte UNIT_C widens to int for the comparison, so only 1 gives Celsius. The value 2
        // and any other value, including 0, give Fahrenheit.
        if (tempUnit == SmartMaskBleConfig.UNIT_C){
            return "℃";
        }else {
          return "℉";
        }
    }
}
