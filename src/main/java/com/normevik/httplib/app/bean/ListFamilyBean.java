/*
 * Response of getListFamily. data holds FamilyDataBean homes and has no initializer, so it is null
 * until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListFamilyBean  extends  BaseHttpBean{
    private List<FamilyDataBean> data;

    public List<FamilyDataBean> getData() {
        return data;
    }

    public void setData(List<FamilyDataBean> data) {
        this.data = data;
    }

    /**
     * This prints "null" for data when data is null.
     */
    @Override
    public String toString() {
        // Neither FamilyDataBean nor HttpFamily overrides toString, so each home prints as its
        // class name and hash code.
        return "ListFamilyBean{" +
               "data=" + data +
               '}';
    }
}
