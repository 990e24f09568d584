package com.normevik.httplib.device.baby.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * The list call's response: BaseHttpBean plus a list of HttpBabyBean records, which stays null
 * unless the response sets it.
 */
public class ListBabyBean extends BaseHttpBean {

    private List<HttpBabyBean> data;


    public List<HttpBabyBean> getData() {
        return data;
    }

    public void setData(List<HttpBabyBean> data) {
        this.data = data;
    }
}
