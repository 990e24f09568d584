/*
 * Data holder for one entry of the product lookup reply, with a getter and setter for each field
 * and no logic of its own. CustomizeInfoHttpBean keeps a list of these entries.
 */
package com.normevik.httplib.customize.bean;

public class CustomizeInfoHttp {

    /**
     * Kept as an int; this class does not check or interpret its value.
     */
    private int bluetoothCheck;
    /**
     * pid, vid and cid have the same key names as the lookup request sends. Being primitive ints,
     * they read 0 until they are set.
     */
    private int pid;
    /**
     * updateTime and createTime are kept as strings exactly as set. No date parsing or format
     * check is done here.
     */
    private String updateTime;
    /**
     * icon and bindIcon are stored as given. Nothing here checks them or loads them.
     */
    private String icon;
    /**
     * buyTelPhone, buyEmail, buyFaq and buyLink are plain strings with no validation. Like the
     * other String fields, they stay null until set.
     */
    private String buyTelPhone;
    private String bindIcon;
    private int vid;
    private String buyEmail;
    private String buyFaq;
    private String createTime;
    private String buyLink;
    private String name;
    private int cid;

    public int getBluetoothCheck() {
        return bluetoothCheck;
    }

    public void setBluetoothCheck(int bluetoothCheck) {
        this.bluetoothCheck = bluetoothCheck;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBuyTelPhone() {
        return buyTelPhone;
    }

    public void setBuyTelPhone(String buyTelPhone) {
        this.buyTelPhone = buyTelPhone;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBindIcon() {
        return bindIcon;
    }

    public void setBindIcon(String bindIcon) {
        this.bindIcon = bindIcon;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getBuyEmail() {
        return buyEmail;
    }

    public void setBuyEmail(String buyEmail) {
        this.buyEmail = buyEmail;
    }

    public String getBuyFaq() {
        return buyFaq;
    }

    public void setBuyFaq(String buyFaq) {
        this.buyFaq = buyFaq;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
