/*
 * Response type that declares no fields of its own and carries only what BaseHttpBean provides.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteLockRecordBean extends BaseHttpBean {

}
