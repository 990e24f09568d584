/*
 * Keeps one shared holder and a lazily created Retrofit proxy for WeatherAPIService.
 */
package com.normevik.httplib.weather;

import com.normevik.httplib.RetrofitUtils;

/**
 * WeatherAPIService 的单例持有者, 接口实例第一次使用时由 RetrofitUtils 创建。
 */
class WeatherAPIServiceIm {
    private static WeatherAPIServiceIm sAPIServiceIm;
    private WeatherAPIService mAPIService;

    public static WeatherAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new WeatherAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * The unlocked check skips the lock once the proxy exists; the locked check keeps a thread
     * that waited from creating a second one.
     */
    public WeatherAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (WeatherAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(WeatherAPIService.class);
                }
            }
        }
        return mAPIService;
    }
}
