/*
 * Plain holder for one Wi-Fi entry; its ints default to 0 and its strings to null until set, with
 * no validation.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

public class WifiInfoBean {
    private String wifiname;  //WiFI名称
    private int db;//WiFI信号
    private int type;//加密类型
    private int wifistatusinfo;// Wi-Fi信息
    private String mac;//交互数据Mac

    private int no;//Wi-Fi编号

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getWifistatusinfo() {
        return wifistatusinfo;
    }

    /**
     * setWifistatusinfo, setDb, setType and setMac return this so they can be chained; setNo and
     * setWifiname return void, so they must be called separately or end a chain.
     */
    public WifiInfoBean setWifistatusinfo(int wifistatusinfo) {
        this.wifistatusinfo = wifistatusinfo;
        return this;
    }

    public String getWifiname() {
        return wifiname;
    }

    public void setWifiname(String wifiname) {
        this.wifiname = wifiname;
    }

    public int getDb() {
        return db;
    }

    public WifiInfoBean setDb(int db) {
        this.db = db;
        return this;
    }

    public int getType() {
        return type;
    }

    public WifiInfoBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public WifiInfoBean setMac(String mac) {
        this.mac = mac;
        return this;
    }
}
