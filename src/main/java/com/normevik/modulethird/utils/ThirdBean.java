/*
 * An immutable pair handed out after a third-party login: the user id string and the int platform
 * code, both fixed at construction and exposed only through getters.
 */
package com.normevik.modulethird.utils;

/**
 * 第三方登录结果: the platform's user id (WeChat openid, Facebook user id) and which platform it
 * came from (ThirdConfig.WECHAT = 1, ThirdConfig.FACEBOOK = 2).
 */
public class ThirdBean {
    private String openId;
    private int type;

    public ThirdBean(String openId, int type) {
        this.openId = openId;
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public int getType() {
        return type;
    }
}
