/*
 * Runs a Retrofit Call asynchronously and turns the outcome into a single listener callback. Both
 * post overloads follow the same path. A successful status with a non-null body goes to onSuccess,
 * any other response goes through errorBean, and a transport failure goes through newBean with
 * code 400. The failure object is built from the same class the call returns, so the listener gets
 * the type it expects, or null when that class cannot be created reflectively.
 */
package com.normevik.httplib;

import com.google.gson.Gson;
import com.normevik.httplib.utils.HttpLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发请求并把结果交给监听: 有 body 时 onSuccess(body), 否则 onFailed(只带 code/msg 的 bean:
 * HTTP 错误时为错误体或 HTTP 状态码, 网络异常时为 400)。
 */
public class BaseHttpUtils {
    private static final String TAG = BaseHttpUtils.class.getSimpleName();
    /**
     * This code goes to onFailed when no HTTP response arrived at all, for example on a timeout or
     * with no connection.
     */
    private static final int ERR_NETWORK = 400;

    /**
     * enqueue returns at once. A Retrofit Call can be enqueued only once, so a retry needs
     * call.clone(). With a null listener the result is discarded.
     */
    public <T> void post(final OnHttpListener<T> listener, final Class<T> clazz, Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                // A 2xx status with an empty body counts as a failure and is handled by errorBean.
                if (response.isSuccessful() && body != null) {
                    if (listener != null) listener.onSuccess(body);
                } else if (listener != null) {
                    listener.onFailed(errorBean(clazz, response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                HttpLog.e(TAG, "onFailure:" + t);
                // t.getMessage() may be null, and then the failure bean's msg is null.
                if (listener != null) listener.onFailed(newBean(clazz, ERR_NETWORK, t.getMessage()));
            }
        });
    }

    /**
     * Same flow as the typed overload. The listener methods are generic, so the caller casts the
     * bean it receives.
     */
    public <T> void post(final OnHttpNewListener listener, final Class<T> clazz, Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (response.isSuccessful() && body != null) {
                    if (listener != null) listener.onSuccess(body);
                } else if (listener != null) {
                    listener.onFailed(errorBean(clazz, response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                HttpLog.e(TAG, "onFailure:" + t);
                if (listener != null) listener.onFailed(newBean(clazz, ERR_NETWORK, t.getMessage()));
            }
        });
    }

    /**
     * 错误响应: 能按 clazz 解析错误体就用它, 否则用 HTTP 状态码
     */
    private static <T> T errorBean(Class<T> clazz, Response<T> response) {
        HttpLog.e(TAG, "onResponse->error:" + response.code());
        try {
            if (response.errorBody() != null) {
                // string() reads the error body to its end, and Gson maps it onto clazz. Malformed
                // JSON throws and is caught below.
                T t = new Gson().fromJson(response.errorBody().string(), clazz);
                // The parsed bean is accepted only with a non-zero code. Example: a 500 response
                // whose JSON body carries code 1001 returns that bean. A 500 response with an HTML
                // page fails to parse and falls through to a bean with code 500.
                if (t instanceof BaseHttpBean && ((BaseHttpBean) t).getCode() != 0) {
                    return t;
                }
            }
        } catch (Exception e) {
            HttpLog.e(TAG, "errorBody:" + e);
        }
        // Falls back to the HTTP status code and reason phrase.
        return newBean(clazz, response.code(), response.message());
    }

    private static <T> T newBean(Class<T> clazz, int code, String msg) {
        try {
            // Needs a no-argument constructor. For a class that is not a BaseHttpBean, the
            // instance comes back without a code or message.
            T t = clazz.getDeclaredConstructor().newInstance();
            if (t instanceof BaseHttpBean) {
                ((BaseHttpBean) t).setCode(code);
                ((BaseHttpBean) t).setMsg(msg);
            }
            return t;
        } catch (Exception e) {
            // Any reflective failure yields null, which is then passed on to onFailed.
            return null;
        }
    }
}
