package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * An empty subclass: every readable value comes from BaseHttpBean.
 */
public class ShareDeleteDeviceBean extends BaseHttpBean {
}
