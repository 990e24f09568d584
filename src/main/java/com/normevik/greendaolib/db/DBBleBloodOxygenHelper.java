/*
 * Stores blood-oxygen records and reads them per sub-user ordered by Stamp. Reads cover all of a
 * sub-user's records, a one-day window, the latest record for an app user and sub-user pair, or a
 * lookup by primary key.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BleBloodOxygenRecord;
import com.normevik.greendaolib.dao.BleBloodOxygenRecordDao;

import java.util.List;

public class DBBleBloodOxygenHelper extends BaseDBHelper<BleBloodOxygenRecordDao> {
    public DBBleBloodOxygenHelper(BleBloodOxygenRecordDao bleBloodOxygenRecordDao) {
        super(bleBloodOxygenRecordDao);
    }

    /**
     * insertOrReplace overwrites any existing row with the same key.
     */
    public void add(BleBloodOxygenRecord record) {
        mDBHelper.insertOrReplace(record);
    }

    /**
     * Returns all of the sub-user's records, newest Stamp first.
     */
    public List<BleBloodOxygenRecord> getListDesc(long subUserId) {
        List<BleBloodOxygenRecord> list = mDBHelper.queryBuilder()
                .where(BleBloodOxygenRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BleBloodOxygenRecordDao.Properties.Stamp)
                .list();
        return list;
    }

    /**
     * The window is half-open: Stamp is at least startStamp and below startStamp + 86,400,000 ms,
     * newest first. For example, startStamp 1,000 covers 1,000 through 86,400,999.
     */
    public List<BleBloodOxygenRecord> getListInDayDesc(long subUserId, long startStamp) {
        List<BleBloodOxygenRecord> list = mDBHelper.queryBuilder()
                .where(BleBloodOxygenRecordDao.Properties.SubUserId.eq(subUserId),
                        BleBloodOxygenRecordDao.Properties.Stamp.ge(startStamp),
                        BleBloodOxygenRecordDao.Properties.Stamp.lt(startStamp + 24 * 60 * 60 * 1000L))
                .orderDesc(BleBloodOxygenRecordDao.Properties.Stamp)
                .list();

        return list;
    }

    /**
     * Uses the same one-day window as getListInDayDesc, oldest first.
     */
    public List<BleBloodOxygenRecord> getListInDayAsc(long subUserId, long startStamp) {
        List<BleBloodOxygenRecord> list = mDBHelper.queryBuilder()
                .where(BleBloodOxygenRecordDao.Properties.SubUserId.eq(subUserId),
                        BleBloodOxygenRecordDao.Properties.Stamp.ge(startStamp),
                        BleBloodOxygenRecordDao.Properties.Stamp.lt(startStamp + 24 * 60 * 60 * 1000L))
                .orderAsc(BleBloodOxygenRecordDao.Properties.Stamp)
                .list();

        return list;
    }

    /**
     * Loads every matching record sorted by Stamp descending and returns the first, which is the
     * latest. Returns null when the pair has none.
     */
    public BleBloodOxygenRecord getBleBloodOxygenRecord(long appUserId, long subUserId) {
        List<BleBloodOxygenRecord> list = mDBHelper.queryBuilder()
                .where(BleBloodOxygenRecordDao.Properties.AppUserId.eq(appUserId),
                        BleBloodOxygenRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BleBloodOxygenRecordDao.Properties.Stamp)
                .list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Matches the primary key Id and returns null when it is absent.
     */
    public BleBloodOxygenRecord getRecordById(long id) {
        List<BleBloodOxygenRecord> list = mDBHelper.queryBuilder()
                .where(BleBloodOxygenRecordDao.Properties.Id.eq(id))
                .list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
