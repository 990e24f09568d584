/*
 * Response of postAddFamily: BaseHttpBean plus one FamilyDataBean, a home with its room list.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddFamilyBean extends BaseHttpBean {
    private FamilyDataBean data;

    public FamilyDataBean getData() {
        return data;
    }

    public void setData(FamilyDataBean data) {
        this.data = data;
    }
}
