/*
 * Hosts a three-page anemometer screen and runs the Bluetooth link to one stored device. The
 * device id arrives in the intent and is looked up in the database to get its MAC and the sampling
 * interval. Once the Bluetooth service is bound, the activity registers itself as the callback,
 * checks permissions and scans. A scan result with the matching MAC is connected, and discovered
 * services attach an AneDevice listener whose onGetData stores every reading. State changes go to
 * the fragments as local broadcasts, and fragment requests come back through aneBroadcastReceiver;
 * mStartTime, startRecord and sampling are shared by the reset handler, page scrolling and
 * onGetData.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.BaseViewPagerAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneMainTabLayoutBean
import cn.net.zalvotia.moudleAnemometer.ble.AneDevice
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_BLE_CLOSE
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_BLE_OPEN
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_CONNECTED
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_CONNECTING
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_CONNECT_RECONNECT
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_CONNECT_TIME_OUT
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_REFRESH_DATA
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_REFRESH_DATA_LINE
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_REQUEST_OPEN_BLE
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_RESET
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig.ANE_START
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneMeasureFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneSettingFragment
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils
import com.google.android.material.tabs.TabLayout
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialog

import kotlinx.android.synthetic.main.activity_ane_main.*
import kotlinx.android.synthetic.main.item_ane_main_tab_layout.view.*

/**
 *放置三个Fragment页面
 */
class AneMainActivity : BaseActivity(), OnCallbackBle, AneDevice.AneDeviceListener {

    // Typed handle on the measuring page, which is also the first entry in mFragmentList.
    private var mAneMeasureFragment: AneMeasureFragment? = null

    // Set only when the database lookup in getDeviceInfo finds the device; otherwise the activity
    // finishes and this stays uninitialised.
    private lateinit var mDevice: Device

    //关闭蓝牙提示弹框
    private var bleopneDialog: HintDataDialog? = null

    // -1 marks "no device id"; getDeviceInfo finishes the activity on that value.
    private var mDeviceId: Long = -1
    // Session start stamped on every stored record; ANE_RESET moves it to the current time.
    private var mStartTime: Long = System.currentTimeMillis()
    // Filled from the Device row and compared case-insensitively with scanned MACs before
    // connecting.
    private lateinit var mDeviceMac: String //设备Mac

    /**
     * fragment
     */
    private val mFragmentList = arrayListOf<Fragment>()
    private lateinit var mViewPagerAdapter: BaseViewPagerAdapter
    private val mTabLayoutBeanList = arrayListOf<AneMainTabLayoutBean>()

