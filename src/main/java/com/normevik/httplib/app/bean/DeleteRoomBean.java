/*
 * Response of postDeleteRoom; it adds no fields to BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteRoomBean extends BaseHttpBean {
}
