/*
 * Runs the byte protocol of one connected module over a BluetoothGatt. Outgoing beans are queued
 * and written one at a time, framed as A6, A7 or raw according to their class; incoming
 * notifications are checked, unframed and dispatched. The owner calls onConnectSuccess once
 * notifications are on, onNotify for each notification, onWriteComplete after each acknowledged
 * write and onDisConnected when the link drops. The handshake started in onConnectSuccess yields
 * the session key that crypt XORs into A7 payloads in both directions. Registered handlers are
 * kept one per class and are called on a snapshot of the list.
 */
package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnBleCompanyListener;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleKeyListener;
import com.normevik.bluetoothlib.listener.OnBleOtherDataListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个已连接的设备(每个MAC一个),由 ELinkBleServer 创建。
 * <p>
 * Frames, one per write or notification:
 * <pre>
 * A6 (蓝牙模块命令): A6 | LEN | PAYLOAD(LEN) | SUM | 6A      SUM = (LEN + ΣPAYLOAD) & 0xFF
 * A7 (MCU透传):     A7 | CID_H | CID_L | LEN | PAYLOAD(LEN) | SUM | 7A
 *                                                SUM = (CID_H + CID_L + LEN + ΣPAYLOAD) & 0xFF
 * </pre>
 * Received A6 payloads go to BleReturnCmdUtil (listeners) and to every
 * {@link BaseBleDeviceData#onNotifyDataA6}; A7 payloads to {@link BaseBleDeviceData#onNotifyData}
 * with the CID as type; data that is neither goes to {@link OnBleOtherDataListener}. A frame with a
 * wrong length, tail or sum is dropped.
 * <p>
 * Handshake (when {@link BleConfig#getHandshakeStatus} is on): once notifications are on, the app
 * sends A6 [0x23, R(8)] with 8 random bytes; the module answers A6 [0x23, E(8)] with
 * E = XTEA(HANDSHAKE_KEY, R). With A7 encryption on, A7 payloads in both directions are XORed with E.
 * Writes are queued: the next one goes out when the previous one is acknowledged.
 */
public class BleDevice {
    private static final String TAG = BleDevice.class.getName();
    static final byte HANDSHAKE = 0x23;
    /**
     * Fixed key shared with the module; the expected handshake answer is computed from it.
     */
    private static final byte[] HANDSHAKE_KEY = {
            0x63, 0x08, (byte) 0x95, 0x3C, 0x56, (byte) 0x89, 0x69, (byte) 0xB8,
            0x4B, 0x60, (byte) 0xDF, 0x1E, (byte) 0xDE, 0x5A, 0x0D, (byte) 0xB0};

    private final BluetoothGatt mGatt;
    private final String mMac;
    private String mVersion;
    private boolean mConnectSuccess;
    /**
     * Takes effect only while mSessionKey is set, so switching it on before a successful handshake
     * leaves A7 payloads plain.
     */
    private boolean mA7Encryption;
    /**
     * Set when the handshake request goes out and cleared when the answer arrives, so only the
     * first 0x23 reply is checked; later ones fall through to normal A6 handling.
     */
    private byte[] mHandshakeRandom;
    /**
     * The 8-byte encrypted random after a matching answer, null otherwise.
     */
    private byte[] mSessionKey;
    private final BleReturnCmdUtil mBleReturnCmdUtil = new BleReturnCmdUtil();
    /**
     * At most one handler per concrete class; guarded by this object's monitor.
     */
    private final List<BaseBleDeviceData> mDeviceDataList = new ArrayList<>();
    private final LinkedList<SendDataBean> mSendQueue = new LinkedList<>();
    /**
     * True while a write is in flight and not yet acknowledged; guarded by mSendQueue.
     */
    private boolean mWriting;
    private OnBleHandshakeListener mOnBleHandshakeListener;
    private OnBleOtherDataListener mOnBleOtherDataListener;

    public BleDevice(BluetoothGatt gatt) {
        mGatt = gatt;
        mMac = gatt.getDevice().getAddress();
    }

    public String getMac() {
        return mMac;
    }

    public String getDeviceName() {
        return mGatt.getDevice().getName();
    }

    /**
     * 服务已发现且通知已打开
     */
    public boolean isConnectSuccess() {
        return mConnectSuccess;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public boolean isA7Encryption() {
        return mA7Encryption;
    }

    /**
     * A7透传数据是否加密(握手成功后才生效)
     */
    public void setA7Encryption(boolean a7Encryption) {
        mA7Encryption = a7Encryption;
    }

    public void disconnect() {
        mGatt.disconnect();
    }

    synchronized void addBleDeviceData(BaseBleDeviceData data) {
        for (int i = 0; i < mDeviceDataList.size(); i++) {
            // Exact class match, so a subclass and its parent class are kept as separate entries.
            if (mDeviceDataList.get(i).getClass() == data.getClass()) {
                mDeviceDataList.set(i, data);
                return;
            }
        }
        mDeviceDataList.add(data);
    }

    private synchronized List<BaseBleDeviceData> deviceDataList() {
        // The copy is taken under the lock, so handlers can register from inside a dispatch loop
        // without a ConcurrentModificationException.
        return new ArrayList<>(mDeviceDataList);
    }

    //-------------------------------------发送-------------------------------------

    public void sendData(SendDataBean bean) {
        synchronized (mSendQueue) {
            // Queued before the busy check, so a bean arriving during a write waits for
            // onWriteComplete to pick it up.
            mSendQueue.add(bean);
            if (mWriting) {
                return;
            }
        }
        writeNext();
    }

    private void writeNext() {
        SendDataBean bean;
        synchronized (mSendQueue) {
            bean = mSendQueue.poll();
            // mWriting is true exactly when a bean was taken, so an empty queue leaves the device
            // idle and the next sendData starts writing at once.
            mWriting = bean != null;
        }
        if (bean == null) {
            return;
        }
        BluetoothGattService service = mGatt.getService(bean.getUuidService());
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(bean.getUuid());
        // Framed at write time rather than when queued, so the payload, CID and encryption state
        // in force now are what goes out.
        byte[] bytes = toFrame(bean);
        // A bean whose service or characteristic is missing is dropped and the queue moves on,
        // because no acknowledgement will come for it.
        if (characteristic == null) {
            BleLog.e(TAG, "没有可写的特征:" + bean.getUuid());
            writeNext();
            return;
        }
        BleLog.i(TAG, "发送:" + BleStrUtils.byte2HexStr(bytes));
        characteristic.setWriteType(bean.getType());
        characteristic.setValue(bytes);
        // When the stack refuses the write, no write callback follows, so the next bean is tried
        // straight away.
        if (!mGatt.writeCharacteristic(characteristic)) {
            BleLog.e(TAG, "写入失败:" + BleStrUtils.byte2HexStr(bytes));
            writeNext();
        }
    }

    /**
     * 上一包已写入(onCharacteristicWrite)
     */
    public void onWriteComplete() {
        // Must be called once per acknowledged write; without it the queue stays busy and later
        // beans wait indefinitely.
        writeNext();
    }

    private byte[] toFrame(SendDataBean bean) {
        byte[] payload = bean.getHex() == null ? new byte[0] : bean.getHex();
        if (bean instanceof SendBleBean) {
            // Example: payload 0E gives A6 01 0E 0F 6A, where 0x0F is LEN 01 plus 0E; an empty
            // payload gives A6 00 00 6A.
            byte[] frame = new byte[payload.length + 4];
            frame[0] = (byte) 0xA6;
            frame[1] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 2, payload.length);
            frame[frame.length - 2] = sum(frame, 1, payload.length + 1);
            frame[frame.length - 1] = 0x6A;
            return frame;
        }
        if (bean instanceof SendMcuBean) {
            byte[] cid = ((SendMcuBean) bean).getCid();
            // The sum is taken over the ciphertext, and XOR keeps the length, so LEN matches what
            // is sent.
            byte[] data = crypt(payload);
            byte[] frame = new byte[data.length + 6];
            frame[0] = (byte) 0xA7;
            frame[1] = cid[0];
            frame[2] = cid[1];
            frame[3] = (byte) data.length;
            System.arraycopy(data, 0, frame, 4, data.length);
            // Example: CID 00 01 with plain payload 05 gives A7 00 01 01 05 07 7A, since 00 + 01 +
            // 01 + 05 = 07.
            frame[frame.length - 2] = sum(frame, 1, data.length + 3);
            frame[frame.length - 1] = 0x7A;
            return frame;
        }
        // Any other SendDataBean is written unframed, and a null payload becomes an empty write.
        return payload;
    }

    /**
     * Adds unsigned byte values and keeps the low 8 bits, so 0xFF + 0x02 gives 0x01.
     */
    private static byte sum(byte[] bytes, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += bytes[i] & 0xff;
        }
        return (byte) sum;
    }

    private byte[] crypt(byte[] payload) {
        if (!mA7Encryption || mSessionKey == null) {
            return payload;
        }
        byte[] out = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // XOR with the cycling key is its own inverse, so this one method encrypts outgoing
            // and decrypts incoming A7 payloads; with the 8-byte key, byte i uses key byte i % 8.
            out[i] = (byte) (payload[i] ^ mSessionKey[i % mSessionKey.length]);
        }
        return out;
    }

    //-------------------------------------接收-------------------------------------

    /**
     * 通知已打开,可以收发数据
     */
    public void onConnectSuccess() {
        mConnectSuccess = true;
        if (BleConfig.getHandshakeStatus(mMac)) {
            // Fresh random bytes on every connection; the request is 0x23 followed by the 8 bytes,
            // framed as A6.
            mHandshakeRandom = AiLinkBleCheckUtil.getRandomKey(8);
            byte[] cmd = new byte[9];
            cmd[0] = HANDSHAKE;
            System.arraycopy(mHandshakeRandom, 0, cmd, 1, 8);
            sendData(new SendBleBean(cmd));
        }
    }

    /**
     * 设备发来的通知
     */
    public void onNotify(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        BleLog.i(TAG, "接收:" + BleStrUtils.byte2HexStr(value));
        int head = value[0] & 0xff;
        if (head == 0xA6) {
            // Shortest frame: A6 LEN CMD SUM 6A (an A7 frame likewise carries at least one byte).
            int len = value.length >= 2 ? value[1] & 0xff : -1;
            // Checks in order the declared length, a total size of LEN + 4, the 6A tail, then the
            // sum over LEN and payload. For example, A6 01 0E 0F 6A passes with LEN 1 and size 5;
            // a one-byte frame gets -1 and fails at once.
            if (len < 1 || value.length != len + 4 || (value[value.length - 1] & 0xff) != 0x6A
                    || sum(value, 1, len + 1) != value[value.length - 2]) {
                BleLog.e(TAG, "A6帧错误,丢弃:" + BleStrUtils.byte2HexStr(value));
                return;
            }
            onA6(Arrays.copyOfRange(value, 2, 2 + len));
        } else if (head == 0xA7) {
            // The same checks for A7, with six framing bytes and the sum starting at CID_H; a
            // frame shorter than four bytes gets -1 and is dropped.
            int len = value.length >= 4 ? value[3] & 0xff : -1;
            if (len < 1 || value.length != len + 6 || (value[value.length - 1] & 0xff) != 0x7A
                    || sum(value, 1, len + 3) != value[value.length - 2]) {
                BleLog.e(TAG, "A7帧错误,丢弃:" + BleStrUtils.byte2HexStr(value));
                return;
            }
            // CID read as a big-endian int, e.g. 00 0E gives type 14, which is passed to every
            // handler with the decrypted payload.
            int type = ((value[1] & 0xff) << 8) | (value[2] & 0xff);
            byte[] payload = crypt(Arrays.copyOfRange(value, 4, 4 + len));
            for (BaseBleDeviceData data : deviceDataList()) {
                data.onNotifyData(payload, type);
            }
        } else if (mOnBleOtherDataListener != null) {
            mOnBleOtherDataListener.onNotifyOtherData(value);
        }
    }

    private void onA6(byte[] payload) {
        // payload holds at least one byte, because onNotify rejects LEN 0.
        if (payload[0] == HANDSHAKE && mHandshakeRandom != null) {
            byte[] expected = AiLinkBleCheckUtil.bleEncrypt(HANDSHAKE_KEY, mHandshakeRandom);
            byte[] answer = Arrays.copyOfRange(payload, 1, payload.length);
            // An answer of the wrong length just compares unequal and counts as a failed
            // handshake.
            boolean status = Arrays.equals(expected, answer);
            mHandshakeRandom = null;
            // A failed handshake clears the key, so A7 traffic stays plain even with encryption
            // switched on.
            mSessionKey = status ? expected : null;
            BleLog.i(TAG, "握手:" + status);
            if (mOnBleHandshakeListener != null) {
                mOnBleHandshakeListener.onHandshake(status);
            }
            for (BaseBleDeviceData data : deviceDataList()) {
                data.onHandshake(status);
            }
            return;
        }
        // Everything else, including a 0x23 reply with no handshake pending, goes to the reply
        // parser and to every handler.
        mBleReturnCmdUtil.bleData(payload);
        for (BaseBleDeviceData data : deviceDataList()) {
            data.onNotifyDataA6(payload);
        }
    }

    /**
     * 已断开
     */
    public void onDisConnected() {
        mConnectSuccess = false;
        synchronized (mSendQueue) {
            // Pending writes are dropped and the busy flag reset, so a later send goes out at once
            // instead of waiting for the lost link's acknowledgement.
            mSendQueue.clear();
            mWriting = false;
        }
        for (BaseBleDeviceData data : deviceDataList()) {
            data.onDisConnected();
        }
    }

    //-------------------------------------监听-------------------------------------

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        // These setters pass listeners to the BleReturnCmdUtil that onA6 feeds.
        mBleReturnCmdUtil.setOnBleVersionListener(listener);
    }

    public void setOnBleKeyListener(OnBleKeyListener listener) {
        mBleReturnCmdUtil.setOnBleKeyListener(listener);
    }

    public void setOnMcuParameterListener(OnMcuParameterListener listener) {
        mBleReturnCmdUtil.setOnMcuParameterListener(listener);
    }

    public void setOnBleCompanyListener(OnBleCompanyListener listener) {
        mBleReturnCmdUtil.setOnBleCompanyListener(listener);
    }

    public void setOnBleConnectListener(OnBleConnectStatus listener) {
        mBleReturnCmdUtil.setOnBleConnectStatus(listener);
    }

    public void setOnWifiInfoListener(OnWifiInfoListener listener) {
        mBleReturnCmdUtil.setOnWifiInfoListener(listener);
    }

    public void setOnBleHandshakeListener(OnBleHandshakeListener listener) {
        mOnBleHandshakeListener = listener;
    }

    public void setOnBleOtherDataListener(OnBleOtherDataListener listener) {
        mOnBleOtherDataListener = listener;
    }
}
