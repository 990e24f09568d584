/*
 * Turns records received from the server into local database records, one at a time or as a whole
 * list. The list form calls the single form for each element, so both produce the same field
 * mapping.
 */
package com.normevik.modulebabyscale.db;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.httplib.device.baby.bean.HttpBabyBean;

import java.util.ArrayList;
import java.util.List;

public class BabyTableUtil {

    /**
     * Builds a new local record from one server bean, copying the ids, the creation time and each
     * measurement with its unit and decimal-point value.
     */
    public static BabyRecord getBabyRecord(HttpBabyBean server) {
        BabyRecord babyData = new BabyRecord();
        babyData.setCreateTime(server.getCreateTime());
        babyData.setAppUserId(server.getAppUserId());
        babyData.setBabyDataId(server.getBabyDataId());
        babyData.setDeviceId(server.getDeviceId());
        babyData.setSubUserId(server.getSubUserId());

        // A decimal comma becomes a point so the value parses as a number later, for example
        // "3,45" becomes "3.45"; the height and head values get the same treatment.
        babyData.setWeight(server.getWeight().replaceAll(",",".") );
        babyData.setWeightUnit(server.getWeightUnit());
        babyData.setWeightPoint(server.getWeightPoint());
        babyData.setHeight(server.getHeight().replaceAll(",","."));
        babyData.setHeightUnit(server.getHeightUnit());
        babyData.setHeightPoint(server.getHeightPoint());
        babyData.setHeadCirc(server.getHeadCirc().replaceAll(",","."));
        babyData.setHeadUnit(server.getHeadUnit());
        babyData.setHeadPoint(server.getHeadPoint());
        return babyData;
    }

    /**
     * A null or empty input gives an empty, non-null list, so callers can always iterate over the
     * result.
     */
    public static List<BabyRecord> getBabyRecord(List<HttpBabyBean> server) {
        List<BabyRecord> babyDataList = new ArrayList<>();
        if (server != null && server.size() > 0) {
            for (HttpBabyBean bean : server) {
                babyDataList.add(getBabyRecord(bean));
            }
        }
        return babyDataList;
    }

}
