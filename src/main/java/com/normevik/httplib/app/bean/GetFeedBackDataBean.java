/*
 * Response of getFeedback. data is a FeedBackDataDetail list with no initializer, so it is null
 * until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class GetFeedBackDataBean  extends  BaseHttpBean{
    private List<FeedBackDataDetail> data;

    public List<FeedBackDataDetail> getData() {
        return data;
    }

    public void setData(List<FeedBackDataDetail> data) {
        this.data = data;
    }
}
