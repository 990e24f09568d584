/*
 * Hands out one shared instance that lazily builds a Retrofit proxy for CustomizeAPIService from
 * RetrofitUtils.getRetrofit(). resetAPIService drops that proxy, so the next httpPost call builds
 * a fresh one.
 */
package com.normevik.httplib.customize;

import com.normevik.httplib.RetrofitUtils;

class CustomizeAPIServiceIm {
    private static CustomizeAPIServiceIm sAPIServiceIm;
    private CustomizeAPIService mAPIService;

    public static CustomizeAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new CustomizeAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    public CustomizeAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (CustomizeAPIServiceIm.class) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from building another proxy after the first thread has set it.
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(CustomizeAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    /**
     * 重置接口实例，下次调用时重新创建
     */
    public void resetAPIService() {
        mAPIService = null;
    }

}
