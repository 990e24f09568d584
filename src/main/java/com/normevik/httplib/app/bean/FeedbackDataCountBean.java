package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 反馈数量
 */
public class FeedbackDataCountBean extends BaseHttpBean {

}
