package com.normevik.httplib.weather;

import com.normevik.httplib.weather.bean.WeatherForecastBean;
import com.normevik.httplib.weather.bean.WeatherNowBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 天气接口
 */
interface WeatherAPIService {
    //实时天气
    @POST("api/weather/now")
    Call<WeatherNowBean> postGetNowWeather(@QueryMap Map<String, Object> map);

    //天气预报
    @POST("api/weather/forecast")
    Call<WeatherForecastBean> postGetForecastWeather(@QueryMap Map<String, Object> map);
}
