/*
 * Pairs a display name with a type code, both fixed once by the constructor.
 */
package com.normevik.elink.activity.main.bean;

/**
 * 个人数据的一种类型: 名称和类型码 (与 UserMeasuringDataBean 的类型码相同)
 */
public class DataTypeBean {
    private final String mTitle;
    private final int mType;

    public DataTypeBean(String title, int type) {
        mTitle = title;
        mType = type;
    }
}
