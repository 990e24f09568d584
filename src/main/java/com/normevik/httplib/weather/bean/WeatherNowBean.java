/*
 * Current-weather response model; data.weatherData is a string the caller must parse further.
 */
package com.normevik.httplib.weather.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 实时天气, data.weatherData 为 WeatherNowDataBean 的 JSON
 */
public class WeatherNowBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String weatherData;

        public String getWeatherData() {
            return weatherData;
        }
    }
}
