/*
 * Stores anemometer settings in a private SharedPreferences file named "ANEMOMETER". One editor is
 * created once, and each setter puts a value on it and then commits. The device id has a fixed
 * key. Every other setting's key is the current device id followed by a constant name, so each
 * device keeps its own auto-shutdown, sampling and alert values. init must run before any other
 * call, because the preference and editor fields are lateinit. Calling setDeviceId changes which
 * device's values all later getters and setters read and write.
 */
package cn.net.zalvotia.moudleAnemometer.util

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences helper used to cache data
 *
 */
object SPAne {
    /**
     * Every getter reads through this instance, so values written by a commit are visible to the
     * next read.
     */
    private lateinit var mSP: SharedPreferences
    /**
     * Created once in init and reused by every setter rather than calling edit() again each time.
     */
    private lateinit var mEditor: SharedPreferences.Editor
    private lateinit var mContext: Context

    /**
     * This is the only key used as it stands; every other constant is a suffix placed after the
     * device id.
     */
    private const val DEVICE_ID = "DEVICE_ID"
    private const val AUTO_SHUTDOWN = "AUTO_SHUTDOWN"
    private const val SAMPLING = "SAMPLING"
    private const val ALERT_ENABLE = "ALERT_ENABLE"
    private const val ALERT_SOUND_ENABLE = "ALERT_SOUND_ENABLE"
    private const val ALERT_WIND_ENABLE = "ALERT_WIND_ENABLE"
    /**
     * Each alert category has an enable flag and an Int max and min, each stored per device.
     */
    private const val ALERT_WIND_MAX = "ALERT_WIND_MAX"
    private const val ALERT_WIND_MIN = "ALERT_WIND_MIN"
    private const val ALERT_TEMP_ENABLE = "ALERT_TEMP_ENABLE"
    private const val ALERT_TEMP_MAX = "ALERT_TEMP_MAX"
    private const val ALERT_TEMP_MIN = "ALERT_TEMP_MIN"
    private const val ALERT_PRESSURE_ENABLE = "ALERT_PRESSURE_ENABLE"
    private const val ALERT_PRESSURE_MAX = "ALERT_PRESSURE_MAX"
    private const val ALERT_PRESSURE_MIN = "ALERT_PRESSURE_MIN"
    private const val ALERT_HUMIDITY_ENABLE = "ALERT_HUMIDITY_ENABLE"
    private const val ALERT_HUMIDITY_MAX = "ALERT_HUMIDITY_MAX"
    private const val ALERT_HUMIDITY_MIN = "ALERT_HUMIDITY_MIN"
    private const val ALERT_DEW_TEMP_MIN = "ALERT_DEW_TEMP_MIN"
    private const val ALERT_DEW_TEMP_MAX = "ALERT_DEW_TEMP_MAX"
    private const val ALERT_DEW_TEMP_ENABLE = "ALERT_DEW_TEMP_ENABLE"
    private const val ALERT_CHILL_MAX = "ALERT_CHILL_MAX"
    private const val ALERT_CHILL_MIN = "ALERT_CHILL_MIN"
    private const val ALERT_CHILL_ENABLE = "ALERT_CHILL_ENABLE"
    private const val ALERT_ALTITUDE_MAX = "ALERT_ALTITUDE_MAX"
    private const val ALERT_ALTITUDE_MIN = "ALERT_ALTITUDE_MIN"
    private const val ALERT_ALTITUDE_ENABLE = "ALERT_ALTITUDE_ENABLE"

    /**
     * Must run before any getter or setter, or the lateinit fields throw on first access. Calling
     * it again replaces the preferences and the editor.
     */
    fun init(context: Context) {
        mContext = context
        // MODE_PRIVATE limits the file to the calling app.
        mSP = context.getSharedPreferences("ANEMOMETER", Context.MODE_PRIVATE)
        mEditor = mSP.edit()
    }

