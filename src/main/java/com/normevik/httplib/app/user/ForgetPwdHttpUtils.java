/*
 * Runs the forgotten-password flow as two asynchronous Retrofit POSTs: postSendEmail sends just
 * the account name, and postForgetPwd submits the account, new password and verification code.
 * Both attach HttpConfig.HTTP_KEY and use Map<String, String>, so every value goes over as text.
 * Each request ends in exactly one call on its own listener: onSuccess with the parsed body, or
 * onFailed for a null body, a non-2xx status or a transport failure; only the transport failure is
 * logged.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.ForgetPwdBean;
import com.normevik.httplib.app.bean.SendEmailBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码
 */

public class ForgetPwdHttpUtils {
    private String TAG = "ForgetPwdHttpUtils";

    public void postForgetPwd(String username, String password, String code, final OnForgetListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);  //账号
        map.put("password", password);  //密码
        map.put("code", code);  //验证码
        // codeType is always the text "2" for this request, whereas in CodeHttpUtils the caller
        // chooses the type.
        map.put("codeType",  "2");  //验证码类型
        map.put("key", HttpConfig.HTTP_KEY);  //秘钥
        APIServiceIm.getInstance().httpPost().postForgetPwd(map).enqueue(new Callback<ForgetPwdBean>() {
            @Override
            public void onResponse(Call<ForgetPwdBean> call, Response<ForgetPwdBean> response) {
                if (response.isSuccessful()) {
                    ForgetPwdBean bean = response.body();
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
            public void onFailure(Call<ForgetPwdBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Only the account name and the key are sent; no code or password is involved in this step.
     */
    public void postSendEmail(String username, final OnSendEmailListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);  //账号
        map.put("key", HttpConfig.HTTP_KEY);  //秘钥
        APIServiceIm.getInstance().httpPost().postSendEmail(map).enqueue(new Callback<SendEmailBean>() {
            @Override
            public void onResponse(Call<SendEmailBean> call, Response<SendEmailBean> response) {
                if (response.isSuccessful()) {
                    SendEmailBean bean = response.body();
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
            public void onFailure(Call<SendEmailBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Separate listener types per request keep the body types distinct: ForgetPwdBean here,
     * SendEmailBean in the interface below.
     */
    public interface OnForgetListener {
        void onFailed();

        void onSuccess(ForgetPwdBean bean);
    }

    public interface OnSendEmailListener {
        void onFailed();

        void onSuccess(SendEmailBean bean);
    }
}
