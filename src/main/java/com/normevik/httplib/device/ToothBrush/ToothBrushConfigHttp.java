/*
 * Response envelope for the three brush configuration calls, carrying the ToothBrushConfigBean in
 * data beside the inherited fields.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

public class ToothBrushConfigHttp extends BaseHttpBean {
    private ToothBrushConfigBean data;

    public ToothBrushConfigBean getData() {
        return data;
    }

    public void setData(ToothBrushConfigBean data) {
        this.data = data;
    }
}
