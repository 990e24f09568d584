/*
 * Integer codes shared by the login and share classes, with source-only IntDef annotations that
 * let lint check arguments. Values overlap between groups: LOGIN, WECHAT and WECHAT_MOMENT are all
 * 1. A code therefore only means something alongside the call that passed it.
 */
package com.normevik.modulethird;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ThirdConfig {


    public static final int Error = 404;
    public static final int LOGINError = 400;//快速登录 异常

    //分享设置;
    public static final int WECHAT_FRIEND = 0;
    public static final int WECHAT_MOMENT = 1;
    //登录
    public static final int LOGIN = 1;
    //分享
    public static final int SHARE = 2;


    public static final int WECHAT = 1;
    public static final int FACEBOOK = 2;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WECHAT_FRIEND, WECHAT_MOMENT})
    public @interface Share {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WECHAT, FACEBOOK})
    public @interface Type {
    }
}