    /**
     * 采样储存记录
     */
    var startRecord: Long = 0 //上一次储存的开始时间
    // Minimum gap in milliseconds between records flagged valid, computed as 60 /
    // SPAne.getSampling() * 1000; a stored value of 30 gives 2000 ms. It stays 1 ms until
    // getDeviceInfo sets it.
    private var sampling: Float = 1F //采样频率（存储频率:毫秒）



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_main)
        // Runs first so the device id, MAC and sampling are known; if it calls finish(), the rest
        // of onCreate still builds the UI.
        getDeviceInfo()
        mFragmentList.clear()
        mAneMeasureFragment = AneMeasureFragment()
        mFragmentList.run {
            add(mAneMeasureFragment!!)
            add(AneHistoryFragment())
            add(AneSettingFragment())
        }
        // The list order (measure, history, settings) is the page order and must match
        // mTabLayoutBeanList below.
        mViewPagerAdapter = BaseViewPagerAdapter(supportFragmentManager, mFragmentList)
        view_pager.adapter = mViewPagerAdapter

        // Creates one tab per adapter page, so this must come before getTabAt(i) and setCustomView
        // in the loop below.
        tab_layout.setupWithViewPager(view_pager)

        mTabLayoutBeanList.clear()
        mTabLayoutBeanList.run {
            add(AneMainTabLayoutBean(getString(R.string.anemometer_measuring), ContextCompat.getDrawable(mContext, R.drawable.main_tab_layout_measure_ic)))
            add(AneMainTabLayoutBean(getString(R.string.anemometer_data), ContextCompat.getDrawable(mContext, R.drawable.main_tab_layout_data_ic)))
            add(AneMainTabLayoutBean(getString(R.string.anemometer_setup), ContextCompat.getDrawable(mContext, R.drawable.main_tab_layout_setting_ic)))
        }
        // Replaces each default tab with an inflated icon-and-title view, pairing tab i with the
        // bean at the same index.
        for (i in mTabLayoutBeanList.indices) {
            val tab_item_view_file: View = LayoutInflater.from(mContext).inflate(R.layout.item_ane_main_tab_layout, null)
            val iv_icon: ImageView = tab_item_view_file.iv_img
            val tv_name: TextView = tab_item_view_file.tv_title
            iv_icon.setImageDrawable(mTabLayoutBeanList[i].img)
            tv_name.setText(mTabLayoutBeanList[i].title)
            tab_layout.getTabAt(i)?.setCustomView(tab_item_view_file)
        }
        // With three pages and a limit of 3, swiping never destroys a page.
        view_pager.offscreenPageLimit = 3
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Picks the page that covers more than half the screen; at position 0 with offset
                // 0.6 the result is 1, so the dark status bar is used.
                when (position + if (positionOffset > 0.5) 1 else 0) {
                    0->{
                        setWhiteStateBar()
                        // Recomputed on every scroll frame over the measuring page, so a changed
                        // SPAne sampling value applies once that page shows again.
                        sampling = (60F / SPAne.getSampling()) * 1000
                    }
                    else->{
                        setBlackStateBar()
                    }
                }
            }

            override fun onPageSelected(position: Int) {


            }
        })

        /**
         * 注册广播接收器
         */
        val intentFilter = IntentFilter()
        // Only these four actions reach the receiver, and it is registered with the local manager,
        // so it gets in-app broadcasts only.
        intentFilter.run {
            addAction(ANE_START)
            addAction(ANE_RESET)
            addAction(ANE_CONNECT_RECONNECT)
            addAction(ANE_REQUEST_OPEN_BLE) // 请求打开蓝牙
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, intentFilter)
    }

    // Handles the fragments' requests; a reset zeroes startRecord, so the next reading is at once
    // older than sampling and is flagged valid.
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        when (intent?.action) {
            ANE_RESET -> run {
                Log.i("Tag1", "重置")
                mStartTime = System.currentTimeMillis()
                startRecord = 0
            }
            ANE_CONNECT_RECONNECT -> run {
                initPermissions()
            }
            ANE_REQUEST_OPEN_BLE -> run {
                requestOpenBle()
            }
        }
    }

    /**
     * 获取数据
     */
    override fun onGetData(humidity: Int, dewTemp: Int, chill: Int, altitude: Int, temp: Int, wind: Int, windLv: Int, pressure: Int, unitTemp: Int, unitPressure: Int, unitAltitude: Int, unitWind: Int) {
        // Every reading is stored, but only those spaced more than sampling ms apart are marked
        // valid. With sampling 2000 and startRecord 10000, a reading at 11500 is not valid and one
        // at 12100 is, moving startRecord to 12100.
        var isValid = false
        if (mStartTime >= 0) {
            if (System.currentTimeMillis() - startRecord > sampling) {
                isValid = true
                startRecord = System.currentTimeMillis()
            }
        }

        // The end time is the moment this reading arrived; together with mStartTime it gives the
        // span of the session so far.
        val record = AnemometerRecord().apply {
            setDeviceId(mDeviceId)
            setStartTime(mStartTime)
            setEndTime(System.currentTimeMillis())
            setHumidity(humidity)
            setValid(isValid)
            setDewTemp(dewTemp)
            setChill(chill)
            setAltitude(altitude)
            setTemp(temp)
            setWind(wind)
            setWindLv(windLv)
            setPressure(pressure)
            setUnitTemp(unitTemp)
            setUnitPressure(unitPressure)
            setUnitAltitude(unitAltitude)
            setUnitWind(unitWind)
        }
        DBHelper.getAnemometer().add(record)

        // Sent for every reading; the line refresh below follows only valid readings, so a chart
        // fed by it gets one point per sampling interval.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_REFRESH_DATA))

        if (isValid) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_REFRESH_DATA_LINE))
        }

    }

    /**
     * 获取设备信息
     */
    private fun getDeviceInfo() {
        // The -1 default means the extra was absent.
        mDeviceId = intent.getLongExtra("device_id", -1)
        if (mDeviceId == -1L) {
            finish()
            return
        }
        // A missing row ends the activity through the elvis branch.
        DBHelper.getInstance().findDevice(mDeviceId)?.run {
            mDevice = this
            mDeviceMac = mac
            SPAne.setDeviceId(mDeviceId)
            // Same formula as in onPageScrolled; the device id is saved to SPAne first.
            sampling = (60F / SPAne.getSampling()) * 1000
        } ?: run {
            finish()
        }
    }


    // The activity registers as callback before scanning so scan and connection events arrive
    // here.
    override fun onServiceSuccess() {
        super.onServiceSuccess()
        Log.i("Tag1", "开始连接设备：$mDeviceMac")
        mBluetoothService?.run { setOnCallback(this@AneMainActivity) }
        initPermissions()
    }

    // Releases the AneDevice singleton so onServicesDiscovered builds a fresh one for the next
    // link, then checks permissions and scans again.
    override fun onDisConnected(mac: String?, code: Int) {
        super<OnCallbackBle>.onDisConnected(mac, code)
        Log.i("Tag1", "设备断开连接：重新连接：$mDeviceMac")
        val aneDevice = AneDevice.instance
        aneDevice?.releaseInstance()
        initPermissions()
    }

    override fun onServicesDiscovered(mac: String?) {
        super<OnCallbackBle>.onServicesDiscovered(mac)
        Log.i("Tag1", "onServicesDiscovered()")
        // The listener is attached only if the service has a device for this MAC; without it
        // onGetData never fires.
        mBluetoothService?.getBleDevice(mDeviceMac)?.let {
            AneDevice.getInstance(it).setAneDeviceListener(this)
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_CONNECTED))
    }


    // Bluetooth turned back on restarts the permission check and scan, then tells the fragments.
    override fun bleOpen() {
        super<OnCallbackBle>.bleOpen()
        Log.i("Tag1", "onBleOpen()")
        initPermissions()
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_BLE_OPEN))
    }

    // Shows the prompt asking to turn Bluetooth on, then notifies the fragments.
    override fun bleClose() {
        super<OnCallbackBle>.bleClose()
        Log.i("Tag1", "onBleClose()")

        requestOpenBle()
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_BLE_CLOSE))
    }


    // Lets the fragments show a connecting state while the scan runs.
    override fun onStartScan() {
        super<OnCallbackBle>.onStartScan()
        Log.i("Tag1", "onStartScan()")
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_CONNECTING))
    }

    override fun onScanning(data: BleValueBean?) {
        super<OnCallbackBle>.onScanning(data)
        Log.i("Tag1", "onScanning()${data?.mac}")
        // A null result gives a null MAC, and Kotlin's nullable equals is false against the
        // non-null mDeviceMac, so nothing is connected.
        if (data?.mac.equals(mDeviceMac, true)) {
            connectBle(mDeviceMac)
        }
        Log.i("Tag1", "onScanning()")
    }


    // Only reports the timeout; no new scan starts until a reconnect request, a disconnect or
    // Bluetooth reopening calls initPermissions.
    override fun onScanTimeOut() {
        super<OnCallbackBle>.onScanTimeOut()
        Log.i("Tag1", "onScanTimeOut")
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ANE_CONNECT_TIME_OUT))
    }

    override fun onConnecting(mac: String?) {


        super<OnCallbackBle>.onConnecting(mac)

        Log.i("Tag1", "onConnecting()")
    }


    // Frees the AneDevice singleton so a later screen does not reuse this session's device.
    override fun onDestroy() {
        super.onDestroy()
        val aneDevice = AneDevice.instance
        aneDevice?.releaseInstance()
    }

    // The scan starts only inside the callback, after the permission check passes.
    fun initPermissions() {
        CheckBluetoothPermissionUtils(this).checkPermissions {
            onPermissionsOk()
        }
    }

    private fun onPermissionsOk() {
        startScanBle()
    }

    // runOnUiThread lets Bluetooth callbacks call this and still touch the dialog on the main
    // thread.
    fun requestOpenBle() {
        runOnUiThread() {
            // The dialog is built once and reused, so repeated calls show the same instance again.
            if (bleopneDialog == null) {
                val title = resources.getString(com.normevik.modulebase.R.string.bluetooth_off_tips_txt)
                val cancel = resources.getString(com.normevik.modulebase.R.string.cancel_bt)
                val succeed = resources.getString(com.normevik.modulebase.R.string.turn_on_bt_txt)
                val i = object : HintDataDialog.DialogListener {
                    override fun tvSucceedListener(v: View) {
                        // Asks the system to enable Bluetooth; no result is awaited, and a
                        // successful switch reaches bleOpen, which restarts scanning.
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivity(intent)
                    }

                    override fun tvCancelListener(v: View) {
                    }
                }
                val tvCancelColor = resources.getColor(com.normevik.modulebase.R.color.lightGrayTextColor)
                val tvSucceedColor = resources.getColor(com.normevik.modulebase.R.color.public_white)
                bleopneDialog = HintDataDialog(this@AneMainActivity, null, title, true, cancel, succeed, i, tvCancelColor, tvSucceedColor)
                bleopneDialog?.setBottom(true)
            }
            bleopneDialog?.show()
        }

    }
}
