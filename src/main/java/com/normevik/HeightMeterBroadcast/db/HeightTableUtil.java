/*
 * Converts server height records into database HeightRecord entities. Each record is copied field
 * by field, and the list overload maps every element in its original order.
 */
package com.normevik.HeightMeterBroadcast.db;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.httplib.device.height.bean.HttpHeightBean;

import java.util.ArrayList;
import java.util.List;

public class HeightTableUtil {

    //转换为数据库记录
    public static HeightRecord getHeightRecord(HttpHeightBean httpHeightRecord) {
        HeightRecord table = new HeightRecord();

        table.setCreateTime(httpHeightRecord.getCreateTime());

        table.setAppUserId(httpHeightRecord.getAppUserId());
        table.setHeightId(httpHeightRecord.getHeightId());
        table.setDeviceId(httpHeightRecord.getDeviceId());
        table.setSubUserId(httpHeightRecord.getSubUserId());

        table.setWeight(httpHeightRecord.getWeight());
        table.setWeightUnit(httpHeightRecord.getWeightUnit());
        table.setWeightPoint(httpHeightRecord.getWeightPoint());


        table.setHeight(httpHeightRecord.getHeight());
        table.setHeightUnit(httpHeightRecord.getHeightUnit());
        table.setHeightPoint(httpHeightRecord.getHeightPoint());

        return table;
    }


    //转换为数据库记录列表
    public static List<HeightRecord> getHeightRecord(List<HttpHeightBean> httpBodyRecords) {
        List<HeightRecord> heightRecords = new ArrayList<>();
        if (httpBodyRecords != null && httpBodyRecords.size() > 0) {
            for (HttpHeightBean httpBodyRecord : httpBodyRecords) {
                heightRecords.add(getHeightRecord(httpBodyRecord));
            }
        }

        return heightRecords;
    }
}
