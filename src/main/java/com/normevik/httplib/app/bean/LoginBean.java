/*
 * Login response model: a session token at the top level and, under data, the account id,
 * username, last-login value and the account's member profiles.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;

/**
 * 登录结果; lastLogin 为空表示第一次登录
 */
public class LoginBean extends BaseHttpBean {
    /**
     * Sits beside data, not inside it, so it can still be read when data is null.
     */
    private String token;
    private DataEntity data;

    public String getToken() {
        return token;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private long appUserId;
        private String username;
        private String lastLogin;
        /**
         * The same HttpUser model used elsewhere, so these entries can go straight into member
         * lists.
         */
        private List<HttpUser> subUserList;

        public long getAppUserId() {
            return appUserId;
        }

        public String getUsername() {
            return username;
        }

        public String getLastLogin() {
            return lastLogin;
        }

        public List<HttpUser> getSubUserList() {
            return subUserList;
        }
    }
}
