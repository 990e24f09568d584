/*
 * Drives a remote-control device over BLE through BaseBleDeviceData. It builds MCU commands tagged
 * with a two-byte CID taken from mType, sends them with sendData, and parses only notifications
 * whose type equals mType. getInstance keeps one shared instance per BleDevice in static fields,
 * and the constructor asks for the BLE version at once. Replies are routed by their first byte:
 * set-MAC and set-user results and the SN go to OnLockRemoteResult on the calling thread, and
 * other replies are posted to OnNotifyData on the main thread. A reply that arrives while no
 * listener is set is dropped.
 */
package com.normevik.modulelock.ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleCompanyListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

public class LockRemoteControlDevice extends BaseBleDeviceData {
    private final String TAG = LockRemoteControlDevice.class.getName();
    /**
     * 0x0010 is 16. It becomes the CID in init and is the type that onNotifyData accepts.
     */
    private  int mType = 0X0010;
    private static LockRemoteControlDevice mDevice = null;
    private OnNotifyData mOnNotifyData;
    private OnLockRemoteResult mOnLockRemoteResult;
    private byte[] CID;
    /**
     * This is static and shared. Each constructor run replaces it, and getInstance compares
     * against it.
     */
    private static BleDevice mBleDevice;
    /**
     * Bound to the main looper, so any runnable posted through runOnMainThread runs on the UI
     * thread.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());

    private LockRemoteControlDevice(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
        init();
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    /**
     * Compares devices by reference. The same device returns the cached instance unless clear()
     * removed it, and a different device builds a new instance, which replaces both static fields.
     */
    public static LockRemoteControlDevice getInstance(BleDevice bleDevice) {
        synchronized (BleDevice.class) {
            if (mBleDevice == bleDevice) {
                if (mDevice == null) {
                    mDevice = new LockRemoteControlDevice(bleDevice);
                }
            } else {
                mDevice = new LockRemoteControlDevice(bleDevice);
            }
            return mDevice;
        }
    }

    /**
     * Drops only mOnNotifyData and the static instance. mOnLockRemoteResult and mBleDevice stay
     * set, so the next getInstance call with the same device builds a fresh instance.
     */
    public void clear() {
        if (mDevice != null) {
            mOnNotifyData = null;
            mDevice = null;
        }
    }

