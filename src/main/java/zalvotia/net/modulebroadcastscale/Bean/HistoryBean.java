/*
 * Response holder whose payload is a list of BodyFatRecord entries; the list stays null until
 * setData assigns it.
 */
package zalvotia.net.modulebroadcastscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 获取历史记录
 */
public class HistoryBean extends BaseHttpBean {

    private List<BodyFatRecord> data;

    public List<BodyFatRecord> getData() {
        return data;
    }

    public void setData(List<BodyFatRecord> data) {
        this.data = data;
    }
}
