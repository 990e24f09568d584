/*
 * Requests a token for a user and hands the result to an OnTokenListener, which reuses the generic
 * OnHttpListener contract. The latest call is kept in mCheck so that cancel can abort it. Every
 * failure path passes null to onFailed, and only transport errors are logged.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.TokenBean;
import com.normevik.httplib.utils.HttpLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToKenHttpUtils {
    private Call<TokenBean> mCheck;

    public void getToKen(Long appUserId, String token, OnTokenListener onTokenListener) {
        // Unlike the map-based utilities, the id and token go to the service method as separate
        // arguments. Each call replaces the stored reference.
        mCheck = APIServiceIm.getInstance().httpPost().getToKen(appUserId, token);
        mCheck.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.isSuccessful()) {
                    TokenBean bean = response.body();
                    if (bean != null) {
                        onTokenListener.onSuccess(bean);
                    } else {
                        onTokenListener.onFailed(null);
                    }
                } else {
                    // A non-2xx status is reported like a missing body, with no log entry and a
                    // null argument.
                    onTokenListener.onFailed(null);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable e) {
                HttpLog.e(TAG, "error: " + e.toString());
                onTokenListener.onFailed(null);
            }
        });
    }

    public void cancel() {
        if (mCheck != null) {
            mCheck.cancel();
        }
    }

    private static String TAG = ToKenHttpUtils.class.getName();

    public interface OnTokenListener extends OnHttpListener<TokenBean> {

    }
}
