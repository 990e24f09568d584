/*
 * Base activity for the oximeter's Bluetooth screens. It stores itself as mContext and mActivity
 * and initialises SPBleBloodOxygen, then hands off to BleBaseActivity.onCreate.
 */
package com.callatro.moduleblebloodoxygen.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.normevik.bluetoothlib.BleBaseActivity

/**
 * 血氧仪蓝牙页面基类: 绑定蓝牙服务(BleBaseActivity),初始化本模块的 SharedPreferences
 */
abstract class BaseBleActivity : BleBaseActivity() {

    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both fields are set before super.onCreate, so they can be used by anything that runs
        // inside it.
        mContext = this
        mActivity = this
        // 血氧仪的 SharedPreferences 在进入模块时初始化(没有别的地方调用 SPBleBloodOxygen.init)
        SPBleBloodOxygen.init(applicationContext)
        // super.onCreate is called last, after the fields and preferences are ready.
        super.onCreate(savedInstanceState)
    }
}
