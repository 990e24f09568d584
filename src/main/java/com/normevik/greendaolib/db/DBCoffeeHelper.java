/*
 * Saves coffee scale brew records and lists them per device, newest first. The helper holds
 * nothing but the DAO passed in.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.dao.CoffeeDataDao;

import java.util.List;

/**
 * 咖啡秤冲煮记录
 */
public class DBCoffeeHelper {
    private CoffeeDataDao mCoffeeDataDao;

    public DBCoffeeHelper(CoffeeDataDao coffeeDataDao) {
        this.mCoffeeDataDao = coffeeDataDao;
    }

    public void add(CoffeeData coffeeData) {
        // A record whose key already exists overwrites that row instead of adding a new one.
        mCoffeeDataDao.insertOrReplace(coffeeData);
    }

    /**
     * 一台咖啡秤的冲煮记录,最新的在前
     */
    public List<CoffeeData> getCoffeeDataByDeviceId(long deviceId) {
        // Returns an empty list, not null, when the device has no records.
        return mCoffeeDataDao.queryBuilder()
                .where(CoffeeDataDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(CoffeeDataDao.Properties.CreateTime)
                .list();
    }
}
