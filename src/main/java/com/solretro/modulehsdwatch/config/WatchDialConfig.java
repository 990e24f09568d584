/*
 * Three mutable static download addresses for watch-face firmware files; because they are
 * non-final, other code may repoint them at runtime.
 */
package com.solretro.modulehsdwatch.config;

public class WatchDialConfig {


    /**
     * 手表表盘固件地址
     */
    public static String WatchDialUrl1 = "https://resources.example/watchDial/bin/026_14.bin";
    public static String WatchDialUrl2 = "https://resources.example/watchDial/bin/026_15.bin";
    public static String WatchDialUrl3 = "https://resources.example/watchDial/bin/026_20.bin";
}
