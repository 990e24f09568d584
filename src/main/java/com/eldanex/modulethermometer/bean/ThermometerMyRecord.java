/*
 * Holds one measurement session as three parallel lists of timestamps, temperatures and
 * per-reading units, all read by the same index. getMaxTempIndex chooses the highest reading after
 * converting readings with unit 1 through getCByF. getMaxTemp, getMaxTempUnit and getMaxTempDate
 * each call it to report that reading's value in the record's own unit, and its timestamp.
 * getMinDate and getMaxDate scan the times to find the span of the session. Callers must keep the
 * three lists the same length, because addTime and addTemp each grow only one list.
 */
package com.eldanex.modulethermometer.bean;

import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.util.ArrayList;
import java.util.Date;

public class ThermometerMyRecord {
    private long mCreateTime;
    private int mUnit; // 0是摄氏度，1是华氏度
    // 时间戳
    private ArrayList<Long> mTimes = new ArrayList<>();
    private ArrayList<Float> mTemps = new ArrayList<>();
    // 温度单位，0是摄氏度，1是华氏度
    private ArrayList<Integer> mUnits = new ArrayList<>();
    /**
     * Stays null until it is set; getIsCheck reports null as false.
     */
    private Boolean mIsCheck;

    /**
     * 测量的最早时间戳
     */
    public Date getMinDate() {
        // With no timestamps the result is null rather than a Date.
        if(mTimes == null || mTimes.size() == 0) {
            return null;
        } else {
            Long min = mTimes.get(0);
            for (Long time : mTimes) {
                if(time < min) {
                    min = time;
                }
            }
            return new Date(min);
        }
    }

    /**
     * 测量的最晚时间戳
     */
    public Date getMaxDate() {
        if(mTimes == null || mTimes.size() == 0) {
            return null;
        } else {
            Long max = mTimes.get(0);
            for (Long time : mTimes) {
                if(time > max) {
                    max = time;
                }
            }
            return new Date(max);
        }
    }

    /**
     * 获取最大温度下标
     */
    private int getMaxTempIndex() {
        if(mTemps == null || mTemps.size() == 0) {
            return -1;
        } else {
            // Starts far below any reading, so the first element always wins the first comparison.
            float max = -1000000000, temp;
            int index = 0;
            for (int i = 0; i < mTemps.size(); i++) {
                temp = mTemps.get(i);
                // mUnits must be at least as long as mTemps, or this get throws.
                if(mUnits.get(i) == 1) {
                    temp = ThermometerUtil.getCByF(temp);
                }
                // Strict > keeps the first of equal peaks: Celsius readings 36.5, 37.2, 37.2 give
                // index 1.
                if(temp > max) {
                    max = temp;
                    index = i;
                }
            }
            return index;
        }
    }

    /**
     * 测量到的最高温度
     */
    public float getMaxTemp() {
        int index = getMaxTempIndex();
        // An empty session reports 0.
        if(index == -1) {
            return 0;
        } else {
            float value = mTemps.get(index);
            float unit = mUnits.get(index);
            // When mUnit is 0, a Fahrenheit reading is turned into Celsius; for any other mUnit, a
            // Celsius reading is turned into Fahrenheit. A reading already in the target unit is
            // returned as stored.
            if(mUnit == 0) {
                if(unit == 1) {
                    value = ThermometerUtil.getCByF(value);
                }
            } else {
                if (unit == 0) {
                    value = ThermometerUtil.getFByC(value);
                }
            }
            return value;
        }
    }

    /**
     * 测量到的最高温度的单位
     */
    public int getMaxTempUnit() {
        int index = getMaxTempIndex();
        if(index == -1) {
            return 0;
        } else {
            // getMaxTemp always expresses its value in mUnit, so the record's unit is the peak's
            // unit.
            return mUnit;
        }
    }

    /**
     * 记录最高温度的时间戳
     */
    public Date getMaxTempDate() {
        int index = getMaxTempIndex();
        if(index == -1) {
            // With no readings, the current time is returned, so the result is never null.
            return new Date();
        } else {
            // The temperature index is reused in mTimes, so the timestamp at each position must
            // belong to the temperature at that position.
            return new Date(mTimes.get(index));
        }
    }

    /**
     * Appends to mTimes only; the matching temperature and unit are added separately.
     */
    public void addTime(long timestamp) {
        mTimes.add(timestamp);
    }

    public void addTemp(float temp) {
        mTemps.add(temp);
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getUnit() {
        return mUnit;
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    public ArrayList<Long> getTimes() {
        return mTimes;
    }

    public void setTimes(ArrayList<Long> times) {
        mTimes = times;
    }

    public ArrayList<Float> getTemps() {
        return mTemps;
    }

    public void setTemps(ArrayList<Float> temps) {
        mTemps = temps;
    }

    public ArrayList<Integer> getUnits() {
        return mUnits;
    }

    public void setUnits(ArrayList<Integer> units) {
        mUnits = units;
    }

    public Boolean getIsCheck() {
        if(mIsCheck == null) {
            return false;
        } else {
            return mIsCheck;
        }
    }

    public void setIsCheck(Boolean isCheck) {
        mIsCheck = isCheck;
    }
}
