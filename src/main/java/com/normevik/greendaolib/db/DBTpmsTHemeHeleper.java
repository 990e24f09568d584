/*
 * Reads and writes per-device tire theme rows through the inherited mDBHelper DAO, where the Id
 * column doubles as the tyre type: the two-argument getTheme matches Id against tyreTyp, and the
 * list form returns rows in ascending Id order.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.greendaolib.dao.TpmsThemeDataDao;

import java.util.List;

public class DBTpmsTHemeHeleper extends BaseDBHelper<TpmsThemeDataDao> {
    
    public DBTpmsTHemeHeleper(TpmsThemeDataDao tpmsThemeDataDao) {
        super(tpmsThemeDataDao);
    }

    public List<TpmsThemeData> getTheme(long deviceId) {
        return mDBHelper.queryBuilder().where(TpmsThemeDataDao.Properties.DeviceId.eq(deviceId)).orderAsc(TpmsThemeDataDao.Properties.Id).list();
    }

    public TpmsThemeData getTheme(long deviceId, int tyreTyp) {
        List<TpmsThemeData> list = mDBHelper.queryBuilder().where(TpmsThemeDataDao.Properties.DeviceId.eq(deviceId),TpmsThemeDataDao.Properties.Id.eq(tyreTyp)).list();
        // If several rows match, only the first is returned; if none match, the result is null.
        if (list != null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    public void saveTheme(TpmsThemeData t) {
        mDBHelper.insertOrReplace(t);
    }

    public void saveTheme(List<TpmsThemeData> list) {

        // updateInTx only rewrites rows that already exist, unlike the single-item saveTheme,
        // which inserts or replaces.
        mDBHelper.updateInTx(list);
    }

    public void upTheme(TpmsThemeData t) {
        mDBHelper.update(t);
    }
}
