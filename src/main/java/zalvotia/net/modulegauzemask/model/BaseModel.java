package zalvotia.net.modulegauzemask.model;

/**
 * Callback set for mask screen data; every method has an empty default, so implementers override
 * only the events they show.
 */
public interface BaseModel {

    /**
     * 电池
     *
     * @param battery  电量
     * @param icon     电量图标
     * @param color    电量颜色
     * @param charging 充电情况
     */
    default void OnBattery(int battery, int icon, int color, int charging) {

    }

    /**
     * 档位
     *
     * @param gears 档位
     * @param gearsValue 档位
     */
    default void OnGears(int gears,int gearsValue) {
    }


    /**
     * 解析天气
     *
     * @param cond_code 天气图标
     * @param tmp       温度
     * @param tempUnit  温度单位
     * @param cond_txt  天气描述
     * @param city      城市
     */
    default void OnWeather(int cond_code, String tmp, String tempUnit, String cond_txt, String city) {
    }

    /**
     * 空气质量
     *
     * @param quality    AQI 数值
     * @param level      等级
     * @param qualityStr 空气质量等级字符串
     */
    default void OnQuality(int quality, int level, int qualityStr) {
    }

    /**
     * 使用寿命
     *
     * @param lifeTime 使用寿命百分比
     * @param color    颜色
     */
    default void OnLifeTime(int lifeTime, int color) {
    }

    /**
     * 设置档位回复
     *
     * @param gears
     */
    default void OnSetFanResult(int gears) {
    }

}
