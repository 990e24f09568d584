/*
 * Keeps one instance of this class that builds the Retrofit proxy for ForeheadAPIService on first
 * use, so every ForeheadHttpUtils request reuses it; resetAPIService drops the proxy, and the next
 * httpPost call builds a new one from RetrofitUtils.getRetrofit().
 */
package com.normevik.httplib.device.foreheadthermometer;

import com.normevik.httplib.RetrofitUtils;

public class ForeheadAPIServiceIm {
    private static ForeheadAPIServiceIm mDeviceHttpUtils;

    private ForeheadAPIService mAPIService;

    public static ForeheadAPIServiceIm getInstance() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new ForeheadAPIServiceIm();
        }
        return mDeviceHttpUtils;
    }


    public ForeheadAPIService httpPost() {
        if (mAPIService == null) {
            // The second null check inside the class lock makes a thread that waited here reuse
            // the proxy just built.
            synchronized (ForeheadAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(ForeheadAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    public void resetAPIService() {
        mAPIService = null;
    }
}
