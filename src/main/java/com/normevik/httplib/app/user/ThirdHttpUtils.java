/*
 * Links, unlinks and queries third-party account bindings for a user through the shared
 * APIServiceIm service. Bind and unbind take a third-party id and an integer type and fire one
 * independent request each. The info query stores its call in mCheck so that clearBIndThirdInfo
 * can cancel it later. All callbacks report onSuccess only for a 2xx response with a body. Every
 * other outcome ends in onFailed, and only non-2xx responses are logged.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.BindThirdBean;
import com.normevik.httplib.app.bean.BindThirdInfoHttpBean;
import com.normevik.httplib.app.bean.UnbindThirdBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdHttpUtils {
    /**
     * Sends thirdId, type, appUserId and token as the body. The call is not kept, so a bind
     * request cannot be cancelled through this class.
     */
    public void postBindThird(String thirdId, int type, Long appUserId, String token, OnBindThirdListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("thirdId", thirdId);
        map.put("type", type);
        map.put("appUserId", appUserId);
        map.put("token", token);
        APIServiceIm.getInstance().httpPost().postBindThird(map).enqueue(new Callback<BindThirdBean>() {
            @Override
            public void onResponse(Call<BindThirdBean> call, Response<BindThirdBean> response) {
                if (response.isSuccessful()) {
                    BindThirdBean bean = response.body();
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
            public void onFailure(Call<BindThirdBean> call, Throwable e) {
                // Transport failures go straight to onFailed without a log entry, unlike HTTP
                // error responses.
                listener.onFailed();
            }
        });
    }

    /**
     * Same body and result handling as postBindThird, sent to the unbind endpoint.
     */
    public void postUnBindThird(String thirdId, int type, Long appUserId, String token, OnUnbindThirdListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("thirdId", thirdId);
        map.put("type", type);
        map.put("appUserId", appUserId);
        map.put("token", token);
        APIServiceIm.getInstance().httpPost().postUnbindThird(map).enqueue(new Callback<UnbindThirdBean>() {
            @Override
            public void onResponse(Call<UnbindThirdBean> call, Response<UnbindThirdBean> response) {
                if (response.isSuccessful()) {
                    UnbindThirdBean bean = response.body();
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
            public void onFailure(Call<UnbindThirdBean> call, Throwable e) {
                listener.onFailed();
            }
        });
    }


    /**
     * Holds the most recent binding-info call so it can be cancelled. It is only ever replaced,
     * never cleared, so it may still reference a call that has already finished.
     */
    private Call<BindThirdInfoHttpBean> mCheck;

    public void getBindThirdInfo(Long appUserId, String token,OnBindThirdInfoListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Assigning before enqueue means a second query overwrites the first reference, and only
        // the newest request stays cancellable.
        mCheck = APIServiceIm.getInstance().httpPost().getBindThirdInfo(map);
        mCheck.enqueue(new Callback<BindThirdInfoHttpBean>() {
            @Override
            public void onResponse(Call<BindThirdInfoHttpBean> call, Response<BindThirdInfoHttpBean> response) {
                if (response.isSuccessful()) {
                    BindThirdInfoHttpBean bean = response.body();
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
            public void onFailure(Call<BindThirdInfoHttpBean> call, Throwable e) {
                listener.onFailed();
            }
        });
    }
    /**
     * Cancels the last info request, if one was started. Cancelling an in-flight Retrofit call
     * reports through onFailure, so the listener still receives onFailed. A call that already
     * completed is unaffected.
     */
    public void clearBIndThirdInfo(){
        if (mCheck!=null){
            mCheck.cancel();
        }
    }

    private static String TAG = ThirdHttpUtils.class.getSimpleName();

    public interface OnUnbindThirdListener {
        void onSuccess(UnbindThirdBean bean);

        void onFailed();
    }

    public interface OnBindThirdListener {
        void onSuccess(BindThirdBean bean);

        void onFailed();
    }
    public interface OnBindThirdInfoListener {
        void onSuccess(BindThirdInfoHttpBean bean);
        void onFailed();
    }

}
