/*
 * Public holder of one shared instance and one lazily created Retrofit proxy for TempAPIService.
 */
package com.normevik.httplib.device.temp;

import com.normevik.httplib.RetrofitUtils;

/**
 * TempAPIService 的单例持有者, 接口实例第一次使用时由 RetrofitUtils 创建。
 */
public class TempAPIServiceIm {
    private static TempAPIServiceIm sAPIServiceIm;
    private TempAPIService mAPIService;

    public static TempAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new TempAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * The proxy is built only once, under the class lock; the repeated null check stops a thread
     * that waited on the lock from replacing it.
     */
    public TempAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (TempAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(TempAPIService.class);
                }
            }
        }
        return mAPIService;
    }
}
