/*
 * Loads one scale device and its users from the local database, picks the current sub-user, and
 * turns BLE advertisements from that device's MAC into weight data for BroadcastScaleDeviceData.
 * The constructor runs a fixed chain: getDevice, then getUserData, then getAllData, and each step
 * reports its result through baseModel.showData with a numeric code. ConnectBlue must run before
 * BroadCast for decoded packets to reach the UI callback; until then packets are still matched and
 * checksummed but nothing is forwarded. getAllData pulls server history newer than the latest
 * local record and stores it on a background thread.
 */
package zalvotia.net.modulebroadcastscale.Model;

import zalvotia.net.modulebroadcastscale.Bean.HistoryBean;
import zalvotia.net.modulebroadcastscale.BroadcastScale.BroadcastScaleDeviceData;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.eldanex.ailinkble.AiLinkPwdUtil;

import java.util.List;

/**
 * 主用户的Model
 */
public class MainModel extends ModelBase {
    //参数相关
    private User mUser;
    /**
     * All users from DBHelper.findUser; the index of the chosen user in this list is what
     * setUserBodyId stores.
     */
    private List<User> mUsers;
    //蓝牙参数
    private BroadcastScaleDeviceData bodyfatbleUtils;
    /**
     * Kept from the constructor and attached to BroadcastScaleDeviceData only when ConnectBlue
     * runs.
     */
    private BroadcastScaleDeviceData.onNotifyData refreshUICallback;
    //设备
    private long deviceId;
    //解密密钥
    private int[] TianShengKey = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

    private int mOldNumberId = -1;
    /**
     * Null when the id is not in the device table; saveUnit and BroadCast dereference it, so both
     * need a device that was found.
     */
    private Device mDevice;

    public MainModel(BaseModel baseModel, BroadcastScaleDeviceData.onNotifyData refreshUICallback, long deviceId) {
        super(baseModel);
        this.deviceId = deviceId;
        this.refreshUICallback = refreshUICallback;
        // Starts the load chain, so the device, the user and the history request are all triggered
        // from inside this constructor call.
        getDevice(deviceId);
    }

    /**
     * 读取设备
     * 获取设备的id，想要设备表里的数据都可以通过ID查询设备表里所有的数据
     *
     * @param deviceId
     */
    private void getDevice(long deviceId) {
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        if (mDevice != null)
            baseModel.showData(3, mDevice);
        // Runs even when no device was found, so users and history still load.
        getUserData();
    }

    /**
     * 单位保存
     *
     * @param unit
     */
    public void saveUnit(int unit) {
        // The in-memory device is changed before saving, so later reads of mDevice see the new
        // unit without reloading it.
        mDevice.setUnit1(unit);
        DBHelper.getInstance().updateDevice(mDevice);
    }


    /**
     * 读取用户数据
     * 获取当前全部的用户信息
     */
    private void getUserData() {
        mUsers = DBHelper.getInstance().findUser();
        // With no users the method stops here: no user is shown, downDataSuccess is not called and
        // history is not fetched.
        if (mUsers == null || mUsers.size() == 0) {
            return;
        }
        // -1 means no sub-user has been saved yet.
        long subUserId = SPBroadCastBodyFat.getInstance().getDataSubUserId();

        //获取本地保存的用户
        if (subUserId != -1 && DBHelper.getInstance().findUserId(subUserId) != null) {

            //依次遍历低于体脂设备支持的全部账户，如若全部账户中某一用户的账户id和本地保存过的用户id相同，
            // 把这个本地保存了ID的账户设为默认账户
            for (int i = 0; i < mUsers.size(); i++) {
                // The loop does not break, so if several users share the id the last match wins
                // and its index is stored.
                if (mUsers.get(i).getSubUserId() == subUserId) {
                    mUser = mUsers.get(i);
                    SPBroadCastBodyFat.getInstance().setUserBodyId(i);
                }
            }
        } else {
            //本地没有保存的用户时，设置第一个用户为默认用户
            SPBroadCastBodyFat.getInstance().setDataSubUserId(mUsers.get(0).getSubUserId());
            mUser = mUsers.get(0);
            SPBroadCastBodyFat.getInstance().setUserBodyId(0);
        }
        baseModel.showData(8, mUser);

        baseModel.downDataSuccess();
        // History is fetched only after a current sub-user id is stored in SPBroadCastBodyFat,
        // because getAllData queries by that id.
        getAllData();
    }

    /**
     * 连接蓝牙
     */
    public void ConnectBlue() {
        bodyfatbleUtils = BroadcastScaleDeviceData.getInstance();
        bodyfatbleUtils.setOnNotifyData(refreshUICallback);
    }

