/*
 * Holds a single display title, set by the constructor and only readable through getTitle.
 */
package com.normevik.elink.bean;

/**
 * Describe:远程家人的设备
 */
public class RemotePeopleDeviceBean {
    /**
     * 名称
     */
    private String mTitle;

    public RemotePeopleDeviceBean(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
