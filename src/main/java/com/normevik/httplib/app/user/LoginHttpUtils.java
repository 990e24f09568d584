/*
 * Handles password and third-party login as asynchronous Retrofit POSTs and can build a random
 * alias for the appAlias field. Both requests attach HttpConfig.HTTP_KEY, the alias and
 * HttpConfig.DEVICETYPE, and report through OnLoginListener. Password login differs in two ways:
 * it logs the request and the serialized body on every response, and a non-2xx reply that has an
 * error body is turned into a LoginBean with code 20103 and delivered through onSuccess, so
 * listeners must inspect the code instead of expecting onFailed for every rejection.
 */
package com.normevik.httplib.app.user;

import android.util.Log;

import com.google.gson.Gson;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录请求
 */

public class LoginHttpUtils {
    private String TAG = LoginHttpUtils.class.getName();

    public LoginHttpUtils() {

    }

    /**
     * 获取替名
     *
     * @return
     */
    public String getALIAS() {
        // Result has the form APPALIAS_NNNN, with a four-digit suffix drawn from randomInt(1000,
        // 9999).
        return HttpConfig.APPALIAS + "_" + randomInt(1000, 9999);
    }

    /**
     * A new Random is created on each call. With min 1000 and max 9999, nextInt(9999) yields 0 to
     * 9998, modulo 9000 folds that to 0 to 8999, and adding 1000 gives 1000 to 9999; for example
     * 9500 becomes 500 and then 1500.
     */
    private int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    public void postLoginUser(String username, String password, String roomList, String appalias, final OnLoginListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);  //账号
        map.put("password", password);  //密码
        // The roomList argument is sent under the deviceInfo key here; the third-party request
        // sends deviceInfo and roomList as two separate fields.
        map.put("deviceInfo", roomList);  //应用信息列表
        map.put("key", HttpConfig.HTTP_KEY);  //秘钥
        map.put("appAlias", appalias);  //替名
        // DEVICETYPE goes in as-is here, whereas the third-party and registration requests convert
        // it to a string first.
        map.put("deviceType", HttpConfig.DEVICETYPE);
        APIServiceIm.getInstance().httpPost().postLoginUser(map).enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                // Logging runs before the status check, so error replies are logged too; Gson
                // renders a missing body as null.
                HttpLog.i("发送数据:" + call.request().toString());
                HttpLog.i("接收数据:" + new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    LoginBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    // A rejected login that carries an error body is reported through onSuccess on
                    // a freshly constructed LoginBean whose code is set to 20103; only a rejection
                    // without an error body reaches onFailed.
                    if (response.errorBody() != null) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.setCode(20103);
                        listener.onSuccess(loginBean);
                    } else {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * 第三方登录请求
     *
     * @param thirdId
     * @param type
     * @param deviceInfo
     * @param roomList
     * @param appAlias
     * @param onLoginListener
     */
    public void postThirdLoginUser(String thirdId, int type, String deviceInfo, String roomList, String appAlias, final LoginHttpUtils.OnLoginListener onLoginListener) {
        Map map = new HashMap<>();
        map.put("thirdId", thirdId);  //第三方账号id
        map.put("type", type);  //类型
        map.put("deviceInfo", deviceInfo);  //应用信息列表
        map.put("roomList", roomList);
        map.put("key", HttpConfig.HTTP_KEY);  //秘钥
        map.put("appAlias", appAlias);  //替名
        map.put("deviceType", HttpConfig.DEVICETYPE+"");
        // Logs the type, alias and device type through android.util.Log rather than HttpLog.
        Log.e("别名-第三方登录-请求参数","type=" + type + ", appAlias=" + appAlias + ", deviceType=" + HttpConfig.DEVICETYPE);
        APIServiceIm.getInstance().httpPost().postThirdLoginUser(map).enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                if (response.isSuccessful()) {
                    LoginBean bean = response.body();
                    if (bean != null) {
                        onLoginListener.onSuccess(bean);
                    } else {
                        onLoginListener.onFailed();
                    }
                } else {
                    // No error-body special case here: any non-2xx reply ends in onFailed.
                    onLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onLoginListener.onFailed();
            }
        });

    }

    public interface OnLoginListener {
        void onFailed();

        void onSuccess(LoginBean loginBean);
    }
}
