/*
 * Single callback reporting the three identifiers as ints.
 */
package com.normevik.bluetoothlib.listener;

/**
 * 厂商ID(cid),产品代码(vid),产品型号(pid);未返回的项为 -1
 */
public interface OnBleCompanyListener {
    void OnDID(int cid, int vid, int pid);
}
