/*
 * A response that holds a single DataEntity in data, on top of BaseHttpBean's members. DataEntity
 * mixes snake_case names such as room_id, device_id, create_time, device_name and support_unit
 * with camelCase ones. The two styles give separate fields even where they look alike, such as
 * device_id and deviceId. All ids are int and all times are String, and nothing here parses or
 * validates them.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

public class ShareDeviceInfoBean extends BaseHttpBean {

    /**
     * Left null unless the response sets it, so check it before reading nested fields.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer instance. It has only the
     * implicit no-argument constructor and is filled through its setters.
     */
    public static class DataEntity {

        private int cid;
        private int room_id;
        /**
         * Independent of deviceId below: both can hold values, and no code here keeps them equal.
         */
        private int device_id;
        /**
         * A String, unlike the long createTime in HttpBabyBean. Its format is left to whoever
         * reads it.
         */
        private String create_time;
        private String support_unit;
        private int shareRole;
        private int shareReadStatus;
        /**
         * shareId and parentShareId are plain ints, and nothing here links a share to its parent.
         */
        private int shareId;
        private int pid;
        private int deviceId;
        private String version;
        private int shareUserId;
        private String mac;
        private int vid;
        private String device_name;
        /**
         * timeStart and timeEnd are free-form Strings, and no order between them is checked.
         */
        private String timeStart;
        /**
         * The spelling reviceUserId is used in this field, in both of its accessors, and in
         * ShareHostDeviceInfoListBean.DataEntity. Keep them in step if it changes.
         */
        private int reviceUserId;
        private int parentShareId;
        private String timeEnd;

        /**
         * The accessors do not follow field order: timeEnd's come first and cid's come last.
         */
        public String getTimeEnd() {
            return timeEnd;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getSupport_unit() {
            return support_unit;
        }

        public void setSupport_unit(String support_unit) {
            this.support_unit = support_unit;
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

        public int getShareId() {
            return shareId;
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getShareUserId() {
            return shareUserId;
        }

        public void setShareUserId(int shareUserId) {
            this.shareUserId = shareUserId;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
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

        public int getParentShareId() {
            return parentShareId;
        }

        public void setParentShareId(int parentShareId) {
            this.parentShareId = parentShareId;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }
    }
}
