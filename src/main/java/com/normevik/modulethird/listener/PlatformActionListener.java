package com.normevik.modulethird.listener;

/**
 * 平台操作结果监听
 *
 */
public interface PlatformActionListener<T> {
    /**
     * 操作结果回调
     * @param tokenBean     携带数据
     */
    void onComplete(T tokenBean);

    /**
     * 失败回调
     */
    void onError(int platform);

    /**
     * 取消操作回调
     */
    void onCancel(int platform);
}
