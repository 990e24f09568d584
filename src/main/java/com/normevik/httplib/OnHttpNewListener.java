package com.normevik.httplib;

/**
 * 请求结果回调(不带类型), 调用方按需强转成对应的 bean。
 */
public interface OnHttpNewListener {
    <T> void onSuccess(T t);

    <T> void onFailed(T t);
}
