/*
 * Read-only model of current weather: temperature, condition code and condition text, all strings.
 */
package com.normevik.httplib.weather.bean;

/**
 * 实时天气: 温度(摄氏), 天气代码, 天气文字
 */
public class WeatherNowDataBean {
    private String tmp;
    private String cond_code;
    private String cond_txt;

    public String getTmp() {
        return tmp;
    }

    public String getCond_code() {
        return cond_code;
    }

    public String getCond_txt() {
        return cond_txt;
    }
}
