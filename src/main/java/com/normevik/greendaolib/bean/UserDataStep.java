/*
 * Holds only an upload-time key plus the app user and sub-user ids; this record stores no measured
 * value. Each field is a boxed Long, set through the constructor or the setters.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER_DATA_STEP" by {@link com.normevik.greendaolib.dao.UserDataStepDao}.
 * Its key is uploadTime.
 */
public class UserDataStep {

    /**
     * Key: the user ids are not part of it, so two users with the same uploadTime collide.
     */
    private Long uploadTime;
    private Long appUserId;
    private Long subUserId;

    public UserDataStep() {
    }

    public UserDataStep(Long uploadTime, Long appUserId, Long subUserId) {
        this.uploadTime = uploadTime;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
    }
}
