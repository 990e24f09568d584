/*
 * Saves anemometer records and reads them back for one device id in three ways: the single latest
 * record by EndTime, the distinct start times of valid records, or all valid records sharing one
 * start time. These reads fit together: a caller can take a StartTime from getStartTimeList and
 * pass it to either list method to get that start time's records sorted by EndTime. Every read
 * matches the DeviceId column against the argument named userId.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.dao.AnemometerRecordDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBAnemometerHelper extends BaseDBHelper<AnemometerRecordDao> {
    public DBAnemometerHelper(AnemometerRecordDao anemometerRecordDao) {
        super(anemometerRecordDao);
    }

    public void add(AnemometerRecord record) {
        mDBHelper.insertOrReplace(record);
    }

    /**
     * Sorting by EndTime descending with limit 1 yields the record that ended last. Returns null
     * when the device has none.
     */
    public AnemometerRecord getLast(long userId) {
        List<AnemometerRecord> list = mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.DeviceId.eq(userId))
                .orderDesc(AnemometerRecordDao.Properties.EndTime)
                .limit(1)
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Works like getLast, but only rows with Valid true count, so a later invalid record is passed
     * over.
     */
    public AnemometerRecord getLastValid(long userId) {
        List<AnemometerRecord> list = mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.Valid.eq(true),
                        AnemometerRecordDao.Properties.DeviceId.eq(userId))
                .orderDesc(AnemometerRecordDao.Properties.EndTime)
                .limit(1)
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<Long> getStartTimeList(long userId) {

        // The raw condition "1" is always true, and the text after it adds GROUP BY and ORDER BY
        // to the generated SQL. This gives one row per START_TIME, newest first.
        List<AnemometerRecord> list = mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.Valid.eq(true),
                        AnemometerRecordDao.Properties.DeviceId.eq(userId),
                        new WhereCondition.StringCondition("1 group by START_TIME order by START_TIME desc"))
                .list();
        // Rows with a null start time are dropped. An empty result returns null rather than an
        // empty list, so callers must check for null.
        if (list != null && list.size() > 0) {
            List<Long> longList = new ArrayList<>();
            for (AnemometerRecord record : list) {
                if (record.getStartTime() != null) {
                    longList.add(record.getStartTime());
                }
            }
            return longList;
        } else {
            return null;
        }
    }

    public List<AnemometerRecord> getListByStartTimeAsc(long startTime, long userId) {
        List<AnemometerRecord> list = mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.Valid.eq(true),
                        AnemometerRecordDao.Properties.DeviceId.eq(userId),
                        AnemometerRecordDao.Properties.StartTime.eq(startTime)
                )
                .orderAsc(AnemometerRecordDao.Properties.EndTime)
                .list();
        return list;
    }

    public List<AnemometerRecord> getListByStartTimeDesc(long startTime, long userId) {
        List<AnemometerRecord> list = mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.Valid.eq(true),
                        AnemometerRecordDao.Properties.DeviceId.eq(userId),
                        AnemometerRecordDao.Properties.StartTime.eq(startTime)
                )
                .orderDesc(AnemometerRecordDao.Properties.EndTime)
                .list();
        return list;
    }


}
