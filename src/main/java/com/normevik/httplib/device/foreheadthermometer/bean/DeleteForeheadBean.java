/*
 * Response of the delete call; it adds nothing to BaseHttpBean.
 */
package com.normevik.httplib.device.foreheadthermometer.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteForeheadBean extends BaseHttpBean {

}
