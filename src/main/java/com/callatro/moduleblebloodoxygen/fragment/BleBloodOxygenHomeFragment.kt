/*
 * Drives the oximeter home screen. On view creation it wires click listeners, registers the shared
 * receiver for device-refresh broadcasts, and fills the avatar and device name from stored ids
 * looked up in the database. After that the host activity pushes readings, battery, connection
 * state and resets through the public methods. Every method finds its views through requireView,
 * so calls are valid only while the fragment's view exists. Oxygen readings are sorted into bands
 * that pick a colour, label and background, and waveform samples drive both a 14-segment bar and
 * the ECG view.
 */
package com.callatro.moduleblebloodoxygen.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.callatro.moduleblebloodoxygen.util.ScreenUtil
import com.callatro.moduleblebloodoxygen.view.BleBloodOxygenEcgView
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.utils.AvatarUtils
import com.normevik.modulebase.utils.TimeUtils
import com.normevik.modulebase.widget.RoundBgTextView

import java.math.BigDecimal

import kotlin.math.roundToInt

/**
 * describe : 血氧仪首页
 */
class BleBloodOxygenHomeFragment : BaseFragment(), View.OnClickListener {

    private var mDevice: Device? = null

    override fun getLayoutId(): Int = R.layout.fragment_ble_bloodoxygen_home

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenUtil.setViewTopMargin(requireView().findViewById<ConstraintLayout>(R.id.cons_top), mContext)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<RoundBgTextView>(R.id.head_pic).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_device).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_oxygen).setOnClickListener(this)

        //注册广播
        val intentFilter = IntentFilter(BroadcastConfig.REFRESH_DEVICE_DATA)
        // Registered once per view creation; the matching unregister happens in
        // onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBleBloodOxygenBroadcastReceiver, intentFilter)

        // Starts with every segment of the bar in the off state before any sample arrives.
        setOxygenPower(0)

        refreshHeadPic()
        refreshDevice()
        Thread(Runnable {
            Thread.sleep(300)
            mActivity.runOnUiThread {
            }
        }).start()

    }

    /**
     * Pairs with the registration in onViewCreated, so each new view gets exactly one
     * registration; BaseFragment.onDestroy unregisters once more.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBleBloodOxygenBroadcastReceiver)
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            //返回
            R.id.iv_back -> {
                mActivity.finish()
            }
            //头像
            R.id.head_pic -> {
                // The type check guards the cast, so with any other host activity a tap on the
                // avatar does nothing.
                if (mActivity is BleBloodOxygenMainActivity) {
                    (mActivity as BleBloodOxygenMainActivity).drawerLayout?.apply {
                        if (isDrawerOpen(GravityCompat.START)) {
                            closeDrawers()
                        } else {
                            openDrawer(GravityCompat.START)
                        }
                    }
                }

            }
            //重连
            R.id.cons_device -> {
                // Reconnection is delegated to the host activity, and happens only when that host
                // is BleBloodOxygenMainActivity.
                if (mActivity is BleBloodOxygenMainActivity) {
                    (mActivity as BleBloodOxygenMainActivity).bleReconnect()
                }
            }
        }
    }

    /*************************************************************/
    /**************************广播***************************/
    /*************************************************************/
    override fun bleBloodOxygenBroadcastReceiver(context: Context, intent: Intent?) {
        // A null intent is ignored, and REFRESH_DEVICE_DATA is the only action handled, matching
        // the filter registered in onViewCreated.
        intent?.apply {
            when (action) {
                //刷新设备信息
                BroadcastConfig.REFRESH_DEVICE_DATA -> {
                    refreshDevice()
                }
            }
        }
    }

    //刷新头像
    fun refreshHeadPic() {
        // The sub-user id comes from preferences; if the database has no such user the avatar is
        // left as it was, and any exception from showAvatar is printed and swallowed.
        val id: Long = SPBleBloodOxygen.getSubUserId()
        val mUser: User? = DBHelper.getInstance().findUserId(id)
        if (mUser != null) {
            try {
                AvatarUtils.showAvatar(
                    mContext,
                    requireView().findViewById<RoundBgTextView>(R.id.head_pic),
                    0,
                    mUser.photo,
                    mUser.sex,
                    TimeUtils.getAge(mUser.birthday)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clamps the level to 0..14, then rebuilds all 14 segment views on every call instead of
     * updating the existing ones.
     */
    private fun setOxygenPower(power: Int) {
        var p = power
        if (p < 0) {
            p = 0
        } else if (p > 14) {
            p = 14
        }
        requireView().findViewById<LinearLayout>(R.id.linear_oxygen)?.removeAllViews()
        for (i in 0 until 14) {
            val view = ImageView(mContext)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // This margin is a raw pixel value, not converted through dp2px.
            layoutParams.topMargin = 6
            view.layoutParams = layoutParams
            // The off segments come first and the lit ones last: with p = 3, children 0..10 are
            // off and 11..13 are on.
            if (i < 14 - p) {
                view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_drawable_oxygen_off))
            } else {
                view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_drawable_oxygen_on))
            }
            requireView().findViewById<LinearLayout>(R.id.linear_oxygen)?.addView(view)
        }
    }

    //刷新设备
    private fun refreshDevice() {
        // If no device matches the stored id, mDevice becomes null and the name view is given null
        // text.
        val id: Long = SPBleBloodOxygen.getDeviceId()
        mDevice = DBHelper.getInstance().findDevice(id)

        requireView().findViewById<TextView>(R.id.tv_device_name).text = mDevice?.deviceName
    }

    //刷新血氧
    private fun refreshSpo2(spo2: Int) {
        var spo2Eva = ""

        // Bands are checked from the top down: 95 and above is normal (black, green), 90–94 is
        // mild (orange), 80–89 is moderate (red) and anything lower is severe (red). For example,
        // 92 fails the first test and lands in the mild branch.
        when {
            spo2 >= 95 -> {
                //无事发生
                requireView().findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlack))
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).text = getString(R.string.oximeter_normal)
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).background = ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_bg_rect_green)
            }
            spo2 >= 90 -> {
                requireView().findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorOrange))
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).text = getString(R.string.oximeter_mild_hypoxia)
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).background = ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_bg_rect_orange)
                spo2Eva = "SpO2 ＜ 95%：" + getString(R.string.oximeter_mild_hypoxia)
            }
            spo2 >= 80 -> {
                requireView().findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorRed))
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).text = getString(R.string.oximeter_moderate_hypoxia)
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).background = ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_bg_rect_red)
                spo2Eva = "SpO2 ＜ 90%：" + getString(R.string.oximeter_moderate_hypoxia)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorRed))
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).text = getString(R.string.oximeter_severe_hypoxia)
                requireView().findViewById<TextView>(R.id.tv_oxygen_eva).background = ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_bg_rect_red)
                spo2Eva = "SpO2 ＜ 80%：" + getString(R.string.oximeter_severe_hypoxia)
            }
        }
        // The label is made visible again because clearData hides it.
        requireView().findViewById<TextView>(R.id.tv_oxygen_eva).visibility = View.VISIBLE
    }

    //数据
    fun addData(spo2: Int, pi: Float, pr: Int, rr: Float) {
        // Guards only against a destroyed activity; if the view is gone, requireView still throws.
        if (mActivity.isDestroyed) {
            return
        }
        // Values are shown as-is through string templates, so floats appear in their default form,
        // for example 1.5.
        requireView().findViewById<TextView>(R.id.tv_oxygen_num)?.text = "$spo2"
        refreshSpo2(spo2)
        requireView().findViewById<TextView>(R.id.tv_perfusion_num)?.text = "$pi"
        requireView().findViewById<TextView>(R.id.tv_heart_num)?.text = "$pr"
        requireView().findViewById<TextView>(R.id.tv_breathe_num)?.text = "$rr"
    }

    //折线图数据
    fun addLineData(py: Int) {
        // Scales a sample taken as 0..1000 onto 14 segments: 500 gives 7.0, which rounds to 7.
        // Values above 1000 or below 0 are clamped by setOxygenPower.
        setOxygenPower((py * 1f / 1000f * 14).roundToInt())
        requireView().findViewById<BleBloodOxygenEcgView>(R.id.ecg_view).addHeart(py)
    }

    //电量
    fun setBattery(battery: Int) {
        requireView().findViewById<TextView>(R.id.tv_battery)?.text = "$battery%"
        // Picks one of five icons in 20-point steps: 20 or less is icon1, 21–40 is icon2, and so
        // on, with anything above 80 getting icon5. For example, 55 gives icon3.
        val drawable = when {
            battery <= 20 -> {
                ContextCompat.getDrawable(mContext, R.drawable.oximeter_power_icon1)
            }
            battery <= 40 -> {
                ContextCompat.getDrawable(mContext, R.drawable.oximeter_power_icon2)
            }
            battery <= 60 -> {
                ContextCompat.getDrawable(mContext, R.drawable.oximeter_power_icon3)
            }
            battery <= 80 -> {
                ContextCompat.getDrawable(mContext, R.drawable.oximeter_power_icon4)
            }
            else -> {
                ContextCompat.getDrawable(mContext, R.drawable.oximeter_power_icon5)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_battery)?.setImageDrawable(drawable)

        // Both views are shown again here because hideBattery sets them to GONE.
        requireView().findViewById<TextView>(R.id.tv_battery)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_battery)?.visibility = View.VISIBLE
    }

    //隐藏电量显示
    fun hideBattery() {
        requireView().findViewById<TextView>(R.id.tv_battery)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_battery)?.visibility = View.GONE
    }

    //清空数据
    fun clearData() {
        // Returns the reading views to their "--" placeholders and default colour, empties the
        // bar, and calls reTest on the ECG view.
        requireView().findViewById<TextView>(R.id.tv_oxygen_num)?.setTextColor(ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlack))
        requireView().findViewById<TextView>(R.id.tv_oxygen_num)?.text = "--"
        requireView().findViewById<TextView>(R.id.tv_oxygen_eva)?.visibility = View.GONE
        setOxygenPower(0)
        requireView().findViewById<TextView>(R.id.tv_perfusion_num)?.text = "--"
        requireView().findViewById<TextView>(R.id.tv_heart_num)?.text = "--"
        requireView().findViewById<TextView>(R.id.tv_breathe_num)?.text = "--"
        requireView().findViewById<BleBloodOxygenEcgView>(R.id.ecg_view)?.reTest()
    }

    //保留一位小数
    private fun getPreFloat(f: Float): Float {
        // Goes through BigDecimal so that rounding half up works on one decimal place, for example
        // 1.26 becomes 1.3.
        val b = BigDecimal(f.toDouble())
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    /**
     * Plays an asset file by path, preparing the player synchronously on the calling thread; any
     * failure, such as a missing asset, is silently ignored.
     */
    private fun startVoice(path: String) {
        try {
            val assetManager = mActivity.assets
            val afd = assetManager.openFd(path)
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {

        }
    }

    /*************************************************************/
    /***************************蓝牙状态***************************/
    /*************************************************************/
    fun setBleState(state: String) {
        // The state text is shown exactly as the caller passes it.
        requireView().findViewById<TextView>(R.id.tv_ble_state)?.text = state
    }
}
