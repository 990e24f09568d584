/*
 * Holds one image entry tied to a device: a row key id, the device id, cid, an image id and an
 * image URL string. Fields are set through the constructor or setters and read back unchanged;
 * nothing here validates the URL or keeps imgId and imgUrl in step.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "TPMS_THEME_DATA" by {@link com.normevik.greendaolib.dao.TpmsThemeDataDao}.
 * Its key is id.
 */
public class TpmsThemeData {

    private Long id;
    /**
     * Plain column, not the key, so this class puts no limit on how many entries carry the same
     * device id.
     */
    private Long deviceId;
    private Integer cid;
    private Integer imgId;
    private String imgUrl;

    public TpmsThemeData() {
    }

    public TpmsThemeData(Long id, Long deviceId, Integer cid, Integer imgId, String imgUrl) {
        this.id = id;
        this.deviceId = deviceId;
        this.cid = cid;
        this.imgId = imgId;
        this.imgUrl = imgUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getImgId() {
        return imgId;
    }

    public void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
