package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * Adds nothing to BaseHttpBean and exposes only inherited members.
 */
public class DeleteDeviceBean extends BaseHttpBean {
}
