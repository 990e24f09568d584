/*
 * Response model for one page of system messages: data.list holds this page's FriendMessage
 * entries and data.total holds the overall count.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;

/**
 * 系统消息分页结果, total 为总条数
 */
public class FriendMessageBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FriendMessage> list;
        /**
         * Counts every matching message, so it can be larger than list.size(); comparing the two
         * tells whether more pages remain.
         */
        private int total;

        public List<FriendMessage> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
