package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.dao.CoffeeDataDao;

/**
 * 咖啡秤冲煮记录
 */
public class DBCoffeeHelper {
    private CoffeeDataDao mCoffeeDataDao;

    public DBCoffeeHelper(CoffeeDataDao coffeeDataDao) {
        this.mCoffeeDataDao = coffeeDataDao;
    }

    public void add(CoffeeData coffeeData) {
        mCoffeeDataDao.insertOrReplace(coffeeData);
    }
}
