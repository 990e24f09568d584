/*
 * Chart item callbacks: a click reports one time as a long, a slide reports start and end times as
 * strings.
 */
package com.normevik.modulebase.LineChart;

public interface OnItemEventListener {
    public void onItemClick(long time);
    public void onItemSlide(String startTime, String endTime);
}
