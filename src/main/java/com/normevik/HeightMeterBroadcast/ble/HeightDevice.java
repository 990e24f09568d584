/*
 * Parses height-meter BLE broadcast packets and hands the results to a listener. onNotifyData
 * checks the packet length and a checksum, then skips a packet whose number repeats the previous
 * one. It decrypts the 10-byte payload and dispatches on its second byte, to getErr for an error
 * or to height for a reading. mOldNumberId carries the last packet number across calls. Every
 * result callback goes through runOnMainThread, so it is delivered on the main thread.
 */
package com.normevik.HeightMeterBroadcast.ble;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.eldanex.ailinkble.AiLinkPwdUtil;

/**
 * 身高仪数据解析
 */
public class HeightDevice {
    private String TAG = HeightDevice.class.getName();
    private OnSettingUnit mOnSettingUnit;
    private onNotifyData mOnNotifyData;
    private byte[] CID;
    private final byte setYes = 0;
    private final byte setNo = 1;
    private final byte setErr = 2;
    private static String mMac;
    /**
     * -1 can never equal a masked byte (0..255), so the first packet received is always parsed.
     */
    private int mOldNumberId = -1;
    /**
     * Bound to the main looper; runOnMainThread uses it to post callbacks from other threads.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());

    public interface onNotifyData {
        default void onData() {
        }

        default void getErr(byte err) {
        }

        default void height(int sk, int sk1, int sd, int kg, int kg1, int c) {
        }
    }

    /**
     * 广播数据接收
     *
     * @param appId
     * @param typeId
     * @param productCode
     * @param data
     */
    public void onNotifyData(int appId, int typeId, int productCode, byte[] data) {
        if (data == null || data.length < 20)
            return;
        // The checksum byte is sign-extended to int. cmdSum's byte result is sign-extended the
        // same way in the comparison, so both sides range over -128..127.
        int sum = data[9];
        byte[] notifyData = new byte[10];
        System.arraycopy(data, 10, notifyData, 0, 10);
        // The sum wraps as a byte: payload bytes totalling 300 give 44, so data[9] must be 44 for
        // the packet to pass.
        if (sum != cmdSum(notifyData)) {
            return;
        }

        if (mOnNotifyData != null) {
            // Fires for every packet that passes the checksum, including repeats, and runs on the
            // caller's thread rather than through runOnMainThread.
            mOnNotifyData.onData();
        }

        // Only the immediately previous number is remembered, so packets alternating between two
        // numbers are each parsed.
        int numberId = 0xff & notifyData[0];

        // 同一编号的广播只解析一次
        if (mOldNumberId != numberId) {
            mOldNumberId = numberId;

            byte[] date = AiLinkPwdUtil.decryptBroadcast(appId, typeId, productCode, notifyData);

            BleLog.i(TAG, "接收到的数据:" + BleStrUtils.byte2HexStr(date));
            // Any key other than 0xff or 1 is ignored, but its number has already been recorded.
            int key = 0xff & date[1];
            if (key == 0xff) {
                getErr(date);
            } else if (key == 1) {
                height(date);
            }

        }

    }

    private static byte cmdSum(byte[] valueAry) {
        byte sum = 0;
        for (int i = 0; i < valueAry.length; i++) {
            sum += valueAry[i];
        }
        return sum;
    }


    /**
     * 身高解析
     *
     * @param date
     */
    private void height(byte[] date) {
        // The height is a big-endian 16-bit raw value from date[2..3]; for example 0x06, 0xB4
        // gives 1716.
        int sk = (0xff & date[2]) << 8;
        sk = sk + (0xff & date[3]);
        int kg = 0, c = -1, sd = 0xf & date[4];
        // For example, date[4] = 0x12 gives sd = 2 (the "ft-in" label) and sk1 = 1.
        int sk1 = (0xf0 & date[4]) >> 4;
        String unit;
        switch (sd) {
            case 0:
            // An unknown sd code falls back to "cm", but only for the log label; the callback
            // still receives the raw sd.
            default:
                unit = "cm"; //公分
                break;
            case 1:
                unit = "inch"; //英寸
                break;
            case 2:
                unit = "ft-in";
                break;
        }
        String unitBody = "";
        // The weight path reads up to date[7], so it needs at least 8 bytes.
        if (date.length > 5) {
            kg = (0xff & date[5]) << 8;
            kg = kg + (0xff & date[6]);
            int body_compute = 0xf & date[7];
            // body_compute is the low nibble and body_Diff is the top three bits of date[7]; bit 4
            // is unused. A code above 5 leaves the log label empty.
            int body_Diff = (0xe0 & date[7]) >> 5;
            switch (body_compute) {
                case 0:
                    unitBody = "kg";
                    break;
                case 1:
                    unitBody = "斤";
                    break;
                case 2:
                    unitBody = "lb";
                    break;
                case 3:
                    unitBody = "oz";
                    break;
                case 4:
                    unitBody = "st";
                    break;
                case 5:
                    unitBody = "g";
                    break;
            }
            // These copies are needed because the anonymous Runnable can capture only effectively
            // final locals.
            final int sk2 = sk;
            final int finalKg = kg;
            final int finalSd = sd;
            final int finalSk = sk1;
            final int finalBody_Diff = body_Diff;
            final int finalBody_compute = body_compute;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnNotifyData != null)
                        mOnNotifyData.height(sk2, finalSk, finalSd, finalKg, finalBody_Diff, finalBody_compute);
                }
            });

            BleLog.i(TAG, "当前身高:" + sk + unit + "\n" + "当前体重:" + kg + unitBody + "\n" + " 小数位");
        } else {
            final int sk3 = sk;
            final int finalSd1 = sd;
            final int finalSk1 = sk1;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnNotifyData != null)
                        mOnNotifyData.height(sk3, finalSk1, finalSd1, -1, -1, c);
                }
            });

            BleLog.i(TAG, "当前身高:" + sk + unit + "\n" + "当前体重:-1\n");
        }

    }

    /**
     * 是否错误
     *
     * @param date
     */
    private void getErr(byte[] date) {
        // This is only reached when date[1] is 0xff, so as a signed byte err is always -1.
        byte err = date[1];
        BleLog.i(TAG, "错误码:" + err + "=>测量失败");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mOnNotifyData != null)
                    mOnNotifyData.getErr(err);
            }
        });
    }


    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnSettingUnit(OnSettingUnit onSettingUnit) {
        mOnSettingUnit = onSettingUnit;
    }

    //切换主线程发送数据
    private void runOnMainThread(Runnable runnable) {
        // On the main thread the callback runs synchronously. Otherwise it is posted and runs
        // later, reading mOnNotifyData at that moment.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            threadHandler.post(runnable);
    }
}
