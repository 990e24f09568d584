/*
 * Holds one Wi-Fi entry: a name, an int db, a MAC string, a type, a status-info int and a number
 * no. Four setters (status info, db, type, mac) return this so they can be chained, e.g. new
 * WifiInfoBean().setMac(m).setDb(d). setWifiname and setNo return void and so end such a chain.
 * Every int field is 0 until set.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

public class WifiInfoBean {
    private String wifiname;
    private int db;
    private String mac;
    private int type;
    private int wifistatusinfo;
    private int no;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getWifistatusinfo() {
        return wifistatusinfo;
    }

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
