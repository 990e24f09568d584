/*
 * Runs the anemometer measuring screen. It wires the click handlers, builds a two-page ViewPager
 * with tabs, and registers mAneBroadcastReceiver for six local broadcast actions. Those broadcasts
 * set mBleState, and refreshBleState turns that state into the connection text and the enabled
 * state of the buttons. ANE_REFRESH_DATA makes refreshData load the newest stored record for
 * deviceId and push its values and unit flags into the dial view. Clicks either call an AneDevice
 * unit setter or send a local broadcast (reset, request Bluetooth on, reconnect).
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.BaseViewPagerAdapter
import cn.net.zalvotia.moudleAnemometer.ble.AneDevice
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneDialView

import com.google.android.material.tabs.TabLayout
import com.normevik.greendaolib.db.DBHelper

/**
 * 测量页面
 */
class AneMeasureFragment : BaseFragment(), View.OnClickListener {

    /**
     * Adapter over mFragmentList. It is created in onViewCreated and, being lateinit, throws if
     * read before then.
     */
    private lateinit var mViewPagerAdapter: BaseViewPagerAdapter
    /**
     * The pages shown by the ViewPager. onViewCreated clears and refills the list, so a recreated
     * view does not get duplicate pages.
     */
    private val mFragmentList = ArrayList<Fragment>()

    /**
     * 界面状态
     * 0正在连接  1 连接成功  2 连接失败待开启 3 连接失败
     */
    private var mBleState = 0




    override fun getLayoutId() = R.layout.fragment_ane_measure


    /**
     * Key for DBHelper's getLast lookup in refreshData. It stays 0 until onViewCreated loads it
     * from SPAne.
     */
    var deviceId: Long = 0

