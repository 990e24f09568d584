/*
 * Holds the details of one Wi-Fi entry: name, signal strength value, encryption type code, MAC
 * string, SSID index and a status code. setDb, setType, setMac and setWifistatusinfo return this
 * so calls can be chained, while setNo and setWifiname return void and must be called as separate
 * statements.
 */
package zalvotia.net.modulebroadcastscale.Bean;

public class WifiInfoBean {
    /**
     * wifi名称
     */
    private String wifiname;
    /**
     * wifi强度
     */
    private int db;
    /**
     * 加密方式
     */
    private int type;
    /**
     * mac地址
     */
    private String mac;
    /**
     * ssid序号
     */
    private int no;

    /**
     * wifi状态信息
     */
    private int wifistatusinfo;

    /**
     * Defaults to 0 when unset, as do db, type and wifistatusinfo.
     */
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
