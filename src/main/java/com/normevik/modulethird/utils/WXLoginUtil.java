/*
 * Exchanges a WeChat authorization code for a login result by calling the access-token endpoint
 * with the app id and secret from ThirdLoginShare. The outcome is then reported through
 * OnLoginListener.
 */
package com.normevik.modulethird.utils;

import com.normevik.modulethird.ThirdLoginShare;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXLoginUtil {
    private String TAG = WXLoginUtil.class.getName();
    private HttpAPIListener mAPIService;

    public interface OnLoginListener {
        void onSuccess(WxBean loginBean);

        void onFailed();
    }

    public void getWXLoginResult(String code, OnLoginListener mLoginListener) {
        Map<String, String> param = new HashMap<>();
        param.put("appid", ThirdLoginShare.mWXAppId);
        param.put("secret", ThirdLoginShare.mWXappSecret);
        param.put("code", code);
        param.put("grant_type", "authorization_code");
        // The request is asynchronous; on Android, Retrofit delivers these callbacks on the main
        // thread by default.
        HttpUtils.httpPost("https://api.weixin.qq.com/").getLoginUser(param).enqueue(new Callback<WxBean>() {
            @Override
            public void onResponse(Call<WxBean> call, Response<WxBean> response) {
                // A non-2xx status, an empty body or a network error all end in onFailed, so the
                // listener hears exactly once per call.
                if (response.isSuccessful()) {
                    WxBean loginBean = response.body();
                    if (loginBean != null) {
                        mLoginListener.onSuccess(loginBean);
                    } else {
                        mLoginListener.onFailed();
                    }

                } else {
                    mLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<WxBean> call, Throwable t) {
                mLoginListener.onFailed();
            }
        });
    }
}
