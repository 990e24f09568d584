/*
 * Holds one row of a create-family room picker: a title, a selected flag and an optional key. The
 * key starts as an empty string, so it is non-null unless set to null.
 */
package com.normevik.elink.bean;

/**
 * Describe:
 * 创建家庭房间数据
 */
public class CreateFamilyRoomBean {

    /**
     * 标题
     */
    private String mTitle;
    /**
     * 是否选中
     */
    private boolean mSelectOk;

    private String key = "";

    public CreateFamilyRoomBean(String title, String key, boolean selectOk) {
        mTitle = title;
        this.key = key;
        mSelectOk = selectOk;
    }

    /**
     * Leaves the key at its empty-string default.
     */
    public CreateFamilyRoomBean(String title, boolean selectOk) {
        mTitle = title;
        mSelectOk = selectOk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isSelectOk() {
        return mSelectOk;
    }

    public void setSelectOk(boolean selectOk) {
        mSelectOk = selectOk;
    }

    public void setKey(String key){
        this.key = key;
    }

    public String getKey(){
        return key;
    }
}
