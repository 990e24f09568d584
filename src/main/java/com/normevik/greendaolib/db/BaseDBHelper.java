/*
 * Base class for the per-table helpers. It stores the DAO passed in so that subclasses can run
 * their queries on it.
 */
package com.normevik.greendaolib.db;

import org.greenrobot.greendao.AbstractDao;

/**
 * 各设备数据表帮助类的父类，持有该表的 DAO
 *
 * @param <T> 表的 DAO
 */
public class BaseDBHelper<T extends AbstractDao> {
    protected String TAG = getClass().getName();

    protected T mDBHelper;

    public BaseDBHelper(T dao) {
        mDBHelper = dao;
    }
}
