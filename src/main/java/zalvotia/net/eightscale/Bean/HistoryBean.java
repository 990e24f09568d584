/*
 * Response body of an HTTP call whose data payload is a list of body-fat records, read and written
 * through getData and setData.
 */
package zalvotia.net.eightscale.Bean;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class HistoryBean extends BaseHttpBean {
   private List<EightBodyFatRecord> data;

    public List<EightBodyFatRecord> getData() {
        return data;
    }

    public void setData(List<EightBodyFatRecord> data) {
        this.data = data;
    }
}
