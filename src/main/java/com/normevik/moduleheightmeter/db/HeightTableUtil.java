/*
 * Converts network height beans into local database height records, copying each field as it is.
 * The list overload calls the single-bean overload once per element and keeps the input order.
 */
package com.normevik.moduleheightmeter.db;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.httplib.device.height.bean.HttpHeightBean;

import java.util.ArrayList;
import java.util.List;

public class HeightTableUtil {
    /**
     * Copies eleven fields one to one with no unit or decimal conversion. A null bean throws
     * NullPointerException at the first getter.
     */
    public static HeightRecord getHeightRecord(HttpHeightBean bean) {
        HeightRecord heightRecord = new HeightRecord();
        heightRecord.setCreateTime(bean.getCreateTime());
        heightRecord.setAppUserId(bean.getAppUserId());
        heightRecord.setHeightId(bean.getHeightId());
        heightRecord.setDeviceId(bean.getDeviceId());
        heightRecord.setSubUserId(bean.getSubUserId());
        heightRecord.setWeight(bean.getWeight());
        heightRecord.setWeightUnit(bean.getWeightUnit());
        heightRecord.setWeightPoint(bean.getWeightPoint());
        heightRecord.setHeight(bean.getHeight());
        heightRecord.setHeightUnit(bean.getHeightUnit());
        heightRecord.setHeightPoint(bean.getHeightPoint());
        return heightRecord;
    }

    /**
     * A null or empty input yields a new empty list, never null, so callers can iterate without a
     * check. A null element still fails inside the single-bean overload.
     */
    public static List<HeightRecord> getHeightRecord(List<HttpHeightBean> httpHeightBeans) {
        List<HeightRecord> res = new ArrayList<>();
        if (httpHeightBeans != null && httpHeightBeans.size() > 0) {
            for (HttpHeightBean httpHeightBean : httpHeightBeans) {
                res.add(getHeightRecord(httpHeightBean));
            }
        }
        return res;
    }
}
