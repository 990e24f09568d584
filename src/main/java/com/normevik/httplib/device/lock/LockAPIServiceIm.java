/*
 * Lazily builds and caches one Retrofit proxy of LockAPIService. getInstance creates the holder on
 * its first call. httpPost builds the proxy from RetrofitUtils.getRetrofit() under a class lock
 * with a second null check. resetAPIService drops the proxy, so the next httpPost rebuilds it from
 * whatever Retrofit instance is current.
 */
package com.normevik.httplib.device.lock;

import com.normevik.httplib.RetrofitUtils;

class LockAPIServiceIm {
    private LockAPIService mAPIService;
    private static LockAPIServiceIm sLockAPIServiceIm;

    public static LockAPIServiceIm getInstance() {
        if (sLockAPIServiceIm == null) {
            sLockAPIServiceIm = new LockAPIServiceIm();
        }
        return sLockAPIServiceIm;
    }

    public LockAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (LockAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(LockAPIService.class);
                }
            }
        }
        return mAPIService;
    }


    public void resetAPIService() {
        mAPIService = null;
    }

}
