/*
 * Holds a message category title, fixed by the constructor and read through getTitle.
 */
package com.normevik.elink.bean;

/**
 * Describe:消息分类
 */
public class UserMessageDataBean {
    /**
     * 标题
     */
    private String mTitle;

    public UserMessageDataBean(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
