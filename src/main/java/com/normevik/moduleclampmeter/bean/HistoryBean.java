/*
 * Collects the records of one day under a single time value. The list starts empty and is never
 * null, and its setter appends to the list rather than replacing it, so repeated calls build up
 * the day.
 */
package com.normevik.moduleclampmeter.bean;

import com.normevik.greendaolib.bean.ClampMeterData;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录的一天:日期和这一天完成的记录
 */
public class HistoryBean {
    private long time;
    private List<ClampMeterData> clampMeterDataList = new ArrayList<>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<ClampMeterData> getClampMeterDataList() {
        return clampMeterDataList;
    }

    /**
     * 添加一条记录到这一天
     */
    public void setClampMeterDataList(ClampMeterData clampMeterData) {
        clampMeterDataList.add(clampMeterData);
    }
}
