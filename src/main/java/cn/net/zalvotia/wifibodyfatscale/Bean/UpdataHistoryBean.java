/*
 * Adds no fields or methods to BaseHttpBean, so it carries only what that base class defines.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdataHistoryBean extends BaseHttpBean {

}