    /**
     * 解析广播数据，
     * 将蓝牙广播到手机的数据取出并传递到BroadcastScaleDeviceData的notify方法中
     * * @param BleValueBean
     */
    public void BroadCast(BleValueBean bleValueBean1) {
        // Packets from any other MAC are ignored; the comparison ignores letter case.
        if (mDevice.getMac().equalsIgnoreCase(bleValueBean1.getMac())) {

            byte[] manufacturerData;
            byte[] weightData;

            // These three values come from the stored device and choose the decryption path below.
            int type = mDevice.getType();
            int vid = mDevice.getVid();
            int pid = mDevice.getPid();

            if (bleValueBean1.isBroadcastModule()) {
                manufacturerData = bleValueBean1.getManufacturerData();
                //广播模块人体校验和
                if (manufacturerData != null && manufacturerData.length >= 20) {
                    // Layout: byte 9 holds a checksum and bytes 10 to 19 are the 10-byte payload;
                    // arrays shorter than 20 bytes are dropped.
                    byte statusSum = manufacturerData[9];
                    weightData = new byte[10];
                    System.arraycopy(manufacturerData, 10, weightData, 0, 10);
                    // cmdSum adds the payload bytes with byte overflow, i.e. modulo 256; e.g.
                    // payload 0x80, 0x90 and then zeros sums to 0x110, kept as 0x10, which must
                    // equal byte 9.
                    byte webData = cmdSum(weightData);
                    if (webData == statusSum) {
                        // testStatus is called for every packet that passes the checksum, before
                        // any decryption.
                        if (bodyfatbleUtils != null) bodyfatbleUtils.testStatus();
                        byte status1 = weightData[0];
                        // With type, vid and pid all zero the payload is passed on as received.
                        if (type == 0 && vid == 0 && pid == 0) {

                        } else {
                            if (type == 65557 && vid == 21 && pid == 1) {
                                //特定设备数据解密
                                weightData = AiLinkPwdUtil.decryptLingYang(weightData);
                            } else {
                                // vid 16 uses decryptKeyInt with the TianShengKey field; any other
                                // device uses decryptBroadcast with cid, vid and pid read from the
                                // packet rather than from mDevice.
                                if (vid == 16) {
                                    //使用解密秘钥解密
                                    weightData = AiLinkPwdUtil.decryptKeyInt(TianShengKey, weightData, true);
                                } else {
                                    //广播通用解密方式
                                    weightData = AiLinkPwdUtil.decryptBroadcast(bleValueBean1.getCid(), bleValueBean1.getVid(), bleValueBean1.getPid(), weightData);
                                }
                            }
                        }

                        // The 10 payload bytes are forwarded together with the constant 0x10001.
                        if (bodyfatbleUtils != null)
                            bodyfatbleUtils.onNotifyData(weightData, 0x10001);
                    } else L.i("校验和错误");
                }
            } else {
                //普通蓝牙广播
                manufacturerData = bleValueBean1.getManufacturerData();
                //广播模块数据取本体携带的蓝牙值
                if (manufacturerData != null && manufacturerData.length >= 15) {
                    //厂商数据
                    BleStrUtils.byte2HexStr(manufacturerData);
                    // Bytes 6 and 7 form a big-endian 16-bit type; e.g. 0x00, 0x02 gives 2 and is
                    // forwarded, while 0x01, 0x02 gives 258 and is ignored. The & 0xff keeps
                    // negative bytes from sign-extending.
                    int typeData = (manufacturerData[6] & 0xff) << 8 | manufacturerData[7] & 0xff;
                    if (typeData == 2) {
                        if (bodyfatbleUtils != null) bodyfatbleUtils.testStatus();
                        // The whole manufacturer array is passed on, not a slice of it.
                        if (bodyfatbleUtils != null)
                            bodyfatbleUtils.onNotifyDataLeaOne(manufacturerData);
                    }
                }
            }
        }
    }

    /**
     * Returns the byte-wrapped sum of all bytes; an empty array gives 0.
     */
    private static byte cmdSum(byte[] cmds) {
        byte temp = 0;
        for (byte cmd : cmds) {
            temp += cmd;
        }
        return temp;
    }


    /**
     * 获取所有历史体脂数据
     * 取本地最新一条体脂记录的ID，据此从服务器获取历史记录并存入本地数据库
     */
    public void getAllData() {
        //subUserId, deviceId, appUserId
        BodyFatRecord lastRecord = DBHelper.getBodyFat().getlastData(
                SPBroadCastBodyFat.getInstance().getDataSubUserId(),
                deviceId,
                SP.getInstance().getAppUserId());
        // 0 is sent when there is no local record or the record has no id.
        long timestamp = 0;
        if (!(lastRecord == null || lastRecord.getBodyFatId() == null)) {
            timestamp = lastRecord.getBodyFatId();
        }
        //以最新的体脂数据ID号作为准，获取需求符合的历史数据记录
        HttpUtil.getHttpUtil().getHistoryRecord(
                SP.getInstance().getAppUserId(),
                SPBroadCastBodyFat.getInstance().getDataSubUserId(),
                SPBroadCastBodyFat.getInstance().getDeviceeId(),
                (int) timestamp,
                SP.getInstance().getToken(),
                new HttpUtil.ResultCallback<HistoryBean>() {
                    @Override
                    public void onSuccess(final HistoryBean data) {
                        // Database writes run on a new thread, so showData(121) is called from
                        // that thread, and it is called even when the response holds no records.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getData() != null) {
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        // Records from the server are stored with isofflineRecord
                                        // set to 0.
                                        data.getData().get(i).setIsofflineRecord(0);
                                    }
                                    DBHelper.getBodyFat().addBabyData(data.getData());
                                }
                                baseModel.showData(121, null);
                            }
                        }).start();
                    }

                    // A failed request is ignored: nothing is stored and showData(121) is not
                    // sent.
                    @Override
                    public void onFailed() {
                    }
                });
    }
}
