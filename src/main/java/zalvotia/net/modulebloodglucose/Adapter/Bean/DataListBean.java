/*
 * Immutable once built, with only getters; the constructor stores title and record whatever the
 * type, so the field the type does not use holds whatever the caller passed.
 */
package zalvotia.net.modulebloodglucose.Adapter.Bean;

import com.normevik.greendaolib.bean.BloodSugarRecord;

/**
 * 列表的一行: type 0 日期标题(title), type 1 一条记录(bloodSugarRecord)
 */
public class DataListBean {
    private int type;
    private String title;
    private BloodSugarRecord bloodSugarRecord;

    public DataListBean(int type, String title, BloodSugarRecord bloodSugarRecord) {
        this.type = type;
        this.title = title;
        this.bloodSugarRecord = bloodSugarRecord;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public BloodSugarRecord getBloodSugarRecord() {
        return bloodSugarRecord;
    }
}
