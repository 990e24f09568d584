/*
 * Typed pair of callbacks used by BaseHttpUtils.post; both methods receive the same bean type.
 */
package com.normevik.httplib;

/**
 * 请求结果回调(带类型)。onSuccess 拿到服务器返回的 bean(code 可能不是 200, 由调用方判断);
 * onFailed 拿到一个只带 code/msg 的 bean(HTTP 错误码或 400 网络异常)。
 */
public interface OnHttpListener<T> {
    void onSuccess(T t);

    void onFailed(T t);
}
