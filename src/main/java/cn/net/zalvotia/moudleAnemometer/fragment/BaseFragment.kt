/*
 * Gives the anemometer fragments shared setup: each fragment inflates the layout from getLayoutId
 * and caches its context and activity when its view is created. It holds a single receiver per
 * fragment that forwards to the overridable hook, and it removes that receiver from
 * LocalBroadcastManager when the view is destroyed. It also has helpers for pixel conversion,
 * screen and status bar sizes, and one-decimal rounding.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.math.BigDecimal

/**
 * Base for the anemometer fragments. Subclasses give getLayoutId(), and may override
 * aneBroadcastReceiver to handle local broadcasts.
 */
abstract class BaseFragment : Fragment() {
    /**
     * A single instance per fragment, so the object a subclass registers is the same object
     * onDestroyView unregisters.
     */
    protected val mAneBroadcastReceiver: AneBroadcastReceiver = AneBroadcastReceiver()
    inner class AneBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            aneBroadcastReceiver(context, intent)
        }
    }

    /**
     * 子类可不实现
     *
     * @param context
     * @param intent
     */
    open fun aneBroadcastReceiver(context: Context, intent: Intent?) {}

    protected lateinit var mContext: Context

    protected lateinit var mActivity :Activity

    /**
     * mContext and mActivity are set here, and the !! throws if the fragment is not attached.
     * Subclasses may use them from onViewCreated onward.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context!!
        mActivity = activity!!
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while mContext is still set.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAneBroadcastReceiver)
        super.onDestroyView()
    }

    protected abstract fun getLayoutId(): Int

    /**
     * Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0,
     * which becomes 28.
     */
    protected open fun dp2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Reads the status_bar_height resource id from the platform's internal dimen class by
     * reflection. If any step throws, -1 is returned.
     */
    protected open fun getStatusHeight(context: Context): Int {
        var statusHeight = -1
        try {
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val height = Integer.parseInt(
                clazz.getField("status_bar_height")
                    .get(`object`).toString()
            )
            statusHeight = context.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return statusHeight
    }

    /**
     * Both screen helpers read the default display's metrics in pixels.
     */
    protected open fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    protected open fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * Rounds to one decimal place, half up. For example, 2.46f gives 2.5 and 2.44f gives 2.4.
     */
    protected open fun getPreFloat(f: Float): Float {
        val bigDecimal = BigDecimal(f.toDouble())
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }
}
