/*
 * Response body of an HTTP call whose data payload is one body-fat record, read and written
 * through getData and setData.
 */
package zalvotia.net.eightscale.Bean;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

public class AddHistoryBean extends BaseHttpBean {
    private EightBodyFatRecord data;

    public EightBodyFatRecord getData() {
        return data;
    }

    public void setData(EightBodyFatRecord data) {
        this.data = data;
    }
}
