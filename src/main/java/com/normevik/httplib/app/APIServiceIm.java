/*
 * Lazily creates one APIService proxy from the shared Retrofit and hands it out through a
 * process-wide holder. The proxy uses RetrofitUtils' client, so its requests follow the current
 * server URL from HttpConfig.
 */
package com.normevik.httplib.app;

import com.normevik.httplib.RetrofitUtils;

/**
 * APIService 的单例持有者, 接口实例第一次使用时由 RetrofitUtils 创建。
 */
public class APIServiceIm {
    private static APIServiceIm sAPIServiceIm;
    private APIService mAPIService;

    public static APIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new APIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * Checked again under the class lock, so the proxy is built only once; later calls return the
     * same object.
     */
    public APIService httpPost() {
        if (mAPIService == null) {
            synchronized (APIServiceIm.class) {
                if (mAPIService == null) {
                    // The first call here also builds the Retrofit instance if it does not exist
                    // yet.
                    mAPIService = RetrofitUtils.getRetrofit().create(APIService.class);
                }
            }
        }
        return mAPIService;
    }
}
