/*
 * Caches customization info keyed by the combination of cid, vid and pid. setCustomizeInfo clears
 * every row for that combination before inserting. getCustomizeInfo therefore normally finds at
 * most one row, and returns the first one or null.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.dao.CustomizeInfoDao;

import java.util.List;

/**
 * 客户定制信息的缓存，一组 cid、vid、pid 对应一条
 */
public class DBCustomizeHelper {
    private CustomizeInfoDao mCustomizeInfoDao;

    public DBCustomizeHelper(CustomizeInfoDao customizeInfoDao) {
        this.mCustomizeInfoDao = customizeInfoDao;
    }

    /**
     * 没有缓存时为 null
     */
    public CustomizeInfo getCustomizeInfo(int cid, int vid, int pid) {
        // If several rows match, the first one in query order is returned.
        List<CustomizeInfo> list = mCustomizeInfoDao.queryBuilder()
                .where(CustomizeInfoDao.Properties.Cid.eq(cid),
                        CustomizeInfoDao.Properties.Vid.eq(vid),
                        CustomizeInfoDao.Properties.Pid.eq(pid))
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 替换同一组 cid、vid、pid 的旧信息
     */
    public void setCustomizeInfo(CustomizeInfo info) {
        // Deletes every matching row in SQL. The WithoutDetaching variant leaves entities already
        // loaded into the DAO's identity scope in place.
        mCustomizeInfoDao.queryBuilder()
                .where(CustomizeInfoDao.Properties.Cid.eq(info.getCid()),
                        CustomizeInfoDao.Properties.Vid.eq(info.getVid()),
                        CustomizeInfoDao.Properties.Pid.eq(info.getPid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The delete and the insert run as separate statements with no shared transaction. If the
        // insert fails, the combination is left with no cached row and getCustomizeInfo returns
        // null.
        mCustomizeInfoDao.insert(info);
    }
}
