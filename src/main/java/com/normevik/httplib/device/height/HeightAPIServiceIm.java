/*
 * Builds and caches one Retrofit proxy of HeightAPIService for HeightHttpUtils, behind a single
 * instance made on first getInstance call. resetAPIService clears the proxy, so the next httpPost
 * rebuilds it from RetrofitUtils.getRetrofit().
 */
package com.normevik.httplib.device.height;

import com.normevik.httplib.RetrofitUtils;

/**
 * 身高秤网络接口
 */
class HeightAPIServiceIm {

    private static HeightAPIServiceIm sHeightAPIServiceIm;

    private HeightAPIService mAPIService;

    public static HeightAPIServiceIm getInstance() {
        if (sHeightAPIServiceIm == null) {
            sHeightAPIServiceIm = new HeightAPIServiceIm();
        }
        return sHeightAPIServiceIm;
    }


    public HeightAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (HeightAPIServiceIm.class) {
                // Checking again under the class lock lets a thread that waited reuse the proxy
                // another thread built.
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(HeightAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    public void resetAPIService(){
        mAPIService = null;
    }
}
