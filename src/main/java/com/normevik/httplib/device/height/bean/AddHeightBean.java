/*
 * Response wrapper for adding a height record: the inherited base fields plus the single stored
 * record in data.
 */
package com.normevik.httplib.device.height.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddHeightBean extends BaseHttpBean {

   private HttpHeightBean data;

    public HttpHeightBean getData() {
        return data;
    }

    public void setData(HttpHeightBean data) {
        this.data = data;
    }
}
