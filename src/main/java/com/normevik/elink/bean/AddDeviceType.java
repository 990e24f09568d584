/*
 * Describes one device-type entry for the add-device screen: a name, a type code, an image
 * resource id and a group id, all set through the constructor or setters. The no-argument
 * constructor leaves the name null and all three ints at 0.
 */
package com.normevik.elink.bean;

/**
 * Describe:添加设备主要类型
 *
 */
public class AddDeviceType {

    /**
     * 名称
     */
    private String mDeviceName;
    /**
     * 设备类型
     */
    private int mType;
    /**
     * 图片资源
     */
    private int mImageId;

    /**
     * Group id used to place the entry; no logic here reads it.
     */
    private int mGroupId;

    public AddDeviceType() {

    }

    public AddDeviceType(String deviceName, int type, int imageId, int groupId) {
        mDeviceName = deviceName;
        mType = type;
        mImageId = imageId;
        mGroupId = groupId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    /**
     * Prints all four fields, which is useful when logging the list of entries.
     */
    @Override
    public String toString() {
        return "AddDeviceType{" +
                "mDeviceName='" + mDeviceName + '\'' +
                ", mType=" + mType +
                ", mImageId=" + mImageId +
                ", mGroupId=" + mGroupId +
                '}';
    }
}
