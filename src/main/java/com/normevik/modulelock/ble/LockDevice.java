/*
 * Builds command frames for a Bluetooth lock, sends them through the connected BleDevice, and
 * decodes the lock's replies into listener callbacks. A single static instance is kept per
 * BleDevice. Outgoing payloads go out either as SendBleBean, with no channel id, or as
 * SendMcuBean, tagged with the two-byte CID taken from mType. Every send passes through sendData,
 * which also reports onSendStatus(true). Replies that match mType enter onNotifyData and are
 * routed on their first byte by dataCheck; 0x34 and 0x36 frames enter onNotifyDataA6. Multi-frame
 * reads (lock users, normal and error logs) use mHandler timeouts keyed by the reply opcode, which
 * each frame restarts and the last frame cancels. User sync keeps a half-built LockKeyBean between
 * its first and second frames.
 */
package com.normevik.modulelock.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.normevik.bluetoothlib.device.AiLinkBleCheckUtil;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleCompanyListener;
import com.normevik.bluetoothlib.listener.OnBleKeyListener;
import com.normevik.bluetoothlib.listener.OnBleUnlockingMethod;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.utils.BleDataUtils;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulelock.utils.LockTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 蓝牙数据收发工具类
 */
public class LockDevice extends BaseBleDeviceData {
    private String TAG = LockDevice.class.getName();
    private static LockDevice mDevice;
    private static BleDevice mBleDevice;
    /**
     * Two-byte big-endian channel id built from mType in init(); every SendMcuBean command carries
     * it, so it must be set before the first send.
     */
    private byte[] CID;
    /**
     * Also the filter value in onNotifyData: notifications whose type differs from 11 are ignored
     * by this class.
     */
    private int mType = 11;//配置
    /**
     * Receives frames dataCheck has no parser for, plus the error byte of 0xff frames.
     */
    private OnNotifyData mOnNotifyData;//此回调的数据不做处理
    /**
     * Delay in milliseconds before a multi-frame read is reported as timed out; each arriving
     * frame of that read restarts the full 3000 ms.
     */
    private int mOutTime = 3000;//接受最大超时时间

    /**
     * @param device
     * @return
     */
    public static LockDevice init(BleDevice device) {
        // Creation and swapping of the shared instance is serialized on the BleDevice class
        // object, so two threads cannot build competing instances.
        synchronized (BleDevice.class) {
            // The same device reuses the current instance, or rebuilds it after clear() nulled it.
            // A different device always gets a fresh LockDevice, which also replaces the static
            // mBleDevice.
            if (mBleDevice == device) {
                if (mDevice == null) {
                    mDevice = new LockDevice(device);
                }
            } else {
                mDevice = new LockDevice(device);
            }
        }
        return mDevice;
    }

    /**
     * Returns null before the first init and again after clear(), which onDisConnected calls;
     * callers must check.
     */
    public static LockDevice getInstance() {
        return mDevice;
    }

