/*
 * Holds an axis's values, colours and two drawing flags as plain mutable settings. Nothing here
 * draws; a chart reads these back through the getters.
 */
package com.normevik.modulebase.LineChart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴: its values and how it is drawn. The setters return the axis so calls can be chained.
 */
public class Axis {
    /**
     * The list is never null. setValues stores the caller's list itself, so the caller's later
     * changes show through getValues.
     */
    private List<AxisValue> values = new ArrayList<>();
    private int axisColor = Color.WHITE;
    private int textColor = Color.WHITE;
    /**
     * 是否画刻度虚线
     */
    private boolean hasLines;
    /**
     * 是否画刻度文字
     */
    private boolean showText = true;

    public Axis() {
    }

    public Axis(List<AxisValue> values) {
        // Goes through setValues so that a null list also becomes an empty one here.
        setValues(values);
    }

    public List<AxisValue> getValues() {
        return values;
    }

    /**
     * A null list is kept as an empty one.
     */
    public Axis setValues(List<AxisValue> values) {
        this.values = values == null ? new ArrayList<>() : values;
        return this;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public Axis setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean isHasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean isShowText() {
        return showText;
    }

    public Axis setShowText(boolean showText) {
        this.showText = showText;
        return this;
    }
}
