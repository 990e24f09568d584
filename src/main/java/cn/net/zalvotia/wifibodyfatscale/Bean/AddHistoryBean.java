/*
 * Holds one BodyFatRecord as its data payload on top of BaseHttpBean's fields; the getter returns
 * null until setData is called.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

public class AddHistoryBean extends BaseHttpBean {

    //数据
    private BodyFatRecord data;
    public BodyFatRecord getData() {
        return data;
    }
    public void setData(BodyFatRecord data) {
        this.data = data;
    }
}
