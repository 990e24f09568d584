/*
 * Keeps per-device settings for an infrared thermometer module in a private SharedPreferences
 * file, reached through one lazily created instance. Call initSPInfraredTemp first: before that
 * every getter throws on sp!!, while every save does nothing because editor is null. Every key
 * except the device id starts with the stored device id, so calling saveDeviceId changes which set
 * of values all other getters and setters use. Saves call apply, which commits them in the
 * background.
 */
package zalvotia.net.moduleinfraredtemp.Utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.LazyThreadSafetyMode

class SPInfraredTemp private constructor() {
    private val FILE_NAME = "InfraredTemp"

    private var sp: SharedPreferences? = null

    private var editor: SharedPreferences.Editor? = null

    fun initSPInfraredTemp(context: Context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // A single editor is reused for every save; each save puts one value and then applies it.
        editor = sp!!.edit()
    }

    fun saveDeviceId(deviceid: Long) {
        editor?.putLong("device_id", deviceid)
        editor?.apply()
    }

    /**
     * Returns -1 when no id has been saved, so settings are then stored under keys that begin with
     * "-1".
     */
    val deviceId: Long
        get() = sp!!.getLong("device_id", -1)

    fun saveWarmStatus(isOpen: Boolean) {
        // The key is the device id followed by a suffix; for example, id 42 gives "42warmStatus".
        editor?.putBoolean(deviceId.toString()+"warmStatus" , isOpen)
        editor?.apply()
    }
    //是否开启预警功能
    val isOpenWarmStatus: Boolean
        get() = sp!!.getBoolean(deviceId.toString()+"warmStatus", true)

    fun saveWarmSoundStatus(isOpen: Boolean) {
        editor?.putBoolean(deviceId.toString()+"warmSoundStatus" , isOpen)
        editor?.apply()
    }
    //是否开启预警声音
    val isOpenWarmSoundStatus: Boolean
        get() = sp!!.getBoolean(deviceId.toString()+"warmSoundStatus" , true)



    fun saveWarmH(warmH: Int) {
        editor?.putInt(deviceId.toString()+"WarmH" ,warmH)
        editor?.apply()
    }
    //最高预警值
    val warmH: Int
        get() = sp!!.getInt(deviceId.toString()+"WarmH", 900)

    //精度
    fun getTempUnit(): Int {
        return sp!!.getInt(deviceId.toString()+"TempUnit",0)
    }
    //精度
    fun saveTempUnit(tempUnit: Int) {
        editor?.putInt(deviceId.toString()+"TempUnit" , tempUnit)
        editor?.apply()
    }
    //单位
    fun getWarmTempUnit(): Int {
        return sp!!.getInt(deviceId.toString()+"WarmTempUnit",0)
    }
    //单位
    fun saveWarmTempUnit(tempUnit: Int) {
        editor?.putInt(deviceId.toString()+"WarmTempUnit" , tempUnit)
        editor?.apply()
    }

    fun saveWarmL(warmL: Int) {
        editor?.putInt(deviceId.toString()+"WarmL" ,warmL)
        editor?.apply()
    }
    //最低预警值
    val warmL: Int
        get() = sp!!.getInt(deviceId.toString()+"WarmL", 900)

    fun saveSampling(sampling: Int) {
        editor?.putInt(deviceId.toString()+"sampling" ,sampling)
        editor?.apply()
    }
    //采样率
    val sampling: Int
        get() = sp!!.getInt(deviceId.toString()+"sampling", 30)

    fun saveEMS(ems: Float) {
        editor?.putFloat(deviceId.toString()+"EMS" ,ems)
        editor?.apply()
    }
    //发射率
    val ems: Float
        get() = sp!!.getFloat(deviceId.toString()+"EMS", 0.5f)

    fun saveShutDown(time: Int) {
        editor?.putInt(deviceId.toString()+"ShutDown" ,time)
        editor?.apply()
    }
    //自动关机
    val shutDown: Int
        get() = sp!!.getInt(deviceId.toString()+"ShutDown", 0)

    companion object {
        // SYNCHRONIZED mode creates the instance only once, even when several threads reach it
        // first at the same time.
        private val sInstance: SPInfraredTemp by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            SPInfraredTemp()
        }
        // Kotlin 与 Java 的调用方都写 getInstance()
        fun getInstance() = sInstance
    }
}
