/*
 * Response of postForgetPwd; it adds no fields to BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class ForgetPwdBean extends BaseHttpBean {
}
