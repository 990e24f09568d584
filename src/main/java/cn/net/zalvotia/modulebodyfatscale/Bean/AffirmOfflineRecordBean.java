/*
 * Plain holder for one confirmed offline row, filled through setters and read back by the list.
 * Weight and its unit are kept as the strings they were given, with no parsing here.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

/**
 * Wi-Fi秤上传的、已确认属于某个用户的离线记录(列表的一行)。
 * user 以 Object 保存,使用处再转成 User。
 */
public class AffirmOfflineRecordBean {
    /**
     * Boxed, so an id that was never set reads as null rather than 0.
     */
    private Long bodyid;
    private String weight;
    private String weightUnit;
    private String name;
    /**
     * Raw long value; formatting is left to whoever displays it.
     */
    private long time;
    private String icon;
    /**
     * A caller must cast this back and gets ClassCastException if a different type was stored.
     */
    private Object user;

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

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }
}
