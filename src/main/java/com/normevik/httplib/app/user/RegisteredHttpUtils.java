/*
 * Registers a new account and sends a stop-user request for an existing one through two
 * asynchronous Retrofit POSTs, each with its own listener interface. Registration attaches
 * HttpConfig.HTTP_KEY, the alias and the device type as a string; the stop-user request sends only
 * appUserId and token. Each request ends in exactly one listener call: onSuccess with the parsed
 * body, or onFailed for a null body, a non-2xx status or a transport failure.
 */
package com.normevik.httplib.app.user;

import android.content.Context;

import com.google.gson.Gson;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.app.bean.StopUserBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册HTTP请求
 */

public class RegisteredHttpUtils {
    private String TAG = RegisteredHttpUtils.class.getName();
    private Context mContext;

    public RegisteredHttpUtils() {
    }

    public RegisteredHttpUtils(Context context) {
        mContext = context;

    }

    public void postRegisteredUser(String username, String password, String roomList, final OnRegisteredListener listener) {
        Map map = new HashMap<>();
        map.put("username", username);  //注册用的账号
        map.put("password", password);  //注册用的密码
        map.put("roomList", roomList);  //应用数据
        map.put("key", HttpConfig.HTTP_KEY);  //秘钥
        // The alias is the bare APPALIAS with no random suffix, unlike the value
        // LoginHttpUtils.getALIAS builds.
        map.put("appAlias", HttpConfig.APPALIAS);  //替名
        map.put("deviceType", HttpConfig.DEVICETYPE + "");
        APIServiceIm.getInstance().httpPost().postRegisteredUser(map).enqueue(new Callback<RegisteredBean>() {
            @Override
            public void onResponse(Call<RegisteredBean> call, Response<RegisteredBean> response) {
                // Request and body are logged before the status check, so error replies are logged
                // too, with a missing body shown as null.
                HttpLog.e("发送数据:" + call.request().toString());
                HttpLog.e("接收数据:" + new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    RegisteredBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    // Registration has no error-body fallback like password login; any non-2xx
                    // reply ends in onFailed.
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<RegisteredBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * 注销用户
     *
     * @param appUserId
     * @param token
     * @param listener
     */
    public void postStopUser(Long appUserId, String token, final OnStopUserListener listener) {
        // Only identity and token are sent; no key, alias or device type is attached.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);  //用户id
        map.put("token", token);  //token
        APIServiceIm.getInstance().httpPost().postStopUser(map).enqueue(new Callback<StopUserBean>() {
            @Override
            public void onResponse(Call<StopUserBean> call, Response<StopUserBean> response) {
                if (response.isSuccessful()) {
                    StopUserBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<StopUserBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * onSuccess fires for any non-null 2xx body whatever it contains, so the listener has to read
     * the RegisteredBean to learn the outcome.
     */
    public interface OnRegisteredListener {
        void onFailed();

        void onSuccess(RegisteredBean registeredBean);
    }

    public interface OnStopUserListener {
        void onFailed();

        void onSuccess(StopUserBean registeredBean);
    }
}
