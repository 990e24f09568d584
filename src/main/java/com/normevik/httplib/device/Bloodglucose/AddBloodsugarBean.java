/*
 * Response envelope for the blood-sugar save call, carrying a BloodsugarBean in data beside the
 * inherited fields.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpBean;

public class AddBloodsugarBean extends BaseHttpBean {
    private BloodsugarBean data;

    public BloodsugarBean getData() {
        return data;
    }

    public void setData(BloodsugarBean data) {
        this.data = data;
    }
}
