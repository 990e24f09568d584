/*
 * Response model for one page of friend relations, read through data.list; data and list stay null
 * unless the response fills them.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;

/**
 * 好友关系分页结果
 */
public class FriendListBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FriendList> list;

        public List<FriendList> getList() {
            return list;
        }
    }
}
