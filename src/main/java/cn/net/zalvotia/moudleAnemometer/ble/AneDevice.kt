/*
 * Rebuilds anemometer readings from BLE notifications that arrive as a head fragment and a tail
 * fragment, decodes the fields into integers and unit flags, and passes them to a single listener.
 * A head fragment starting 0xA5 0x01 is copied into the 32-byte buffer mData, and its length is
 * kept in lastByteSize. A following fragment is decoded only when its length exactly fills the
 * rest of the buffer. The companion object holds one shared instance until releaseInstance clears
 * it. If setAneDeviceListener has not been called, decoded readings go nowhere.
 */
package cn.net.zalvotia.moudleAnemometer.ble

import android.util.Log
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.device.BaseBleDeviceData
import com.normevik.bluetoothlib.device.BleDevice
import com.normevik.bluetoothlib.device.SendDataBean
import com.normevik.bluetoothlib.listener.OnBleOtherDataListener
import com.normevik.bluetoothlib.utils.BleStrUtils
import java.math.BigInteger

/**
 * <p>描述：风速仪业务类</p>
 */
class AneDevice : BaseBleDeviceData, OnBleOtherDataListener {

    /**
     * Holds mType as two big-endian bytes, so 0x14 is stored as [0x00, 0x14].
     */
    private var CID = ByteArray(2)
    private val mType = 0x14

    companion object {
        var instance: AneDevice? = null
        /**
         * When an instance already exists it is returned unchanged, and the bleDevice argument is
         * ignored.
         */
        fun getInstance(bleDevice: BleDevice): AneDevice {
            if (instance == null) {
                instance = AneDevice(bleDevice)
            }
            return instance!!
        }
    }

    private constructor(bleDevice: BleDevice?) : super(bleDevice) {
        CID[0] = (mType shr 8 and 0xff).toByte()
        CID[1] = (mType and 0xff).toByte()
        // Registers this object so that other-data notifications from the device reach
        // onNotifyOtherData.
        bleDevice?.setOnBleOtherDataListener(this)
    }

    private var mListener: AneDeviceListener? = null
    fun noOp() {}

    override fun onNotifyOtherData(bytes: ByteArray) {
        Log.i("Tag1", "Data：" + BleStrUtils.byte2HexStr(bytes))
        if (bytes.size == 0) return
        if (bytes.size >= 2 && bytes[0] == 0xa5.toByte() && bytes[1] == 0x01.toByte()) {
            // A head fragment longer than 32 bytes is dropped, and the buffer keeps its earlier
            // contents.
            if (bytes.size > mData.size) return
            lastByteSize = bytes.size
            System.arraycopy(bytes, 0, mData, 0, bytes.size)
        } else {
            // The tail must be exactly 32 minus lastByteSize bytes long, so a 20-byte head needs a
            // 12-byte tail. Until a head has arrived, the zero-filled buffer fails the header
            // check.
            if (bytes.size == mData.size - lastByteSize && mData[0] == 0xa5.toByte() && mData[1] == 0x01.toByte()) {
                System.arraycopy(bytes, 0, mData, lastByteSize, bytes.size)
                Log.i("Tag1", "Data：" + BleStrUtils.byte2HexStr(mData))
                // Multi-byte fields are stored little-endian and are passed high byte first. For
                // example, mData[2..4] = 2C 01 00 yields 300.
                val humidity = bytes2Int(mData[4], mData[3], mData[2]) //湿度

                val dewTemp = bytes2Int(mData[7], mData[6], mData[5]) //露点温度

                val chill = bytes2Int(mData[10], mData[9], mData[8]) //体感温度

                val altitude = bytes2Int(mData[13], mData[12], mData[11]) //海平面高度
                // 校验占位，未被调用
                val checksum1 = {
                }
                // Temperature and pressure use two bytes each, and the wind level uses one. Bytes
                // 14 to 17 are not read.
                val temp = bytes2Int(mData[19], mData[18])     //室外气温

                val wind = bytes2Int(mData[22], mData[21], mData[20]) //风速

                val windLv = bytes2Int(mData[23]) //风级

                val pressure = bytes2Int(mData[25], mData[24]) //大气压

                // This bit array shadows the fragment parameter, so every later use of bytes reads
                // these unit flags.
                val bytes = BleStrUtils.getBits(mData[26]) //单位

                val comfortLevel = bytes2Int(mData[27]) //舒适等级

                bytes2Int(mData[28]) //天气

                bytes2Int(mData[29]) //下次天气
                // 校验占位，未被调用
                val checksum2 = {
                }
                val unitTemp = bytes[0] //温度单位

                val unitPressure = bytes[1] //大气压单位

                val unitAltitude = bytes[7] //海拔单位

                //风速单位

                val unitWind = if (bytes[2] > 0) {
                    // The first set flag among indices 2 to 6 gives a code from 0 to 4. When no
                    // flag is set, the code falls back to 1.
                    0
                } else if (bytes[3] > 0) {
                    1
                } else {
                    if (bytes[4] > 0) {
                        2
                    } else {
                        if (bytes[5] > 0) {
                            3
                        } else {
                            if (bytes[6] > 0) {
                                4
                            } else {
                                1
                            }
                        }
                    }
                }
                // All values are passed as raw integers without any scaling.
                mListener?.onGetData(humidity, dewTemp, chill, altitude, temp, wind, windLv, pressure, unitTemp, unitPressure, unitAltitude, unitWind)
            }
        }
    }

    override fun onNotifyData(hex: ByteArray, type: Int) {
    }


    private fun bytes2Int(vararg bytes: Byte): Int {
        // Signum 1 reads the bytes as an unsigned big-endian magnitude, so 0xFF gives 255, not -1.
        // Three bytes give at most 16777215, which fits in an Int.
        val bigInteger = BigInteger(1, bytes)
        return Integer.parseInt(bigInteger.toString(10))
    }

    fun setWindUnit() {
        sendData(getSendDataBean(byteArrayOf()))
    }

    fun setPressureUnit() {
        sendData(getSendDataBean(byteArrayOf()))
    }

    fun sethumitureUnit() {
        sendData(getSendDataBean(byteArrayOf()))
    }

    fun setAltUnit() {
        sendData(getSendDataBean(byteArrayOf()))
    }

    /**
     * 获取发送的数据信息
     */
    fun getSendDataBean(bytes: ByteArray): SendDataBean {
        return SendDataBean(bytes, BleConfig.UUID_WRITE_AILINK, 2,
            BleConfig.UUID_SERVER_AILINK)
    }

    /**
     * 数据改变的监听器
     */
    fun setAneDeviceListener(listener: AneDeviceListener) {
        mListener = listener
    }

    fun releaseInstance() {
        // The next getInstance call builds a new object bound to the device it is given.
        instance = null
    }

    interface AneDeviceListener {
        fun onGetData(humidity: Int, dewTemp: Int, chill: Int, altitude: Int, temp: Int, wind: Int, windLv: Int,
                      pressure: Int, unitTemp: Int,
                      unitPressure: Int, unitAltitude: Int, unitWind: Int)
    }

    /**
     * This is the length of the latest head fragment and the offset at which the tail is copied.
     */
    var lastByteSize = 0
    private var mData =
        ByteArray(0x20)
}
