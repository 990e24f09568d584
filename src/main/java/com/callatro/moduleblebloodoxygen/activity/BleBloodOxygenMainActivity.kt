/*
 * Runs one blood-oxygen meter, whose device id comes in the launch intent, for the current
 * sub-user, behind a drawer menu and three lazily created tab fragments. Bluetooth callbacks from
 * the base class and service walk a chain: bleReconnect starts a scan, onScanning connects to the
 * matching mac, and onServicesDiscovered creates the device-data object. From then on, readings
 * arrive through onResult. The latest nonzero SpO2 set is buffered in the mLast fields and flushed
 * by saveData to two stores. The flags mIsScanning, mIsConnected and mBleIsOpen gate which
 * callbacks act and whether a reconnect starts.
 */
package com.callatro.moduleblebloodoxygen.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenMainTabLayoutBean
import com.callatro.moduleblebloodoxygen.ble.BleBloodOxygenDeviceData
import com.callatro.moduleblebloodoxygen.fragment.BaseFragment
import com.callatro.moduleblebloodoxygen.fragment.BleBloodOxygenHomeFragment
import com.callatro.moduleblebloodoxygen.fragment.BleBloodOxygenRecordFragment
import com.callatro.moduleblebloodoxygen.fragment.BleBloodOxygenSettingFragment
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.callatro.moduleblebloodoxygen.util.ScreenUtil
import com.google.android.material.tabs.TabLayout
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.greendaolib.bean.BleBloodOxygenRecord
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.bean.UserDataBloodOxygen
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialog
import com.normevik.modulebase.dialog.MyToast
import com.normevik.modulebase.menu.MenuAdapter
import com.normevik.modulebase.menu.MenuUtils
import com.normevik.modulebase.utils.AppStart
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.utils.UserDataHelper
import kotlinx.android.synthetic.main.activity_ble_bloodoxygen_main.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the drawer menu's click listener, the Bluetooth service callback and the device-data
 * callback, so all three kinds of events land on this activity.
 */
