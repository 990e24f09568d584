/*
 * Runs the infrared thermometer screen: a three-tab bar swaps the home, data and settings
 * fragments, and the Bluetooth callbacks find, connect and wake one device. initView builds the
 * tabs and fragments. The fragments call back through onToActivity, and title-bar taps arrive
 * through onClickRight and titleOnClick. Each Bluetooth event stores its status text in
 * bleStatusStr and a code in offLineStatus, so the home tab can redraw its title when it is
 * selected again. Once services are discovered, delayed handler messages send two wake-up commands
 * and then a parameter request, all sent from uiHandlerMessage.
 */
package zalvotia.net.moduleinfraredtemp.Activity

import zalvotia.net.moduleinfraredtemp.Bean.TabLayotBean
import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredBaseFragment
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredDataFragmentNew
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredHomeFragment
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredSetFragment
import zalvotia.net.moduleinfraredtemp.R

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.google.android.material.tabs.TabLayout
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.device.SendDataBean
import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.modulebase.dialog.HintDataDialog

class InfraredMainActivity : BaseBleActivity(), ActivityCallback, View.OnClickListener {
    var homeFragment: InfraredHomeFragment? = null
    var dataFragment: InfraredDataFragmentNew? = null
    var setFragment: InfraredSetFragment? = null
    /**
     * The fragment now on screen, which hideFragment hides before another is shown; null until the
     * first addFragment call.
     */
    var currentFragment: InfraredBaseFragment? = null
    var tabLayoutlist: List<TabLayotBean>? = null
    var tabLayout: TabLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_infrare_temp_main
    }

    override fun initView() {
        tabLayout = findViewById(R.id.tab_layout)
        initTabLayout()
    }

    fun initTabLayout() {
        val tabStr1 = resources.getString(R.string.hp_infrared_temp_home)
        val tabStr2 = resources.getString(R.string.hp_infrared_temp_data)
        val tabStr3 = resources.getString(R.string.hp_infrared_temp_set)
        // The order of these entries must match fragmentlist below, because the selected tab
        // position indexes both lists.
        var tabLayotlist = arrayOf(
            TabLayotBean(R.drawable.hp_infrared_temp_home, tabStr1),
            TabLayotBean(R.drawable.hp_infrared_temp_data, tabStr2),
            TabLayotBean(R.drawable.hp_infrared_temp_set, tabStr3)
        )
        tabLayoutlist = tabLayotlist.toList()
        homeFragment = InfraredHomeFragment()
        dataFragment = InfraredDataFragmentNew()
        setFragment = InfraredSetFragment()
        // The home and settings fragments report back to this activity through onToActivity via
        // this callback.
        homeFragment!!.activityCallback = this
        setFragment!!.activityCallback = this
        var fragmentlist = listOf(homeFragment!!, dataFragment!!, setFragment!!)
        // Tabs are inflated after the view is laid out. TabLayout selects the first tab added to
        // an empty bar, so the listener registered below also runs its position 0 branch once.
        tabLayout?.post {
            for (i in tabLayoutlist!!.indices) {
                val view =
                    LayoutInflater.from(this)
                        .inflate(R.layout.item_hp_infrared_temp_tab_layout, null)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val ivIcon = view.findViewById<ImageView>(R.id.iv_img)
                tabLayoutlist?.get(i)?.name?.let { tvTitle.setText(it) }
                tabLayoutlist?.get(i)?.let { ivIcon.setImageResource(it.icon) }
                tabLayout?.newTab()?.setCustomView(view)?.let { tabLayout?.addTab(it) }
            }
        }
        // Shows the home fragment at once, without waiting for the posted tab creation.
        addFragment(fragmentlist[0])
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tabLayout: TabLayout.Tab) {
                var position = tabLayout.position
                // Each branch sets the title style and CurrentIconType for its tab; Test and
                // History are the types that onClickRight acts on.
                when (position) {
                    0 -> {
                        findViewById<LinearLayoutCompat>(R.id.history_ll_layout).visibility =
                            View.GONE
                        CurrentIconType = Test
                        // Restores the last Bluetooth status text; the flag is true only after a
                        // timeout (1) or Bluetooth being turned off (2).
                        setTittle(bleStatusStr, R.color.public_white, offLineStatus != 0, offLineStatus)
                        showTitleIcon(true, true, Test)
                        setTittleBackGround(R.color.infrared_them_color)
                    }
                    1 -> {
                        findViewById<LinearLayoutCompat>(R.id.history_ll_layout).visibility =
                            View.VISIBLE
                        CurrentIconType = History
                        setTittle("", R.color.blackTextColor, false, 0)
                        setTittleBackGround(R.color.public_white)
                        // The share icon appears only when the data fragment reports it has
                        // something to share.
                        var showShare = dataFragment!!.showShare
                        if (showShare) {
                            showTitleIcon(false, true, History)
                        } else {
                            showTitleIcon(false, false, History)
                        }
                    }
                    2 -> {
                        findViewById<LinearLayoutCompat>(R.id.history_ll_layout).visibility =
                            View.GONE
                        CurrentIconType = Test
                        CurrentIconType = Setting
                        setTittle("", R.color.blackTextColor, false, 0)
                        setTittleBackGround(R.color.public_white)
                        showTitleIcon(false, false, 0)
                    }
                }
                // The position indexes fragmentlist directly, so the tab and fragment orders must
                // stay aligned.
                addFragment(fragmentlist[position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Last connection status text, kept even while another tab is showing; empty until the first
     * scan starts.
     */
    var bleStatusStr: String = ""

    /**
     * Hides the current fragment, then shows the target if it was already added, or adds it to
     * frame_layout the first time. If the same fragment is selected again, the hide and show
     * commits run in order, so it ends up visible.
     */
    fun addFragment(infraredBaseFragment: InfraredBaseFragment) {
        hideFragment()
        if (infraredBaseFragment.isAdded) {
            // 如果fragment已经存在则将其显示出来
            supportFragmentManager.beginTransaction().show(infraredBaseFragment).commit()
        } else {
            // 如果fragment还没有被创建，则进行fragment的添加
            supportFragmentManager.beginTransaction().add(R.id.frame_layout, infraredBaseFragment)
                .commit()
        }
        currentFragment = infraredBaseFragment
    }

    fun hideFragment() {
        // Does nothing on the first call, when no fragment has been shown yet.
        if (currentFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(currentFragment!!)
                .commit()

        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_char).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_data).setOnClickListener(this)
    }


    /**
     * Test refreshes the home parameters and History opens the share dialog; any other type is
     * ignored.
     */
    override fun onClickRight(type: Int) {
        when (type) {
            Test -> {
                homeFragment?.updataParamet()
            }
            History -> {
                dataFragment?.shareDialog()
            }
        }
    }

    /**
     * 1 restarts the permission and scan flow; 2 prompts the user to turn on Bluetooth and forces
     * the dialog to show.
     */
    override fun titleOnClick(whoClick: Int) {
        when (whoClick) {
            1 -> {
                initPermission()
            }
            2 -> {
                requestOpenBle(false)
            }
        }
    }

    /**
     * 重写Handler Message方法
     */
    override fun uiHandlerMessage(msg: Message?) {
        when (msg?.what) {
            ScanBle -> {
                initPermission()
            }
            DeviceStatus -> {
                // Asks the connected device for its parameters; the device instance must already
                // be set by onServicesDiscovered.
                HpInfraredTempBleDeviceData.getInstance()
                    .sendData(BleDataCmdUtils.getDeviceParameter() as SendDataBean)
            }
            WakeUp -> {
                // The wake-up command is sent as setCmd(1).
                HpInfraredTempBleDeviceData.getInstance()
                    .sendData(BleDataCmdUtils.setCmd(1) as SendDataBean)
            }
        }
    }

    /**
     * Handler message ids read by uiHandlerMessage; they must stay distinct.
     */
    val ScanBle = 1
    val DeviceStatus = 2
    val WakeUp = 3

    override fun onServiceSuccess() {
        mBluetoothService.setOnCallback(this)
        // Starts the scan flow 500 ms after the service binds, and registers this activity for its
        // callbacks first.
        mHandler.sendEmptyMessageDelayed(ScanBle, 500)
    }

    override fun onServiceErr() {

    }

    override fun unbindServices() {

    }

    /**
     * Connection state code passed to setTittle: 0 once a scan starts, 1 after a scan timeout, 2
     * after Bluetooth is turned off.
     */
    var offLineStatus = 0
    override fun onStartScan() {
        super.onStartScan()
        offLineStatus = 0
        // The title changes only while the home tab is shown, but bleStatusStr is always updated
        // so the home tab can restore it later.
        if (currentFragment is InfraredHomeFragment) {
            setTittle(
                resources.getString(R.string.hp_infrared_temp_connecting),
                0,
                false,
                0
            )
        }
        bleStatusStr = resources.getString(R.string.hp_infrared_temp_connecting)
    }

    override fun onScanning(bleValueBean: BleValueBean) {
        super.onScanning(bleValueBean)
        Log.e("tempdev", "onScanning")
        // Only the saved device's MAC, compared without regard to case, stops the scan and
        // connects. mDevice must be non-null here.
        if (bleValueBean.mac.equals(mDevice!!.mac, ignoreCase = true)) {
            stopScanBle()
            mBluetoothService.connectDevice(mDevice!!.mac)
        }
    }

    override fun onScanTimeOut() {
        super.onScanTimeOut()
        if (currentFragment is InfraredHomeFragment) {
            setTittle(
                getString(R.string.hp_infrared_temp_connect_time_out),
                0,
                true,
                1
            )
        }
        offLineStatus = 1
        bleStatusStr = getString(R.string.hp_infrared_temp_connect_time_out)
    }

    override fun onDisConnected(mac: String, code: Int) {
        super.onDisConnected(mac, code)
        // Disconnects from other MACs are ignored. For this device, the home fragment is told,
        // settings controls are disabled, and initPermission starts a new search.
        if (mac.equals(mDevice!!.mac, ignoreCase = true)) {
            homeFragment?.onDisConnect()
            setFragment?.setEventEnAble(false)
            initPermission()
        }
    }

    override fun onServicesDiscovered(mac: String) {
        super.onServicesDiscovered(mac)
        if (mac.equals(mDevice!!.mac, ignoreCase = true)) {
            stopScanBle()
            if (currentFragment is InfraredHomeFragment) {
                setTittle(mDevice!!.deviceName, 0, false, 0)
            }
            bleStatusStr = mDevice!!.deviceName
            // The device singleton is initialised before the home fragment receives it and before
            // the queued WakeUp and DeviceStatus messages call getInstance.
            HpInfraredTempBleDeviceData.init(mBluetoothService.getBleDevice(mac))
            homeFragment?.deviceData = HpInfraredTempBleDeviceData.getInstance()
            homeFragment?.onConnect()
            setFragment?.setEventEnAble(true)
            // Timeline after discovery: wake-up at 100 ms and again at 300 ms, then the parameter
            // request at 900 ms.
            mHandler.sendEmptyMessageDelayed(WakeUp, 100)
            mHandler.sendEmptyMessageDelayed(WakeUp, 300)
            mHandler.sendEmptyMessageDelayed(DeviceStatus, 900)
        }
    }

    override fun bleOpen() {
        super.bleOpen()
        initPermission()
    }

    /**
     * Created once by requestOpenBle and reused for every later prompt.
     */
    var bleopneDialog: HintDataDialog? = null

    override fun bleClose() {
        super.bleClose()
        // Runs on the UI thread because it changes the title and shows a dialog.
        runOnUiThread {
            if (currentFragment is InfraredHomeFragment) {
                setTittle(
                    getString(R.string.hp_infrared_temp_ble_close),
                    0,
                    true,
                    2
                )
            }
            bleStatusStr = getString(R.string.hp_infrared_temp_ble_close)
            offLineStatus = 2
            requestOpenBle(true)
        }
    }

    /**
     * The first call always creates and shows the dialog. After that, true skips showing it again
     * and false always shows it. For example, two bleClose events show it once, while a title tap
     * (false) shows it every time.
     */
    fun requestOpenBle(isshowOne: Boolean) {
        if (bleopneDialog == null) {
            bleopneDialog = HintDataDialog(
                this, null, resources.getString(R.string.bluetooth_off_tips_txt), true,
                resources.getString(R.string.cancel_bt),
                resources.getString(R.string.turn_on_bt_txt), object : HintDataDialog.DialogListener {
                    override fun tvSucceedListener(v: View) {
                        // Asks the system to show its prompt for turning on Bluetooth.
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivity(intent)
                    }

                    override fun tvCancelListener(v: View) {}
                }, resources.getColor(R.color.lightGrayTextColor), resources.getColor(R.color.public_white)
            )
            bleopneDialog!!.setBottom(true)
            bleopneDialog!!.show()
        }
        if (!isshowOne) {
            bleopneDialog!!.show()
        }

    }

    /**
     * Events from fragments: 4 refreshes home parameters, 1 reloads automatic data, 3 refreshes
     * the settings view, 5 adds a manual record, 6 clears the data cache; other codes are ignored.
     */
    override fun onToActivity(event: Int, o: Any?) {
        when (event) {
            4 -> {
                homeFragment?.updataParamet()
            }
            1 -> {
                dataFragment?.upAutoData()
            }
            3 -> {
                setFragment?.updataView()
            }
            5 -> {
                // The payload must be an HpInfraredTemp, or the cast throws.
                dataFragment?.upManualData(o as HpInfraredTemp)
            }
            6 -> {
                dataFragment?.clearCache()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The home parameters are refreshed on every resume, including the first.
        homeFragment?.updataParamet()
    }

    /**
     * tv_data and tv_char work as a two-way switch inside the data tab: the chosen one is
     * highlighted and the other is cleared. The share icon is shown only for the tv_data view.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_data) {
            showTitleIcon(false, true, History)
            findViewById<TextView>(R.id.tv_data).setBackgroundResource(
                R.drawable.hp_infrared_temp_bg_cir_blue_1
            )
            findViewById<TextView>(R.id.tv_data).setTextColor(resources.getColor(R.color.public_white))
            findViewById<TextView>(R.id.tv_char).setBackground(null)
            findViewById<TextView>(R.id.tv_char).setTextColor(resources.getColor(R.color.blackTextColor))
            dataFragment?.addManualFragment()
        } else if (v.id == R.id.tv_char) {
            showTitleIcon(false, false, History)
            findViewById<TextView>(R.id.tv_data).setBackground(null)
            findViewById<TextView>(R.id.tv_data).setTextColor(resources.getColor(R.color.blackTextColor))
            findViewById<TextView>(R.id.tv_char).setBackgroundResource(R.drawable.hp_infrared_temp_bg_cir_blue_1)
            findViewById<TextView>(R.id.tv_char).setTextColor(resources.getColor(R.color.public_white))
            dataFragment?.addContinueFragment()
        }
    }
}
