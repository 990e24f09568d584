/*
 * Blood-oxygen list response: data.content holds one ContentBean per reading, each with ids, time
 * stamps, SpO2, pulse rate and pi.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;

/**
 * 血氧记录列表
 */
public class UserBloodOxygenBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Each reading keeps three separate time values, endTime, createdAt and updatedAt, so
         * choose the one the view needs.
         */
        public static class ContentBean {
            private long uid;
            private long appUserId;
            private long subUserId;
            private long deviceId;
            private long endTime;
            private long createdAt;
            private long updatedAt;
            /**
             * spo2 and pr are ints and pi is a float, all primitive, so a missing value reads as
             * 0, not null.
             */
            private int spo2;
            private int pr;
            private float pi;

            public long getUid() {
                return uid;
            }

            public long getAppUserId() {
                return appUserId;
            }

            public long getSubUserId() {
                return subUserId;
            }

            public long getDeviceId() {
                return deviceId;
            }

            public long getEndTime() {
                return endTime;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }

            public int getSpo2() {
                return spo2;
            }

            public int getPr() {
                return pr;
            }

            public float getPi() {
                return pi;
            }
        }
    }
}
