/*
 * Holds one shared BabyAPIService proxy behind a lazily created singleton. On first use, httpPost
 * builds the proxy from RetrofitUtils.getRetrofit() and caches it. resetAPIService drops that
 * cache, so the next httpPost builds a new proxy from whatever Retrofit instance is current.
 */
package com.normevik.httplib.device.baby;

import com.normevik.httplib.RetrofitUtils;

class BabyAPIServiceIm {
    private static BabyAPIServiceIm mDeviceHttpUtils;
    private BabyAPIService mAPIService;

    public static BabyAPIServiceIm getInstance() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new BabyAPIServiceIm();
        }
        return mDeviceHttpUtils;
    }



    public BabyAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (BabyAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(BabyAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    public void resetAPIService() {
        mAPIService = null;
    }
}