    /**
     * Sets up the views, loads deviceId and only then registers for broadcasts, so a data
     * broadcast can't reach refreshData with the default id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceId = SPAne.getDeviceId()


        // Pushes the header down by the status bar height. Assigning the params back afterwards is
        // what applies the new margin.
        val topParams = requireView().findViewById<ConstraintLayout>(R.id.cons_top).layoutParams as ConstraintLayout.LayoutParams
        topParams.topMargin = getStatusHeight(mContext)
        requireView().findViewById<ConstraintLayout>(R.id.cons_top).layoutParams = topParams
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        // The four corner icons cycle units through AneDevice; the bottom-right icon is wired but
        // does nothing in onClick.
        requireView().findViewById<ImageView>(R.id.iv_left_top).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_right_top).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_left_bottom).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_right_bottom).setOnClickListener(this)

        // The temperature and humidity areas both call the same humiture unit setter.
        requireView().findViewById<View>(R.id.view_t).setOnClickListener(this)
        requireView().findViewById<View>(R.id.view_rh).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_start).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_connect_state).setOnClickListener(this)

        mFragmentList.clear()
        mFragmentList.add(AneMeasureChartFragment())
        mFragmentList.add(AneMeasureLineFragment())
        mViewPagerAdapter = BaseViewPagerAdapter(childFragmentManager, mFragmentList)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = mViewPagerAdapter
        // These two tabs are replaced when setupWithViewPager rebuilds the tab list from the
        // adapter's two pages.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
                .addTab(requireView().findViewById<TabLayout>(R.id.tab_layout).newTab())
        requireView().findViewById<TabLayout>(R.id.tab_layout)
                .addTab(requireView().findViewById<TabLayout>(R.id.tab_layout).newTab())
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_pager))

        // Icons are set after setupWithViewPager because that call creates the tabs that getTabAt
        // returns here.
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.setIcon(ContextCompat.getDrawable(mContext, R.drawable.bg_measure_tab))
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.setIcon(ContextCompat.getDrawable(mContext, R.drawable.bg_measure_tab))

        // Opens on the first page, AneMeasureChartFragment.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0


        // Deferred with post so that cons_btn has been laid out; before layout its bottom reads 0.
        requireView().findViewById<View>(R.id.view_background).post {
            val mLayoutParams = requireView().findViewById<View>(R.id.view_background).layoutParams as ConstraintLayout.LayoutParams
            mLayoutParams.topMargin = requireView().findViewById<ConstraintLayout>(R.id.cons_btn).bottom

        }


        // Each action added here is handled in aneBroadcastReceiver; any action left out is never
        // delivered to this fragment.
        val intentFilter = IntentFilter()
        intentFilter.addAction(AneBroadcastConfig.ANE_REFRESH_DATA)
        intentFilter.addAction(AneBroadcastConfig.ANE_CONNECTING)
        intentFilter.addAction(AneBroadcastConfig.ANE_CONNECTED)
        intentFilter.addAction(AneBroadcastConfig.ANE_BLE_CLOSE)
        intentFilter.addAction(AneBroadcastConfig.ANE_BLE_OPEN)
        intentFilter.addAction(AneBroadcastConfig.ANE_CONNECT_TIME_OUT)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, intentFilter)
    }


    /**
     * Routes clicks by view id. A null AneDevice.instance makes the unit buttons do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                mActivity.finish()
            }
            R.id.iv_left_top -> {
                AneDevice.instance?.setAltUnit()
            }
            R.id.iv_right_top -> {
                AneDevice.instance?.setWindUnit()
            }
            R.id.iv_left_bottom -> {
                AneDevice.instance?.setPressureUnit()
            }
            R.id.iv_right_bottom -> {

            }
            R.id.view_t -> {
                AneDevice.instance?.sethumitureUnit()
            }
            R.id.view_rh -> {
                AneDevice.instance?.sethumitureUnit()
            }
            // Start and reset send the same ANE_RESET broadcast; this fragment does not handle it
            // itself.
            R.id.tv_start, R.id.tv_reset -> {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_RESET))
            }
            R.id.tv_connect_state -> {
                // Only the Bluetooth-off (2) and failed (3) states react to a tap; a tap while
                // connecting or connected is ignored.
                if (mBleState == 2) {//蓝牙未打开
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_REQUEST_OPEN_BLE))
                } else if (mBleState == 3) {//连接失败
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_CONNECT_RECONNECT))
                }
            }
        }
    }

    /**
     * Single-method functional interface, so a lambda can implement it.
     */
    fun interface toUpdataActivity {
        fun onReconnect()
    }


