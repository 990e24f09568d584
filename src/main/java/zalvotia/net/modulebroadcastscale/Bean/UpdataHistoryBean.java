package zalvotia.net.modulebroadcastscale.Bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * describe : 上传数据返回数据类
 */
public class UpdataHistoryBean extends BaseHttpBean {

}
