/*
 * Extends BaseHttpBean with one BodyFatRecord payload in data, which stays null until setData is
 * called.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

public class AddHistoryBean extends BaseHttpBean {
    private BodyFatRecord data;

    public BodyFatRecord getData() {
        return data;
    }

    public void setData(BodyFatRecord data) {
        this.data = data;
    }
}