    /**
     * Maps broadcast actions to mBleState: connecting and Bluetooth-on become 0, connected 1,
     * Bluetooth-off 2, timeout 3. A null intent or an unlisted action changes nothing. requireView
     * throws if a broadcast arrives while the view doesn't exist.
     */
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        if (null != intent) {
            when (intent.action) {
                AneBroadcastConfig.ANE_REFRESH_DATA -> {
                    //更新数据
                    refreshData()
                }
                AneBroadcastConfig.ANE_CONNECTING -> { //正在连接
                    mBleState = 0
                    refreshBleState()
                }

                AneBroadcastConfig.ANE_CONNECTED -> { //已连接
                    mBleState = 1
                    refreshBleState()
                    // Only a successful connection switches from the no-data panel to the data
                    // panel; refreshData switches back when no record exists.
                    requireView().findViewById<ConstraintLayout>(R.id.cons_no_data).visibility = View.INVISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cons_has_data).visibility = View.VISIBLE
                }
                AneBroadcastConfig.ANE_BLE_CLOSE -> { //蓝牙关闭
                    mBleState = 2
                    refreshBleState()
                }
                AneBroadcastConfig.ANE_BLE_OPEN -> { //蓝牙开启
                    mBleState = 0
                    refreshBleState()
                }
                AneBroadcastConfig.ANE_CONNECT_TIME_OUT -> { //连接失败
                    mBleState = 3
                    refreshBleState()
                }
            }
        }
    }

    /**
     * Reads the newest record for deviceId. If there is none, it shows the no-data panel and
     * leaves the dial untouched.
     */
    private fun refreshData() {
        val anemometerRecord = DBHelper.getAnemometer().getLast(this@AneMeasureFragment.deviceId)
        if (null != anemometerRecord) {

            // The wind value goes through AneDataUtil.getWind and getPreFloat, then is passed to
            // the dial as a string.
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mCurNum = getPreFloat(AneDataUtil.getWind(anemometerRecord)).toString()


            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mCurLv = anemometerRecord.windLv.toFloat()


            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mCurTemp = getPreFloat(AneDataUtil.getTemp(anemometerRecord)).toString()

            //温度单位
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowC = anemometerRecord.unitTemp?.let { it == AneConfig.UNIT_C } ?: false
            // Each unit flag is true only when the record's unit field equals that constant. A
            // null unit field makes every flag in its group false.
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowF = anemometerRecord.unitTemp?.let { it == AneConfig.UNIT_F } ?: false
            //风速单位
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowMS = anemometerRecord.unitWind?.let { it == AneConfig.UNIT_MS } ?: false
            // Exactly one wind flag is true for a known unit; for example, unitWind equal to
            // UNIT_KMH sets only mIsShowKMH.
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowKMH = anemometerRecord.unitWind?.let { it == AneConfig.UNIT_KMH } ?: false
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowFTMIN = anemometerRecord.unitWind?.let { it == AneConfig.UNIT_FTMIN } ?: false
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowKNOTS = anemometerRecord.unitWind?.let { it == AneConfig.UNIT_KNOTS } ?: false
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowMPH = anemometerRecord.unitWind?.let { it == AneConfig.UNIT_MPH } ?: false

            //海高单位
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowM = anemometerRecord.unitAltitude?.let { it == AneConfig.UNIT_M } ?: false
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowFT = anemometerRecord.unitAltitude?.let { it == AneConfig.UNIT_FT } ?: false
            //气压单位
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowINHG = anemometerRecord.unitPressure?.let { it == AneConfig.UNIT_INHG } ?: false
            // HPA and MBAR both compare against UNIT_HPAMBA, so they are always true or false
            // together.
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowHPA = anemometerRecord.unitPressure?.let { it == AneConfig.UNIT_HPAMBA } ?: false
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowMBAR = anemometerRecord.unitPressure?.let { it == AneConfig.UNIT_HPAMBA } ?: false

            // Called after every field is assigned, so the dial redraws from one consistent set of
            // values.
            requireView().findViewById<AneDialView>(R.id.ane_dial_view).refresh()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_no_data).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cons_has_data).visibility = View.INVISIBLE

        }
    }

    /**
     * Renders mBleState. States 0 and 1 also set the start and reset buttons, while 2 and 3 change
     * only the status text. For example, a timeout after a connection leaves both buttons enabled.
     */
    private fun refreshBleState() {
        when (mBleState) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_connect_state).text = getString(R.string.anemometer_connecting_device)
                // While connecting, all dial icons are closed and both buttons are disabled and
                // drawn in the 50% theme color.
                requireView().findViewById<AneDialView>(R.id.ane_dial_view).setAllIconClose()
                requireView().findViewById<TextView>(R.id.tv_start).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_start).setTextColor(resources.getColor(R.color.colorTheme_50))
                requireView().findViewById<TextView>(R.id.tv_reset).setTextColor(resources.getColor(R.color.colorTheme_50))
                requireView().findViewById<TextView>(R.id.tv_reset).isEnabled = false
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_connect_state).text = getString(R.string.anemometer_contion_succeed)
                // Once connected, the dial shows numbers and both buttons use the main color
                // again.
                requireView().findViewById<AneDialView>(R.id.ane_dial_view).mIsShowNum = true
                requireView().findViewById<TextView>(R.id.tv_start).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_reset).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_start).setTextColor(resources.getColor(R.color.colorMain))
                requireView().findViewById<TextView>(R.id.tv_reset).setTextColor(resources.getColor(R.color.colorMain))

            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_connect_state).text = getString(R.string.anemometer_ble_off)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_connect_state).text = getString(R.string.anemometer_contion_failed)
            }
        }
    }


}
