/*
 * Holds one chart entry: a display string, the float value that LineChart uses for placement and
 * range, and a long time value, all set once in the constructor and exposed through getters.
 */
package com.normevik.modulebase.widget;

public class LineChartBean {
    private String showValue;
    private float calculatedValue;
    private long time;

    public LineChartBean(String showValue, float calculatedValue, long time) {
        this.showValue = showValue;
        this.calculatedValue = calculatedValue;
        this.time = time;
    }

    public String getShowValue() {
        return showValue;
    }

    public float getCalculatedValue() {
        return calculatedValue;
    }

    public long getTime() {
        return time;
    }
}
