/*
 * Holds one measurement item for display: title, unit, time, value text, image resource ids and a
 * type code. Each constructor also attaches at most one backing source: a body-index record, a
 * watch record or a raw list. The other sources stay null, so readers should check the type before
 * calling the matching getter.
 */
package com.normevik.elink.bean;

import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.WatchRecord;

import java.util.List;

/**
 * Describe:用户测量数据
 *
 */
public class UserMeasuringDataBean {
    /**
     * 标题
     */
    private String mTitle;

    /**
     * 单位
     */
    private String mUnit;

    /**
     * 时间
     */
    private String mTime;

    /**
     * 数据
     */
    private String data;

    /**
     * Set only by the body-index constructor or its setter.
     */
    private UserDataBodyindex userDataBodyindex;

    /**
     * Set only by the watch-record constructor or its setter.
     */
    private WatchRecord watchRecord;

    /**
     * 图片资源id
     */
    private int mImage;

    /**
     * Only the first constructor sets this; the other three leave it at 0, and there is no setter.
     */
    private int mGridImage;

    /**
     * Untyped list, filled only by the list constructor or setList, so callers must cast its
     * elements.
     */
    private List list;

    /**
     * 数据类型
     */
    private int type =0;


    /**
     * The only constructor that takes a grid image, and it attaches no backing record.
     */
    public UserMeasuringDataBean(String title, String unit, String time, String data, int image,int gridImage, int type) {
        mTitle = title;
        mUnit = unit;
        mTime = time;
        this.data = data;
        mImage = image;
        mGridImage =gridImage;
        this.type = type;
    }

    /**
     * Attaches a body-index record; the watch record, list and grid image stay unset.
     */
    public UserMeasuringDataBean(String title, String unit, String time, String data, int image, int type, UserDataBodyindex userDataBodyindex) {
        mTitle = title;
        mUnit = unit;
        mTime = time;
        this.data = data;
        mImage = image;
        this.type = type;
        this.userDataBodyindex =userDataBodyindex;
    }

    public UserMeasuringDataBean(String title, String unit, String time, String data, int image, int type, WatchRecord watchRecord) {
        mTitle = title;
        mUnit = unit;
        mTime = time;
        this.data = data;
        mImage = image;
        this.type = type;
        this.watchRecord =watchRecord;
    }

    /**
     * Attaches a raw list; the grid image and both records stay unset.
     */
    public UserMeasuringDataBean(String title, String unit, String time, String data, int image, int type,List list) {
        mTitle = title;
        mUnit = unit;
        mTime = time;
        this.data = data;
        mImage = image;
        this.type = type;
        this.list =list;
    }

    public void setUserDataBodyindex(UserDataBodyindex userDataBodyindex) {
        this.userDataBodyindex = userDataBodyindex;
    }

    public UserDataBodyindex getUserDataBodyindex() {
        return userDataBodyindex;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public int getImage() {
        return mImage;
    }

    public void setImage(int image) {
        mImage = image;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public WatchRecord getWatchRecord() {
        return watchRecord;
    }

    public void setWatchRecord(WatchRecord watchRecord) {
        this.watchRecord = watchRecord;
    }

    public int getmGridImage() {
        return mGridImage;
    }

    /**
     * Leaves out the grid image, the attached record and the list.
     */
    @Override
    public String toString() {
        return "UserMeasuringDataBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mUnit='" + mUnit + '\'' +
                ", mTime='" + mTime + '\'' +
                ", data='" + data + '\'' +
                ", mImage='" + mImage + '\'' +
                ", type=" + type +
                '}';
    }
}
