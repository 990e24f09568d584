/*
 * Reply wrapper that adds a list of CustomizeInfoHttp entries to the fields inherited from
 * BaseHttpBean. data stays null until it is set.
 */
package com.normevik.httplib.customize.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class CustomizeInfoHttpBean extends BaseHttpBean {

    private List<CustomizeInfoHttp> data;

    public List<CustomizeInfoHttp> getData() {
        return data;
    }

    public void setData(List<CustomizeInfoHttp> data) {
        this.data = data;
    }

}
