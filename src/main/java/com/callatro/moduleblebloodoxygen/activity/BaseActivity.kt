/*
 * Base activity for the oximeter's screens that do not use Bluetooth. It exposes the activity as
 * mContext and mActivity and sets up the module's preferences before the base class's onCreate
 * runs.
 */
package com.callatro.moduleblebloodoxygen.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen

/**
 * 血氧仪普通页面基类(不连蓝牙)
 */
abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        mActivity = this
        // This runs before super.onCreate, so anything restored during AppCompatActivity.onCreate
        // already finds the preferences set up.
        SPBleBloodOxygen.init(applicationContext)
        super.onCreate(savedInstanceState)
    }
}
