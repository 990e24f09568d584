/*
 * Response for adding a temperature record: the shared BaseHttpBean fields plus data, the stored
 * record as an HttpTempBean.
 */
package com.normevik.httplib.device.temp.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddTempBean extends BaseHttpBean {


    /**
     * data : {"bodyTempId":10,"appUserId":6,"subUserId":10,"deviceId":171,"bodyTemp":"36.1","tempUnit":0,"tempPoint":2,"createTime":60000,"uploadTime":null}
     */

    private HttpTempBean data;

    public HttpTempBean getData() {
        return data;
    }

    public void setData(HttpTempBean data) {
        this.data = data;
    }

}
