/*
 * Response of both postFeedback and amendFeedback, with no fields beyond BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class FeedbackDataBean  extends  BaseHttpBean{
}
