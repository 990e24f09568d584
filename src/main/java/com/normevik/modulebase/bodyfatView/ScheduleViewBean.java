/*
 * Holds one segment's color, name, numeric range and display strings for its bounds.
 * ScheduleGradeView_Body places its marker with valueMin and valueMax, prints showMax at the
 * segment's right boundary and centers name on the segment.
 */
package com.normevik.modulebase.bodyfatView;

public class ScheduleViewBean {
    /**
     * 颜色
     **/
    private int mColor;
    /**
     * 名称
     **/
    private String mName;
    /**
     * 显示最小值
     **/
    private String mShowMin;
    /**
     * 显示最大值
     **/
    private String mShowMax;
    /**
     * 数值最小值
     **/
    private float mValueMin;
    /**
     * 数值最大值
     **/
    private float mValueMax;


    /**
     * The arguments interleave each bound's display text with its number, e.g. ("0", 0, "40", 40),
     * so the text and the number can differ.
     */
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
        mColor = color;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getShowMin() {
        return mShowMin;
    }

    public void setShowMin(String showMin) {
        mShowMin = showMin;
    }

    public float getValueMin() {
        return mValueMin;
    }

    public void setValueMin(float valueMin) {
        mValueMin = valueMin;
    }

    public String getShowMax() {
        return mShowMax;
    }

    public void setShowMax(String showMax) {
        mShowMax = showMax;
    }

    public float getValueMax() {
        return mValueMax;
    }

    public void setValueMax(float valueMax) {
        mValueMax = valueMax;
    }


}
