/*
 * Wraps a stored temperature record for the list. It passes all of the record's fields to the
 * record's own constructor and adds a header flag and a day text, both fixed at construction.
 */
package com.normevik.moduleforeheadthermometer.activity.home.adapter;

import com.normevik.greendaolib.bean.TempBodyRecord;

/**
 * 物温列表的一行:一条物温记录,加上是否显示日期头和那一天(MM-dd)。
 * It is a TempBodyRecord with the same key (createTime), so the list row can be stored back as it is.
 */
public class TempBodyBean extends TempBodyRecord {
    private final boolean mShowDay;
    private final String mTimeDay;

    public TempBodyBean(TempBodyRecord record, boolean showDay, String timeDay) {
        // The record must not be null, because every field is read from it.
        super(record.getCreateTime(), record.getAppUserId(), record.getDeviceId(), record.getTemp(),
                record.getTempUnit(), record.getTempPoint(), record.getTempType(), record.getTempName());
        mShowDay = showDay;
        mTimeDay = timeDay;
    }

    public boolean isShowDay() {
        return mShowDay;
    }

    public String getTimeDay() {
        return mTimeDay;
    }
}
