/*
 * Holds a list of BodyFatRecord entries as its data payload on top of BaseHttpBean's fields; the
 * list is stored and returned as passed, and is null until set.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class HistoryBean extends BaseHttpBean {

    //数据
    private List<BodyFatRecord> data;

    public List<BodyFatRecord> getData() {
        return data;
    }

    public void setData(List<BodyFatRecord> data) {
        this.data = data;
    }
}
