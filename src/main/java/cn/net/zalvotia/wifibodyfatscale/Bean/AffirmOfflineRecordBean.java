package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.greendaolib.bean.User;

/**
 * Wi-Fi秤上传的、已确认属于某个用户的离线记录(列表的一行)
 */
public class AffirmOfflineRecordBean {
    private Long bodyid;
    private String weight;
    private String weightUnit;
    private String name;
    private long time;
    private String icon;
    private User user;

    public Long getBodyid() {
        return bodyid;
    }

    public void setBodyid(Long bodyid) {
        this.bodyid = bodyid;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
