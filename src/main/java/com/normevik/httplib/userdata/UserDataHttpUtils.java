/*
 * Builds request parameter maps for one user's health records and sends each map through the
 * inherited post call. The record kinds are blood pressure, heart rate, temperature, height,
 * weight, body composition, sport, sleep, blood glucose and blood oxygen. Every public method
 * fetches the service through UserDataAPIServiceIm.getInstance().httpPost(), picks the endpoint
 * for its record kind, and passes the listener and the bean class the reply is read as. Most paged
 * reads share the two getMap overloads and deletes share delMap, while uploads and the blood
 * oxygen reads build their own maps. Each call fills a fresh HashMap, so calls share no request
 * state and need no order.
 */
package com.normevik.httplib.userdata;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.AddBloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.ListBloodSugarBean;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.userdata.bean.AddBloodOxygenBean;
import com.normevik.httplib.userdata.bean.AddSleepBean;
import com.normevik.httplib.userdata.bean.AddSportsBean;
import com.normevik.httplib.userdata.bean.AddUserBPMBean;
import com.normevik.httplib.userdata.bean.AddUserBodyindexBean;
import com.normevik.httplib.userdata.bean.AddUserHeartRateBean;
import com.normevik.httplib.userdata.bean.AddUserHeighBean;
import com.normevik.httplib.userdata.bean.AddUserTempBean;
import com.normevik.httplib.userdata.bean.AddUserWeightBean;
import com.normevik.httplib.userdata.bean.UserBPMBean;
import com.normevik.httplib.userdata.bean.UserBloodOxygenBean;
import com.normevik.httplib.userdata.bean.UserBodyIndexBean;
import com.normevik.httplib.userdata.bean.UserHeartRateBean;
import com.normevik.httplib.userdata.bean.UserHeighBean;
import com.normevik.httplib.userdata.bean.UserSleepBean;
import com.normevik.httplib.userdata.bean.UserSportsBean;
import com.normevik.httplib.userdata.bean.UserTempBean;
import com.normevik.httplib.userdata.bean.UserWeightBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Every public method returns void and ends in exactly one post call, so results reach the caller
 * only through the listener argument. Methods taking OnUserDataListener and those taking
 * OnHttpNewListener are not interchangeable at the call site.
 */
public class UserDataHttpUtils extends BaseHttpUtils {
    private static String TAG = DeviceHttpUtils.class.getName();

