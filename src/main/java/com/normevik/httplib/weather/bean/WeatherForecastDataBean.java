/*
 * Read-only model of one day's forecast: low and high temperature, day and night condition codes,
 * and condition text.
 */
package com.normevik.httplib.weather.bean;

/**
 * 当天预报: 最低/最高温度(摄氏), 白天/夜间天气代码和文字
 */
public class WeatherForecastDataBean {
    /**
     * The temperatures are strings, so parse them before comparing or doing math.
     */
    private String tmp_min;
    private String tmp_max;
    private String cond_code_d;
    private String cond_code_n;
    private String cond_txt_d;
    private String cond_txt_n;

    public String getTmp_min() {
        return tmp_min;
    }

    public String getTmp_max() {
        return tmp_max;
    }

    public String getCond_code_d() {
        return cond_code_d;
    }

    public String getCond_code_n() {
        return cond_code_n;
    }

    public String getCond_txt_d() {
        return cond_txt_d;
    }

    public String getCond_txt_n() {
        return cond_txt_n;
    }
}
