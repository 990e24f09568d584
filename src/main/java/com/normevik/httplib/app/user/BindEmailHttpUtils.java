/*
 * Sends a bind-email request for an app user as an asynchronous Retrofit POST and reports the
 * outcome through OnBindEmailListener. Each request ends in exactly one listener call: onSuccess
 * with the parsed body, or onFailed when the body is null, the HTTP status is not successful, or
 * the call itself fails.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.BindEmailBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定邮箱
 */

public class BindEmailHttpUtils {
    private String TAG = "BindEmailHttpUtils";

    /**
     * Returns at once; the listener is called later from the Retrofit callback, so it is
     * dereferenced there and must not be null.
     */
    public void postBindEmail(Long appUserId, String username, String token, final OnBindEmailListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);  //appUserId绑定邮箱的用户id
        map.put("username", username);  //邮箱
        map.put("token", token);   //用户自己的token
        APIServiceIm.getInstance().httpPost().postBindEmail(map).enqueue(new Callback<BindEmailBean>() {
            @Override
            public void onResponse(Call<BindEmailBean> call, Response<BindEmailBean> response) {
                if (response.isSuccessful()) {
                    BindEmailBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    // Only this non-2xx branch and onFailure log; a 2xx reply with an empty body
                    // reaches onFailed without a log line.
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<BindEmailBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    public interface OnBindEmailListener {
        void onFailed();

        void onSuccess(BindEmailBean loginBean);
    }
}
