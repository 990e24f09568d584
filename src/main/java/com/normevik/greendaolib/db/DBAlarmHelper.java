/*
 * Stores alarm entries keyed by device id and a TimeHm value, and reads them back either for one
 * device or all at once. Saving the same device and TimeHm slot again overwrites the existing row
 * instead of adding a second one.
 */
package com.normevik.greendaolib.db;

import android.util.Log;

import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.dao.AlarmDataDao;

import java.util.List;

public class DBAlarmHelper extends BaseDBHelper<AlarmDataDao> {

    public DBAlarmHelper(AlarmDataDao alarmDataDao) {
        super(alarmDataDao);
    }

    /**
     * The lookup uses the timeHm argument, not the TimeHm held in alarmData. When a row matches,
     * the first hit's id is copied onto alarmData so that update() rewrites that row in place.
     */
    public void addBabyData(AlarmData alarmData, long timeHm) {
        Log.e("DB", timeHm + "");
        List<AlarmData> list = mDBHelper.queryBuilder().where(AlarmDataDao.Properties.DeviceId.eq(alarmData.getDeviceId()),
                AlarmDataDao.Properties.TimeHm.eq(timeHm))
                .list();
        if (list.isEmpty() || list.size() == 0) {
            mDBHelper.insertOrReplace(alarmData);
        } else {
            alarmData.setId(list.get(0).getId());
            mDBHelper.update(alarmData);
        }
    }


    public List<AlarmData> getAlarmData(long alarmData) {
        List<AlarmData> list = mDBHelper.queryBuilder().where(AlarmDataDao.Properties.DeviceId.eq(alarmData))
                .orderAsc(AlarmDataDao.Properties.TimeHm)
                .list();

        return list;
    }

    public List<AlarmData> getAlarmData() {
        List<AlarmData> list = mDBHelper.queryBuilder().list();

        return list;
    }

    /**
     * Only the first matching row is deleted, and an empty match does nothing.
     */
    public void delAlarmData(long deviceId, long time) {
        List<AlarmData> list = mDBHelper.queryBuilder().where(AlarmDataDao.Properties.DeviceId.eq(deviceId), AlarmDataDao.Properties.TimeHm.eq(time)).list();
        if ((!list.isEmpty()) && list.size() > 0) {
            mDBHelper.delete(list.get(0));
        }
    }
}
