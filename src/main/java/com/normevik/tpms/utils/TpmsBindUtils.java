/*
 * Checks a typed or scanned sensor id and tells pairing advertisements apart from other statuses.
 */
package com.normevik.tpms.utils;

import com.normevik.tpmslibrary.TpmsScan;

import java.util.regex.Pattern;

/**
 * 胎压传感器绑定的校验
 */
public class TpmsBindUtils {
    /**
     * 传感器ID: 6 位十六进制(大小写均可)
     */
    private static final Pattern ID_PATTERN = Pattern.compile("[0-9A-Fa-f]{6}");
    /**
     * 广播状态: 配对包(传感器被唤醒配对时发出),见 {@link TpmsScan}
     */
    public static final int STATUS_BIND = 2;

    /**
     * 传感器ID格式是否正确
     */
    public static boolean isRegularOk(String id) {
        // matches needs the whole string to fit: "1a2b3c" passes, "1A2B3" and "1A2B3CD" fail, and
        // null gives false.
        return id != null && ID_PATTERN.matcher(id).matches();
    }

    /**
     * 是否为配对包(只有配对包才能自动绑定)
     *
     * @param status 广播里的状态
     */
    public static boolean isAddBind(int status) {
        return status == STATUS_BIND;
    }
}
