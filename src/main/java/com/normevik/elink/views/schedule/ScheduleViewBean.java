/*
 * Holds one segment of the bar: its color, name, numeric bounds and display strings for those
 * bounds. The view places the marker from the numeric bounds and prints the display max as a
 * boundary label, so the text and the number are set separately.
 */
package com.normevik.elink.views.schedule;

public class ScheduleViewBean {
    private int mColor;
    private String mName;
    private String mShowMin;
    /**
     * Inclusive bounds in value units; the view picks the first segment whose range holds the
     * value.
     */
    private float mValueMin;
    private String mShowMax;
    private float mValueMax;

    public ScheduleViewBean(int color, String name, String showMin, float valueMin, String showMax, float valueMax) {
        this.mColor = color;
        this.mName = name;
        this.mShowMin = showMin;
        this.mValueMin = valueMin;
        this.mShowMax = showMax;
        this.mValueMax = valueMax;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getShowMin() {
        return mShowMin;
    }

    public void setShowMin(String showMin) {
        this.mShowMin = showMin;
    }

    public float getValueMin() {
        return mValueMin;
    }

    public void setValueMin(float valueMin) {
        this.mValueMin = valueMin;
    }

    public String getShowMax() {
        return mShowMax;
    }

    public void setShowMax(String showMax) {
        this.mShowMax = showMax;
    }

    public float getValueMax() {
        return mValueMax;
    }

    public void setValueMax(float valueMax) {
        this.mValueMax = valueMax;
    }
}
