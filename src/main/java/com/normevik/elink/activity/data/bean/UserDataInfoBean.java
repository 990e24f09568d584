/*
 * Row model read by UserDataInfoAdapter. mType picks the layout and band logic (-1 title row, 6
 * height, 7 weight), mData is the shown text, and mValue places the marker on the bar.
 * standardsection carries the comma-separated weight boundaries that the adapter parses into
 * bands.
 */
package com.normevik.elink.activity.data.bean;

public class UserDataInfoBean {
    private String mTitle;
    /**
     * For height rows the adapter uses a non-negative status as an index into its seven height
     * labels, so it must stay within 0 to 6.
     */
    private int mStatus;
    private String mData;
    private float mValue;
    private String mUnit;
    private int mUnitId;
    private int mImage;
    private String standardsection;
    private int mType;
    private long time;

    public String getStandardsection() {
        return standardsection;
    }

    public void setStandardsection(String standardsection) {
        this.standardsection = standardsection;
    }

    /**
     * Leaves time at 0 and standardsection null, so the adapter hides the weight bar of a type-7
     * row built this way until setStandardsection supplies a value.
     */
    public UserDataInfoBean(String title, int status, String data, float value, String unit,int unitId,int image, int mtype) {
        mTitle = title;
        mStatus = status;
        mData = data;
        mValue = value;
        mUnit = unit;
        mUnitId = unitId;
        mImage = image;
        mType = mtype;
    }

    public UserDataInfoBean(String title, int status, String data, float value, String unit, int unitId, int image, int type, long time, String standardsection) {
        mTitle = title;
        mStatus = status;
        mData = data;
        mValue = value;
        mUnit = unit;
        mUnitId = unitId;
        mImage = image;
        mType = type;
        this.time = time;
        this.standardsection = standardsection;
    }




    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public int getUnitId(){
       return  mUnitId;
    }

    public void setUnitId(int unitId){
        this.mUnitId = unitId;
    }


    public int getImage() {
        return mImage;
    }

    public void setImage(int image) {
        mImage = image;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
