package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * Declares nothing of its own and relies on BaseHttpBean alone.
 */
public class UpdateDeviceBean extends BaseHttpBean {
}
