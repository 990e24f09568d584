/*
 * Holds a single compile-time flag marking this as the Google Play build.
 */
package com.solretro.modulehsdwatch.config;

public class Config {

    /**
     * 是否是google版本
     */
    public static final boolean GOOGLE_PLAY = true;


}
