/*
 * Bind-check response: data is a flag and device lists matching HttpDevice records.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;
import com.normevik.httplib.app.bean.HttpDevice;

/**
 * 设备绑定查询: data 1 已绑定 0 未绑定, device 为该 mac 已绑定的设备
 */
public class DeviceIsBindBean extends BaseHttpBean {
    private int data;
    /**
     * The same HttpDevice model as the device list, so its entries can be handled the same way.
     */
    private List<HttpDevice> device;

    public int getData() {
        return data;
    }

    public List<HttpDevice> getDevice() {
        return device;
    }
}
