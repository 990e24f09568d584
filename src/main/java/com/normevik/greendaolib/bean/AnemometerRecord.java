/*
 * Holds one stored reading with start and end times, a validity flag, wind, temperature, pressure,
 * altitude, humidity, chill and dew values, and unit codes for four of them. Values are kept
 * exactly as given; nothing here converts between units or checks one field against another.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "ANEMOMETER_RECORD" by {@link com.normevik.greendaolib.dao.AnemometerRecordDao}.
 * Its key is endTime.
 */
public class AnemometerRecord {

    /**
     * endTime and startTime are both Long and nothing here checks that start comes before end.
     */
    private Long endTime;
    private Long deviceId;
    private Long startTime;
    /**
     * Boolean rather than boolean, so getValid() can return null, and a test such as if
     * (record.getValid()) throws NullPointerException when the flag was never set.
     */
    private Boolean valid;
    private Integer wind;
    private Integer windLv;
    private Integer temp;
    private Integer pressure;
    private Integer altitude;
    private Integer humidity;
    private Integer chill;
    private Integer dewTemp;
    /**
     * Values and unit codes have separate setters, so calling setWind leaves unitWind as it was.
     */
    private Integer unitWind;
    private Integer unitTemp;
    private Integer unitPressure;
    private Integer unitAltitude;

    public AnemometerRecord() {
    }

    /**
     * Sixteen positional arguments: endTime, deviceId and startTime are all Long and twelve
     * Integers follow the Boolean, so swapping neighbours such as temp and pressure compiles
     * without error.
     */
    public AnemometerRecord(Long endTime, Long deviceId, Long startTime, Boolean valid, Integer wind, Integer windLv, Integer temp, Integer pressure, Integer altitude, Integer humidity, Integer chill, Integer dewTemp, Integer unitWind, Integer unitTemp, Integer unitPressure, Integer unitAltitude) {
        this.endTime = endTime;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.valid = valid;
        this.wind = wind;
        this.windLv = windLv;
        this.temp = temp;
        this.pressure = pressure;
        this.altitude = altitude;
        this.humidity = humidity;
        this.chill = chill;
        this.dewTemp = dewTemp;
        this.unitWind = unitWind;
        this.unitTemp = unitTemp;
        this.unitPressure = unitPressure;
        this.unitAltitude = unitAltitude;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Integer getWind() {
        return wind;
    }

    public void setWind(Integer wind) {
        this.wind = wind;
    }

    public Integer getWindLv() {
        return windLv;
    }

    public void setWindLv(Integer windLv) {
        this.windLv = windLv;
    }

    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public Integer getPressure() {
        return pressure;
    }

    public void setPressure(Integer pressure) {
        this.pressure = pressure;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public Integer getChill() {
        return chill;
    }

    public void setChill(Integer chill) {
        this.chill = chill;
    }

    public Integer getDewTemp() {
        return dewTemp;
    }

    public void setDewTemp(Integer dewTemp) {
        this.dewTemp = dewTemp;
    }

    public Integer getUnitWind() {
        return unitWind;
    }

    public void setUnitWind(Integer unitWind) {
        this.unitWind = unitWind;
    }

    public Integer getUnitTemp() {
        return unitTemp;
    }

    public void setUnitTemp(Integer unitTemp) {
        this.unitTemp = unitTemp;
    }

    public Integer getUnitPressure() {
        return unitPressure;
    }

    public void setUnitPressure(Integer unitPressure) {
        this.unitPressure = unitPressure;
    }

    /**
     * Returns the stored code as is, null when never set.
     */
    public Integer getUnitAltitude() {
        return unitAltitude;
    }

    public void setUnitAltitude(Integer unitAltitude) {
        this.unitAltitude = unitAltitude;
    }
}
