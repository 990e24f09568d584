/*
 * Keeps one shared holder and a lazily created Retrofit proxy for SphyAPIService.
 */
package com.normevik.httplib.device.sphy;

import com.normevik.httplib.RetrofitUtils;

/**
 * SphyAPIService 的单例持有者, 接口实例第一次使用时由 RetrofitUtils 创建。
 */
class SphyAPIServiceIm {
    private static SphyAPIServiceIm sAPIServiceIm;
    private SphyAPIService mAPIService;

    public static SphyAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new SphyAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * Double-checked creation: the unlocked check avoids the lock after the first call, and the
     * locked check keeps a waiting thread from creating a second proxy.
     */
    public SphyAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (SphyAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(SphyAPIService.class);
                }
            }
        }
        return mAPIService;
    }
}
