/*
 * Sends current-weather and forecast requests through the shared WeatherAPIService proxy and hands
 * each call, with the response class to expect, to the inherited post. Both requests use the same
 * query map.
 */
package com.normevik.httplib.weather;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.weather.bean.WeatherForecastBean;
import com.normevik.httplib.weather.bean.WeatherNowBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气请求: 城市 + 日期 + 语言, 返回的 data.weatherData 是天气 JSON 字符串
 */
public class WeatherHttpUtils extends BaseHttpUtils {

    /**
     * 实时天气, weatherData 解析为 WeatherNowDataBean
     */
    public void postGetNowWeather(String date, String city, String language, OnHttpNewListener listener) {
        post(listener, WeatherNowBean.class, WeatherAPIServiceIm.getInstance().httpPost().postGetNowWeather(getMap(date, city, language)));
    }

    /**
     * 当天预报, weatherData 解析为 WeatherForecastDataBean
     */
    public void postGetForecastWeather(String date, String city, String language, OnHttpNewListener listener) {
        post(listener, WeatherForecastBean.class, WeatherAPIServiceIm.getInstance().httpPost().postGetForecastWeather(getMap(date, city, language)));
    }

    /**
     * Builds the query map for both calls: key, date, city and language.
     */
    private Map<String, Object> getMap(String date, String city, String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", HttpConfig.HTTP_KEY);
        map.put("date", date);
        // A null city is sent as an empty string; date and language go through as given, null
        // included.
        map.put("city", city == null ? "" : city);
        map.put("language", language);
        return map;
    }
}
