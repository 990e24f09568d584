/*
 * Plain data holder for one spo2, pr and pi reading, tied to an app user, a sub-user and a device
 * and stamped with an end time; getters and setters store and return values with no checks or
 * conversion.
 */
package com.normevik.elink.activity.data.bean;

public class BloodOxygenBean {
    private  long     appUserId;//用户ID
    private  long     subUserId;//副用户的ID
    private  long     deviceId;//设备ID
    /**
     * spo2 and pr are whole numbers while pi is a double, so code that formats pi chooses its own
     * precision.
     */
    private  int      spo2;
    private  int      pr;
    private  double   pi;
    private  long     endTime;//结束时间戳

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

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public int getPr() {
        return pr;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public double getPi() {
        return pi;
    }

    public void setPi(double pi) {
        this.pi = pi;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
