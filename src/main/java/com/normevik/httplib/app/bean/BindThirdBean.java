/*
 * Response of postBindThird; it adds no fields to BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class BindThirdBean extends BaseHttpBean {
}