    /**
     * The constructor records the device statically and builds the CID before its first send. It
     * then requests the BLE version right away, so every new instance starts with one outgoing
     * frame.
     */
    private LockDevice(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
        init();
        //获取蓝牙版本
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    private void init() {
        CID = new byte[2];
        // With mType = 11 this yields CID = {0x00, 0x0B}: the high byte is (11 >> 8) & 0xff = 0
        // and the low byte is 11 & 0xff = 0x0B.
        CID[0] = (byte) ((mType >> 8) & 0xff);
        CID[1] = (byte) ((mType) & 0xff);
        L.i(TAG, "" + BleStrUtils.byte2HexStr(CID));
    }

    public void disconnect() {
        if (null != mBleDevice) {
            mBleDevice.disconnect();
        }
    }

    /**
     * Drops the static instance and the log listener, so later getInstance() calls return null.
     * Other listeners stay on this object until it is garbage collected.
     */
    public void clear() {

        if (mDevice != null) {
            mOnLockLogListener = null;
            mDevice = null;
        }

    }

    /**
     * Any disconnect discards the singleton, so the next connection must call init again.
     */
    @Override
    public void onDisConnected() {
        super.onDisConnected();
        L.i(TAG, "");
        clear();
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        // Only frames tagged with this device's type are decoded; dataCheck runs on the calling
        // thread, and only some of its callbacks are re-posted to the main thread.
        if (mType == type) {
            String s = BleStrUtils.byte2HexStr(data);
            L.i(TAG, "接收到的数据:" + s);
            dataCheck(data);
            // Every decoded reply reports onSendStatus(false), the receive half of the busy flag
            // that sendData sets to true.
            runOnMainThread(() -> {
                if (mOnSendReceiveListener != null) {
                    mOnSendReceiveListener.onSendStatus(false);
                }
            });
        }

    }

    @Override
    public void onNotifyDataA6(byte[] data) {
        // A zero-length frame has no command byte to switch on.
        if (data == null || data.length < 1) {
            return;
        }
        // Command byte 0x34 carries sub-commands in data[1]: 0x01 unlock methods, 0x02 remote SN
        // bind result, 0x04 BLE SN. Other sub-values are ignored.
        switch (data[0]) {
            case (byte) 0x34:
                if (data.length < 2) {
                    break;
                }
                if (data[1] == 0x01) {
                    getUnlockingMethod(data);
                } else if (data[1] == 0x02) {
                    getRemoteControlSn(data);
                } else if (data[1] == 0x04) {
                    //蓝牙SN
                    getBleSn(data);
                }
                break;
            // The lock type is read from data[2] in deviceInfo, which also ignores frames shorter
            // than three bytes.
            case (byte) 0x36://设备信息
                deviceInfo(data);
                break;
        }
    }

    /**
     * 获取开锁支持方式
     */
    public void getUnlockingMethod() {
        SendBleBean sendBleBean = new SendBleBean();
        // The two-byte request 0x34 plus the method sub-command; the reply comes back through
        // onNotifyDataA6 to getUnlockingMethod.
        sendBleBean.setHex(new byte[]{0x34, LockBleConfig.LOCK_UNLOCKING_METHOD});
        sendData(sendBleBean);
    }

    /**
     * 设置遥控sn绑定
     *
     * @param address 绑定的用户ID
     * @param open    true:开锁，false:锁门
     */
    public void setSn(byte[] sn, int address, boolean open) {
        // The user address is packed big-endian into two bytes, so only its low 16 bits survive;
        // for example 300 becomes 0x01, 0x2C.
        byte[] addressArray = new byte[2];
        addressArray[0] = (byte) ((address >> 8) & 0xff);
        addressArray[1] = (byte) (address & 0xff);
        // Layout is [0x34, 0x02, action, 0x03, sn..., addrHi, addrLo]; a 6-byte sn gives 4 + 6 + 2
        // = 12 bytes. An empty sn still sends a 6-byte frame.
        byte[] cmd = new byte[4 + sn.length + addressArray.length];
        cmd[0] = 0x34;
        cmd[1] = 0x2;
        // The action byte is inverted relative to the flag: open = true sends 0x00 and open =
        // false sends 0x01.
        if (open) {
            cmd[2] = 0x00;
        } else {
            cmd[2] = 0x01;
        }
        cmd[3] = 0x03;
        System.arraycopy(sn, 0, cmd, 4, sn.length);
        System.arraycopy(addressArray, 0, cmd, sn.length + 4, addressArray.length);

        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(cmd);
        sendData(sendBleBean);
    }

    /**
     * 获取遥控
     */
    public void getSn() {
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(new byte[]{0x34, LockBleConfig.LOCK_GET_SN_CODE});
        sendData(sendBleBean);
    }

    /**
     * 获取设备信息（蓝牙模块供应商，锁类型）
     */
    public void getDeviceInfo() {
        L.i(TAG, "");
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(BleSendCmdUtil.getInstance().getDeviceInfo());
        sendData(sendBleBean);
    }

    /**
     * 生成一次性密码，数据长度不足时返回null
     *
     * @param state  状态
     * @param random random
     * @param amount amount
     */
    public static byte[] getOnePassword(byte[] state, byte[] random, int amount) {
        // Needs at least 3 random bytes and a 16-byte state, otherwise returns null before any
        // work. The result is 6 bytes: byte 0 is the low 8 bits of amount, and the rest are single
        // decimal digits derived from the encrypted time block.
        if (random.length < 3 || state.length < 16) {
            return null;
        }
        // Uses the phone clock at call time, so the lock must share the same minute-level time
        // (see setSynTime) for the code to match.
        List<Integer> timeList = BleDataUtils.getInstance().getTimeList(System.currentTimeMillis(), false);
        byte[] time = BleDataUtils.getInstance().getCurrentTime(timeList);
        byte[] temp = new byte[8];
        // The 8-byte block interleaves time and random bytes: t0, r0, t1, r1, t2, r2, t3, t4. Only
        // the first three random bytes are used.
        temp[0] = time[0];
        temp[1] = random[0];
        temp[2] = time[1];
        temp[3] = random[1];
        temp[4] = time[2];
        temp[5] = random[2];
        temp[6] = time[3];
        temp[7] = time[4];
        // The block is encrypted with state as the key; each output byte is then reduced to one
        // digit by the loops below.
        byte[] signature = AiLinkBleCheckUtil.bleEncrypt(state, temp);
        byte[] p_msg = new byte[signature.length];
        byte[] p_msg_sum = new byte[signature.length];
        byte[] p_msg_sum2 = new byte[signature.length];
        byte[] o_pwd = new byte[6];
        for (int i = 0; i < signature.length; i++) {
            // Each byte is offset by amount modulo 256; for example 0xF0 (240) + 20 = 260, and 260
            // & 0xff = 4.
            p_msg[i] = (byte) (((signature[i] & 0xff) + amount) & 0xff);
        }
        for (int i = 0; i < signature.length; i++) {
            p_msg_sum[i] = (byte) (p_msg[i] & 0xff);
            // Sums the hundreds, tens and units digits of the 0..255 value, giving at most 2 + 9 +
            // 9 = 20; for example 199 becomes 1 + 9 + 9 = 19.
            p_msg_sum[i] = (byte) ((p_msg_sum[i] & 0xff) / 100 % 10 + (p_msg_sum[i] & 0xff) / 10 % 10 + (p_msg_sum[i] & 0xff) % 10);
        }
        for (int i = 0; i < signature.length; i++) {
            // Keeps the last digit of that sum, so 19 becomes 9 and every entry lands in 0..9.
            p_msg_sum2[i] = (byte) ((p_msg_sum[i] & 0xff) % 10);
        }
        // The first output byte repeats amount itself, so the receiver can reverse the offset.
        o_pwd[0] = (byte) (0xFF & amount);
        if (p_msg_sum2.length - 3 >= 0) {
            // Digits from index 3 of the digit array fill the output from position 1 onward; the
            // first three digits are never used.
            System.arraycopy(p_msg_sum2, 3, o_pwd, 1, p_msg_sum2.length - 3);
        }
        return o_pwd;
    }

    /**
     * 获取蓝牙版本
     *
     * @param version 版本
     */
    public void getVersion(String version) {
        // An empty or null version means a version request is sent. Any other value is only stored
        // on the device and nothing is sent.
        if (TextUtils.isEmpty(version)) {
            sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
        } else {
            mBleDevice.setVersion(version);
        }
    }

    /**
     * 获取电池状态
     */
    public void getMcuBatteryStatus() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getMcuBatteryStatus()));
    }

    /**
     * 恢复蓝牙码
     */
    public void setBindingCode() {
        SendMcuBean bean = new SendMcuBean();
        // A one-byte MCU payload on the CID channel; the lock answers with opcode 0x02, which
        // getBindingCode decodes.
        bean.setHex(CID, new byte[]{LockBleConfig.BINDING_CODE});
        sendData(bean);
    }


    /**
     * 按键获取蓝牙码
     */
    public void setBindingBtn() {
        SendMcuBean bean = new SendMcuBean();
        // Same frame shape as setBindingCode but with the BINDING byte; a two-byte 0x02 reply
        // leads to onBtn rather than onCode.
        bean.setHex(CID, new byte[]{LockBleConfig.BINDING});
        sendData(bean);
    }

    /**
     * 设置蓝牙绑定结果
     *
     * @param i 0: 绑定成功，1:绑定失败
     */
    public void setBindingResult(int i) {
        SendMcuBean bean = new SendMcuBean();
        // The result is sent as a raw byte after opcode 0x03, so values outside 0..255 are
        // truncated.
        byte[] data = new byte[]{0x03, (byte) i};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 设置锁门，开门都调用此函数
     *
     * @param open true:开锁，false:锁门
     */
    public void setLockOpen(boolean open) {
        SendMcuBean bean = new SendMcuBean();
        // The open/close command is [0x04, 0x01, 0, 0, action]; only the last byte changes, 0x00
        // to open and 0x01 to lock. The reply comes back as opcode 0x04 to getLockOpen.
        byte[] data = new byte[]{0x04, 0x01, 0x00, 0x00, 0x00};
        if (open) {
            data[4] = 0x00;
        } else {
            data[4] = 0x01;
        }
        bean.setHex(CID, data);
        L.i(TAG, "" + BleStrUtils.byte2HexStr(CID));
        sendData(bean);
    }


    /**
     * 设置-> 添加用户第一条协议
     *
     * @param type         密码类型，0：指纹密码，1：随机密码
     * @param password     密码值，type为0时，password高4位表示指纹存储ID，低2位为随
     *                     机数，type为1时，password高4为无用值，填充0xff，密码值为
     *                     随机密码，
     *                     如密码为123456，则应填充0x01e240，固定为6位，不足6位在
     *                     后面填充0xff
     * @param validityType 0x01 指定时间，0x05 循环时间，其他保留
     */
    private void setLockAddUserOne(int type, int password, int validityType) {
        SendMcuBean bean = new SendMcuBean();
        // Template [0x05, 0x01, type, 0xff, 0xff, pw2, pw1, pw0, validity]; bytes 3 and 4 always
        // stay 0xff and the password occupies bytes 5 to 7.
        byte[] data = new byte[]{0x05, 0x01, 0, (byte) 0xff, (byte) 0xff, 0, 0, 0, 0};
        data[2] = (byte) type;
        // The password bytes are written only when type is 0; any other type fills bytes 5 to 7
        // with 0xff regardless of the password given.
        if (type == 0) {
            // Values up to 999999 fit in 24 bits; 123456 becomes 0x01, 0xE2, 0x40. Larger values
            // only log an error and leave zeros while the frame is still sent.
            if (password <= 999999) {
                data[5] = (byte) ((password >> 16) & 0xff);
                data[6] = (byte) ((password >> 8) & 0xff);
                data[7] = (byte) ((password) & 0xff);
            } else {
                L.e(TAG, "");
            }
        } else {
            data[5] = (byte) 0xff;
            data[6] = (byte) 0xff;
            data[7] = (byte) 0xff;
        }
        // The validity byte tells the lock whether the second frame carries absolute dates
        // (setLockAddUserTwo) or a cycle (the babysitter variant).
        data[8] = (byte) validityType;
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 添加用户第二条协议 (一级)
     *
     * @param start        0年，1月，2日，3时，4分
     * @param stop         0年，1月，2日，3时，4分
     * @param validityType 0x01 指定时间，0x05 循环时间，其他保留
     */
    private void setLockAddUserTwo(List<Integer> start, List<Integer> stop, int validityType) {
        //保姆模式，循环时间
        if (validityType == 0x05) {
            // Cycle-type keys (0x05) get their second frame from setLockAddUserTwoBabySitter, so
            // this method must send nothing for them.
            return;
        }
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[12];
        data[0] = 0x05;
        data[1] = 0x02;
        // Start fields are written from index 2, one byte each; with five-element lists, start
        // fills bytes 2 to 6 and stop fills bytes 7 to 11 of the 12-byte frame.
        int index = 2;
        for (int i = 0; i < start.size(); i++) {
            int startItem = start.get(i);
            if (i == 0) {
                // A start year of zero or less aborts silently, so the lock then receives the
                // first add-user frame without a second one.
                if (startItem <= 0) {
                    return;
                } else if (startItem >= 2000) {
                    // Full years are reduced to two digits; 2024 is written as 24, while values
                    // already under 2000 are written unchanged.
                    startItem = startItem - 2000;
                    data[i + index] = (byte) startItem;
                } else {
                    data[i + index] = (byte) startItem;
                }
            } else {
                data[i + index] = (byte) startItem;
            }
        }
        // The stop block begins right after however many start fields were written, so list
        // lengths decide the byte positions.
        index += start.size();
        for (int i = 0; i < stop.size(); i++) {
            int stopItem = stop.get(i);
            if (i == 0) {
                if (stopItem <= 0) {
                    // A stop year of zero or less also aborts before anything is sent.
                    return;
                } else if (stopItem >= 2000) {
                    stopItem = stopItem - 2000;
                    data[i + index] = (byte) stopItem;
                } else {
                    data[i + index] = (byte) stopItem;
                }
            } else {
                data[i + index] = (byte) stopItem;
            }
        }
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 添加用户第二条协议 （保姆模式）
     *
     * @param start        0时，1分
     * @param stop         0时，1分
     * @param repeat       0：无效情况，1：一次性，2：周循环，3：月循环
     * @param repeatList   重复可用时间
     * @param validityType 0x01 指定时间，0x05 循环时间，其他保留
     */
    private void setLockAddUserTwoBabySitter(List<Integer> start, List<Integer> stop, int repeat, List<Integer> repeatList, int validityType) {
        //保姆模式，循环时间
        if (validityType != 0x05) {
            // Only cycle-type keys are handled here; setLockAddUser calls both variants, and
            // exactly one of them proceeds.
            return;
        }
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[12];
        data[0] = 0x05;
        data[1] = 0x02;
        // Start fields go to bytes 2 and 3 and stop fields to bytes 4 and 5, which assumes
        // setLockAddUser trimmed both lists down to two entries.
        for (int j = 0; j < start.size(); j++) {
            int startItem = start.get(j);
            if (j == 0) {
                data[j + 2] = (byte) startItem;
            } else {
                data[j + 2] = (byte) startItem;
            }
        }
        // 结束时间固定从第4字节开始
        for (int j = 0; j < stop.size(); j++) {
            int stopItem = stop.get(j);
            if (j == 0) {
                data[j + 4] = (byte) stopItem;
            } else {
                data[j + 4] = (byte) stopItem;
            }
        }
        // Repeat code at byte 6: 2 builds a weekly mask in byte 7, and 3 builds month masks in
        // bytes 7 to 11. Any other value leaves those bytes zero.
        data[6] = (byte) repeat;
        int day = 0;
        // Weekly mask: day n sets bit n-1, so {1, 3, 5} gives 1 + 4 + 16 = 21. A duplicate day
        // adds its bit twice and carries into the next bit.
        if (repeat == 2) {
            for (Integer integer : repeatList) {
                if (integer == 1) {
                    day++;
                } else {
                    day += Math.pow(2, (integer - 1));
                }
            }
            data[7] = (byte) day;
        } else if (repeat == 3) {
            int day1 = 0;
            int day2 = 0;
            int day3 = 0;
            int day4 = 0;
            for (Integer integer : repeatList) {
                if (integer <= 7) {
                    if (integer == 1) {
                        day++;
                    } else {
                        day += Math.pow(2, (integer - 1));
                    }
                } else if (integer <= 14) {
                    Integer day5 = integer - 7;
                    if (day5 == 1) {
                        day1++;
                    } else {
                        day1 += Math.pow(2, (day5 - 1));
                    }
                } else if (integer <= 21) {
                    Integer day5 = integer - 14;
                    if (day5 == 1) {
                        day2++;
                    } else {
                        day2 += Math.pow(2, (day5 - 1));
                    }
                } else if (integer <= 28) {
                    Integer day5 = integer - 21;
                    if (day5 == 1) {
                        day3++;
                    } else {
                        day3 += Math.pow(2, (day5 - 1));
                    }
                } else if (integer <= 31) {
                    Integer day5 = integer - 28;
                    if (day5 == 1) {
                        day4++;
                    } else {
                        day4 += Math.pow(2, (day5 - 1));
                    }
                } else if (integer == 32) {
                    // Value 32 sets bit 7 of byte 11, the same bit getSynMcuUser reads back as 32.
                    day4 += Math.pow(2, 7);
                }
            }
            data[7] = (byte) day;
            data[8] = (byte) day1;
            data[9] = (byte) day2;
            data[10] = (byte) day3;
            data[11] = (byte) day4;
        }
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 设置添加用户
     *
     * @param lockKeyBean LockKeyBean
     */
    public void setLockAddUser(LockKeyBean lockKeyBean) {
        L.i(TAG, "添加用户(开锁方式)");
        int type = lockKeyBean.getKeyType();
        int password = lockKeyBean.getPassword();
        int validityType = lockKeyBean.getValidTimeType();
        int repeat = lockKeyBean.getRepeat();
        List<Integer> list0;
        List<Integer> list1;
        // For cycle keys the first three entries of each time list are removed so only the
        // trailing fields remain, matching the two-byte start and stop slots of the babysitter
        // frame.
        if (validityType == 0x05) {
            list0 = BleDataUtils.getInstance().getTimeList(lockKeyBean.getStartTime(), false);
            list0.remove(0);
            list0.remove(0);
            list0.remove(0);
            list1 = BleDataUtils.getInstance().getTimeList(lockKeyBean.getStopTime(), false);
            list1.remove(0);
            list1.remove(0);
            list1.remove(0);
        } else {
            list0 = BleDataUtils.getInstance().getTimeList(lockKeyBean.getStartTime(), false);
            list1 = BleDataUtils.getInstance().getTimeList(lockKeyBean.getStopTime(), false);
        }
        List<Integer> repeatList = lockKeyBean.getRepeatList();
        // The first frame must go before the second; the two second-frame builders check
        // validityType, so only one of them sends.
        setLockAddUserOne(type, password, validityType);
        setLockAddUserTwo(list0, list1, validityType);
        setLockAddUserTwoBabySitter(list0, list1, repeat, repeatList, validityType);
    }

    /**
     * 取消注册模式
     */
    public void setLockCancelUser(){
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.LOCK_CANCEL_USER};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 删除一个用户
     *
     * @param type 密码类型，0：指纹密码，1：随机密码，2、蓝牙密码
     * @param id   用户ID，0-65535，手机ID值填写0
     */
    public void setLockDeleteUser(int type, int id) {
        setLockDeleteUser(type, id, true);
    }

    /**
     * 删除一个用户
     *
     * @param type   密码类型，0：指纹密码，1：随机密码，2、蓝牙密码
     * @param id     用户ID，0-65535，手机ID值填写0
     * @param delete true: 删除，false:清空
     */
    public void setLockDeleteUser(int type, int id, boolean delete) {
        SendMcuBean bean = new SendMcuBean();
        // Frame [0x07, type, idHi, idLo, mode]; id 300 gives 0x01, 0x2C, and mode is 0x00 to
        // delete or 0x01 to clear. The reply opcode 0x07 is reported through onSettingResult.
        byte[] data = new byte[]{0x07, (byte) type, 0x00, 0x00, 0x00};
        data[2] = (byte) ((id >> 8) & 0xff);
        data[3] = (byte) (id & 0xff);
        if (delete) {
            data[4] = 0x00;
        } else {
            data[4] = 0x01;
        }
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 删除所有用户
     */
    public void setLockClearUser() {
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.LOCK_CLEAR_USER};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 初始化锁参数
     */
    public void setLockInit() {
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.LOCK_INIT};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 读取开锁记录
     */
    public void setReadLog() {
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.READ_LOG};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 读取异常开锁记录
     */
    public void setReadErrLog() {
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.READ_ERR_LOG};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 同步时间
     */
    public void setSynTime() {
        // Copied into a new list so the weekday can be appended without changing whatever list the
        // utility returned.
        List<Integer> list = new ArrayList<>(BleDataUtils.getInstance().getCurrentTimeList());
        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // Converts Calendar's Sunday = 1 ... Saturday = 7 into Monday = 1 ... Sunday = 7; for
        // example Calendar MONDAY (2) becomes 1 and SUNDAY (1) becomes 7.
        if (week == 1) {
            week = 7;
        } else {
            week -= 1;
        }
        list.add(week);
        byte[] newTime = BleDataUtils.getInstance().getCurrentTime(list);
        byte[] cmd = new byte[newTime.length + 1];
        // Opcode 0x0c followed by the encoded time with weekday; the reply 0x0c is reported
        // through onSettingResult.
        cmd[0] = 0x0c;
        System.arraycopy(newTime, 0, cmd, 1, newTime.length);

        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, cmd);
        sendData(bean);
    }

    /**
     * 读取锁内用户
     */
    public void getSynMcuUser() {
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.SYN_MCU_USER};
        bean.setHex(CID, data);
        sendData(bean);
        // Resets the count and any half-built user from a previous sync, so frames from an earlier
        // read cannot pair with the new one.
        mLockKeySize = 0;
        mLockKeyBean = null;
        // Starts the 3000 ms timeout for the whole sync; every 0x0d reply restarts it, and the
        // final 0xff frame removes it.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_SYN_USER, mOutTime);
    }

    /**
     * 删除开锁记录(用于日志上报)
     */
    public void deleteLockLog(int requestLogType) {
        setLockLogOperating(requestLogType, 0);
    }

    /**
     * 取消日志上报
     *
     * @param requestLogType
     */
    public void cancelLockLog(int requestLogType) {
        setLockLogOperating(requestLogType, 1);
    }

    private void setLockLogOperating(int requestLogType, int operatingType) {
        // Frame [0x10, logType, operation] with operation 0 to delete and 1 to cancel; the lock
        // echoes the type and operation in its 0x10 reply.
        byte[] data = new byte[]{0x10, (byte) requestLogType, 0x00};
        data[1] = (byte) requestLogType;
        data[2] = (byte) operatingType;//1取消 0删除
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 读取锁的当前状态
     */
    public void getLockStatus() {
        L.i(TAG, "获取锁当前的状态");
        SendMcuBean bean = new SendMcuBean();
        byte[] data = new byte[]{LockBleConfig.LOCK_STATUS};
        bean.setHex(CID, data);
        sendData(bean);
    }

    /**
     * 内部数据判断
     *
     * @param data
     */
    private void dataCheck(byte[] data) {
        // Routes by the reply opcode in data[0]; opcodes without a parser, including 0x03, 0x0e
        // and 0x0f, fall through to the raw onNotifyData callback.
        switch (data[0]) {
            case (byte) 0xff://错误返回
                getErr(data);
                break;
            case (byte) 0x02://设置-> 获取开锁蓝牙码
                getBindingCode(data);
                break;
            case (byte) 0x04://设置门锁开门
                getLockOpen(data);
                break;
            case (byte) 0x05://设置-> 设置添加用户
                getLockAddUser(data);
                break;
            case (byte) 0x06://设置-> 设置取消注册模式
            case (byte) 0x07://设置-> 删除密码（所有或一条）
            case (byte) 0x08://设置-> 初始化锁参数
            case (byte) 0x09:
            case (byte) 0x0c://设置->同步锁端时间
                // Opcodes 0x06, 0x07, 0x08, 0x09 and 0x0c share one success/fail shape, so callers
                // tell them apart by the id passed to onResult.
                getSettingResult(data);//设置结果
                break;
            case (byte) 0x0d://设置-> 同步锁端用户
                // The opcode doubles as the Handler message code (0x0d = 13 = MSG_WHAT_SYN_USER),
                // so each frame removes the pending timeout and re-arms it.
                mHandler.removeMessages(data[0]);
                mHandler.sendEmptyMessageDelayed(data[0], mOutTime);
                getSynMcuUser(data);//同步锁端用户
                break;
            case (byte) 0x0a://设置-> 读取开锁日志
                // 0x0a = 10 = MSG_WHAT_LOG; the first log frame starts this timeout even though
                // setReadLog itself posts none.
                mHandler.removeMessages(data[0]);
                mHandler.sendEmptyMessageDelayed(data[0], mOutTime);
                getReadLog(data);//读取开锁记录
                break;
            case (byte) 0x0b://设置-> 读取异常开锁日志
                // 0x0b = 11 = MSG_WHAT_ERR_LOG, re-armed on every error-log frame in the same way.
                mHandler.removeMessages(data[0]);
                mHandler.sendEmptyMessageDelayed(data[0], mOutTime);
                getReadErrLog(data);//读取异常开锁记录
                break;
            case (byte) 0x11://锁状态获取
                getLockStatus(data);
                break;
            case (byte) 0x03:
            case (byte) 0x0e:
            case (byte) 0x0f:
            default:
                // Unparsed frames are handed on unchanged and on the main thread, tagged with
                // mType.
                runOnMainThread(() -> {
                    if (mOnNotifyData != null) {
                        mOnNotifyData.onData(data, mType);
                    }
                });
                break;

            case (byte) 0x10://日志操作(删除，取消)
                // Parsed and delivered on the calling thread, unlike settings results, which are
                // posted to the main thread.
                getLockLogOperating(data);
                break;
        }
    }

    /**
     * 设备信息
     *
     * @param data 返回数据
     */
    private void deviceInfo(byte[] data) {
        // The lock type is the unsigned value of byte 2; byte 1 is not read.
        if (data.length >= 3) {
            int type = data[2] & 0xff;
            if (null != mOnOpenLockListener) {
                mOnOpenLockListener.onLockType(type);
            }
        }
    }

    /**
     * 日志操作(删除，取消)
     *
     * @param data
     */
    private void getLockLogOperating(byte[] data) {
        // Needs type, operation and result bytes after the opcode; shorter frames are dropped
        // without a callback.
        if (data.length < 4) {
            return;
        }
        int type = data[1] & 0xff;//删除日志类型
        int code = data[2] & 0xff;//日志控制
        int result = data[3] & 0xff;
        boolean b = true;
        // A result of 0 means success; every non-zero byte is reported as failure.
        if (result == 0) {
            b = true;
        } else {
            b = false;
        }
        if (null != mOnLockLogListener) {
            // Operation 0 means delete; every other value is reported as a cancel.
            if (code == 0) {
                mOnLockLogListener.deleteLockLog(type, b);
            } else {
                mOnLockLogListener.cancelLockLog(type, b);
            }
        }
    }

    /**
     * 锁状态获取
     *
     * @param data
     */
    private void getLockStatus(byte[] data) {
        // The status is byte 1 taken unsigned and passed on without interpretation.
        if (data.length >= 2) {
            int type = data[1] & 0xff;//锁状态
            if (null != mOnOpenLockListener) {
                mOnOpenLockListener.onLockStatus(type);
            }
        }
    }

    //锁内用户数量
    private int mLockKeySize;
    //设置-> 同步锁端用户
    private LockKeyBean mLockKeyBean = null;

    /**
     * 同步锁端用户
     *
     * @param data
     */
    private void getSynMcuUser(byte[] data) {
        // Accepts a two-byte status frame or a record frame of at least 9 bytes; frames of 3 to 8
        // bytes are ignored.
        if (data.length < 9 && data.length != 2) {
            return;
        }
        int type;
        // Short frames hold only the record type at byte 1. Longer ones hold a big-endian user
        // count at bytes 1 and 2 (for example 0x00, 0x05 gives 5) and the type at byte 3.
        if (data.length == 2) {
            type = data[1] & 0xff;
        } else {
            mLockKeySize = ((data[1] & 0xff) << 8) + (data[2] & 0xff);
            type = data[3] & 0xff;
        }
        switch (type) {
            // 0xfe drops any half-built user; no callback is made and the timeout keeps running.
            case 0xfe://不存在错误
                L.i(TAG, "");
                mLockKeyBean = null;
                break;
            case 0x01://设置->添加用户第一条返回协议
                // The first record needs 11 bytes: key type at 4, user id at bytes 5 and 6, a
                // 24-bit password at bytes 7 to 9, and validity at 10.
                if (data.length < 11) {
                    return;
                }
                int keyType = data[4] & 0xff;
                int id = ((data[5] & 0xff) << 8) + (data[6] & 0xff);
                int password = ((data[7] & 0xff) << 16) + ((data[8] & 0xff) << 8) + ((data[9] & 0xff));
                int validityType = data[10] & 0xff;
                // Starts a pending user that only the next type-2 frame completes and delivers.
                mLockKeyBean = new LockKeyBean();
                mLockKeyBean.setKeyType(keyType);
                mLockKeyBean.setUserId(id);
                mLockKeyBean.setPassword(password);
                mLockKeyBean.setValidTimeType(validityType);
                break;
            case 0x02://设置->添加用户第二条返回协议
                // A second frame with no pending first frame is discarded, which keeps records
                // from pairing with the wrong user.
                if (mLockKeyBean == null || data.length < 9) {
                    return;
                }
                int repeat;
                List<Integer> startList = new ArrayList<>();
                List<Integer> stopList = new ArrayList<>();
                List<Integer> repeatList = new ArrayList<>();

                int validityType1 = mLockKeyBean.getValidTimeType();
                // For cycle keys the lock sends only hour and minute, so a fixed 2000-01-01 date
                // is supplied to turn them into timestamps.
                if (validityType1 == 0x05) {     //保姆模式
                    startList.add(2000);
                    startList.add(1);
                    startList.add(1);
                    startList.add(data[4] & 0xff);
                    startList.add(data[5] & 0xff);
                    stopList.add(2000);
                    stopList.add(1);
                    stopList.add(1);
                    stopList.add(data[6] & 0xff);
                    stopList.add(data[7] & 0xff);
                    repeat = data[8] & 0xff;
                    // Weekly cycle: bits 0 to 6 of byte 9 map to days 1 to 7; for example 0x15
                    // gives days 1, 3 and 5.
                    if (repeat == 0x02) {//周循环
                        if (data.length < 10) {
                            return;
                        }
                        repeatList = new ArrayList<>();
                        int byteCycle = data[9] & 0xff;
                        for (int i = 0; i < 7; i++) {
                            int a = (byteCycle >> i) & 0x01;
                            if (a == 1) {
                                repeatList.add(i + 1);
                            } else {
                                L.i(TAG, "" + i + "");
                            }
                        }
                    } else if (repeat == 0x03) {//月循环
                        if (data.length < 14) {
                            return;
                        }
                        repeatList = new ArrayList<>();
                        // Each month byte is shifted by 7, matching the 7-days-per-byte packing of
                        // setLockAddUserTwoBabySitter; for example byte 10 = 0x04 gives 4 << 7 =
                        // 512, which is bit 9, so day 10.
                        long cycle = ((data[9] & 0xff)) + ((data[10] & 0xff) << 7) + ((data[11] & 0xff) << 14) + ((data[12] & 0xff) << 21) + ((data[13] & 0xff) << 28);
                        for (int i = 0; i < 31; i++) {
                            long a = (cycle >> i) & 0x01;
                            if (a == 1) {
                                repeatList.add(i + 1);
                            }
                        }
                        // Bit 7 of the last month byte is read separately and maps to the value
                        // 32.
                        int a = ((data[13] & 0xff) >> 7) & 0x01;
                        if (a == 1) {
                            repeatList.add(32);
                        }
                    }
                } else {//指定时间
                    if (data.length < 14) {
                        return;
                    }
                    int year = 0;
                    // A start year byte of 0 stays 0; any other value is read as a two-digit year,
                    // so 24 becomes 2024.
                    if ((data[4] & 0xff) == 0) {
                        year = data[4] & 0xff;
                    } else {
                        year = (data[4] & 0xff) + 2000;
                    }
                    startList.add(year);
                    startList.add(data[5] & 0xff);
                    startList.add(data[6] & 0xff);
                    startList.add(data[7] & 0xff);
                    startList.add(data[8] & 0xff);
                    int year1 = 0;
                    // In the stop time, each byte equal to 0xff is read as 0, so unset fields come
                    // back as zeros instead of 255.
                    if ((data[9] & 0xff) == 0xff) {
                        year1 = 0;
                    } else {
                        year1 = (data[9] & 0xff) + 2000;
                    }
                    stopList.add(year1);
                    int month = 0;
                    if ((data[10] & 0xff) == 0xff) {
                        month = 0;
                    } else {
                        month = data[10] & 0xff;
                    }
                    stopList.add(month);

                    int day = 0;
                    if ((data[11] & 0xff) == 0xff) {
                        day = 0;
                    } else {
                        day = data[11] & 0xff;
                    }
                    stopList.add(day);

                    int hour = 0;
                    if ((data[12] & 0xff) == 0xff) {
                        hour = 0;
                    } else {
                        hour = data[12] & 0xff;
                    }
                    stopList.add(hour);

                    int minute = 0;
                    if ((data[13] & 0xff) == 0xff) {
                        minute = 0;
                    } else {
                        minute = data[13] & 0xff;
                    }
                    stopList.add(minute);
                    repeat = 0;
                }
                // Both lists become timestamps before the record is handed out.
                long startTime = BleDataUtils.getInstance().getTime(startList);
                long stopTime = BleDataUtils.getInstance().getTime(stopList);
                mLockKeyBean.setStartTime(startTime);
                mLockKeyBean.setStopTime(stopTime);
                mLockKeyBean.setRepeat(repeat);
                mLockKeyBean.setRepeatList(repeatList);
                // A clone is delivered so the pending field can be cleared without touching the
                // listener's object.
                LockKeyBean lockKeyBean = mLockKeyBean.clone();
                if (null != mOnLockKeyListener) {
                    mOnLockKeyListener.onLockKeyInfo(lockKeyBean, mLockKeySize);
                }
                // Clearing after delivery means a further type-2 frame without a new type-1 frame
                // is ignored.
                mLockKeyBean = null;
                break;
            // 0xff marks the end of the list: the listener gets null with the last reported count,
            // and the timeout is cancelled.
            case 0xff://设置->添加用户第三条返回协议（没数据了）
                if (null != mOnLockKeyListener) {
                    mOnLockKeyListener.onLockKeyInfo(null, mLockKeySize);
                }
                mHandler.removeMessages(MSG_WHAT_SYN_USER);
                mLockKeyBean = null;
                break;
        }
    }

    /**
     * 读取开锁记录返回
     *
     * @param data
     */
    private void getReadLog(byte[] data) {
        // A normal log record needs 14 bytes: total at 1-2, log id at 3-4, key type at 5, user at
        // 6-7, then year (+2000), month, day, hour, minute and second at 8 to 13.
        if (data.length < 14) {
            return;
        }
        LockOpenLogBean bean = new LockOpenLogBean();
        int logSize = ((data[1] & 0xff) << 8) + (data[2] & 0xff);
        int logId = ((data[3] & 0xff) << 8) + (data[4] & 0xff);
        int keyType = data[5] & 0xff;
        int userId = ((data[6] & 0xff) << 8) + (data[7] & 0xff);
        List<Integer> list = new ArrayList<>();
        list.add((data[8] & 0xff) + 2000);
        list.add(data[9] & 0xff);
        list.add(data[10] & 0xff);
        list.add(data[11] & 0xff);
        list.add(data[12] & 0xff);
        list.add(data[13] & 0xff);
        bean.setLogSize(logSize);
        bean.setLogId(logId);
        bean.setKeyType(keyType);
        bean.setUserId(userId);
        bean.setOpenTime(LockTimeUtils.getTime(list));
        // When the log id equals the total, this is the last record and the timeout is cancelled;
        // otherwise it stays armed from dataCheck.
        if (bean.getLogSize() == bean.getLogId()) {
            mHandler.removeMessages(MSG_WHAT_LOG);
        }
        if (null != mOnLockLogListener) {
            mOnLockLogListener.openLockLog(bean);
        }
    }

    /**
     * 读取异常开锁记录返回
     *
     * @param data
     */
    private void getReadErrLog(byte[] data) {
        // An error-log record has no user field, so it is two bytes shorter and its time starts at
        // byte 6. The user id is always reported as -1.
        if (data.length < 12) {
            return;
        }
        LockOpenLogBean bean = new LockOpenLogBean();
        int logSize = ((data[1] & 0xff) << 8) + (data[2] & 0xff);
        int logId = ((data[3] & 0xff) << 8) + (data[4] & 0xff);
        int keyType = data[5] & 0xff;
        List<Integer> list = new ArrayList<>();
        list.add((data[6] & 0xff) + 2000);
        list.add(data[7] & 0xff);
        list.add(data[8] & 0xff);
        list.add(data[9] & 0xff);
        list.add(data[10] & 0xff);
        list.add(data[11] & 0xff);
        bean.setLogSize(logSize);
        bean.setLogId(logId);
        bean.setKeyType(keyType);
        bean.setUserId(-1);
        bean.setOpenTime(LockTimeUtils.getTime(list));
        if (bean.getLogSize() == bean.getLogId()) {
            mHandler.removeMessages(MSG_WHAT_ERR_LOG);
        }
        if (null != mOnLockLogListener) {
            mOnLockLogListener.openLockErrLog(bean);
        }
    }

    /**
     * 匹配成功后获取密码
     *
     * @param data 返回数据
     */
    private void getBindingCode(byte[] data) {
        // A two-byte reply means the code was taken by a button press (onBtn); a longer reply
        // lists one digit per byte after the opcode.
        if (data.length == 2) {
            if (null != mOnBindingReturn) {
                mOnBindingReturn.onBtn();
            }
        } else {
            List<Integer> passwordList = new ArrayList<>();
            for (int i = 1; i < data.length; i++) {
                int a = data[i] & 0xff;
                // Values above 9 are logged but still added, so listeners may receive non-digit
                // entries.
                if (a > 9) {
                    L.e(TAG, "" + a);
                }
                passwordList.add(a);
            }
            if (null != mOnBindingReturn) {
                mOnBindingReturn.onCode(passwordList);
            }
        }

    }

    /**
     * 开锁与关锁,设置自动关锁的返回
     *
     * @param data
     */
    private void getLockOpen(byte[] data) {
        if (data.length >= 3) {
            int type = data[1] & 0xff;
            boolean status;
            // Status 0x00 is reported as success; every other byte as failure.
            if ((data[2] & 0xff) == 0x00) {
                status = true;
            } else {
                status = false;
            }
            if (null != mOnOpenLockListener) {
                mOnOpenLockListener.onOpenLock(type, status);
            }
        } else {
            L.e(TAG, "");
        }
    }

    /**
     * 设置-> 设置添加用户
     *
     * @param data
     */
    private void getLockAddUser(byte[] data) {
        // Byte 1 is reported as type and byte 2 as code; the user id is big-endian at bytes 3 and
        // 4, and byte 6 becomes a count.
        if (data.length >= 7) {
            int type = data[1] & 0xff;//第一部分为成功与否判断
            int code = data[2] & 0xff;//获取0
            int id = ((data[3] & 0xff) << 8) + ((data[4] & 0xff));
            int keyType = data[5] & 0xff;
            // The count is byte 6 divided by 10 plus one, capped at 10; 35 gives 4, 95 gives 10,
            // and 100 would give 11, which the cap brings to 10.
            int index = (data[6] & 0xff) / 10 + 1;
            if (index > 10) {
                index = 10;
            }
            int count = index;
            if (null != mOnAddLockKey) {
                mOnAddLockKey.addLockKey(type, code, id, keyType, count);
            }
        } else {
            L.e(TAG, "");
        }
    }

    /**
     * 设置-> 设置等功能
     *
     * @param data
     */
    private void getSettingResult(byte[] data) {
        // The opcode itself is reported as the id, so listeners tell 0x06, 0x07, 0x08, 0x09 and
        // 0x0c results apart by it.
        if (data.length >= 2) {
            int id = data[0] & 0xff;
            int stute = (data[1] & 0xff);
            boolean state;
            if (stute == 0) {
                state = true;
            } else {
                state = false;
            }
            // Posted to the main thread, since OnSettingResult.onResult has no default body and is
            // usually UI-facing.
            runOnMainThread(() -> {
                if (null != mOnSettingResult) {
                    mOnSettingResult.onResult(id, state);
                }
            });

        } else {
            L.e(TAG, "");
        }
    }

    /**
     * 错误
     *
     * @param data
     */
    private void getErr(byte[] data) {
        // The error code is byte 1, passed unconverted to the getErr callback.
        if (data.length < 2) {
            return;
        }
        byte err = data[1];
        runOnMainThread(() -> {
            if (mOnNotifyData != null) {
                mOnNotifyData.getErr(err);
            }
        });

    }

    //--------------------------------------------------CallBack------------------------------------------
    //--------------------------------------------------CallBack------------------------------------------

    @Override
    public void onHandshake(boolean state) {
        super.onHandshake(state);
        // A failed handshake drops the connection right away; onDisConnected then clears the
        // singleton.
        if (!state) {
            disconnect();
        }
        L.i(TAG, "" + state);
    }

    /**
     * 开锁方式主机返回
     *
     * @param data
     */
    private void getUnlockingMethod(byte[] data) {
        // Byte 2 is the type; every byte from index 3 is a bitmap in which bit j of byte i gives
        // the method number (i - 3) * 8 + j.
        if (data.length >= 5) {
            List<Integer> list = new ArrayList<>();
            int type = data[2] & 0xff;
            // For example data[3] = 0x05 gives methods 0 and 2, and data[4] = 0x01 gives method 8.
            for (int i = 3; i < data.length; i++) {
                byte a = data[i];
                for (int j = 0; j < 8; j++) {
                    if (((a >> j) & 0x01) == 1) {
                        list.add((i - 3) * 8 + j);
                    }
                }
            }
            BleLog.i(TAG, "返回支持的密码方式:" + type);
            runOnMainThread(() -> {
                if (null != mOnBleUnlockingMethod) {
                    mOnBleUnlockingMethod.onMethod(type, list);
                }
            });
        }
    }

    /**
     * 获取遥控sn是否添加成功(A6)
     *
     * @param data
     */
    private void getRemoteControlSn(byte[] data) {
        // Byte 2 equal to 0 means the remote was bound; byte 3 is the id, read unsigned as one
        // byte.
        if (data.length >= 4) {
            int type = data[2] & 0xff;
            boolean sn;
            if (type == 0) {
                sn = true;
            } else {
                sn = false;
            }
            int id = data[3] & 0xff;
            runOnMainThread(() -> {
                if (null != mOnAddLockKey) {
                    mOnAddLockKey.onSn(sn, id);
                }
            });
        }
    }

    private void getBleSn(byte[] data) {
        // Byte 2 selects the case: 0x01 carries a 6-byte SN at bytes 3 to 8 and a big-endian id at
        // bytes 9 and 10; 0x00 reports -1 and 0xff reports -2, both with a null SN.
        if (data.length > 3) {
            switch (data[2]) {
                case 0x01:
                    // An SN frame shorter than 11 bytes is dropped with no callback.
                    if (data.length < 11) {
                        break;
                    }
                    int id = ((data[9] & 0xff) << 8) + (data[10] & 0xff);
                    byte[] sn = new byte[6];
                    System.arraycopy(data, 3, sn, 0, 6);
                    if (null != mOnLockSnListener) {
                        mOnLockSnListener.onSnCode(sn, id);
                    }
                    break;
                case (byte) 0x00:
                    if (null != mOnLockSnListener) {
                        mOnLockSnListener.onSnCode(null, -1);
                    }
                    break;
                case (byte) 0xff:
                    if (null != mOnLockSnListener) {
                        mOnLockSnListener.onSnCode(null, -2);
                    }
                    break;
            }
        }

    }


    //--------------------------------------------------主机收发------------------------------------------

    @Override
    public void sendData(SendDataBean sendDataBean) {
        // Each send marks the link busy for listeners; the matching false comes from onNotifyData
        // when a reply for this type arrives.
        super.sendData(sendDataBean);
        runOnMainThread(() -> {
            if (mOnSendReceiveListener != null) {
                mOnSendReceiveListener.onSendStatus(true);
            }
        });

    }

    //--------------------------------------------------BleDevice回调------------------------------------------

    /**
     * 获取蓝牙版本回调
     *
     * @param listener
     */
    public void setOnBleVersionListener(OnBleVersionListener listener) {
        // Each of these setters forwards the listener to the underlying BleDevice; if no device is
        // set the listener is silently dropped.
        if (null != mBleDevice) {
            mBleDevice.setOnBleVersionListener(listener);
        }
    }

    /**
     * 获取mcu参数回调
     *
     * @param listener
     */
    public void setOnMcuParameterListener(OnMcuParameterListener listener) {
        if (null != mBleDevice) {
            mBleDevice.setOnMcuParameterListener(listener);
        }
    }

    /**
     * 获取蓝牙ID 回调
     *
     * @param listener
     */
    public void setOnBleCompanyListener(OnBleCompanyListener listener) {
        if (null != mBleDevice) {
            mBleDevice.setOnBleCompanyListener(listener);
        }
    }

    /**
     * 密钥回调
     *
     * @param listener OnBleKeyListener
     */
    public void setOnBleKeyListener(OnBleKeyListener listener) {
        if (null != mBleDevice) {
            mBleDevice.setOnBleKeyListener(listener);
        }
    }

    //-----------------------------setOn--------------------------------

    /**
     * 数据回调
     *
     * @param onNotifyData
     */
    public void setOnNotifyData(OnNotifyData onNotifyData) {
        this.mOnNotifyData = onNotifyData;
    }

    /**
     * 日志回调
     */
    public void setOnLockLog(OnLockLogListener onLockLogListener) {
        // This listener is also nulled by clear(), so it must be set again after a reconnect.
        this.mOnLockLogListener = onLockLogListener;
    }

    private OnLockLogListener mOnLockLogListener;

    /**
     * 绑定码回调
     */
    public void setOnBindingCode(OnBindingReturn onBindingReturn) {
        this.mOnBindingReturn = onBindingReturn;
    }

    /**
     * 设置结果回调
     */
    public void setOnSettingResult(OnSettingResult onSettingResult) {
        this.mOnSettingResult = onSettingResult;
    }

    /**
     * 添加用户返回
     */
    public void setOnAddLockKey(OnAddLockKey onAddLockKey) {
        this.mOnAddLockKey = onAddLockKey;
    }

    /**
     * 锁的类型，锁的开关
     */
    public void setOnOpenLockListener(OnOpenLockListener onOpenLockListener) {
        this.mOnOpenLockListener = onOpenLockListener;
    }

    /**
     * 开锁方式
     *
     * @param onBleUnlockingMethod OnBleUnlockingMethod
     */
    public void setOnBleUnlockingMethod(OnBleUnlockingMethod onBleUnlockingMethod) {
        this.mOnBleUnlockingMethod = onBleUnlockingMethod;
    }

    /**
     * 读锁内用户
     *
     * @param onLockKeyListener onLockKeyListener
     */
    public void setOnLockKey(OnLockKeyListener onLockKeyListener) {
        this.mOnLockKeyListener = onLockKeyListener;
    }

    /**
     * 数据收发
     *
     * @param onSendReceiveListener OnSendReceiveListener
     */
    public void setOnSendReceiveListener(OnSendReceiveListener onSendReceiveListener) {
        this.mOnSendReceiveListener = onSendReceiveListener;
    }

    /**
     * sn的回调
     *
     * @param onLockSnListener OnLockSnListener
     */
    public void setOnLockSnListener(OnLockSnListener onLockSnListener) {
        this.mOnLockSnListener = onLockSnListener;
    }

    private OnSettingResult mOnSettingResult;
    private OnBindingReturn mOnBindingReturn;
    private OnAddLockKey mOnAddLockKey;
    private OnOpenLockListener mOnOpenLockListener;
    private OnLockKeyListener mOnLockKeyListener;
    private OnBleUnlockingMethod mOnBleUnlockingMethod;
    private OnSendReceiveListener mOnSendReceiveListener;
    private OnLockSnListener mOnLockSnListener;

    /**
     * 数据解析返回
     */
    public interface OnNotifyData {
        /**
         * mcu回调数据
         *
         * @param data
         * @param type 设备类型
         */
        default void onData(byte[] data, int type) {

        }

        /**
         * 当返回0xff的时候调用，锁的异常
         */
        default void getErr(byte data) {
        }
    }

    /**
     * 日志回调
     */
    public interface OnLockLogListener {
        /**
         * 正常开锁记录收发
         *
         * @param bean bean为null时接收超时，其他成功
         */
        default void openLockLog(LockOpenLogBean bean) {

        }

        /**
         * 错误开锁记录收发
         *
         * @param bean bean为null时接收超时，其他成功
         */
        default void openLockErrLog(LockOpenLogBean bean) {

        }

        /**
         * 删除日志
         *
         * @param getLogType
         * @param state
         */
        default void deleteLockLog(int getLogType, boolean state) {

        }

        /**
         * 取消日志上报
         *
         * @param getLogType
         * @param state
         */
        default void cancelLockLog(int getLogType, boolean state) {

        }

    }

    /**
     * 开锁及自动关锁返回参数
     */
    public interface OnOpenLockListener {
        /**
         * 锁的类型
         */
        default void onLockType(int type) {

        }

        /**
         * 锁门的状态获取
         *
         * @param type 锁状态
         */
        default void onLockStatus(int type) {

        }

        /**
         * 开锁与关锁
         *
         * @param type
         * @param state true 开锁方式成功，false开锁方式失败
         */
        default void onOpenLock(int type, boolean state) {

        }
    }

    /**
     * 设置-> 设置添加用户
     */
    public interface OnAddLockKey {
        /**
         * @param type    为自增ID
         * @param code    设置0
         * @param id      userID
         * @param keyType 密码类型，0：指纹密码，1：随机密码，2：蓝牙密码
         * @param count   userCount
         */
        default void addLockKey(int type, int code, int id, int keyType, int count) {

        }

        /**
         * 遥控器绑定返回数据
         *
         * @param sn 是否成功
         * @param id
         */
        default void onSn(boolean sn, int id) {

        }

    }


    /**
     * 设置-> 获取锁内用户
     */
    public interface OnLockKeyListener {
        /**
         * 锁内用户信息
         *
         * @param lockKeyBean 当lockKeyBean为null的时候，就查询不到了；
         * @param count       密码数量
         */
        default void onLockKeyInfo(LockKeyBean lockKeyBean, int count) {

        }
    }

    /**
     * 设置-> 设置等功能
     */
    public interface OnSettingResult {
        /**
         * 成功与否信息回调
         *
         * @param type  功能ID
         * @param state 成功与否
         */
        void onResult(int type, boolean state);

    }

    /**
     * 绑定码回调
     */
    public interface OnBindingReturn {
        /**
         * 返回获得的密码
         *
         * @param list 密码
         */
        default void onCode(List<Integer> list) {

        }

        /**
         * 直接按键获得密码
         */
        default void onBtn() {

        }

    }

    /**
     * For a valid SN the second argument is the id from the frame; -1 and -2 stand for the lock's
     * 0x00 and 0xff replies.
     */
    public interface OnLockSnListener {
        /**
         * sn为null时type为-1或-2，说明数据有问题
         */
        void onSnCode(byte[] sn, int type);

    }

    /**
     * 数据收发回调
     */
    public interface OnSendReceiveListener {

        /**
         * Called with true after every send and with false after every decoded reply of this type.
         */
        void onSendStatus(boolean state);
    }


    /**
     * These codes equal the reply opcodes 0x0a, 0x0b and 0x0d, which lets dataCheck use data[0]
     * directly as the message what.
     */
    private final int MSG_WHAT_LOG = 10;//正常日志接受超时
    private final int MSG_WHAT_ERR_LOG = 11;//错误日志接收超时
    private final int MSG_WHAT_SYN_USER = 13;//接收用户信息超时
    /**
     * Used only by runOnMainThread to post callbacks when the caller is off the main thread.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper, so timeout callbacks always reach listeners on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Removes any other queued copy of the same timeout so it can fire only once per
            // arming.
            mHandler.removeMessages(msg.what);
            switch (msg.what) {
                case MSG_WHAT_LOG:
                    if (null != mOnLockLogListener) {
                        mOnLockLogListener.openLockLog(null);
                    }
                    break;
                case MSG_WHAT_ERR_LOG:
                    if (null != mOnLockLogListener) {
                        mOnLockLogListener.openLockErrLog(null);
                    }
                    break;
                case MSG_WHAT_SYN_USER:
                    if (null != mOnLockKeyListener) {
                        // A sync timeout reports null with count -1, unlike the normal end frame,
                        // which passes the real count.
                        mOnLockKeyListener.onLockKeyInfo(null, -1);
                    }
                    mLockKeyBean = null;
                    break;
            }

        }
    };

    /**
     * Runs the callback inline when already on the main thread, which keeps its order relative to
     * the caller. Otherwise it is queued and runs after the current method returns.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}
