/*
 * Holds one network found by the toothbrush's Wi-Fi scan; the list adapter reads its name, type
 * and signal icon.
 */
package zalvotia.net.toothbrush.Bean;

import android.graphics.drawable.Drawable;

/**
 * 牙刷扫描到的一个Wi-Fi;部分 setter 返回自身,可以连写
 */
public class WifiInfoBean {
    /**
     * no and wifistatusinfo can be written but have no getters here.
     */
    private int no;//Wi-Fi编号
    private String wifiname;//WiFI名称
    private String mac;//交互数据Mac
    /**
     * Kept as a ready drawable so the adapter sets it directly; null leaves the row without an
     * icon.
     */
    private Drawable db;//信号图标
    private String type;//加密类型
    private int wifistatusinfo;//Wi-Fi信息

    public void setNo(int no) {
        this.no = no;
    }

    public String getWifiname() {
        return wifiname;
    }

    public void setWifiname(String wifiname) {
        this.wifiname = wifiname;
    }

    public String getMac() {
        return mac;
    }

    public WifiInfoBean setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public Drawable getDb() {
        return db;
    }

    public WifiInfoBean setDb(Drawable db) {
        this.db = db;
        return this;
    }

    public String getType() {
        return type;
    }

    public WifiInfoBean setType(String type) {
        this.type = type;
        return this;
    }

    public WifiInfoBean setWifistatusinfo(int wifistatusinfo) {
        this.wifistatusinfo = wifistatusinfo;
        return this;
    }
}
