/*
 * Holds one hour and its heart-rate strings behind a constructor and getters, storing and
 * returning the same array reference it was given.
 */
package com.normevik.modulebase.widget;

/**
 * 一个小时的心率数据, for HeartSlideView: the hour of the day (0-23) and the heart rates measured
 * in it, in order.
 */
public class HeartSlideBean {
    private int hour;
    private String[] hearts;

    public HeartSlideBean(int hour, String[] hearts) {
        this.hour = hour;
        this.hearts = hearts;
    }

    public int getHour() {
        return hour;
    }

    public String[] getHearts() {
        return hearts;
    }
}
