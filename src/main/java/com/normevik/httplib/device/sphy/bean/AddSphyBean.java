/*
 * Response model whose data is the single saved HttpSphyBean record.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 上传血压记录的返回, data 为服务器保存的记录
 */
public class AddSphyBean extends BaseHttpBean {
    private HttpSphyBean data;

    public HttpSphyBean getData() {
        return data;
    }
}
