/*
 * Upload response model; data.uid is the id the server gave the stored record.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 上传血氧的返回, uid 为服务器记录 id
 */
public class AddBloodOxygenBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long uid;

        public long getUid() {
            return uid;
        }
    }
}
