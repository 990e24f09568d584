/*
 * Keeps one shared holder and a lazily created Retrofit proxy for OssAPIService.
 */
package com.normevik.httplib.oss;

import com.normevik.httplib.RetrofitUtils;

/**
 * OssAPIService 的单例持有者, 接口实例第一次使用时由 RetrofitUtils 创建。
 */
class OssAPIServiceIm {
    private static OssAPIServiceIm sAPIServiceIm;
    private OssAPIService mAPIService;

    public static OssAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new OssAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * Creates the proxy once under the class lock; the second null check keeps a thread that
     * waited on the lock from building another.
     */
    public OssAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (OssAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(OssAPIService.class);
                }
            }
        }
        return mAPIService;
    }
}
