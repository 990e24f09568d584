/*
 * A response holding a list of DataEntity share records in data. Each record has share and user
 * ids, role and read-status codes, a nickname and photo String, and start and end time Strings.
 * Unlike ShareDeviceInfoBean.DataEntity, this one uses camelCase names only and has no device
 * name, mac or version. Each class keeps its own DataEntity, so the two nested types cannot be
 * swapped for one another.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ShareHostDeviceInfoListBean extends BaseHttpBean {

    /**
     * Null unless the response sets it, so callers have to handle a missing list and an empty list
     * as separate cases.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Has the same simple name as the nested class in ShareDeviceInfoBean; qualify it as
     * ShareHostDeviceInfoListBean.DataEntity when both are in scope.
     */
    public static class DataEntity {

        private int shareId;
        private int deviceId;
        private int subUserId;
        private int appUserId;
        private int shareUserId;
        /**
         * shareRole and shareReadStatus are raw int codes, and this class gives them no names or
         * range checks.
         */
        private int shareRole;
        private int shareReadStatus;
        private String nickname;
        /**
         * A plain String that nothing here fetches, resolves or validates.
         */
        private String photo;
        private String timeStart;
        private String timeEnd;
        private int reviceUserId;
        /**
         * Like every id in this class, an int rather than the long used for ids in HttpBabyBean.
         */
        private int parentShareId;

        public String getTimeEnd() {
            return timeEnd;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public String getTimeStart() {
            return timeStart;
        }

        public void setTimeStart(String timeStart) {
            this.timeStart = timeStart;
        }

        public int getReviceUserId() {
            return reviceUserId;
        }

        public void setReviceUserId(int reviceUserId) {
            this.reviceUserId = reviceUserId;
        }

        public int getShareRole() {
            return shareRole;
        }

        public void setShareRole(int shareRole) {
            this.shareRole = shareRole;
        }

        public int getShareReadStatus() {
            return shareReadStatus;
        }

        public void setShareReadStatus(int shareReadStatus) {
            this.shareReadStatus = shareReadStatus;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getShareId() {
            return shareId;
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public int getSubUserId() {
            return subUserId;
        }

        public void setSubUserId(int subUserId) {
            this.subUserId = subUserId;
        }

        public int getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(int appUserId) {
            this.appUserId = appUserId;
        }

        public int getParentShareId() {
            return parentShareId;
        }

        public void setParentShareId(int parentShareId) {
            this.parentShareId = parentShareId;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getShareUserId() {
            return shareUserId;
        }

        public void setShareUserId(int shareUserId) {
            this.shareUserId = shareUserId;
        }


        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
