/*
 * Connects to one saved blood-pressure cuff over Bluetooth and hands control to the parent
 * fragment once a measurement begins. The fragment looks up the stored device record by id and
 * borrows the BLE service from its parent TestContainerFragment. It registers itself as that
 * service's callback, then scans for the record's MAC address and connects when it finds it. After
 * the connection is made, it wraps the device in SphyDevice to read the version and battery and to
 * push the saved unit. Start commands or readings from the cuff pass the address and sub-user id
 * to the parent. The flags mConnectStatus and startTest are shared by these callbacks and decide
 * what a tap on the circle does and whether the hand-off fires.
 */
package com.normevik.sphygmometer.test.view

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.bean.SupportUnitBean
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.device.BleDevice
import com.normevik.bluetoothlib.listener.OnBleVersionListener
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.bluetoothlib.listener.OnMcuParameterListener
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.widget.AnimationTextView
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyDevice
import com.normevik.sphygmometer.db.SPSphy
import com.normevik.sphygmometer.device.SphyUsingHelpActivity
import com.normevik.sphygmometer.widget.SphyConnCircleView
import com.normevik.sphygmometer.log_i

class SphyScanFragment : androidx.fragment.app.Fragment(), SphyDevice.onNotifyData, OnMcuParameterListener,
    OnBleVersionListener, OnCallbackBle {
    companion object {
        /**
         * The id is stored under "device_id", which is the key that onViewCreated reads back.
         */
        fun newInstance(deviceId: Long): SphyScanFragment {
            val fragment = SphyScanFragment()
            val bundle = Bundle()
            bundle.putLong("device_id", deviceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG: String = "SphyScanFragment"

    private var mHintDataDialogFragment: HintDataDialogFragment? = null

    /**
     * 蓝牙服务
     */
    private var mBluetoothService: ELinkBleServer? = null

    private val timeOut = 1000 * 30

    private var mAddress: String? = null //设备mac


    /**
     * Set to true when the cuff reports a start command or a reading. startTest() forwards only
     * while mConnectStatus is also true, and it clears the flag after a forward succeeds.
     */
    private var startTest: Boolean = false

    /**
     * 连接状态
     */
    private var mConnectStatus: Boolean = false

    private var mBleDevice: SphyDevice? = null

    private var mContext: Context? = null

    private var mDevice: Device? = null

    private var mParentFragment: TestContainerFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sphy_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mContext = view.context
        // The elvis only returns when arguments is null; a missing key gives 0, and then
        // findDevice decides. If either lookup returns early, no click handlers or service are
        // wired up.
        val l: Long? = arguments?.getLong("device_id") ?: return
        val device: Device? = DBHelper.getInstance().findDevice(l!!) ?: return
        mDevice = device
        mAddress = device?.mac
        // The unchecked cast means this fragment must be hosted inside TestContainerFragment; any
        // other parent throws ClassCastException.
        mParentFragment = parentFragment as TestContainerFragment
        view.findViewById<TextView?>(R.id.tv_shpy_help)?.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    SphyUsingHelpActivity::class.java
                )
            )
        }
        view.findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setOnClickListener {
            // Before a connection exists, a tap restarts the scan. Once connected, the same tap
            // asks the cuff to start measuring.
            if (mConnectStatus == false) {
                mBluetoothService?.scanLeDevice(
                    0, BleConfig.UUID_SERVER_AILINK)
            } else {
                mBleDevice?.startMeasuring()
            }
        }

        mBluetoothService = mParentFragment?.mBluetoothService
        // The parent may not have bound its service yet, so the lookup is retried once after 500
        // ms. If it is still null then, this path does nothing more.
        if (mBluetoothService == null) {
            view.findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.postDelayed({
                mBluetoothService = mParentFragment?.mBluetoothService
                mBluetoothService?.let { onServiceSuccess(it) }
            }, 500)
        } else {
            mBluetoothService?.let { onServiceSuccess(it) }
        }
        view.findViewById<AnimationTextView>(R.id.tv_connect_status)?.textSize = 14F


    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("TAG", "111111111111111111111111111111111111111")
    }

    /**
     * Picks the sub-user from SPSphy, where -1 means none is stored, and otherwise falls back to
     * the main user's id. It then passes the address and id to the parent through onActivityResult
     * with request 11 and result -1, the Activity.RESULT_OK value.
     */
    private fun startTest() {
        if (mConnectStatus == true && startTest == true) {
            var subUserId = SPSphy.getInstance().sphyId
            if (subUserId == -1L) {
                DBHelper.getInstance().findUserMain()?.let {
                    subUserId = it.subUserId
                }
            }
            parentFragment?.let {
                val data = Intent()
                data.putExtra(
                    "address",
                    mAddress
                )
                data.putExtra("subUserID", subUserId)
                it.onActivityResult(11, -1, data)
                // The flag is cleared only when a parent exists, so without one a later call tries
                // again.
                startTest = false
            }

        }
    }

    private fun onServiceSuccess(bluetoothService: ELinkBleServer) {
        // The circle animation starts first. Initialisation is skipped if a connection was already
        // recorded.
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle).startAnim()
        //服务绑定成功,判断当前蓝牙状态
        if (mConnectStatus == false) {
            initServer(bluetoothService)
        }
    }

    private fun initServer(bluetoothService: ELinkBleServer?) {
        mBluetoothService = bluetoothService
        // Registering the callback before scanning makes sure the scan and connect events below
        // reach this fragment.
        mBluetoothService?.setOnCallback(this)
        val bleDevice: BleDevice? = mBluetoothService?.getBleDevice(mAddress)
        // If the service already holds a connected BleDevice for this MAC, the scan is skipped and
        // the code goes straight to connectSuccess.
        if (bleDevice == null || bleDevice.isConnectSuccess != true) {
            mConnectStatus = false
            //当前未连接
            mBluetoothService?.scanLeDevice(0, BleConfig.UUID_SERVER_AILINK)
        } else {
            mConnectStatus = true
            connectSuccess(bleDevice.mac)
        }
    }


    /**
     * 开启蓝牙
     */
    override fun bleOpen() {
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.startAnim()
        // Resets the circle to its unconnected, animating state and starts scanning again.
        mBluetoothService?.scanLeDevice(0, BleConfig.UUID_SERVER_AILINK)
    }

    /**
     * 蓝牙关闭
     */
    override fun bleClose() {
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.setText(
            getString(
                R.string.sphy_ble_close
            )
        )
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.stopAnim()
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.cancelAnim()
        // The dialog is built once and reused on later close events. Its OK button launches the
        // system enable-Bluetooth request with request code 100, and onActivityResult only logs
        // the result.
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance().setTitle(null)
                .setContent(context?.getString(R.string.bluetooth_off_tips_txt), true)
                .setCancel(
                    context?.getString(R.string.cancel_bt),
                    context!!.resources.getColor(R.color.lightGrayTextColor)
                )
                .setOk(
                    context?.getString(R.string.turn_on_bt_txt),
                    context!!.resources.getColor(R.color.public_white)
                )
                .setBottom(true)
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                    override fun onSucceedListener(v: View) {
                        val enableBtIntent =
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(enableBtIntent, 100)
                    }
                })
        }
        // fragmentManager is null once the fragment is detached, and in that case no dialog is
        // shown.
        fragmentManager?.let { mHintDataDialogFragment?.show(it) }
    }

    /**
     * 开始扫描
     */
    override fun onStartScan() {
        // Clearing the flag here means a tap during the scan restarts the scan rather than sending
        // a measure command.
        mConnectStatus = false
        L.i(TAG, "开始搜索")
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.startAnim()
        //切换成扫描状态
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.visibility =
            View.VISIBLE
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)
            ?.setText(getString(R.string.connecting_device))
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.startAnim()
    }


    /**
     * 连接断开
     */
    override fun onDisConnected(address: String, code: Int) {
        L.i(TAG, "连接断开")
        mConnectStatus = false
        // A disconnect triggers a fresh scan straight away, so the cuff reconnects without a tap.
        mBluetoothService?.scanLeDevice(0, BleConfig.UUID_SERVER_AILINK)
    }


    /**
     * 连接成功
     */
    override fun onServicesDiscovered(address: String) {
        // Service discovery is treated as a full connection. connectSuccess runs before the status
        // label changes.
        mConnectStatus = true
        connectSuccess(address)
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)
            ?.setText(getString(R.string.connected))
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.stopAnim()
        // The "connected" label is hidden after 3 seconds; nothing happens if the view is gone by
        // then.
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.postDelayed({
            view?.findViewById<AnimationTextView>(R.id.tv_connect_status)?.visibility =
                View.GONE
        }, 3000)
    }

    /**
     * 扫描到可连接设备
     */
    override fun onScanning(data: BleValueBean) {
        // Only an advert whose MAC matches the stored device and whose cid is 1 leads to a
        // connect. Other devices are ignored, and the scan keeps running.
        if (mAddress == data.mac && data.cid == 1) {
            //当前是需要连接的设备
            connectBle(data)
        }
    }

    /**
     * 扫描超时
     */
    override fun onScanTimeOut() {
        // A timeout does not rescan. It resets the circle and hides the battery text, and the user
        // must tap the circle to search again.
        mConnectStatus = false
        scanBle()
    }

    /**
     * 连接蓝牙
     */
    private fun connectBle(ble: BleValueBean) {
        // The scan is stopped before connecting so it does not run on during the connection
        // attempt.
        mBluetoothService?.stopScan()
        mBluetoothService?.connectDevice(ble.mac)
    }


    /**
     * 扫描结束,重置连接显示
     */
    private fun scanBle() {
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.cancelAnim()
        requireView().findViewById<TextView>(R.id.battery)?.visibility = View.INVISIBLE
    }


    /**
     *连接成功
     */
    private fun connectSuccess(mac: String) {
        // Records the MAC, marks the circle as connected, and wraps the BleDevice through
        // SphyDevice.getInstance. The listeners are set before the version and battery queries so
        // that the replies come back to this fragment.
        mAddress = mac
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle).setIsConned(true)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle).cancelAnim()
        val bleDevice: BleDevice? = mBluetoothService?.getBleDevice(mAddress)
        bleDevice?.let {
            mBleDevice = SphyDevice.getInstance(it)
            mBleDevice?.let {
                it.setOnNotifyData(
                    this
                )
            }
            mBleDevice?.let { it.setOnMcuParameterListener(this) }
            mBleDevice?.let { it.setOnBleVersionListener(this) }
            mBleDevice?.let {
                it.getDeviceVersion()
            }
            mBleDevice?.let {
                it.getDeviceBatteryStatus()
            }
            // The stored unit1 overrides the default. For example, unit1 = 1 sends setUnit(1), and
            // a null unit1 sends 0.
            var unit: Byte = 0 //默认是单位0
            mDevice?.let {
                it.unit1?.let {
                    unit = it.toByte()
                }
            }
            mBleDevice?.let { it.setUnit(unit) }
        }

        (activity as SphyMainNewActivity).goToTest()
    }


    override fun getSphyCmd(cmd: Byte) {
        // Only cmd 0, start measuring, triggers the hand-off. Codes 1 to 3 are only logged, and
        // any other value is ignored.
        if (cmd == 0.toByte()) {
            L.i(TAG, "开始测量")
            startTest = true
            startTest()
        } else if (cmd == 1.toByte()) {
            L.i(TAG, "停止测试")
        } else if (cmd == 2.toByte()) {
            L.i(TAG, "mcu 开机")
        } else if (cmd == 3.toByte()) {
            L.i(TAG, "mcu 关机")
        }
    }

    /**
     * The reading values are not used here. Each call sets the flag again, so every reading
     * repeats the hand-off while connected.
     */
    override fun sphyDataNow(dia: Int, sys: Int, decimal: Int, pul: Int, unit: Int) {
        startTest = true
        startTest()
    }

    override fun sphyData(dia: Int, sys: Int, decimal: Int, pul: Int, unit: Int) {
        startTest = true
        startTest()
    }


    override fun getErr(status: Byte) {
    }


    @SuppressLint("SetTextI18n")
    override fun onMcuBatteryStatus(status: Int, battery: Int) {
        val electricity = context?.getString(R.string.device_electricity_nm)
        // A value from 1 to 100 shows the label with the number, for example "label 85%". A value
        // of 0 or anything out of range hides the view and leaves the "- -%" text in it.
        if (battery in 1..100) {
            requireView().findViewById<TextView>(R.id.battery)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.battery)?.text = "$electricity $battery%"
        } else {
            requireView().findViewById<TextView>(R.id.battery)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.battery)?.text = "$electricity - -%"
        }
    }

    /**
     * Saves the firmware version reported by the cuff into the stored device record.
     */
    override fun onBmVersion(version: String) {
        mDevice?.let {
            it.version = version
            DBHelper.getInstance().updateDevice(mDevice)
        }
    }

    /**
     * The supported-unit list is saved on the device record as a Gson JSON string.
     */
    override fun onSupportUnit(list: List<SupportUnitBean>?) {
        mDevice?.let {
            it.supportUnit = Gson().toJson(list)
            DBHelper.getInstance().updateDevice(mDevice)
        }
    }

    override fun onData(hex: ByteArray?) {

    }

    override fun onSysTime(status: Int, times: IntArray?) {


    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        log_i("TAG", "SphyScanFragment onDestroy ")
        // Drops the service reference so delayed callbacks stop sending commands, after taking
        // this page off the service as its callback.
        mBluetoothService?.setOnCallback(null)
        mBluetoothService = null
    }


}