    public void disconnect() {
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }

    }

    /**
     * Splits mType big-endian into two bytes: 0x0010 gives {0x00, 0x10}. It runs in the
     * constructor, before any command can use CID.
     */
    private void init() {
        CID = new byte[2];
        CID[0] = (byte) (mType >> 8 & 0XFF);
        CID[1] = (byte) (mType & 0XFF);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        // Notifications of any other type are ignored.
        if (this.mType == type) {
            String str = BleStrUtils.byte2HexStr(data);
            BleLog.i(TAG, "接收到的数据:" + str);
            dataCheck(data);
        }
    }

    public void getVersion(String version) {
        // A null or empty version sends the version request again. Any other value is stored on
        // the device.
        if (TextUtils.isEmpty(version)) {
            BleSendCmdUtil bleSendCmdUtil = BleSendCmdUtil.getInstance();
            sendData(new SendBleBean(bleSendCmdUtil.getBleVersion()));
        } else {
            mBleDevice.setVersion(version);
        }
    }

    public void getMcuBatteryStatus() {
        BleSendCmdUtil bleSendCmdUtil = BleSendCmdUtil.getInstance();
        sendData(new SendBleBean(bleSendCmdUtil.getMcuBatteryStatus()));
    }

    //获取设备号sn
    public void getDeviceSN() {
        byte type = LockRemoteControlBleConfig.GET_SN;
        SendMcuBean mcuBean = new SendMcuBean();
        // The payload is the GET_SN command byte followed by 1.
        mcuBean.setHex(CID, new byte[]{type, 1});
        sendData(mcuBean);
    }

    /**
     * 设置mac
     */
    public void setMac(String mac) {
        // A null or empty MAC sends nothing.
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        // mac 按倒序写入
        byte[] bytes = new byte[6];
        // Only colon-separated text is parsed, and the groups are written in reverse:
        // "AA:BB:CC:DD:EE:FF" gives FF EE DD CC BB AA. Without colons the six bytes stay 0. More
        // than six groups throws ArrayIndexOutOfBoundsException, and a group that is not hex
        // throws NumberFormatException.
        if (mac.contains(":")) {
            String[] split = mac.split(":");
            for (int i = 0; i < split.length; i++) {
                String str = split[split.length - 1 - i];
                byte value = (byte) Integer.parseInt(str, 16);
                bytes[i] = value;
            }
        }
        byte type = LockRemoteControlBleConfig.SET_MAC;
        SendMcuBean mcuBean = new SendMcuBean();
        // The payload is seven bytes: the SET_MAC byte, then the six MAC bytes.
        byte[] bytes2 = new byte[7];
        bytes2[0] = type;
        System.arraycopy(bytes, 0, bytes2, 1, bytes.length);
        mcuBean.setHex(CID, bytes2);
        sendData(mcuBean);
    }

    //配置遥控用户id
    public void setUserId(int userId) {
        SendMcuBean mcuBean = new SendMcuBean();
        byte[] bytes = new byte[3];
        byte type = LockRemoteControlBleConfig.SET_USER_ID;

        bytes[0] = (type);
        // Only the low 16 bits are sent, high byte first: 300 (0x012C) becomes 0x01, 0x2C.
        bytes[1] = (byte) (userId >> 8 & 0xFF);
        bytes[2] = (byte) (userId & 0xFF);
        mcuBean.setHex(CID, bytes);
        sendData(mcuBean);
    }

    //数据返回
    private void dataCheck(byte[] data) {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        byte key = data[0];  //key 是命令类型
        switch (key) {
            case LockRemoteControlBleConfig.SET_MAC:
            case LockRemoteControlBleConfig.SET_USER_ID:
                //设置结果
                getSettingResult(data);
                break;
            case LockRemoteControlBleConfig.GET_SN:
                //获取sn
                getDeviceSN(data);
                break;
            default:
                // Unrecognised replies are handed to OnNotifyData whole, together with mType.
                runOnMainThread(() -> {
                    if (mOnNotifyData != null) {
                        mOnNotifyData.onData(data, mType);
                    }
                });
                break;
        }
    }


    //设置结果
    private void getSettingResult(byte[] data) {
        // A result needs at least the command byte and the status byte. A status of 0 counts as
        // success, and any other value as failure.
        if (data.length >= 2) {
            int key = data[0] & 0XFF;
            boolean result = data[1] == 0;
            if (mOnLockRemoteResult != null) {
                switch (key) {
                    case LockRemoteControlBleConfig.SET_MAC:
                        mOnLockRemoteResult.onMac(result);
                        break;

                    case LockRemoteControlBleConfig.SET_USER_ID:
                        mOnLockRemoteResult.onUser(result);
                        break;
                    default:
                        break;
                }
            }
        } else {
            BleLog.e(TAG, "数据格式错误");
        }
    }

    /**
     * 设备返回sn
     */
    private void getDeviceSN(byte[] data) {
        // Bytes 1 to 6 form the SN, so at least 7 bytes are needed.
        if (data.length >= 7) {
            byte[] sn = new byte[6];
            System.arraycopy(data, 1, sn, 0, sn.length);

            if (mOnLockRemoteResult != null) {
                mOnLockRemoteResult.onDeviceSN(sn);
            }
        } else {
            BleLog.e(TAG, "数据格式错误");
        }


    }

    private void getErr(byte[] data) {
        byte type = data[1];
        runOnMainThread(() -> {
            if (mOnNotifyData != null) {
                mOnNotifyData.getErr(type);
            }
        });
    }

    @Override
    public void onHandshake(boolean state) {
        // A failed handshake drops the link at once.
        super.onHandshake(state);
        if (!state) {
            disconnect();
        }
        BleLog.i(TAG, "握手:" + state);
    }

    /*------------------------------mBleDevice.回调-------------------------------*/

    public void setOnBleVersionListener(OnBleVersionListener onBleVersionListener) {
        // These three setters forward to the shared BleDevice and do nothing while none is set.
        if (mBleDevice != null) {
            mBleDevice.setOnBleVersionListener(onBleVersionListener);
        }
    }

    public void setOnMcuParameterListener(OnMcuParameterListener onMcuParameterListener) {
        if (mBleDevice != null) {
            mBleDevice.setOnMcuParameterListener(onMcuParameterListener);
        }
    }

    public void setOnBleCompanyListener(OnBleCompanyListener onBleCompanyListener) {
        if (mBleDevice != null) {
            mBleDevice.setOnBleCompanyListener(onBleCompanyListener);
        }
    }



    /*--------------------------------AllListener回调------------------------------*/


    public interface OnNotifyData {

        /**
         * Every method has an empty default, so an implementer overrides only the ones it needs.
         */
        default void onData(byte[] data, int type) {
        }

        default void getErr(byte err) {
        }
    }

    public interface OnLockRemoteResult {

        default void onUser(boolean result) {
        }

        default void onMac(boolean result) {
        }


        default void onDeviceSN(byte[] SN) {
        }
    }

    public void setOnLockRemoteResult(OnLockRemoteResult onLockRemoteResult) {
        mOnLockRemoteResult = onLockRemoteResult;
    }

    public void setOnNotifyData(OnNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    /**
     * On the main thread the runnable runs at once. From any other thread it is queued on
     * threadHandler and runs later.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}
