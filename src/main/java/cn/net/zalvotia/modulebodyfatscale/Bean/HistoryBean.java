/*
 * Like the single-record bean, but data holds a list of BodyFatRecord; getData returns the stored
 * list itself, or null if it was never set.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class HistoryBean extends BaseHttpBean {
    private List<BodyFatRecord> data;

    public List<BodyFatRecord> getData() {
        return data;
    }

    public void setData(List<BodyFatRecord> data) {
        this.data = data;
    }
}
