/*
 * Response holder for an HTTP call whose payload is a single BodyFatRecord, carried alongside
 * whatever BaseHttpBean holds.
 */
package zalvotia.net.modulebroadcastscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

/**
 * describe : 上传数据，返回数据类
 */
public class AddHistoryBean extends BaseHttpBean {

    private BodyFatRecord data;

    public BodyFatRecord getData() {
        return data;
    }

    public void setData(BodyFatRecord data) {
        this.data = data;
    }
}
