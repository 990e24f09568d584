/*
 * Response of postGetUserDetailByEmail: BaseHttpBean plus one HttpUserOther in data, null until
 * set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class HttpUserOtherBean extends BaseHttpBean {

    private HttpUserOther data;

    public HttpUserOther getData() {
        return data;
    }

    public void setData(HttpUserOther data) {
        this.data = data;
    }
}