    /**
     * 获取血压记录
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param start     分页索引，第几页，从0开始
     * @param pageSize  每页记录
     * @param maxId     最大记录id
     * @param listener
     */
    public void getBPMData(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The caller reads their own or a sub-user's blood pressure page. getMap chooses the
        // paging style, so a non-null maxId makes start and pageSize have no effect on the
        // request.
        post(listener, UserBPMBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getBPMRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * 获取血压记录
     *
     * @param appUserId       当前登录用户的用户id
     * @param token           当前登录用户token
     * @param subUserId       获取数据指定子用户的子用户id
     * @param appUserIdFriend 获取数指定友户数据的用户id
     * @param subUserIdFriend 获取数据指定友户的子用户id
     * @param start           分页索引，第几页，从0开始
     * @param pageSize        每页记录
     * @param maxId           最大记录id
     * @param listener
     */
    public void getBPMData(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend, int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The friend form uses the same paging choice and adds appUserIdFriend and
        // subUserIdFriend. The eight-argument getMap puts both keys even when their values are
        // null.
        post(listener, UserBPMBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getBPMRecord(getMap(appUserId, token, subUserId, start, pageSize
                        , maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * 上传血压数据
     *
     * @param appUserId           当前登录用户的用户id
     * @param token               当前登录用户token
     * @param subUserId           获取数据指定子用户的子用户id
     * @param deviceId            设备id
     * @param dbp                 舒张压
     * @param sbp                 收缩压
     * @param bpdbpInterval       舒张压范围
     * @param sbpInterval         收缩压范围
     * @param bpUnit              单位
     * @param sbpStandard         血压值对应的标准(收缩压)
     * @param dbpStandard         血压值对应的标准(舒张压)
     * @param dataSource          来源(0为数据采集，1为健康目标导入的数据)
     * @param uploadTime
     * @param listener
     */
    public void uploadBPM(Long appUserId, String token, Long subUserId
            , Long deviceId, String dbp, String sbp, String bpdbpInterval, String sbpInterval, int bpUnit
            , int sbpStandard, int dbpStandard, int dataSource, long uploadTime, OnUserDataListener listener) {
        // All thirteen values go into the map unconditionally. Null boxed ids or null strings
        // therefore become keys with null values. The primitive ints are autoboxed to Integer and
        // uploadTime to Long.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("dbp", dbp);
        map.put("sbp", sbp);
        map.put("bpdbpInterval", bpdbpInterval);
        map.put("sbpInterval", sbpInterval);
        map.put("deviceId", deviceId);
        map.put("bpUnit", bpUnit);
        map.put("dataSource", dataSource);
        map.put("uploadTime", uploadTime);
        map.put("dbpStandard", dbpStandard);
        map.put("sbpStandard", sbpStandard);
        // The reply is read as AddUserBPMBean, while the matching delete below reads only a
        // BaseHttpBean.
        post(listener, AddUserBPMBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .uploadBPMRecord(map));
    }

    /**
     * 删除血压数据
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param recordId  记录id
     * @param listener
     */
    public void delBPM(Long appUserId, String token, Long subUserId, Long recordId, OnUserDataListener listener) {
        // delMap sends recordId under the key id, and the reply is typed as the plain
        // BaseHttpBean.
        post(listener, BaseHttpBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .delBPMRecord(delMap(appUserId, token, subUserId, recordId)));
    }

    /**
     * 获取心率记录
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param start     分页索引，第几页，从0开始
     * @param pageSize  每页记录
     * @param maxId     最大记录id
     * @param listener
     */
    public void getHeartRateRcord(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // This is a paged heart rate read, built the same way as the blood pressure read through
        // the six-argument getMap.
        post(listener, UserHeartRateBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getHeartRateRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * 获取心率记录
     *
     * @param appUserId       当前登录用户的用户id
     * @param token           当前登录用户token
     * @param subUserId       获取数据指定子用户的子用户id
     * @param appUserIdFriend 获取数指定友户数据的用户id
     * @param subUserIdFriend 获取数据指定友户的子用户id
     * @param start           分页索引，第几页，从0开始
     * @param pageSize        每页记录
     * @param maxId           最大记录id
     * @param listener
     */
    public void getHeartRateRcord(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The friend heart rate read adds both friend ids, which are present in the map even when
        // null.
        post(listener, UserHeartRateBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getHeartRateRecord(getMap(appUserId, token, subUserId, start, pageSize
                        , maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * 上传心率数据
     *
     * @param appUserId  当前登录用户的用户id
     * @param deviceId   设备id
     * @param uploadTime 上传时间
     * @param hrType     心率类型
     * @param dataSource 数据来源
     * @param hrValue    心率值
     * @param hrStandard 心率值对应的标准，用于判断心率状态
     * @param token      当前登录用户token
     * @param listener
     */
    public void uploadHeartRate(Long appUserId, String token, Long subUserId, Long deviceId
            , Long uploadTime, Integer hrType, Integer hrValue, Integer hrStandard
            , Integer dataSource, OnUserDataListener listener) {
        // Ids, token, deviceId and uploadTime are always put. hrType, hrValue, dataSource and
        // hrStandard are boxed Integers that are skipped when null, so a null value leaves its key
        // absent instead of present with null.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        if (hrType != null) {
            map.put("hrType", hrType);
        }
        if (hrValue != null) {
            map.put("hrValue", hrValue);
        }
        map.put("deviceId", deviceId);
        if (dataSource != null) {
            map.put("dataSource", dataSource);
        }
        map.put("uploadTime", uploadTime);
        if (hrStandard != null) {
            map.put("hrStandard", hrStandard);
        }
        // The finished map goes to uploadHeartRateRecord, and the reply is typed as
        // AddUserHeartRateBean.
        post(listener, AddUserHeartRateBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .uploadHeartRateRecord(map));

    }

    /**
     * 删除心率数据
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param recordId  记录id
     * @param listener
     */
    public void delHeartRate(Long appUserId, String token, Long subUserId, Long recordId, OnUserDataListener listener) {
        // This deletes one heart rate record by id through delMap, with a BaseHttpBean reply.
        post(listener, BaseHttpBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .delHeartRateRecord(delMap(appUserId, token, subUserId, recordId)));
    }

    /**
     * @param appUserId            当前登录用户的用户id
     * @param token                当前登录用户token
     * @param subUserId            子用户id
     * @param deviceId             设备id
     * @param uploadTime           上传时间
     * @param dataSource           来源 0为数据采集，1为健康目标导入的数据',
     * @param temperatureValue     体温数值',
     * @param temperatureUnit      体温单位 1 摄氏度 2 华氏度',
     * @param temperaturePoint     体温小数点位数',
     * @param temperatureValueStandard 体温值对应的标准 -2:太低，-1:偏低 0:正常 1:偏高 2:过高',
     * @param listener
     */
    public void uploadTemp(Long appUserId, String token, Long subUserId, Long deviceId, Long uploadTime,
                           int dataSource, String temperatureValue, Integer temperatureUnit, Integer temperaturePoint,
                           Integer temperatureValueStandard, OnUserDataListener listener) {
        // All ten values are put with no null checks. The boxed temperatureUnit, temperaturePoint
        // and temperatureValueStandard can go in as null values. temperatureValue is a String, so
        // the reading is sent in whatever text form the caller produced.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("temperatureValue", temperatureValue);
        map.put("temperatureUnit", temperatureUnit);
        map.put("temperaturePoint", temperaturePoint);
        map.put("temperatureValueStandard", temperatureValueStandard);
        map.put("deviceId", deviceId);
        map.put("dataSource", dataSource);
        map.put("uploadTime", uploadTime);
        // The map goes to uploadTempRecord, and the reply is typed as AddUserTempBean.
        post(listener, AddUserTempBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .uploadTempRecord(map));
    }

    /**
     * 获取体温记录
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param start     分页索引，第几页，从0开始
     * @param pageSize  每页记录
     * @param maxId     最大记录id
     * @param listener
     */
    public void getTempRecord(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // This is a paged temperature read. When maxId is non-null it replaces the start, pageSize
        // and sortColumns keys.
        post(listener, UserTempBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getTempRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * 获取体温记录
     *
     * @param appUserId       当前登录用户的用户id
     * @param token           当前登录用户token
     * @param subUserId       获取数据指定子用户的子用户id
     * @param appUserIdFriend 获取数指定友户数据的用户id
     * @param subUserIdFriend 获取数据指定友户的子用户id
     * @param start           分页索引，第几页，从0开始
     * @param pageSize        每页记录
     * @param maxId           最大记录id
     * @param listener
     */
    public void getTempRecord(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend, int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The friend temperature read has the same paging rules, plus both friend ids as
        // always-present keys.
        post(listener, UserTempBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getTempRecord(getMap(appUserId, token, subUserId, start, pageSize
                        , maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * 删除体温数据
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param recordId  记录id
     * @param listener
     */
    public void delTemp(Long appUserId, String token, Long subUserId, Long recordId, OnUserDataListener listener) {
        // This deletes one temperature record, with the id sent under the key id.
        post(listener, BaseHttpBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .delTempRecord(delMap(appUserId, token, subUserId, recordId)));
    }


    /**
     * 获取身高记录
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param start     分页索引，第几页，从0开始
     * @param pageSize  每页记录
     * @param maxId     最大记录id
     * @param listener
     */
    public void getHeightRecord(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // This is a paged height read, with the reply typed as UserHeighBean.
        post(listener, UserHeighBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getHeightRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * 获取身高记录
     *
     * @param appUserId       当前登录用户的用户id
     * @param token           当前登录用户token
     * @param subUserId       获取数据指定子用户的子用户id
     * @param appUserIdFriend 获取数指定友户数据的用户id
     * @param subUserIdFriend 获取数据指定友户的子用户id
     * @param start           分页索引，第几页，从0开始
     * @param pageSize        每页记录
     * @param maxId           最大记录id
     * @param listener
     */
    public void getHeightRecord(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The friend height read goes through the eight-argument getMap.
        post(listener, UserHeighBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getHeightRecord(getMap(appUserId, token, subUserId, start, pageSize
                        , maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * 上传身高数据
     *
     * @param appUserId     当前登录用户的用户id
     * @param token         当前登录用户token
     * @param subUserId     获取数据指定子用户的子用户id
     * @param deviceId      设备id
     * @param uploadTime    上传时间
     * @param reserved      '预留字段',
     * @param dataSource    '数据来源(0为数据采集，1为健康目标导入的数据)',
     * @param height        '身高值',
     * @param heightStandard '身材比标准',
     * @param heightUnit    '身高单位  1 厘米 2 英寸',
     * @param listener
     */
    public void uploadHeightRecord(Long appUserId, String token, Long subUserId, Long deviceId,
                                   Long uploadTime, int dataSource, String height, int heightUnit, int reserved, int heightStandard,
                                   OnUserDataListener listener) {
        // height is a String and is put even when null. heightUnit, heightStandard and dataSource
        // are primitive ints, so they are always present, zero included.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("height", height);
        map.put("heightUnit", heightUnit);
        map.put("heightStandard", heightStandard);
        map.put("deviceId", deviceId);
        map.put("dataSource", dataSource);
        map.put("uploadTime", uploadTime);

        // The map goes to uploadHeightRecord, and the reply is typed as AddUserHeighBean.
        post(listener, AddUserHeighBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .uploadHeightRecord(map));

    }

    /**
     * 删除身高数据
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param recordId  记录id
     * @param listener
     */
    public void delHeight(Long appUserId, String token, Long subUserId, Long recordId, OnUserDataListener listener) {
        // This deletes one height record through delMap.
        post(listener, BaseHttpBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .delHeightRecord(delMap(appUserId, token, subUserId, recordId)));
    }

    /**
     * 获取体重记录
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param start     分页索引，第几页，从0开始
     * @param pageSize  每页记录
     * @param maxId     最大记录id
     * @param listener
     */
    public void getWeightRecore(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // This is a paged weight read through getWeightRecord, with the reply typed as
        // UserWeightBean.
        post(listener, UserWeightBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getWeightRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * 获取体重记录
     *
     * @param appUserId       当前登录用户的用户id
     * @param token           当前登录用户token
     * @param subUserId       获取数据指定子用户的子用户id
     * @param appUserIdFriend 获取数指定友户数据的用户id
     * @param subUserIdFriend 获取数据指定友户的子用户id
     * @param start           分页索引，第几页，从0开始
     * @param pageSize        每页记录
     * @param maxId           最大记录id
     * @param listener
     */
    public void getWeightRecore(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The friend weight read adds appUserIdFriend and subUserIdFriend after the paging keys.
        post(listener, UserWeightBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getWeightRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * 上传体重数据
     *
     * @param appUserId      当前登录用户的用户id
     * @param token          当前登录用户token
     * @param subUserId      获取数据指定子用户的子用户id
     * @param deviceId       设备id
     * @param uploadTime     上传时间
     * @param weightUnit     体重单位(单位那个有kg,斤,st:lb(英石:磅)三个),1 千克,2 斤,3 英石:磅
     * @param weight         体重值
     * @param weightInterval 体重范围值
     * @param listener
     */
    public void uploadWeightRecord(Long appUserId, String token, Long subUserId, Long deviceId,
                                   Long uploadTime, int dataSource, String weight, int weightUnit, String weightInterval, int weightStandard
            , OnUserDataListener listener) {
        // weightInterval is the only value here that is dropped when null. weight is put even when
        // null. weightUnit, weightStandard and dataSource are primitives and are always present.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("weight", weight);
        map.put("weightUnit", weightUnit);
        if (weightInterval != null) {
            map.put("weightInterval", weightInterval);
        }
        map.put("weightStandard", weightStandard);

        map.put("dataSource", dataSource);
        map.put("deviceId", deviceId);
        map.put("uploadTime", uploadTime);
        // The service method called is spelled UploadWeightRecord with a capital U, and the reply
        // is typed as AddUserWeightBean.
        post(listener, AddUserWeightBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .UploadWeightRecord(map));
    }

    /**
     * 删除体重数据
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param recordId  记录id
     * @param listener
     */
    public void delWeightRecord(Long appUserId, String token, Long subUserId, Long recordId, OnUserDataListener listener) {
        // This deletes one weight record, with the record id sent as id.
        post(listener, BaseHttpBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .delWeightRecord(delMap(appUserId, token, subUserId, recordId)));
    }

    /**
     * 获取人体成分记录
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param start     分页索引，第几页，从0开始
     * @param pageSize  每页记录
     * @param maxId     最大记录id
     * @param listener
     */
    public void getBodyIndexData(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // This is a paged body composition read, with the reply typed as UserBodyIndexBean.
        post(listener, UserBodyIndexBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getBodyIndexRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * 获取人体成分记录
     *
     * @param appUserId       当前登录用户的用户id
     * @param token           当前登录用户token
     * @param subUserId       获取数据指定子用户的子用户id
     * @param appUserIdFriend 获取数指定友户数据的用户id
     * @param subUserIdFriend 获取数据指定友户的子用户id
     * @param start           分页索引，第几页，从0开始
     * @param pageSize        每页记录
     * @param maxId           最大记录id
     * @param listener
     */
    public void getBodyIndexData(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        // The friend body composition read uses the same getMap paging choice.
        post(listener, UserBodyIndexBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getBodyIndexRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * 删除人体成分数据
     *
     * @param appUserId 当前登录用户的用户id
     * @param token     当前登录用户token
     * @param subUserId 获取数据指定子用户的子用户id
     * @param recordId  记录id
     * @param listener
     */
    public void delBodyIndexData(Long appUserId, String token, Long subUserId, Long recordId, OnUserDataListener listener) {
        // This deletes one body composition record through delMap.
        post(listener, BaseHttpBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .delBodyIndexRecord(delMap(appUserId, token, subUserId, recordId)));
    }

    /**
     * 上传人体成分数据
     *
     * @param appUserId  当前登录用户的用户id
     * @param deviceId   设备id
     * @param uploadTime 采集时间
     * @param dataSource 0为数据采集，1为健康目标导入的数据
     * @param weight     体重值
     * @param bmi        BMI值
     * @param bfr        脂肪率(%) ,总脂肪含量占总体重的百分比
     * @param rom        肌肉率(%),
     * @param vwc       总水含量(T-body water)，代表所有组织和器官内的含水总量，单位kg
     * @param bm         骨量(kg)
     * @param bmr        基础代谢率(BMR)   人体一天新陈代谢所消耗的能量  ，单位kcal/天
     * @param uvi        内脏脂肪等级，  整数，1-59，内脏脂肪等级1-59级  ,
     * @param pp         蛋白率，单位是百分比
     * @param bodyAge    身体年龄，  整数，18-80
     * @param sfr        皮下脂肪程度  百分比
     * @param weightUnit 体重单位(单位那个有kg,斤,st:lb(英石:磅)三个)
     * @param token      当前登录用户token
     * @param listener
     */
    public void uploadBodyIndexData(Long appUserId, String token, Long subUserId, Long deviceId,
                                    Long uploadTime,
                                    int dataSource,
                                    Integer weightUnit,
                                    String weight,
                                    Float bmi,
                                    String bmiInterval,
                                    Float bfr,
                                    String bfrInterval,
                                    Float rom,
                                    String romInterval,
                                    Float vwc,
                                    String vwcInterval,
                                    String bm,
                                    String bmInterval,
                                    Integer bmStandard,
                                    Float bmr,
                                    String bmrInterval,
                                    Float pp,
                                    String ppInterval,
                                    Float bodyAge,
                                    String bodyAgeInterval,
                                    Float uvi,
                                    String uviInterval,
                                    Float sfr,
                                    String sfrInterval,
                                    OnUserDataListener listener) {
        // The ids, token, dataSource, deviceId and uploadTime are always put first. The measured
        // values follow in null-guarded groups.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("dataSource", dataSource);
        map.put("deviceId", deviceId);
        map.put("uploadTime", uploadTime);
        // Each of bmi, bfr and rom travels with its interval string. For example, when bmi is
        // non-null both bmi and bmiInterval are put, even if bmiInterval is null. When bmi is null
        // neither key is sent.
        if (bmi != null) {
            map.put("bmi", bmi);
            map.put("bmiInterval", bmiInterval);
        }
        if (bfr != null) {
            map.put("bfr", bfr);
            map.put("bfrInterval", bfrInterval);
        }
        if (rom != null) {
            map.put("rom", rom);
            map.put("romInterval", romInterval);
        }

        // vwc alone gates this block. When vwc is non-null, sfr, uvi, bmr, bm, vwc, bodyAge, pp,
        // their interval strings and bmStandard are all put, each possibly null. When vwc is null
        // none of these keys is sent, whatever values the caller passed. For example, vwc 30.2f
        // with bmr null still puts a bmr key holding null.
        if (vwc != null) {
            map.put("sfr", sfr);
            map.put("sfrInterval", sfrInterval);
            map.put("uvi", uvi);
            map.put("uviInterval", uviInterval);
            map.put("bmr", bmr);
            map.put("bmrInterval", bmrInterval);
            map.put("bm", bm);
            map.put("bmInterval", bmInterval);
            map.put("vwc", vwc);
            map.put("vwcInterval", vwcInterval);
            map.put("bodyAge", bodyAge);
            map.put("bodyAgeInterval", bodyAgeInterval);
            map.put("pp", pp);
            map.put("ppInterval", ppInterval);
            map.put("bmStandard", bmStandard);
        }
        // weight and weightUnit are added last and unconditionally, so they are present whichever
        // guarded groups were skipped.
        map.put("weight", weight);
        map.put("weightUnit", weightUnit);

        // The map goes to uploadBodyIndexRecord, and the reply is typed as AddUserBodyindexBean.
        post(listener, AddUserBodyindexBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .uploadBodyIndexRecord(map));

    }

    /**
     * This uploads one sport record and reports through an OnHttpNewListener. The caller id goes
     * under the key appid, where the blood pressure through body composition uploads use
     * appUserId. The ids are primitive longs, so they cannot be null here.
     */
    public void uploadSportData(long appId, String token, long subUserId, long deviceId, long uploadTime, Integer stepNumber
            , Integer stepNumberTarget, String runLength, String runLengthUnit, String runTime
            , String runTimeUnit, String runCalories, String runCaloriesUnit, String runResult, String runLengthStandard
            , String runCaloriesStandard, String runType, Integer heartRate, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", appId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        // dataSource is fixed at 0 for every sport upload, whatever the caller intends.
        map.put("dataSource", 0);
        map.put("deviceId", deviceId);
        map.put("uploadTime", uploadTime);

        // Each nullable step, distance, time, calorie and result value is put only when non-null,
        // so the map carries just the fields the caller supplied.
        if (stepNumber != null) {
            map.put("stepNumber", stepNumber);
        }
        if (stepNumberTarget != null) {
            map.put("stepNumberTarget", stepNumberTarget);
        }
        if (runLength != null) {
            map.put("runLength", runLength);
        }
        if (runLengthUnit != null) {
            map.put("runLengthUnit", runLengthUnit);
        }
        if (runTime != null) {
            map.put("runTime", runTime);
        }
        if (runTimeUnit != null) {
            map.put("runTimeUnit", runTimeUnit);
        }
        if (runCalories != null) {
            map.put("runCalories", runCalories);
        }
        if (runCaloriesUnit != null) {
            map.put("runCaloriesUnit", runCaloriesUnit);
        }
        if (runResult != null) {
            map.put("runResult", runResult);
        }
        // The two standard strings are tested with isEmpty rather than a null check, so callers
        // must pass non-null values. An empty string leaves its key out, and null throws
        // NullPointerException before any request is built.
        if (!runLengthStandard.isEmpty()) {
            map.put("runLengthStandard", runLengthStandard);
        }
        if (!runCaloriesStandard.isEmpty()) {
            map.put("runCaloriesStandard", runCaloriesStandard);
        }
        // runType is put unconditionally, null included, while heartRate that follows is skipped
        // when null.
        map.put("runType", runType);
        if (heartRate != null) {
            map.put("heartRate", heartRate);
        }
        // The map goes to uploadSportRecord, and the reply is typed as AddSportsBean.
        post(listener, AddSportsBean.class, UserDataAPIServiceIm.getInstance().httpPost().uploadSportRecord(map));
    }

    /**
     * This is a paged sport read built by the shared getMap. Unlike the older record kinds, it
     * reports through OnHttpNewListener.
     */
    public void getSportData(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnHttpNewListener listener) {
        post(listener, UserSportsBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getSportRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * The friend sport read adds both friend ids, which are always present as keys.
     */
    public void getSportData(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnHttpNewListener listener) {
        post(listener, UserSportsBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getSportRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * This uploads one sleep record. Like uploadSportData, it sends the caller id as appid and
     * fixes dataSource at 0.
     */
    public void uploadSleepData(long appId, String token, long subUserId, long deviceId, long uploadTime, Integer sleepTimeUnit
            , Long sleepUp, Long sleepLight, Long sleepIn, Long sleepHeavy, String runTimeUnit, String sleepUpStandard
            , String sleepLightStandard, String sleepHeavyStandard, Integer sleepInStandard, OnHttpNewListener listener) {
        // Ids, token, dataSource, deviceId and uploadTime are always put. Every argument after
        // uploadTime is boxed and is skipped independently when null.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", appId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("dataSource", 0);
        map.put("deviceId", deviceId);
        map.put("uploadTime", uploadTime);
        if (sleepTimeUnit != null) {
            map.put("sleepTimeUnit", sleepTimeUnit);
        }
        // The four sleep durations are Long values. They are sent alongside sleepTimeUnit, so a
        // caller omitting the unit still sends bare numbers.
        if (sleepUp != null) {
            map.put("sleepUp", sleepUp);
        }
        if (sleepLight != null) {
            map.put("sleepLight", sleepLight);
        }
        if (sleepIn != null) {
            map.put("sleepIn", sleepIn);
        }
        if (sleepHeavy != null) {
            map.put("sleepHeavy", sleepHeavy);
        }
        if (runTimeUnit != null) {
            map.put("runTimeUnit", runTimeUnit);
        }
        // The standards mix types: three are Strings and sleepInStandard is an Integer. Each is
        // checked against null on its own.
        if (sleepUpStandard != null) {
            map.put("sleepUpStandard", sleepUpStandard);
        }
        if (sleepLightStandard != null) {
            map.put("sleepLightStandard", sleepLightStandard);
        }
        if (sleepHeavyStandard != null) {
            map.put("sleepHeavyStandard", sleepHeavyStandard);
        }
        if (sleepInStandard != null) {
            map.put("sleepInStandard", sleepInStandard);
        }
        // The map goes to uploadSleepRecord, and the reply is typed as AddSleepBean.
        post(listener, AddSleepBean.class, UserDataAPIServiceIm.getInstance().httpPost().uploadSleepRecord(map));
    }

    /**
     * This is a paged sleep read through getMap, reporting through OnHttpNewListener.
     */
    public void getSleepData(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnHttpNewListener listener) {
        post(listener, UserSleepBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getSleepRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * The friend sleep read uses the eight-argument getMap, so both friend ids are sent even when
     * null.
     */
    public void getSleepData(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnHttpNewListener listener) {
        post(listener, UserSleepBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getSleepRecord(getMap(appUserId, token, subUserId, start, pageSize, maxId, appUserIdFriend, subUserIdFriend)));
    }

    /**
     * This uploads one blood glucose reading with dataSource fixed at 0 and the caller id under
     * appid. Apart from the ids, every field is put unconditionally, so null Integers and Strings
     * go in as null values.
     */
    public void upGluData(long appId, String token, long subUserId, long deviceId, long uploadTime, String gluFasting
            , String gluFastingStandard, Integer gluUnit, Integer gluEatType, Integer gluFastingResult
            , String gluFastingInterval, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", appId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("dataSource", 0);
        map.put("deviceId", deviceId);
        map.put("uploadTime", uploadTime);
        map.put("gluUnit", gluUnit);
        map.put("gluFasting", gluFasting);
        map.put("gluFastingResult", gluFastingResult);
        // gluFastingStandard must be non-null because replace is called on it. Every occurrence of
        // the text .0 is removed, so 5.0 is sent as 5 and 7 stays 7.
        map.put("gluFastingStandard", gluFastingStandard.replace(".0", ""));
        map.put("gluFastingInterval", gluFastingInterval);
        map.put("gluEatType", gluEatType);
        // The reply is typed with AddBloodsugarBean from the device package, and the endpoint is
        // uploadReportGlu.
        post(listener, AddBloodsugarBean.class, UserDataAPIServiceIm.getInstance().httpPost().uploadReportGlu(map));
    }

    /**
     * Glucose reads take OnUserDataListener even though upGluData takes OnHttpNewListener. The
     * reply is read as ListBloodSugarBean.
     */
    public void getGluData(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        post(listener, ListBloodSugarBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getReportGlu(getMap(appUserId, token, subUserId, start, pageSize, maxId)));
    }

    /**
     * The friend glucose read follows the same getMap paging and friend-id rules.
     */
    public void getGluData(Long appUserId, String token, Long subUserId, Long appUserIdFriend
            , Long subUserIdFriend
            , int start, int pageSize, Long maxId, OnUserDataListener listener) {
        post(listener, ListBloodSugarBean.class, UserDataAPIServiceIm.getInstance().httpPost()
                .getReportGlu(getMap(appUserId, token, subUserId, start, pageSize, maxId, appUserIdFriend, subUserIdFriend)));
    }


    /**
     * Builds the body shared by every delete. All four keys are always present, even when a value
     * is null, and the record id goes under the plain key id.
     */
    private Map<String, Object> delMap(Long appUserId, String token, Long subUserId, Long recordId) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("id", recordId);

        return map;
    }

    /**
     * Builds the body shared by paged reads. appUserId, token and subUserId are added only when
     * non-null, so a null leaves its key out entirely.
     */
    private Map<String, Object> getMap(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId) {
        Map<String, Object> map = new HashMap<>();
        if (appUserId != null) {
            map.put("appUserId", appUserId);
        }
        if (token != null) {
            map.put("token", token);
        }
        if (subUserId != null) {
            map.put("subUserId", subUserId);
        }
        // Paging is by maxId or by offset, never both. For example, maxId null with start 2 and
        // pageSize 20 yields start=2, pageSize=20 and sortColumns "uploadTime desc". Any non-null
        // maxId yields only maxId, with none of the three offset keys.
        if (maxId != null) {
            map.put("maxId", maxId);
        } else {
            map.put("start", start);
            map.put("pageSize", pageSize);
            map.put("sortColumns", "uploadTime desc");
        }
        return map;
    }

    /**
     * The friend form of getMap repeats the same null filtering and paging choice, then appends
     * the two friend ids.
     */
    private Map<String, Object> getMap(Long appUserId, String token, Long subUserId
            , int start, int pageSize, Long maxId, Long appUserIdFriend, Long subUserIdFriend) {
        Map<String, Object> map = new HashMap<>();
        if (appUserId != null) {
            map.put("appUserId", appUserId);
        }
        if (token != null) {
            map.put("token", token);
        }
        if (subUserId != null) {
            map.put("subUserId", subUserId);
        }
        if (maxId != null) {
            map.put("maxId", maxId);
        } else {
            map.put("start", start);
            map.put("pageSize", pageSize);
            map.put("sortColumns", "uploadTime desc");
        }
        // Unlike the ids above, both friend ids are put without a null check, so the two keys are
        // always present.
        map.put("appUserIdFriend", appUserIdFriend);
        map.put("subUserIdFriend", subUserIdFriend);
        return map;
    }

    /**
     * This uploads one oxygen saturation reading. It uses endTime where the other uploads use
     * uploadTime, sends no dataSource, and adds a fixed key entry. Every argument except token is
     * primitive, so no other value here can be null.
     */
    public void uploadBloodOxygenRecord(long appUserId, long subUserId, long deviceId, String token
            , long endTime, int spo2, int pr, float pi, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("deviceId", deviceId);
        map.put("endTime", endTime);
        map.put("spo2", spo2);
        map.put("pr", pr);
        map.put("pi", pi);
        post(listener, AddBloodOxygenBean.class, UserDataAPIServiceIm.getInstance().httpPost().uploadBloodOxygenRecord(map));
    }

    /**
     * Blood oxygen reads skip getMap. They always ask for page 0 with size 500, using page and
     * size keys instead of start and pageSize.
     */
    public void getBloodOxygenRecord(long appUserId, Long subUserId, String token, Long maxId
            , OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        // A subUserId of null or 0 counts as absent, and the key is left out. The && test checks
        // null before unboxing, so a null never reaches the comparison.
        if (subUserId != null && subUserId != 0) {
            map.put("subUserId", subUserId);
        }
        // The maxId sent is one above the argument, so a caller passing 41 sends 42. At
        // Long.MAX_VALUE the addition wraps to Long.MIN_VALUE.
        if (maxId != null) {
            map.put("maxId", maxId + 1);
        }
        map.put("page", 0);
        map.put("size", 500);
        post(listener, UserBloodOxygenBean.class, UserDataAPIServiceIm.getInstance().httpPost().getBloodOxygenRecord(map));

    }

    /**
     * The friend blood oxygen read sends no subUserId key for the caller. Each friend id is
     * dropped when null or 0, using the same test as subUserId above, and maxId+1 and the fixed
     * page 0 of size 500 also apply.
     */
    public void getFriendBloodOxygenRecord(long appUserId, Long appUserIdFriend, Long subUserIdFriend, String token, Long maxId
            , OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        if (appUserIdFriend != null && appUserIdFriend != 0) {
            map.put("appUserIdFriend", appUserIdFriend);
        }
        if (subUserIdFriend != null && subUserIdFriend != 0) {
            map.put("subUserIdFriend", subUserIdFriend);
        }
        if (maxId != null) {
            // As in getBloodOxygenRecord, the sent maxId is one above the argument. For example,
            // 99 becomes 100.
            map.put("maxId", maxId + 1);
        }
        map.put("page", 0);
        map.put("size", 500);
        post(listener, UserBloodOxygenBean.class, UserDataAPIServiceIm.getInstance().httpPost().getFriendBloodOxygenRecord(map));
    }

    /**
     * A nested subtype of OnHttpListener with no members of its own, so any OnHttpListener
     * behaviour is all it carries. Blood pressure, heart rate, temperature, height, weight, body
     * composition and glucose reads take this type.
     */
    public interface OnUserDataListener extends OnHttpListener {

    }
}
