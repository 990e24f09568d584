/*
 * Holds the text of one tab title in the add-device pager, fixed at construction.
 */
package com.normevik.elink.activity.device.bean;

/**
 * 添加设备页的标签页标题
 */
public class AddDeviceTitleBean {
    /**
     * 标题
     */
    private String mTitle;

    public AddDeviceTitleBean(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