    fun setDeviceId(deviceId: Long) {
        mEditor.putLong(DEVICE_ID, deviceId)
        // commit writes synchronously before returning, so an immediate getDeviceId already sees
        // the new id.
        mEditor.commit()
    }

    /**
     * Returns 0 when no id has been saved, so per-device keys are then prefixed with "0", as in
     * "0SAMPLING".
     */
    fun getDeviceId(): Long = mSP.getLong(DEVICE_ID, 0)

    fun setAutoShutdown(minute: Int) {
        // The prefix is read at call time. For example, with device id 12 this writes
        // "12AUTO_SHUTDOWN", so set the device id before storing its settings.
        mEditor.putInt("${getDeviceId()}$AUTO_SHUTDOWN", minute)
        mEditor.commit()
    }

    /**
     * Returns 0 when the current device has no stored value.
     */
    fun getAutoShutdown(): Int = mSP.getInt("${getDeviceId()}$AUTO_SHUTDOWN", 0)

    fun setSampling(sampling: Int) {
        mEditor.putInt("${getDeviceId()}$SAMPLING", sampling)
        mEditor.commit()
    }

    /**
     * Returns 30 when the current device has no stored sampling value.
     */
    fun getSampling(): Int = mSP.getInt("${getDeviceId()}$SAMPLING", 30)


    /**
     * The following are the per-device alert settings
     */
    fun setAlertEnable(isEnable: Boolean) {
        // This is the overall alert flag for the current device. It is stored apart from the
        // per-category flags below.
        mEditor.putBoolean("${getDeviceId()}$ALERT_ENABLE", isEnable)
        mEditor.commit()

    }

    /**
     * Returns false until it is enabled, so a new device id starts with alerts off.
     */
    fun isAlertEnable(): Boolean = mSP.getBoolean("${getDeviceId()}$ALERT_ENABLE", false)

