/*
 * Changes a user's password by posting the old and new password with the user id and token to the
 * shared service. The request is asynchronous, and the outcome goes to an OnMovePwdListener. A 2xx
 * response with a body gives onSuccess. Empty bodies, HTTP errors and network failures give
 * onFailed. HTTP errors and network failures are also logged.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.UpDatePwdBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpDatePwdHttpUtils {

    public void postUpdatePwd(String oldPassword, String newPassword, long appUserId, String token, OnMovePwdListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        // appUserId is a primitive long, so it cannot be null and is boxed to Long in the map.
        map.put("appUserId", appUserId);
        map.put("token", token);
        APIServiceIm.getInstance().httpPost().postUpdatePwd(map).enqueue(new Callback<UpDatePwdBean>() {
            @Override
            public void onResponse(Call<UpDatePwdBean> call, Response<UpDatePwdBean> response) {
                if (response.isSuccessful()) {
                    UpDatePwdBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }


            @Override
            public void onFailure(Call<UpDatePwdBean> call, Throwable e) {
                HttpLog.e(TAG, "error: " + e.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Unlike the other utilities, this tag is an instance field. It holds the simple class name.
     */
    private String TAG = UpDatePwdHttpUtils.class.getSimpleName();

    public interface OnMovePwdListener {
        void onSuccess(UpDatePwdBean bean);

        void onFailed();
    }
}
