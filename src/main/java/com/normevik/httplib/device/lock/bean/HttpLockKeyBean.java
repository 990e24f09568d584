/*
 * Plain data holder describing one lock permission: which device it belongs to, what kind of
 * credential it is, and when it may be used. Its only constructor takes all eleven values, so no
 * instance exists with unset fields unless a setter later changes them. It does not extend
 * BaseHttpBean. Instead it travels inside AddLockKeyBean as a single payload and inside
 * ListLockKeyBean as list elements. The meaning of endTime, repeatType and repeatDay depends on
 * expireType, so these fields must be read together.
 */
package com.normevik.httplib.device.lock.bean;

/**
 * 权限信息对象
 */
public class HttpLockKeyBean {

    private long keyId;

    private long deviceId;
    /**
     * 权限类型，（1、密码，2、蓝牙钥匙，3、ic钥匙，4、猫眼密码，5、指纹，6、遥控器）
     */
    private int keyType;
    /**
     * 默认0  类型（{0:普通用户},{1:APP用户},{2:管理员},{3:评论用户}）（普通用户可以电话评论进行用户的授权）
     */
    private int userId;
    /**
     * 权限名称
     */
    private String keyName;
    /**
     * 权限时效类型，0-为永久，1-为次数，2-为时间限制，3-为周期性
     */
    private int expireType;
    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 注意: 次数:存的次数  时间:存结束时间  周期:存限定小时
     */
    private long endTime;

    /**
     * 周期类型 0--按天  1--按周  2--按月
     */
    private int repeatType;
    /**
     * 存每周几(类型0存1-7;1存0-6;2:存1-31),逗号隔开
     */
    private String repeatDay;
    /**
     * 附加字段
     */
    private String attach;

    /**
     * Parameters follow field declaration order. Several neighbours share a type
     * (keyId/deviceId/startTime/endTime are long, keyType/userId/expireType/repeatType are int),
     * so swapped arguments still compile and are stored silently.
     */
    public HttpLockKeyBean(long keyId, long deviceId, int keyType, int userId, String keyName,
                           int expireType, long startTime, long endTime, int repeatType, String repeatDay, String attach) {
        this.keyId = keyId;
        this.deviceId = deviceId;
        this.keyType = keyType;
        this.userId = userId;
        this.keyName = keyName;
        this.expireType = expireType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatType = repeatType;
        this.repeatDay = repeatDay;
        this.attach = attach;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * Declared int, while the other identifiers here are long, so values beyond the int range
     * cannot be stored.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getExpireType() {
        return expireType;
    }

    public void setExpireType(int expireType) {
        this.expireType = expireType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The value is read according to expireType. For example, with expireType 1 a stored 5 is a
     * count, not a timestamp, so it is only comparable with startTime when expireType is 2.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * A single comma-separated string, not a list. With repeatType 1 a value such as "0,6" names
     * two days, and the caller has to split and parse it.
     */
    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }


    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
