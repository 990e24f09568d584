/*
 * Holds ten nullable values for one row in Integer and String fields. The full constructor or the
 * setters fill them, and the getters return them unchanged. equals is inherited from Object, so
 * two instances with identical values still compare unequal.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "CUSTOMIZE_INFO" by {@link com.normevik.greendaolib.dao.CustomizeInfoDao}.
 * It has no key: rows are only inserted, queried and deleted by condition.
 */
public class CustomizeInfo {

    private Integer cid;
    private Integer vid;
    private Integer pid;
    private String name;
    private String icon;
    private String bindIcon;
    private String buyLink;
    private String buyEmail;
    private String buyFaq;
    private String buyTelPhone;

    public CustomizeInfo() {
    }

    /**
     * Seven consecutive String parameters follow the three Integers, so name, icon, bindIcon and
     * the buy fields can be passed in the wrong order without a compile error.
     */
    public CustomizeInfo(Integer cid, Integer vid, Integer pid, String name, String icon, String bindIcon, String buyLink, String buyEmail, String buyFaq, String buyTelPhone) {
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
        this.name = name;
        this.icon = icon;
        this.bindIcon = bindIcon;
        this.buyLink = buyLink;
        this.buyEmail = buyEmail;
        this.buyFaq = buyFaq;
        this.buyTelPhone = buyTelPhone;
    }

    /**
     * cid, vid and pid are Integer, so reading one into an int while it is null throws
     * NullPointerException.
     */
    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindIcon() {
        return bindIcon;
    }

    public void setBindIcon(String bindIcon) {
        this.bindIcon = bindIcon;
    }

    public String getBuyLink() {
        return buyLink;
    }

    /**
     * Stored as given with no format check; null and an empty string are both accepted and kept as
     * different values.
     */
    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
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

    public String getBuyTelPhone() {
        return buyTelPhone;
    }

    public void setBuyTelPhone(String buyTelPhone) {
        this.buyTelPhone = buyTelPhone;
    }
}
