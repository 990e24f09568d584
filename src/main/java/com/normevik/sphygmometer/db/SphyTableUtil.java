/*
 * Turns reading beans from the HTTP layer into database records by copying fields one to one, for
 * a single bean or for a whole list.
 */
package com.normevik.sphygmometer.db;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.httplib.device.sphy.bean.HttpSphyBean;

import java.util.ArrayList;
import java.util.List;

public class SphyTableUtil {

    /**
     * Copies all twelve fields unchanged into a new record with no conversion; a null bean throws
     * NullPointerException on the first getter.
     */
    public static SphyRecord getSphyRecord(HttpSphyBean httpSphyBean) {
        SphyRecord sphyRecord = new SphyRecord();
        sphyRecord.setCreateTime(httpSphyBean.getCreateTime());
        sphyRecord.setBpId(httpSphyBean.getBpId());
        sphyRecord.setAppUserId(httpSphyBean.getAppUserId());
        sphyRecord.setDeviceId(httpSphyBean.getDeviceId());
        sphyRecord.setSubUserId(httpSphyBean.getSubUserId());
        sphyRecord.setPul(httpSphyBean.getPul());
        sphyRecord.setSys(httpSphyBean.getSys());
        sphyRecord.setDia(httpSphyBean.getDia());
        sphyRecord.setUnit(httpSphyBean.getUnit());
        sphyRecord.setPoint(httpSphyBean.getPoint());
        sphyRecord.setMedicine(httpSphyBean.getMedicine());
        sphyRecord.setFeel(httpSphyBean.getFeel());
        return sphyRecord;
    }

    /**
     * A null or empty input gives a new empty list, never null, and the output keeps the input
     * order.
     */
    public static List<SphyRecord> getSphyRecord(List<HttpSphyBean> beanList) {
        List<SphyRecord> list = new ArrayList<>();
        if (beanList != null && beanList.size() > 0) {
            for (HttpSphyBean httpSphyBean : beanList) {
                list.add(getSphyRecord(httpSphyBean));
            }
        }
        return list;
    }


}
