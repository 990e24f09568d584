/*
 * Holds one chart point as plain mutable state: the caller sets the label, time, value and display
 * text, and the chart fills in the screen position. OutsideLineChart reads value to place the
 * point, writes pointX and pointY during layout, and reads time when the point is tapped or
 * scrolled into view.
 */
package com.normevik.modulebase.LineChart;

/**
 * 坐标轴上的一个点: its label, the record time, the plotted value and the text shown at the point
 * (value_1, the value with its unit). pointX / pointY are its place on the chart, set by the chart
 * when it lays the points out.
 */
public class AxisValue {
    private String label = "";
    private long time;
    private boolean showLabel = true;
    private float value;
    private String value_1 = "";
    /**
     * Stored without the chart's scroll offset. Drawing, hit testing and the slide report each add
     * the current offset when they use it.
     */
    private float pointX;
    private float pointY;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getValue_1() {
        return value_1;
    }

    public void setValue_1(String value_1) {
        this.value_1 = value_1;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }
}
