/*
 * Read-only holder of one message title, exposed through getTitle.
 */
package com.normevik.elink.bean;

/**
 * Describe:消息
 */
public class UserMessageBean {
    /**
     * 标题
     */
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }
}
