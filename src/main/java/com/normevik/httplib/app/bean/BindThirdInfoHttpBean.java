/*
 * Response of getBindThirdInfo. data holds BindThirdInfo entries and starts as an empty list
 * rather than null; setData can replace it with any list.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.ArrayList;
import java.util.List;

public class BindThirdInfoHttpBean extends BaseHttpBean {
    private List<BindThirdInfo> data = new ArrayList<>();

    public List<BindThirdInfo> getData() {
        return data;
    }

    public void setData(List<BindThirdInfo> data) {
        this.data = data;
    }


}
