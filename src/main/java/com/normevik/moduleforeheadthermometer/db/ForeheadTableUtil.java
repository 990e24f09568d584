/*
 * Converts server reading beans into local ForeHeadRecord rows. The list overload maps each
 * element through the single-bean overload.
 */
package com.normevik.moduleforeheadthermometer.db;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.httplib.device.foreheadthermometer.bean.HttpForeheadBean;

import java.util.ArrayList;
import java.util.List;

public class ForeheadTableUtil {

    /**
     * Copies exactly eight fields. Any other ForeHeadRecord field keeps its default, so fields the
     * server sends beyond these are dropped.
     */
    public static ForeHeadRecord getForeHeadRecord(HttpForeheadBean httpForeheadBean) {
        ForeHeadRecord foreHeadRecord = new ForeHeadRecord();
        foreHeadRecord.setCreateTime(httpForeheadBean.getCreateTime());
        foreHeadRecord.setAppUserId(httpForeheadBean.getAppUserId());
        foreHeadRecord.setTempId(httpForeheadBean.getTempId());
        foreHeadRecord.setDeviceId(httpForeheadBean.getDeviceId());
        foreHeadRecord.setSubUserId(httpForeheadBean.getSubUserId());
        foreHeadRecord.setTemp(httpForeheadBean.getTemp());
        foreHeadRecord.setTempUnit(httpForeheadBean.getTempUnit());
        foreHeadRecord.setTempPoint(httpForeheadBean.getTempPoint());
        return foreHeadRecord;
    }

    /**
     * Never returns null: a null or empty input yields a new empty list. Otherwise the output has
     * one record per bean, in input order.
     */
    public static List<ForeHeadRecord> getForeHeadRecord(List<HttpForeheadBean> bloodRecordBeans) {
        List<ForeHeadRecord> bloodRecords = new ArrayList<>();
        if (bloodRecordBeans != null && bloodRecordBeans.size() > 0) {
            for (HttpForeheadBean recordBean : bloodRecordBeans) {
                bloodRecords.add(getForeHeadRecord(recordBean));
            }
        }
        return bloodRecords;
    }
}
