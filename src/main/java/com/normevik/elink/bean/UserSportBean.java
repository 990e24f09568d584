/*
 * Groups one period's sport data: a time label, a list of overall sport entries and watch records
 * grouped by an integer key. All fields are null until their setters are called.
 */
package com.normevik.elink.bean;

import com.normevik.greendaolib.bean.WatchRecord;

import java.util.List;
import java.util.Map;

public class UserSportBean {
    private String time;
    private List<AllSportBean> allSports;
    /**
     * Each integer key maps to the list of watch records stored under it.
     */
    private Map<Integer, List<WatchRecord>> typeWatchRecordMap;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<AllSportBean> getAllSports() {
        return allSports;
    }

    public void setAllSports(List<AllSportBean> allSports) {
        this.allSports = allSports;
    }

    public Map<Integer, List<WatchRecord>> getTypeWatchRecordMap() {
        return typeWatchRecordMap;
    }

    public void setTypeWatchRecordMap(Map<Integer, List<WatchRecord>> typeWatchRecordMap) {
        this.typeWatchRecordMap = typeWatchRecordMap;
    }
}
