/*
 * Adds nothing to BaseHttpBean; it only names that shape as its own type.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdataHistoryBean extends BaseHttpBean {

}
