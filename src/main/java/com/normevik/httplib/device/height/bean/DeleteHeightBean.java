/*
 * Delete-height response that carries only the fields inherited from BaseHttpBean and has no
 * payload of its own.
 */
package com.normevik.httplib.device.height.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteHeightBean extends BaseHttpBean {
}
