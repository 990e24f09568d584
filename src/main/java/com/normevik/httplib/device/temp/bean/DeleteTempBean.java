/*
 * Response for deleting a temperature record; it adds nothing to BaseHttpBean.
 */
package com.normevik.httplib.device.temp.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteTempBean extends BaseHttpBean {
}
