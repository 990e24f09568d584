/*
 * Keeps one shared holder and, inside it, one lazily created Retrofit proxy for DeviceAPIService.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.RetrofitUtils;

/**
 * DeviceAPIService 的单例持有者, 接口实例第一次使用时由 RetrofitUtils 创建。
 */
class DeviceAPIServiceIm {
    private static DeviceAPIServiceIm sAPIServiceIm;
    private DeviceAPIService mAPIService;

    public static DeviceAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new DeviceAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * The first check skips locking once the proxy exists; the second, made inside the class lock,
     * stops a thread that waited on the lock from building a second proxy.
     */
    public DeviceAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (DeviceAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(DeviceAPIService.class);
                }
            }
        }
        return mAPIService;
    }
}
