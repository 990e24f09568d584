/*
 * Integer constants 1 to 4 that select how several charts are laid out against shared X or Y axes.
 */
package com.normevik.modulebase.LineChart;

public interface Mode {
    //所有图表都在一个线上
    public static final int ACROSS = 1;
    public static final int INTERSECT = 2;
    //所有图表在一个Y轴上，每个图表独立显示
    public static final int X_ACROSS = 3;
    //所有图表在多个Y轴上
    public static final int Y_ACROSS = 4;
}
