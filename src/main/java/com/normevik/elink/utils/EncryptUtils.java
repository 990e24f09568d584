/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.normevik.elink.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具: 密码以 MD5 (32 位小写十六进制) 发给服务器
 */
public class EncryptUtils {

    /**
     * @param str 明文(UTF-8)
     * @return 32 位小写十六进制的 MD5
     */
    public static String getMD5(String str) {
        try {
            // A null str throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two digits per byte, high nibble first; masking with 0xf drops sign bits, so
                // byte -1 gives "ff" and 0x0a keeps its leading zero as "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
