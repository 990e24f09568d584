/*
 * Response model holding a single refreshed token string.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 刷新后的 token
 */
public class TokenBean extends BaseHttpBean {
    private String token;

    public String getToken() {
        return token;
    }
}
