/*
 * Pairs a month label with its records, fixed at construction; the list is kept by reference, so
 * later changes to the caller's list show here.
 */
package zalvotia.net.modulebloodglucose.Adapter.Bean;

import com.normevik.greendaolib.bean.BloodSugarRecord;

import java.util.List;

/**
 * 一个月(time, 如 "2024-03")里每天一条的记录
 */
public class MonthDayBean {
    private String time;
    private List<BloodSugarRecord> sugarRecords;

    public MonthDayBean(String time, List<BloodSugarRecord> sugarRecords) {
        this.time = time;
        this.sugarRecords = sugarRecords;
    }

    public String getTime() {
        return time;
    }

    public List<BloodSugarRecord> getSugarRecords() {
        return sugarRecords;
    }
}
