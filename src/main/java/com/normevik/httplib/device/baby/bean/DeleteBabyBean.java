package com.normevik.httplib.device.baby.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * Declares no members; the delete reply uses only BaseHttpBean's.
 */
public class DeleteBabyBean extends BaseHttpBean {
}
