/*
 * A single baby measurement record. It holds the ids that link it to the user, device and
 * sub-user, three measurements each stored as a String value with an int unit and an int point, a
 * numeric creation time and an untyped upload time. It is the data element of AddBabyBean and the
 * list element of ListBabyBean.
 */
package com.normevik.httplib.device.baby.bean;

public class HttpBabyBean {

    /**
     * The same id postDeleteBaby takes, though that method expects a String; for example,
     * String.valueOf(42L) gives "42".
     */
    private long babyDataId;
    /**
     * A primitive long, so an unset value reads as 0, which postAddBaby treats as "create new"
     * rather than update.
     */
    private long subUserId;
    private long appUserId;
    private long deviceId;
    /**
     * Stored as a String so no rounding happens here. weight and headCirc use the same value, unit
     * and point layout.
     */
    private String height;
    private int heightUnit;
    private int heightPoint;
    private String weight;
    private int weightUnit;
    private int weightPoint;
    private String headCirc;
    private int headUnit;
    private int headPoint;
    private long createTime;
    /**
     * Declared as Object, so its runtime type depends on how the response is parsed; check the
     * type before casting.
     */
    private Object uploadTime;


    public long getBabyDataId() {
        return babyDataId;
    }

    public void setBabyDataId(long babyDataId) {
        this.babyDataId = babyDataId;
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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getHeightPoint() {
        return heightPoint;
    }

    public void setHeightPoint(int heightPoint) {
        this.heightPoint = heightPoint;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(int weightPoint) {
        this.weightPoint = weightPoint;
    }

    public String getHeadCirc() {
        return headCirc;
    }

    public void setHeadCirc(String headCirc) {
        this.headCirc = headCirc;
    }

    public int getHeadUnit() {
        return headUnit;
    }

    public void setHeadUnit(int headUnit) {
        this.headUnit = headUnit;
    }

    public int getHeadPoint() {
        return headPoint;
    }

    public void setHeadPoint(int headPoint) {
        this.headPoint = headPoint;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Object uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Prints every field in declaration order. The three String measurements are wrapped in single
     * quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "HttpBabyBean{" +
                "babyDataId=" + babyDataId +
                ", subUserId=" + subUserId +
                ", appUserId=" + appUserId +
                ", deviceId=" + deviceId +
                ", height='" + height + '\'' +
                ", heightUnit=" + heightUnit +
                ", heightPoint=" + heightPoint +
                ", weight='" + weight + '\'' +
                ", weightUnit=" + weightUnit +
                ", weightPoint=" + weightPoint +
                ", headCirc='" + headCirc + '\'' +
                ", headUnit=" + headUnit +
                ", headPoint=" + headPoint +
                ", createTime=" + createTime +
                ", uploadTime=" + uploadTime +
                '}';
    }
}
