/*
 * Response body type for postUpdateRoom; it adds nothing to BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdateRoomBean extends BaseHttpBean {
}
