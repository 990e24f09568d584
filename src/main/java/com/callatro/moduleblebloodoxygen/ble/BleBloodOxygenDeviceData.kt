/*
 * Decodes the oximeter's pass-through frames for one BLE connection and hands the fields to a
 * DataCallback. The library calls onNotifyData with each payload. Its first byte selects real-time
 * data, an error code or a setting result, and u8, u16 and s16 read big-endian fields at fixed
 * offsets. Commands go out through sendData, with mCid in front of MCU commands. One companion
 * instance is kept per BleDevice, and disconnect clears both the callback and that instance.
 */
package com.callatro.moduleblebloodoxygen.ble

import com.normevik.bluetoothlib.device.BaseBleDeviceData
import com.normevik.bluetoothlib.device.BleDevice
import com.normevik.bluetoothlib.device.BleSendCmdUtil
import com.normevik.bluetoothlib.device.SendBleBean
import com.normevik.bluetoothlib.device.SendMcuBean
import com.normevik.bluetoothlib.listener.OnBleVersionListener
import com.normevik.bluetoothlib.utils.BleLog
import com.normevik.bluetoothlib.utils.BleStrUtils

/**
 * 血氧仪业务类(CID 33)。设备数据走 A7 透传(BleDevice.isA7Encryption 打开时已解密),内容:
 * <pre>
 * 设备 -> APP
 * 0x01 实时数据: 01 | 状态 | SpO2(%) | PR(bpm) | PI×10(2字节) | 电量(%) | RR×10(2字节) | 波形PY(2字节) | 波谷PY(2字节) | 佩戴
 *      状态 0xFF = 测量结束; SpO2 为 0 表示还没有结果; PY 0~1000, 有符号, 负数(0xFFFF)表示没有波形点; 佩戴 0 = 未佩戴
 * 0x02 错误码: 02 | 码 (0 血氧不稳定, 1 脉率不稳定, 2 测量出错, 3 电量低)
 * 0x03 设置结果: 03 | 结果 (0 成功)
 * APP -> 设备
 * 0x01 请求上发实时数据(连上后一直没有数据时重发)
 * </pre>
 * 多字节数值均为大端。版本号是蓝牙模块的版本(A6 0x0E)。
 */
class BleBloodOxygenDeviceData private constructor(bleDevice: BleDevice) : BaseBleDeviceData(bleDevice),
    OnBleVersionListener {

    private val TAG = BleBloodOxygenDeviceData::class.java.name
    /**
     * This is the CID split into two big-endian bytes for SendMcuBean.setHex; 33 gives 00 21.
     */
    private val mCid = byteArrayOf((CID shr 8).toByte(), CID.toByte())
    private var mDataCallback: DataCallback? = null

    companion object {
        const val CID = 33
        const val CMD_DATA = 0x01
        const val CMD_ERROR = 0x02
        const val CMD_SET_RESULT = 0x03

        private var instance: BleBloodOxygenDeviceData? = null

        /**
         * 每个连接(BleDevice)一个实例; 重新连接后是新的 BleDevice,实例随之重建
         */
        @JvmStatic
        fun getInstance(bleDevice: BleDevice): BleBloodOxygenDeviceData {
            val old = instance
            // A different BleDevice (compared with equals) replaces the instance. A new connection
            // therefore starts with no callback and registers itself as the version listener
            // again.
            if (old == null || old.bleDevice != bleDevice) {
                instance = BleBloodOxygenDeviceData(bleDevice)
            }
            return instance!!
        }
    }

    init {
        bleDevice.setOnBleVersionListener(this)
    }

    fun setDataCallback(dataCallback: DataCallback?) {
        mDataCallback = dataCallback
    }

    override fun onNotifyData(hex: ByteArray, type: Int) {
        // Frames for other device types and empty payloads are dropped before hex[0] is read.
        if (type != CID || hex.isEmpty()) {
            return
        }
        BleLog.i(TAG, "血氧数据:" + BleStrUtils.byte2HexStr(hex))
        when (hex[0].toInt() and 0xff) {
            CMD_DATA -> {
                // The last field, the wear byte, sits at index 13, so a real-time frame needs at
                // least 14 bytes. Shorter frames are logged and ignored instead of being indexed.
                if (hex.size < 14) {
                    BleLog.e(TAG, "实时数据长度不对,丢弃")
                    return
                }
                val status = u8(hex, 1)
                val spo2 = u8(hex, 2)
                val pr = u8(hex, 3)
                // PI and RR arrive multiplied by ten, so a raw 00 41 (65) becomes 6.5.
                val pi = u16(hex, 4) / 10f
                val battery = u8(hex, 6)
                val rr = u16(hex, 7) / 10f
                // s16 keeps the sign. FF FF gives -1, which marks "no waveform point", while 03 E8
                // gives 1000.
                val py = s16(hex, 9)
                val pyTrough = s16(hex, 11)
                val wear = u8(hex, 13)
                mDataCallback?.onResult(status, spo2, pr, pi, battery, rr, py, pyTrough, wear)
            }
            CMD_ERROR -> {
                if (hex.size >= 2) {
                    mDataCallback?.onErrorCode(u8(hex, 1))
                }
            }
            CMD_SET_RESULT -> {
                if (hex.size >= 2) {
                    mDataCallback?.onSetResult(u8(hex, 1))
                }
            }
        }
    }

    override fun onBmVersion(version: String?) {
        mDataCallback?.onBmVersion(version)
    }

    /**
     * 读蓝牙模块版本号,结果在 DataCallback.onBmVersion
     */
    fun getBmVersion() {
        sendData(SendBleBean(BleSendCmdUtil.getInstance().bleVersion))
    }

    /**
     * 请求设备(重新)上发实时数据
     */
    fun reNotify() {
        val bean = SendMcuBean()
        bean.setHex(mCid, byteArrayOf(CMD_DATA.toByte()))
        sendData(bean)
    }

    /**
     * 断开设备,释放实例
     */
    fun disconnect() {
        // The callback is cleared first, so any data arriving after this call reaches no page.
        mDataCallback = null
        bleDevice?.disconnect()
        // The shared instance is cleared only if it is still this object. Disconnecting an older
        // object therefore leaves a newer connection's instance in place.
        if (instance == this) {
            instance = null
        }
    }

    private fun u8(b: ByteArray, i: Int): Int = b[i].toInt() and 0xff

    private fun u16(b: ByteArray, i: Int): Int = (u8(b, i) shl 8) or u8(b, i + 1)

    /**
     * The shift sign-extends the first byte. toShort then keeps the low 16 bits, so values from
     * 0x8000 upward come out negative.
     */
    private fun s16(b: ByteArray, i: Int): Int = ((b[i].toInt() shl 8) or u8(b, i + 1)).toShort().toInt()

    interface DataCallback {
        /**
         * 实时数据
         */
        fun onResult(status: Int, spo2: Int, pr: Int, pi: Float, battery: Int, rr: Float, py: Int, pyTrough: Int, wearStatus: Int)

        /**
         * 设置结果,0 成功
         */
        fun onSetResult(result: Int)

        /**
         * 错误码
         */
        fun onErrorCode(code: Int)

        /**
         * 模块版本号
         */
        fun onBmVersion(bmVersion: String?)
    }
}
