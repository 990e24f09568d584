/*
 * Response envelope for the tooth-brushing save call, carrying the returned ToothBrushBean in data
 * beside the inherited fields.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

public class AddToothBrushBean extends BaseHttpBean {
    private ToothBrushBean data;

    public ToothBrushBean getData() {
        return data;
    }

    public void setData(ToothBrushBean data) {
        this.data = data;
    }
}
