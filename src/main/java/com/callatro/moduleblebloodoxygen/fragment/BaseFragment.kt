/*
 * Base for the module's fragments: it inflates whatever layout the subclass returns from
 * getLayoutId, keeps the fragment's context and activity for later use, and owns one local
 * broadcast receiver that passes every intent it gets to the overridable
 * bleBloodOxygenBroadcastReceiver hook. Subclasses register the receiver themselves, and onDestroy
 * unregisters it.
 */
package com.callatro.moduleblebloodoxygen.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * describe : Fragment基类
 */
abstract class BaseFragment : Fragment() {

    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity

    //广播
    protected val mBleBloodOxygenBroadcastReceiver = BleBloodOxygenBroadcastReceiver()

    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Both lateinit fields are set only here, so using them before onCreateView throws, and
        // the !! throws if the fragment is not attached.
        mContext = context!!
        mActivity = activity!!
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBleBloodOxygenBroadcastReceiver)
        super.onDestroy()
    }

    protected fun dp2px(dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /*************************************************************/
    /**************************广播***************************/
    /*************************************************************/
    open fun bleBloodOxygenBroadcastReceiver(context: Context, intent: Intent?) {

    }

    inner class BleBloodOxygenBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            bleBloodOxygenBroadcastReceiver(context, intent)
        }
    }

}
