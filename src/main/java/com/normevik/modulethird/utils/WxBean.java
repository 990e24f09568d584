/*
 * The field names must stay equal to WeChat's keys for the parser to fill them; only openid and
 * access_token are read.
 */
package com.normevik.modulethird.utils;

/**
 * 微信 sns/oauth2/access_token 的返回: the fields read from it (names as WeChat sends them).
 */
public class WxBean {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
