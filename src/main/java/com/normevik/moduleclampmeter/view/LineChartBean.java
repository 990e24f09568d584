/*
 * Holds one chart sample. The chart reads value, unit and scale; it draws no x label for a null
 * scale and the bare value for a null unit.
 */
package com.normevik.moduleclampmeter.view;

/**
 * 折线图的一个点:采样时间、数值、单位、横轴刻度文字和小数位数
 */
public class LineChartBean {
    private long timeid;
    private float value;
    private String unit;
    private String scale;
    private int point;

    public void setTimeid(long timeid) {
        this.timeid = timeid;
    }

    /**
     * A value outside the chart's axis is drawn pinned to its edge.
     */
    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
