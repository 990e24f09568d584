/*
 * Response model whose data is a list of HttpSphyBean records.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;

/**
 * 血压记录列表
 */
public class ListSphyBean extends BaseHttpBean {
    private List<HttpSphyBean> data;

    public List<HttpSphyBean> getData() {
        return data;
    }
}
