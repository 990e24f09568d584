/*
 * Sends and checks verification codes through two asynchronous Retrofit POSTs that share one
 * callback shape and the OnCodeListener interface. Integer arguments are turned into strings
 * before they go into the request map, so the server receives text for codeType and codeSendType.
 * Each request ends in exactly one listener call: onSuccess with the BaseHttpBean body, or
 * onFailed for a null body, a non-2xx status or a transport failure.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 验证码发送
 */

public class CodeHttpUtils {
    public String TAG = "CodeHttpUtils";

    /**
     * The whole map, including the target address, is logged before the request is enqueued.
     */
    public void sendCode(String codeGetAddress, int codeType, int codeSendType, String language, final OnCodeListener listener) {
        Map map = new HashMap<>();
        map.put("codeGetAddress", codeGetAddress);  //验证码注册获取的地址
        map.put("codeType", "" + codeType);
        map.put("codeSendType", "" + codeSendType);
        map.put("language", language);
        HttpLog.e("发送验证码", map.toString());
        APIServiceIm.getInstance().httpPost().postSendCode(map).enqueue(new Callback<BaseHttpBean>() {
            @Override
            public void onResponse(Call<BaseHttpBean> call, Response<BaseHttpBean> response) {
                if (response.isSuccessful()) {
                    // Logs only the code field of the body, or the text null when there is no
                    // body; body() is read again below for the actual dispatch.
                    HttpLog.e("发送验证码", response.body() != null ? response.body().getCode() + "" : "null");
                    BaseHttpBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    // A non-2xx status is not logged here, unlike a transport failure in
                    // onFailure.
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<BaseHttpBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * 验证验证码是否一致
     *
     * @param codeGetAddress 第一次获取的地址
     * @param codeType
     * @param codeNo         验证码
     * @param listener
     */
    public void checkCode(String codeGetAddress, int codeType, String codeNo, final OnCodeListener listener) {
        Map map = new HashMap<>();
        map.put("codeGetAddress", codeGetAddress);  //注册的地址
        map.put("codeType", "" + codeType);
        // String concatenation means a null codeNo is sent as the text "null" rather than being
        // left out.
        map.put("codeNo", "" + codeNo);
        APIServiceIm.getInstance().httpPost().postCheckCode(map).enqueue(new Callback<BaseHttpBean>() {
            @Override
            public void onResponse(Call<BaseHttpBean> call, Response<BaseHttpBean> response) {
                if (response.isSuccessful()) {
                    BaseHttpBean bean = response.body();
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
            public void onFailure(Call<BaseHttpBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Both sendCode and checkCode report through this interface; any 2xx reply with a body reaches
     * onSuccess whatever code it carries, so the listener has to inspect the BaseHttpBean itself.
     */
    public interface OnCodeListener {
        void onFailed();

        void onSuccess(BaseHttpBean httpBean);
    }
}
