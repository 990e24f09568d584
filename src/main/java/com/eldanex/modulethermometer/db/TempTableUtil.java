package com.eldanex.modulethermometer.db;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.httplib.device.temp.bean.HttpTempBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途:温度表操作
 */
public class TempTableUtil {
    /**
     * 网络温度数据转换成本地数据库操作数据类型
     */
    public static ThermometerRecord getTempRecord(HttpTempBean httpTempBean) {
        // Copies one server row into a local row field by field; the server's bodyTempId becomes
        // the local tempId, which ties the row to its remote record for later deletes.
        ThermometerRecord temp = new ThermometerRecord();
        temp.setCreateTime(httpTempBean.getCreateTime());
        temp.setTempId(httpTempBean.getBodyTempId());
        temp.setAppUserId(httpTempBean.getAppUserId());
        temp.setDeviceId(httpTempBean.getDeviceId());
        temp.setSubUserId(httpTempBean.getSubUserId());
        temp.setTemp(httpTempBean.getBodyTemp());
        temp.setTempUnit(httpTempBean.getTempUnit());
        temp.setTempPoint(httpTempBean.getTempPoint());
        // A server row is one reading: its time list is its createTime and its unit list its unit,
        // so the home and history screens can split the row like a local session.
        temp.setTempTime(String.valueOf(httpTempBean.getCreateTime()));
        temp.setTempUnits(String.valueOf(httpTempBean.getTempUnit()));
        return temp;
    }


    /**
     * Never returns null: a null or empty list gives an empty list, so callers can pass the result
     * straight to the database.
     */
    public static List<ThermometerRecord> getTempRecord(List<HttpTempBean> list) {
        List<ThermometerRecord> records = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (HttpTempBean temp : list) {
                records.add(getTempRecord(temp));
            }
        }
        return records;
    }
}
