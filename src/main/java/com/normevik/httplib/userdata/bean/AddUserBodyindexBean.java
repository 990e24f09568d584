/*
 * Extends BaseHttpBean with a single BodyIndexBean payload kept in data; the accessors store and
 * return it as given.
 */
package com.normevik.httplib.userdata.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddUserBodyindexBean extends BaseHttpBean {

    private BodyIndexBean data;

    public BodyIndexBean getData() {
        return data;
    }

    public void setData(BodyIndexBean data) {
        this.data = data;
    }
}
