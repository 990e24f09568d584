/*
 * Persists the device id, sub user id and two on/off settings in a private preferences file
 * through one shared reader and editor. init must be called before any getter or setter, otherwise
 * the lateinit fields throw. Each setter writes synchronously with commit.
 */
package com.callatro.moduleblebloodoxygen.util

import android.content.Context
import android.content.SharedPreferences

object SPBleBloodOxygen {
    private lateinit var mSP: SharedPreferences
    private lateinit var mEditor: SharedPreferences.Editor
    private lateinit var mContext: Context
    private const val DEVICE_ID = "DEVICE_ID"
    private const val SUB_USER_ID = "SUB_USER_ID"
    private const val ALERT = "ALERT"
    private const val AUTO_SHUTDOWN = "AUTO_SHUTDOWN"

    /**
     * Calling init again replaces the stored context, preferences and editor.
     */
    fun init(context: Context) {
        mContext = context
        mSP = mContext.getSharedPreferences("ANEMOMETER", Context.MODE_PRIVATE)
        mEditor = mSP.edit()
    }

    fun setDeviceId(deviceID: Long) {
        mEditor.putLong(DEVICE_ID, deviceID)
        mEditor.commit()
    }

    fun getDeviceId(): Long {
        // -1 means no device id has been saved yet.
        return mSP.getLong(DEVICE_ID, -1)
    }

    fun setSubUserId(subUserId: Long) {
        mEditor.putLong(SUB_USER_ID, subUserId)
        mEditor.commit()
    }

    fun getSubUserId(): Long {
        // -1 means no sub user id has been saved yet.
        return mSP.getLong(SUB_USER_ID, -1)
    }

    fun setAlert(alert: Boolean) {
        mEditor.putBoolean(ALERT, alert)
        mEditor.commit()
    }

    fun getAlert(): Boolean {
        // Both switches default to off until a value has been saved.
        return mSP.getBoolean(ALERT, false)
    }

    fun setAutoShutdown(autoShutdown: Boolean) {
        mEditor.putBoolean(AUTO_SHUTDOWN, autoShutdown)
        mEditor.commit()
    }

    fun getAutoShutdown(): Boolean {
        return mSP.getBoolean(AUTO_SHUTDOWN, false)
    }

}