    fun setAlertSoundEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_SOUND_ENABLE", isEnable)
        mEditor.commit()

    }

    fun isAlertSoundEnable(): Boolean =
        mSP.getBoolean("${getDeviceId()}$ALERT_SOUND_ENABLE", false)

    fun setAlertWindEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_WIND_ENABLE", isEnable)
        mEditor.commit()

    }

    /**
     * Each category flag is read on its own and defaults to false. The overall flag is not
     * consulted here.
     */
    fun isAlertWindEnable(): Boolean = mSP.getBoolean("${getDeviceId()}$ALERT_WIND_ENABLE", false)

    fun setAlertTempEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_TEMP_ENABLE", isEnable)
        mEditor.commit()

    }

    fun isAlertTempEnable(): Boolean = mSP.getBoolean("${getDeviceId()}$ALERT_TEMP_ENABLE", false)

    fun setAlertPressureEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_PRESSURE_ENABLE", isEnable)
        mEditor.commit()

    }

    fun isAlertPressureEnable(): Boolean =
        mSP.getBoolean("${getDeviceId()}$ALERT_PRESSURE_ENABLE", false)

    fun setAlertHumidityEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_HUMIDITY_ENABLE", isEnable)
        mEditor.commit()

    }

    fun isAlertHumidityEnable(): Boolean =
        mSP.getBoolean("${getDeviceId()}$ALERT_HUMIDITY_ENABLE", false)

    fun setAlertDewTempEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_DEW_TEMP_ENABLE", isEnable)
        mEditor.commit()
    }

    fun isAlertDewTempEnable(): Boolean =
        mSP.getBoolean("${getDeviceId()}$ALERT_DEW_TEMP_ENABLE", false)

    fun setAlertChillEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_CHILL_ENABLE", isEnable)
        mEditor.commit()

    }

    fun isAlertChillEnable(): Boolean =
        mSP.getBoolean("${getDeviceId()}$ALERT_CHILL_ENABLE", false)

    fun setAlertAltitudeEnable(isEnable: Boolean) {
        mEditor.putBoolean("${getDeviceId()}$ALERT_ALTITUDE_ENABLE", isEnable)
        mEditor.commit()

    }

    fun isAlertAltitudeEnable(): Boolean =
        mSP.getBoolean("${getDeviceId()}$ALERT_ALTITUDE_ENABLE", false)

    /**
     * Thresholds are stored as Int, so any fractional limit must be rounded by the caller.
     */
    fun setAlertWindMax(windMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_WIND_MAX", windMax)
        mEditor.commit()
    }

    /**
     * With nothing stored, every category's max reads as 45. For example, device 12 with no
     * "12ALERT_WIND_MAX" key returns 45.
     */
    fun getAlertWindMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_WIND_MAX", 45)

    fun setAlertTempMax(tempMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_TEMP_MAX", tempMax)
        mEditor.commit()
    }

    fun getAlertTempMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_TEMP_MAX", 45)

    fun setAlertPressureMax(pressureMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_PRESSURE_MAX", pressureMax)
        mEditor.commit()
    }

    fun getAlertPressureMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_PRESSURE_MAX", 45)

    fun setAlertHumidityMax(humidityMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_HUMIDITY_MAX", humidityMax)
        mEditor.commit()
    }

    fun getAlertHumidityMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_HUMIDITY_MAX", 45)

    fun setAlertDewTempMax(dewTempMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_DEW_TEMP_MAX", dewTempMax)
        mEditor.commit()
    }

    fun getAlertDewTempMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_DEW_TEMP_MAX", 45)

    fun setAlertChillMax(chillTempMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_CHILL_MAX", chillTempMax)
        mEditor.commit()
    }

    fun getAlertChillMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_CHILL_MAX", 45)

    fun setAlertAltitudeMax(altitudeMax: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_ALTITUDE_MAX", altitudeMax)
        mEditor.commit()
    }

    fun getAlertAltitudeMax(): Int = mSP.getInt("${getDeviceId()}$ALERT_ALTITUDE_MAX", 45)

    /**
     * Setters store any Int as given, so a min larger than its max is kept as written.
     */
    fun setAlertWindMin(windMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_WIND_MIN", windMin)
        mEditor.commit()
    }

    /**
     * With nothing stored, every category's min reads as 10. Together with the max default, an
     * untouched device reads the range 10 to 45 for each category.
     */
    fun getAlertWindMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_WIND_MIN", 10)

    fun setAlertTempMin(tempMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_TEMP_MIN", tempMin)
        mEditor.commit()
    }

    fun getAlertTempMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_TEMP_MIN", 10)

    fun setAlertPressureMin(pressureMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_PRESSURE_MIN", pressureMin)
        mEditor.commit()
    }

    fun getAlertPressureMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_PRESSURE_MIN", 10)

    fun setAlertHumidityMin(humidityMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_HUMIDITY_MIN", humidityMin)
        mEditor.commit()
    }

    fun getAlertHumidityMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_HUMIDITY_MIN", 10)

    fun setAlertDewTempMin(dewTempMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_DEW_TEMP_MIN", dewTempMin)
        mEditor.commit()
    }

    fun getAlertDewTempMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_DEW_TEMP_MIN", 10)

    fun setAlertChillMin(chillTempMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_CHILL_MIN", chillTempMin)
        mEditor.commit()
    }

    fun getAlertChillMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_CHILL_MIN", 10)

    fun setAlertAltitudeMin(altitudeMin: Int) {
        mEditor.putInt("${getDeviceId()}$ALERT_ALTITUDE_MIN", altitudeMin)
        mEditor.commit()
    }

    /**
     * Uses the same per-device key scheme as the other thresholds. Switching the device id makes
     * this read another device's altitude min, or the default of 10.
     */
    fun getAlertAltitudeMin(): Int = mSP.getInt("${getDeviceId()}$ALERT_ALTITUDE_MIN", 10)
}
