/*
 * Lazily creates one shared Retrofit proxy for UserDataAPIService and lets callers drop it, so the
 * next request rebuilds it.
 */
package com.normevik.httplib.userdata;

import com.normevik.httplib.RetrofitUtils;
import com.normevik.httplib.device.temp.TempAPIServiceIm;

public class UserDataAPIServiceIm {
    private UserDataAPIService mAPIService;
    private static UserDataAPIServiceIm userDataHttpUtils;

    public static UserDataAPIServiceIm getInstance() {
        if (userDataHttpUtils == null) {
            userDataHttpUtils = new UserDataAPIServiceIm();
        }
        return userDataHttpUtils;
    }

    public UserDataAPIService httpPost() {
        if (mAPIService == null) {
            // Locks TempAPIServiceIm.class, so creation here is serialized with any code locking
            // that class.
            synchronized (TempAPIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(UserDataAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    /**
     * 释放资源
     */
    public void resetAPIService() {
        // The next httpPost call then builds a fresh proxy from RetrofitUtils.getRetrofit().
        mAPIService = null;
    }

}
