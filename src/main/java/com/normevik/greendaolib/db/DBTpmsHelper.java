/*
 * Keeps per-device tire pressure monitor settings and readings through the two greenDAO DAOs given
 * to the constructor. Settings are looked up by device id. A device with no stored settings gets
 * an unsaved object filled with default units and limits, which reaches the table only once it is
 * passed to insertTpmsSetting. Readings are matched by the pair of DeviceName and device id:
 * insertTpmsRecord updates the existing row for that pair or inserts a new one, and getTpmsRecord
 * reads it back. Readings can also be fetched newest first by CreateTime or deleted in bulk per
 * device.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.TpmsSetting;
import com.normevik.greendaolib.dao.TpmsRecordDao;
import com.normevik.greendaolib.dao.TpmsSettingDao;

import java.util.List;

public class DBTpmsHelper {
    /**
     * 胎压类型 kpa
     */
    public static final int PRESSURE_KPA = 0;
    /**
     * 胎压类型 PSI
     */
    public static final int PRESSURE_PSI = 1;
    /**
     * 胎压类型 BAR
     */
    public static final int PRESSURE_BAR = 2;
    /**
     * 温度类型 C
     */
    public static final int TEM_C = 0;
    /**
     * 温度类型 F
     */
    public static final int TEM_F = 1;

    private TpmsSettingDao mTpmsSettingDao;
    private TpmsRecordDao mTpmsRecordDao;

    /**
     * The default bounds of 2 and 3 go together with PRESSURE_BAR, which getTpmsSetting sets as
     * the default unit.
     */
    public static final float TPMS_PRESSURE_LOWER = 2;//胎压下限值（默认值）
    public static final float TPMS_PRESSURE_UPPER = 3;//胎压上限值（默认值）
    public static final int TPMS_TEMP_UPPER = 65;//温度上限值（默认值）
    public static final int TPMS_STATUS_LEAK = 1;//胎压状态：1、漏气

    public DBTpmsHelper(TpmsSettingDao tpmsSettingDao, TpmsRecordDao tpmsRecordDao) {
        mTpmsSettingDao = tpmsSettingDao;
        mTpmsRecordDao = tpmsRecordDao;
    }

    public TpmsSetting getTpmsSetting(long deviceId) {
        // unique returns null when no row matches and throws if the device has more than one
        // settings row.
        TpmsSetting tpmsSetting = mTpmsSettingDao.queryBuilder()
                .where(TpmsSettingDao.Properties.DeviceId.eq(deviceId))
                .unique();
        // The default object is returned without being inserted, so later reads rebuild it until
        // the caller saves it.
        if (tpmsSetting == null) {
            tpmsSetting = new TpmsSetting();
            tpmsSetting.setDeviceId(deviceId);

            tpmsSetting.setTyreUnit(PRESSURE_BAR);
            tpmsSetting.setTempUnit(TEM_C);
            // 前轮胎压下限
            tpmsSetting.setFrontWheelTypeMin(TPMS_PRESSURE_LOWER);
            // 前轮胎压上限
            tpmsSetting.setFrontWheelTypeMax(TPMS_PRESSURE_UPPER);
            // 后轮胎压下限
            tpmsSetting.setBackWheelTypeMin(TPMS_PRESSURE_LOWER);
            // 后轮胎压上限
            tpmsSetting.setBackWheelTypeMax(TPMS_PRESSURE_UPPER);
            // 设置温度上限
            tpmsSetting.setTempMax(TPMS_TEMP_UPPER);
            //是否开启语音播报
            tpmsSetting.setVoiceAlarm(true);
        }
        return tpmsSetting;
    }

    /**
     * 插入一条数据
     *
     * @param tpmsSetting
     */
    public void insertTpmsSetting(TpmsSetting tpmsSetting) {
        mTpmsSettingDao.insertOrReplace(tpmsSetting);
    }

    /**
     * 删除设置的数据
     *
     * @param tpmsSetting
     */
    public void deleteTpmsSetting(TpmsSetting tpmsSetting) {
        mTpmsSettingDao.delete(tpmsSetting);
    }


    public TpmsRecord getTpmsRecord(long deviceId, String mac) {
        // The mac argument is compared with the DeviceName column, the same pair that
        // insertTpmsRecord uses to find an existing row.
        return mTpmsRecordDao.queryBuilder()
                .where(TpmsRecordDao.Properties.DeviceName.eq(mac), TpmsRecordDao.Properties.DeviceId.eq(deviceId))
                .unique();
    }

    public void insertTpmsRecord(TpmsRecord tpmsRecord) {

        TpmsRecord tpmsRecord1 = mTpmsRecordDao.queryBuilder()
                .where(TpmsRecordDao.Properties.DeviceName.eq(tpmsRecord.getDeviceName()), TpmsRecordDao.Properties.DeviceId.eq(tpmsRecord.getDeviceId()))
                .unique();
        if (tpmsRecord1 != null) {
            // Copying the stored id onto the incoming record makes update overwrite that row
            // instead of adding a second one for the same pair.
            tpmsRecord.setId(tpmsRecord1.getId());
            mTpmsRecordDao.update(tpmsRecord);
        } else
            mTpmsRecordDao.insert(tpmsRecord);
    }


    // 取最新一条数据
    public TpmsRecord getNewData(long deviceId) {
        List<TpmsRecord> list = mTpmsRecordDao.queryBuilder().where(TpmsRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(TpmsRecordDao.Properties.CreateTime)
                .limit(1)
                .offset(0)
                .list();

        // A device with no stored readings yields null.
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public void deleteTpmsRecord(long deviceId) {
        // Deletes every reading for the device in one SQL statement, and entities already loaded
        // are not detached from the DAO.
        mTpmsRecordDao.queryBuilder()
                .where(TpmsRecordDao.Properties.DeviceId.eq(deviceId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

}
