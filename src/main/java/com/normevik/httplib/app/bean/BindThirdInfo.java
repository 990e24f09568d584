/*
 * A bound third-party account read from JSON. There are no setters, so Gson fills the fields by
 * name.
 */
package com.normevik.httplib.app.bean;

/**
 * 已绑定的第三方账号, type 1:微信 2:Facebook
 */
public class BindThirdInfo {
    private String thirdId;
    private int type;

    public String getThirdId() {
        return thirdId;
    }

    public int getType() {
        return type;
    }
}
