/*
 * Holds one blood-sugar record as the server returns it, reached through AddBloodsugarBean.getData
 * or each entry of ListBloodSugarBean's list. It is a plain holder with a getter and setter per
 * field and no checks on any value.
 */
package com.normevik.httplib.device.Bloodglucose;

public class BloodsugarBean {
    /**
     * The server's key for the record; deleteBloodSugarData takes this value as its id when
     * removing it.
     */
    private long id;//主键：id
    private long createTime;//创建时间
    /**
     * appUserId, subUserId and deviceId carry the same identifiers that addBloodSugarData and
     * getBloodSugarData send as query parameters.
     */
    private long appUserId;//app用户id
    private long subUserId;//设备下的用户Id
    private long deviceId;//设备id
    private long uploadTime;//上传的绝对时间戳
    /**
     * The reading is kept as a String, the same type addBloodSugarData sends, so no numeric
     * parsing happens in this class.
     */
    private String gluFasting;//空腹血糖
    private String gluFastingResult;//血糖转换结果
    private String gluFastingStandard;//参考值
    private String gluFastingInterval;//参考值区间
    /**
     * Held as text here, while addBloodSugarData sends the unit, and also gluFastingResult, as an
     * Integer.
     */
    private String gluUnit;//单位
    /**
     * As a primitive int it can never be null and reads 0 in a new instance until set.
     */
    private int gluEatType;//血糖状态

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getGluFasting() {
        return gluFasting;
    }

    public void setGluFasting(String gluFasting) {
        this.gluFasting = gluFasting;
    }

    public String getGluUnit() {
        return gluUnit;
    }

    public void setGluUnit(String gluUnit) {
        this.gluUnit = gluUnit;
    }

    public String getGluFastingResult() {
        return gluFastingResult;
    }

    public void setGluFastingResult(String gluFastingResult) {
        this.gluFastingResult = gluFastingResult;
    }

    public String getGluFastingStandard() {
        return gluFastingStandard;
    }

    public void setGluFastingStandard(String gluFastingStandard) {
        this.gluFastingStandard = gluFastingStandard;
    }

    public String getGluFastingInterval() {
        return gluFastingInterval;
    }

    public void setGluFastingInterval(String gluFastingInterval) {
        this.gluFastingInterval = gluFastingInterval;
    }

    public int getGluEatType() {
        return gluEatType;
    }

    public void setGluEatType(int gluEatType) {
        this.gluEatType = gluEatType;
    }
}
