/*
 * Declares getters and setters by which a chart stores and exposes its X and Y axes.
 */
package com.normevik.modulebase.LineChart;

public interface Chart {
    //设置X轴
    public void setAxisX(Axis axisX);
    //设置Y轴
    public void setAxisY(Axis axisY);
    //获取X轴
    public Axis getAxisX();
    //获取Y轴
    public Axis getAxisY();
}
