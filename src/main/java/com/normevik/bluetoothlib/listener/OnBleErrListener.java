/*
 * Single callback naming the command whose reply was rejected.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 模块返回的数据长度不对时回调出错的命令
 */
public interface OnBleErrListener {
    void onErr(byte cmd);
}
