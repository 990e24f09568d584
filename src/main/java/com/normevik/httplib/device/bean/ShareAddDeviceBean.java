package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * Declares no members; only BaseHttpBean's inherited ones are available.
 */
public class ShareAddDeviceBean extends BaseHttpBean {
}
