/*
 * Keeps one shared instance that holds a lazily built Retrofit proxy for DiscoverAPIService.
 * httpPost creates the proxy from RetrofitUtils.getRetrofit() on first use, and resetAPIService
 * drops it so the next httpPost builds a new one.
 */
package com.normevik.httplib.health;

import com.normevik.httplib.RetrofitUtils;

class DiscoverAPIServiceIm {
    private DiscoverAPIService mAPIService;
    private static DiscoverAPIServiceIm mDeviceHttpUtils;


    public static DiscoverAPIServiceIm getInstance() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DiscoverAPIServiceIm();
        }
        return mDeviceHttpUtils;
    }

    public DiscoverAPIService httpPost() {
        if (mAPIService == null) {
            // The second null check inside the lock stops two racing threads from each creating a
            // proxy.
            synchronized (DiscoverAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(DiscoverAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    /**
     * 重置APIService
     */
    public void resetAPIService() {
        mAPIService = null;
    }

}