class BleBloodOxygenMainActivity : BaseBleActivity(), MenuAdapter.OnItemClickListener, OnCallbackBle,
    BleBloodOxygenDeviceData.DataCallback {

    private val TAG = "Tag1"
    /**
     * -1 means the intent carried no device; getDeviceInfo finishes the activity in that case.
     */
    private var mDeviceId = -1L
    private var mSubUserId = -1L //当前使用的用户id(orm里面的subUserId)
    /**
     * One request code is shared by the permission request and the location-settings screen, so
     * both onRequestPermissionsResult and onActivityResult retry bleReconnect for it.
     */
    private val REQUEST_LOCATION_PERMISSION: Int = 200

    private var mMenuUtils: MenuUtils? = null //菜单控制

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ble_bloodoxygen_main)
        ScreenUtil.setBlackStateBar(window)
        getDeviceInfo()
        // getUserInfo must run before initMenu, because the menu is built with the resolved
        // mSubUserId.
        getUserInfo()
        initMenu()
        initTabLayout()
        // Watchdog tick, once a second until the activity is destroyed. mNoDataComeStamp is -1 while
        // idle. onServicesDiscovered sets it to 0 and the first onResult sets it back to -1. In
        // between, reNotify is sent every 3 s: 0 → 1000 → 2000 → 3000, then it resets to 0 and
        // fires again.
        Thread {
            while (!isDestroyed) {
                if (mNoDataComeStamp >= 0) {
                    mNoDataComeStamp += 1000
                    if (mNoDataComeStamp >= 3000L) {
                        mNoDataComeStamp = 0L
                        mBleBloodOxygenDeviceData?.reNotify()
                    }
                }
                Thread.sleep(1000)
            }
        }.start()
    }

    /**
     * Filled once by initTabLayout in home, record, setting order; this index order must match the
     * positions handled by showFragment.
     */
    private val mTabLayoutBeanList = ArrayList<BleBloodOxygenMainTabLayoutBean>()

    @SuppressLint("InflateParams")
    private fun initTabLayout() {
        mTabLayoutBeanList.add(
            BleBloodOxygenMainTabLayoutBean(
                getString(R.string.oximeter_homepage),
                ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_main_tab_layout_home_ic)
            )
        )
        mTabLayoutBeanList.add(
            BleBloodOxygenMainTabLayoutBean(
                getString(R.string.oximeter_record),
                ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_main_tab_layout_record_ic)
            )
        )
        mTabLayoutBeanList.add(
            BleBloodOxygenMainTabLayoutBean(
                getString(R.string.oximeter_setup),
                ContextCompat.getDrawable(mContext, R.drawable.ble_bloodoxygen_main_tab_layout_setting_ic)
            )
        )
        val size = mTabLayoutBeanList.size
        for (i in 0 until size) {
            // Each tab gets its own inflated view, so every tab shows its own icon and title.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_ble_bloodoxygen_main_tab_layout, null)
            val ivImg: ImageView = view.findViewById(R.id.iv_img)
            val tvTitle: TextView = view.findViewById(R.id.tv_title)
            ivImg.setImageDrawable(mTabLayoutBeanList[i].img)
            tvTitle.text = mTabLayoutBeanList[i].title
            tab_layout.addTab(tab_layout.newTab().setCustomView(view))
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position is passed straight to showFragment, which accepts only 0 to 2.
                showFragment(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // The listener is registered only after the tabs are added, so the home fragment is shown
        // explicitly here.
        showFragment(0)
    }

    private fun initMenu() {
        mMenuUtils = MenuUtils(mContext)
        mMenuUtils?.init(false, mSubUserId, this, mActivity)
    }


    private fun getUserInfo() {
        // -1 means no sub-user was saved for this module; the main user is then used and written
        // back so later reads, such as the one in saveData, get it.
        mSubUserId = SPBleBloodOxygen.getSubUserId()
        if (mSubUserId == -1L) {
            mSubUserId = DBHelper.getInstance().findUserMain().subUserId
            SPBleBloodOxygen.setSubUserId(mSubUserId)
        } else {
            //保存的用户已不存在时，改用主用户
            var userTemp: User? = DBHelper.getInstance().findUserId(mSubUserId)
            if (userTemp == null) {
                mSubUserId = DBHelper.getInstance().findUserMain().subUserId
                SPBleBloodOxygen.setSubUserId(mSubUserId)
            }
        }
    }

    override fun onItemClick(position: Int, user: User?) {
        if (user == null) {
            // At most eight users: below that count the add screen opens with request code 33,
            // which onActivityResult handles.
            if (DBHelper.getInstance().findUserNum() < 8) {
                AppStart.addFamilyPeople(mActivity, 33)
            } else {
                MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT)
            }
        } else {
            //必须在,切换前保存到数据库
            saveData()
            drawer_layout.closeDrawers()
            // saveData reads the sub-user id from SPBleBloodOxygen, so calling it after this line
            // would file the pending reading under the newly chosen user.
            SPBleBloodOxygen.setSubUserId(user.subUserId)
            //刷新数据
            mHomeFragment?.refreshHeadPic()
            mRecordFragment?.refresh()
        }
    }

    private var mDeviceMac: String? = null
    private var mDevice: Device? = null
    /**
     * Copied onto the device's isA7Encryption in onServicesDiscovered; it stays true unless the
     * device's vid is 18.
     */
    private var mEncryption = true

    private fun getDeviceInfo() {
        mDeviceId = intent.getLongExtra("device_id", -1L)
        if (mDeviceId == -1L) {
            finish()
            return
        }
        mDevice = DBHelper.getInstance().findDevice(mDeviceId)
        if (mDevice != null) {
            mDeviceMac = mDevice!!.mac
            SPBleBloodOxygen.setDeviceId(mDeviceId)
            if (mDevice!!.vid == 18) {///这一个版本是取消身份验证
                // Turns off the handshake for this mac in BleConfig; mEncryption carries the same
                // choice into the connection.
                BleConfig.setHandshakeStatus(mDeviceMac, false)
                mEncryption = false
            }
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 33 is the add-family-member screen from onItemClick; the pending reading is
        // saved first, then the menu reloads its user list.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            saveData()
            mMenuUtils?.refreshData()
        }
        // Any return from the location-settings screen retries, whatever the result code;
        // bleReconnect checks the conditions again itself.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            bleReconnect()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            //申请 设置定位 或定位权限
            REQUEST_LOCATION_PERMISSION -> {
                // Only one permission is requested, so only the first grant result is checked.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bleReconnect()
                }
            }
        }
    }

    //当前显示的Fragment
    private var mCurFragment: BaseFragment? = null

    /**
     * Hides the current fragment, then shows the target, or adds it to frame_layout on first use.
     * Each fragment is created once and kept, so its state survives tab switches.
     */
    private fun showFragment(position: Int) {
        var ft: androidx.fragment.app.FragmentTransaction
        //隐藏之前显示的
        if (mCurFragment != null) {
            ft = supportFragmentManager.beginTransaction()
            ft.hide(mCurFragment!!).commit()
        }
        var fragment: BaseFragment?
        when (position) {
            0 -> {
                if (mHomeFragment == null) {
                    mHomeFragment = BleBloodOxygenHomeFragment()
                }
                fragment = mHomeFragment
            }
            1 -> {
                if (mRecordFragment == null) {
                    mRecordFragment = BleBloodOxygenRecordFragment()
                }
                fragment = mRecordFragment
            }
            2 -> {
                if (mSettingFragment == null) {
                    mSettingFragment = BleBloodOxygenSettingFragment()
                }
                fragment = mSettingFragment
            }
            else -> {
                // Positions other than 0, 1 and 2 throw; only three tabs exist.
                throw Exception("我觉得不应该")
            }
        }
        if (fragment!!.isAdded) {
            ft = supportFragmentManager.beginTransaction()
            ft.show(fragment).commit()
        } else {
            //第一次加载显示
            ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.frame_layout, fragment)
                .commit()
        }
        mCurFragment = fragment
    }


    //首页
    private var mHomeFragment: BleBloodOxygenHomeFragment? = null

    //记录
    private var mRecordFragment: BleBloodOxygenRecordFragment? = null

    //设置
    private var mSettingFragment: BleBloodOxygenSettingFragment? = null

    /**
     * Looks the drawer up again on every access instead of caching it.
     */
    val drawerLayout: DrawerLayout
        get() = findViewById(R.id.drawer_layout)

    override fun onDestroy() {
        // The pending reading is saved before teardown. Setting the stamp to -1 stops the watchdog
        // from sending reNotify, and clearing the callback stops further service events reaching
        // this activity before the disconnect.
        saveData()
        mNoDataComeStamp = -1L
        mBluetoothService?.setOnCallback(null)
        mBleBloodOxygenDeviceData?.disconnect()
        super.onDestroy()
    }

    //BaseBleActivity
    override fun onServiceSuccess() {
        Log.i(TAG, "onServiceSuccess()")
        // Service events reach this activity only after the callback is set, so it is set before
        // the first reconnect.
        mBluetoothService?.setOnCallback(this)
        bleReconnect()
    }

    override fun onServiceErr() {
        Log.i(TAG, "onServiceErr()")
    }

    override fun unbindServices() {
        Log.i(TAG, "unbindServices()")
    }

    private var mBleBloodOxygenDeviceData: BleBloodOxygenDeviceData? = null
    private var mIsScanning = false
    private var mIsConnected = false
    /**
     * Starts true; only bleClose clears it and bleOpen sets it again, and bleReconnect reads it to
     * decide whether to ask the user to enable Bluetooth.
     */
    private var mBleIsOpen = true

    override fun bleOpen() {
        super.bleOpen()
        Log.i(TAG, "bleOpen()")
        mBleIsOpen = true
        bleReconnect()
    }

    override fun onConnecting(mac: String?) {
        super.onConnecting(mac)
        Log.i(TAG, "onConnecting()" + System.currentTimeMillis())
    }

    override fun bleClose() {
        super.bleClose()
        Log.i(TAG, "BleClose()")
        // Clearing mIsConnected here lets the bleReconnect called from bleOpen get past its early
        // return.
        mHomeFragment?.setBleState(getString(R.string.oximeter_bluetooth_off))
        mBleIsOpen = false
        mIsConnected = false
        mNoDataComeStamp = -1L
        mIsScanning = false
    }

    override fun onStartScan() {
        super.onStartScan()
        Log.i(TAG, "onStartScan()" + System.currentTimeMillis())
        mIsScanning = true
    }

    override fun onScanTimeOut() {
        super.onScanTimeOut()
        Log.i(TAG, "onScanTimeOut()")
        mHomeFragment?.setBleState(getString(R.string.oximeter_link_timeout))
        mIsScanning = false
    }

    override fun onDisConnected(mac: String?, code: Int) {
        super.onDisConnected(mac, code)
        Log.i(TAG, "onDisConnected()：" + code)
        mHomeFragment?.setBleState(getString(R.string.oximeter_search_device))
        mHomeFragment?.clearData()
        mHomeFragment?.hideBattery()
        // A disconnect rescans at once for 30000 ms. mIsScanning is set so onScanning acts on the
        // results and reconnects when the mac matches.
        mBluetoothService?.scanLeDevice(30000L)
        mIsScanning = true
        mIsConnected = false
        mNoDataComeStamp = -1L
    }

    override fun onServicesDiscovered(mac: String?) {
        super.onServicesDiscovered(mac)
        // Events for any other mac are ignored.
        if (mac == mDeviceMac) {
            Log.i(TAG, "onServicesDiscovered()" + System.currentTimeMillis())
            mHomeFragment?.setBleState(getString(R.string.oximeter_connected))
            var device = mBluetoothService!!.getBleDevice(mac)
            // The encryption choice is set on the device before getInstance builds the data object
            // from it.
            device.isA7Encryption = mEncryption
            var deviceData = BleBloodOxygenDeviceData.getInstance(device)
            mBleBloodOxygenDeviceData = deviceData
            deviceData?.setDataCallback(this)
            // The firmware version is requested on every connection; the answer arrives in
            // onBmVersion.
            mBleBloodOxygenDeviceData?.getBmVersion()
            mIsScanning = false
            mIsConnected = true
            // 0 arms the watchdog in onCreate until the first onResult sets it back to -1.
            mNoDataComeStamp = 0L
        }
    }

    override fun onConnectionSuccess(mac: String?) {
        super.onConnectionSuccess(mac)
        Log.i(TAG, "onConnectionSuccess()" + System.currentTimeMillis())
    }

    override fun onScanning(data: BleValueBean?) {
        super.onScanning(data)
        // After a match or a timeout, mIsScanning is false, so later scan results are ignored.
        if (!mIsScanning) {
            return
        }
        Log.i(TAG, "onScanning()")
        mHomeFragment?.setBleState(getString(R.string.oximeter_search_device))
        mIsConnected = false
        mNoDataComeStamp = -1L

        if (data?.mac == mDeviceMac) {
            // Cleared before connecting so results that are still queued cannot start a second
            // connection.
            mIsScanning = false
            Log.i(TAG, "onScanning()：" + mDeviceMac)
            Log.i(TAG, "onScanning()" + System.currentTimeMillis())
            mBluetoothService?.connectDevice(mDeviceMac)
            mBluetoothService?.stopScan()
        }
    }

    override fun onResult(
        status: Int,
        spo2: Int,
        pr: Int,
        pi: Float,
        battery: Int,
        rr: Float,
        py: Int,
        pyTrough: Int,
        wearStatus: Int
    ) {
        // Device callbacks can still arrive after the activity is destroyed.
        if (isDestroyed) {
            return
        }
        // Any result disarms the watchdog, since data is flowing.
        mNoDataComeStamp = -1L
        //电池
        mHomeFragment?.setBattery(battery)
        // A waveform point is plotted only while worn with py ≥ 0. Otherwise, if a reading is
        // still buffered, the finger-off state is shown; mLastSpo2 here is the value from earlier
        // calls, not this one.
        if (py >= 0 && wearStatus > 0) {
            mHomeFragment?.setBleState(getString(R.string.oximeter_testing)) //测量中
            mHomeFragment?.addLineData(py)
        } else if (mLastSpo2 > 0) {
            mHomeFragment?.setBleState(getString(R.string.oximeter_test_down)) //测量落下
        }
        // Example: spo2 97 buffers 97. A later call with spo2 0 and wearStatus 0 clears the
        // display, and saveData stores 97 and resets mLastSpo2 to 0, so repeated zero results save
        // nothing.
        if (spo2 > 0) {
            mHomeFragment?.addData(spo2, pi, pr, rr)
            mLastSpo2 = spo2
            mLastPi = pi
            mLastPr = pr
            mLastRr = rr
        } else {
            if (wearStatus == 0) {
                mHomeFragment?.clearData()
            }
            //放入数据库
            saveData()
        }
        // Status 0xff forces a flush; if the reading was already flushed above, saveData returns
        // early.
        if (status == 0xff) {
            saveData()
            mHomeFragment?.setBleState(getString(R.string.oximeter_test_down)) //测量落下
        }
    }

    override fun onSetResult(result: Int) {
        if (result == 0) {
            MyToast.makeText(mContext, getString(R.string.oximeter_set_success), Toast.LENGTH_SHORT)
        } else {
            MyToast.makeText(mContext, getString(R.string.oximeter_set_fail), Toast.LENGTH_SHORT)
        }
    }

    override fun onErrorCode(code: Int) {
        // Only codes 0 to 3 show a toast; other codes are ignored.
        when (code) {
            0 -> {
                MyToast.makeText(mContext, getString(R.string.oximeter_spo2_unstable), Toast.LENGTH_SHORT)
            }
            1 -> {
                MyToast.makeText(mContext, getString(R.string.oximeter_pr_unstable), Toast.LENGTH_SHORT)
            }
            2 -> {
                MyToast.makeText(mContext, getString(R.string.oximeter_test_error), Toast.LENGTH_SHORT)
            }
            3 -> {
                MyToast.makeText(mContext, getString(R.string.oximeter_device_low_power), Toast.LENGTH_SHORT)
            }
        }
    }


    //数据
    private var mLastSpo2 = 0
    private var mLastPi = 0f
    private var mLastPr = 0
    private var mLastRr = 0f

    //数据断开计数
    private var mNoDataComeStamp = -1L

    //保存血氧数据到数据库
    private fun saveData() {
        // mLastSpo2 ≤ 0 means nothing is buffered. Because the fields are reset at the end, each
        // reading is stored once even when several paths call saveData.
        if (mLastSpo2 <= 0) {
            return
        }
        val appUserId = SP.getInstance().getAppUserId()
        val subUserId = SPBleBloodOxygen.getSubUserId()
        val token = SP.getInstance().getToken()
        //保存到血氧数据库
        val bloodOxygenRecord = BleBloodOxygenRecord().apply {
            this.appUserId = appUserId
            this.subUserId = subUserId
            this.stamp = System.currentTimeMillis()
            this.spo2 = mLastSpo2
            this.pi = mLastPi
            this.pr = mLastPr
            this.rr = mLastRr
        }
        // The local record includes rr; the user-data record below does not.
        DBHelper.getBleBloodOxygenHelper().add(bloodOxygenRecord)
        //保存到用户数据库
        val userDataBloodOxygen = UserDataBloodOxygen().apply {
            this.appUserId = appUserId
            this.subUserId = subUserId
            this.deviceId = mDeviceId
            this.stamp = System.currentTimeMillis()
            this.spo2 = mLastSpo2
            this.pi = mLastPi
            this.pr = mLastPr
        }
        //提交用户数据
        UserDataHelper.getInstance().saveBloodOxygen(appUserId, subUserId, mDeviceId, token, userDataBloodOxygen)
        mRecordFragment?.refresh()

        // Reset so the next saveData call returns early until a new spo2 > 0 arrives.
        mLastSpo2 = 0
        mLastPi = 0f
        mLastPr = 0
        mLastRr = 0f
    }

    /**
     * Checks run in order: Bluetooth enabled, location permission, then location service. Each
     * failure returns, and a later callback calls this again: bleOpen, the permission result, or
     * the return from location settings.
     */
    fun bleReconnect() {
        if (mIsConnected) {
            return
        }
        if (!mBleIsOpen) {
            mHomeFragment?.setBleState(getString(R.string.oximeter_bluetooth_off))
            // Started without a result; the retry comes through bleOpen once Bluetooth turns on.
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivity(intent)
            return
        }
        //判断定位权限是否开启
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mHomeFragment?.setBleState(getString(R.string.oximeter_permission_location))
            EasyPermissions.requestPermissions(
                this, mContext.getString(R.string.open_local_permission),
                REQUEST_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION
            )
            return
        }
        //判断定位服务是否开启
        if (!AppStart.isLocServiceEnable(mContext)) {
            mHomeFragment?.setBleState(getString(R.string.oximeter_permission_location_service))
            HintDataDialog(mContext,
                mContext.getString(R.string.warm_reminder_title),
                mContext.getString(R.string.open_location),
                object : HintDataDialog.DialogListener {
                    override fun tvSucceedListener(v: View) {
                        //跳转到定位服务页面
                        AppStart.startLocationActivity(mActivity, REQUEST_LOCATION_PERMISSION)
                    }

                    override fun tvCancelListener(v: View) {

                    }
                }).show()
            return
        }
        Log.i(TAG, "bleReconnect()")
        // A 30000 ms scan: onScanning connects when the mac matches, and onScanTimeOut reports a
        // timeout if nothing matches.
        mBluetoothService?.scanLeDevice(30000L)
        mIsScanning = true
    }

    /**
     * 获取设备版本
     */
    fun getBmVersion() {
        // The version arrives later in onBmVersion, not as a return value.
        mBleBloodOxygenDeviceData?.getBmVersion()
    }

    override fun onBmVersion(bmVersion: String?) {
        // The setting fragment is updated only if it has been created. The version is also saved
        // on the device record through addDevice.
        if (mSettingFragment != null) {
            mSettingFragment?.setBmVersion(bmVersion)
        }
        if (mDevice != null) {
            mDevice?.version = bmVersion
            DBHelper.getInstance().addDevice(mDevice!!)
        }
    }
}
