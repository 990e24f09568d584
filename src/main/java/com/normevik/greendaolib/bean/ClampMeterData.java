/*
 * Carries one row's worth of values in sixteen boxed fields, all null after the no-arg constructor
 * and filled either together by the full constructor or one at a time through setters. Each getter
 * and setter reads or writes only its own field, so there is no shared state, no required call
 * order and no check on ranges or nulls. Whatever a caller stores is exactly what a later getter
 * returns.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "CLAMP_METER_DATA" by {@link com.normevik.greendaolib.dao.ClampMeterDataDao}.
 * Its key is createTime.
 */
public class ClampMeterData {

    /**
     * Boxed Long, so == between two keys is only dependable inside the autoboxing cache of -128 to
     * 127; 1000L boxed twice can give false under == while equals gives true.
     */
    private Long createTime;
    private Long deviceId;
    private Integer dataType;
    private Long starTime;
    private Long endTime;
    /**
     * A Float keeps about seven significant digits, so 12.34567891f reads back as 12.345679.
     */
    private Float value;
    private String showValue;
    private String unit;
    private String type;
    private Integer point;
    private Boolean validData;
    /**
     * The max, min and avg values are text while value is a Float, so any arithmetic on them needs
     * parsing first, and a non-numeric string only fails at that parse with NumberFormatException.
     */
    private String maxValue;
    private Long maxValuetime;
    private String minValue;
    private Long minValuetime;
    private String avgValue;

    public ClampMeterData() {
    }

    /**
     * Arguments are positional and many share a type, such as starTime and endTime (both Long) or
     * maxValue and minValue (both String), so a swapped pair compiles and is stored without
     * complaint.
     */
    public ClampMeterData(Long createTime, Long deviceId, Integer dataType, Long starTime, Long endTime, Float value, String showValue, String unit, String type, Integer point, Boolean validData, String maxValue, Long maxValuetime, String minValue, Long minValuetime, String avgValue) {
        this.createTime = createTime;
        this.deviceId = deviceId;
        this.dataType = dataType;
        this.starTime = starTime;
        this.endTime = endTime;
        this.value = value;
        this.showValue = showValue;
        this.unit = unit;
        this.type = type;
        this.point = point;
        this.validData = validData;
        this.maxValue = maxValue;
        this.maxValuetime = maxValuetime;
        this.minValue = minValue;
        this.minValuetime = minValuetime;
        this.avgValue = avgValue;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Long getStarTime() {
        return starTime;
    }

    public void setStarTime(Long starTime) {
        this.starTime = starTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    /**
     * Returns the Boolean object itself, so using it directly in an if unboxes it and throws
     * NullPointerException while the field is still null, as it is after the no-arg constructor.
     */
    public Boolean getValidData() {
        return validData;
    }

    public void setValidData(Boolean validData) {
        this.validData = validData;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public Long getMaxValuetime() {
        return maxValuetime;
    }

    public void setMaxValuetime(Long maxValuetime) {
        this.maxValuetime = maxValuetime;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public Long getMinValuetime() {
        return minValuetime;
    }

    public void setMinValuetime(Long minValuetime) {
        this.minValuetime = minValuetime;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(String avgValue) {
        this.avgValue = avgValue;
    }
}
