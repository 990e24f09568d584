/*
 * Shows a live blood-pressure measurement for one connected device and turns the final reading
 * into a saved record and a report. Set-up reads the address and device id from the arguments,
 * takes the Bluetooth server from the parent TestContainerFragment, and registers for connection
 * callbacks and for SphyDevice data notifications. Live readings drive the ECG and value views and
 * save any unit change on the device row. The final reading goes to SphyAddDataPresenter and opens
 * SphyReportActivity. Disconnection, Bluetooth off, device command 1 or return from the report all
 * end in closePage, which asks the parent to show the scan page again.
 */
package com.normevik.sphygmometer.test.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.normevik.bluetoothlib.listener.CallbackDisIm
import com.normevik.bluetoothlib.listener.OnCallback
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.bluetoothlib.utils.BleDensityUtil
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialog
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyDevice
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.record.view.SphyReportActivity
import com.normevik.sphygmometer.test.contract.SphyAddDataContract
import com.normevik.sphygmometer.test.presenter.SphyAddDataPresenter
import com.normevik.sphygmometer.widget.ECGView
import com.normevik.sphygmometer.widget.SphyValueView

/**
 * Receives callbacks from two sources: CallbackDisIm sends connection events and SphyDevice sends
 * measurement data. Both registrations are removed in onDestroy, not in onDestroyView.
 */
class SphyTestFragment : Fragment(), SphyAddDataContract.View, SphyDevice.onNotifyData,
    OnCallback, HintDataDialog.DialogListener {
    private val TAG = "SphyTestFragment"
    private var mAddress: String? = null
    private var mDevice: Device? = null
    private var mBluetoothService: ELinkBleServer? = null
    private var mBleDevice: SphyDevice? = null
    /**
     * Unit shown on the label. It starts at 0, takes the device's stored unit1 in onViewCreated,
     * and is then compared with the unit of each live reading.
     */
    private var mOldUnit = 0
    /**
     * True while the ECG animation runs, so start is called only on the first live reading and
     * stop only once when the final result arrives.
     */
    private var startStatus = false
    private var mHintDataDialog: HintDataDialog? = null
    /**
     * Request code for the report activity; onActivityResult matches it to close the page.
     */
    private val requestCode = 12
    private var mContext: Context? = null

    companion object {
        /**
         * Stores the three values under the keys shared with TestContainerFragment; onViewCreated
         * and sphyData read them back.
         */
        fun newInstance(address: String, subUserId: Long, deviceId: Long): SphyTestFragment {
            val fragment = SphyTestFragment()
            val args = Bundle()
            args.putString(CONN_ADDRESS, address)
            args.putLong(SUB_USER_ID, subUserId)
            args.putLong(DEVICE_ID, deviceId)
            fragment.arguments = args
            return fragment
        }
    }

    private var sphyAddDataPresenter: SphyAddDataContract.Presenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sphy_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mContext = view.context
        // A missing address or an unknown device id ends set-up before any listener is bound or
        // any button is wired.
        mAddress = arguments?.getString(CONN_ADDRESS) ?: return
        mDevice = DBHelper.getInstance().findDevice(arguments?.getLong(DEVICE_ID) ?: return)
            ?: return
        // Must run after mAddress is set, because the server looks up the BLE device by that
        // address.
        bindServerListener()
        view.findViewById<Button>(R.id.stop_btn)?.setOnClickListener {
            mBleDevice?.stopMeasuring()
        }
        val tips = getString(R.string.measuring_tips_txt) + getString(R.string.measuring_tips_content)
        // Length of the heading marks where the grey, 80%-size styling begins; for example, a
        // 5-character heading with 20 characters of content styles characters 5 to 25.
        val temp = getString(R.string.measuring_tips_txt).length
        val color = resources.getColor(R.color.lightGrayTextColor)
        val builder = SpannableString(tips)
        builder.setSpan(ForegroundColorSpan(color), temp, tips.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(0.8f), temp, tips.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tip_tv)?.text = builder
        // The label keeps unit 0 when the stored device has no unit1.
        mDevice?.unit1?.let { mOldUnit = it }
        requireView().findViewById<TextView>(R.id.sphy_unit)?.text = SphyUnitUtil.getBloodPressureUnitStr(mOldUnit)
    }

    private fun bindServerListener() {
        CallbackDisIm.getInstance().addListListener(this)
        // The cast requires this fragment to be a child of TestContainerFragment, and the service
        // is only present if bindServer was called there.
        mBluetoothService = (parentFragment as TestContainerFragment).mBluetoothService
        val bleDevice = mBluetoothService?.getBleDevice(mAddress)
        // If the server has no device for this address, no data listener is set and only
        // connection callbacks arrive.
        bleDevice?.let {
            mBleDevice = SphyDevice.getInstance(it)
            mBleDevice?.setOnNotifyData(this)
        }
    }

    private fun unbindListener() {
        // The scan page that replaces this one has already taken the listener by now: it stays.
        if (mBleDevice?.onNotifyData === this) mBleDevice?.setOnNotifyData(null)
        CallbackDisIm.getInstance().removeListener(this)
    }

    override fun onDisConnected(mac: String?, code: Int) {
        // Disconnects of other devices are ignored.
        if (mac == mAddress) {
            closePage()
        }
    }

    override fun getSphyCmd(cmd: Byte) {
        // Only command value 1 closes the page; other commands are ignored.
        if (cmd.toInt() == 1) {
            closePage()
        }
    }

    override fun bleOpen() {}
    override fun bleClose() {
        closePage()
    }

    override fun onServicesDiscovered(address: String) {}
    override fun sphyDataNow(dia: Int, sys: Int, decimal: Int, pul: Int, unit: Int) {
        L.i(TAG, "舒张压:$dia ,心率:$pul")
        val diaStr = BleDensityUtil.getInstance().holdDecimals(dia, decimal)
        requireView().findViewById<ECGView>(R.id.ecgView)?.ecgValue = pul
        // The formatted string is parsed back with toFloat for the mmHg conversion, so it must be
        // numeric or a NumberFormatException is thrown.
        requireView().findViewById<SphyValueView>(R.id.sphyValueView)?.setValue(diaStr, SphyUnitUtil.getToMmhg(diaStr.toFloat(), decimal, unit))
        // A reading in a new unit updates the label, flags the main activity and writes the unit
        // to the device row, so the next open of this page starts with it.
        if (mOldUnit != unit) {
            mOldUnit = unit
            requireView().findViewById<TextView>(R.id.sphy_unit)?.text = SphyUnitUtil.getBloodPressureUnitStr(unit)
            SphyMainNewActivity.sphyUnitIsChanged = true
            mDevice?.unit1 = unit
            DBHelper.getInstance().updateDevice(mDevice)
        }
        if (!startStatus) {
            requireView().findViewById<ECGView>(R.id.ecgView)?.start()
            startStatus = true
        }
    }

    override fun sphyData(dia: Int, sys: Int, decimal: Int, pul: Int, unit: Int) {
        L.i(TAG, "舒张压:$dia ,收缩压:$sys ,心率:$pul")
        // The same time value goes to the presenter and to the report's create_time extra.
        val time = System.currentTimeMillis()
        if (startStatus) {
            requireView().findViewById<ECGView>(R.id.ecgView)?.stop()
            startStatus = false
        }
        val diaStr = BleDensityUtil.getInstance().holdDecimals(dia, decimal)
        val sysStr = BleDensityUtil.getInstance().holdDecimals(sys, decimal)
        // Without arguments or a stored token the method returns before saving and before opening
        // the report.
        val args = arguments ?: return
        val mSubUserID = args.getLong(SUB_USER_ID)
        log_i(
            "TAG",
            "SphyTestFragment onTestSuccess 上传数据 subUserId $mSubUserID"
        )

        val token = SP.getInstance().token ?: return
        val appUserId = SP.getInstance().appUserId
        val deviceId = args.getLong(DEVICE_ID)
        // The presenter is created on the first result and reused for later ones.
        if (sphyAddDataPresenter == null) {
            sphyAddDataPresenter = SphyAddDataPresenter(this)
        }
        sphyAddDataPresenter?.addSphyDataToDb(
            appUserId,
            token,
            deviceId,
            mSubUserID,
            diaStr,
            sysStr,
            pul,
            unit,
            decimal,
            time
        )
        // The flag is set right after the data is handed to the presenter, whether or not the save
        // has finished.
        SphyMainNewActivity.sphyDataIsChanged = true
        val intent = Intent(context, SphyReportActivity::class.java)
        intent.putExtra("create_time", time)
        intent.putExtra(SUB_USER_ID, mSubUserID)
        startActivityForResult(intent, requestCode)
    }

    override fun getErr(status: Byte) {
        var errStr = ""
        // Status bytes 0x00 to 0x08 each map to a message; any other status leaves the message
        // empty.
        when (status.toInt()) {
            0x00 -> errStr = "未找到高压"
            0x01 -> errStr = "无法正常加压，请检查是否插入袖带，或者重新插拔袖带气管"
            0x02 -> errStr = "电量低"
            0x03 -> errStr = "传感器信号异常"
            0x04 -> errStr = "测量结果异常"
            0x05 -> errStr = "腕带过紧或气路堵塞"
            0x06 -> errStr = "测量中压力干扰严重"
            0x07 -> errStr = "压力超 290"
            0x08 -> errStr = "标定数据异常或存储 IC 异常"
        }
        requireView().findViewById<ECGView>(R.id.ecgView)?.stop()
        val tips = getString(R.string.error_tips)
        val builder = SpannableStringBuilder(tips)
        val color =
            resources.getColor(R.color.publicWarningRed)
        builder.setSpan(
            ForegroundColorSpan(color),
            0,
            tips.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // One dialog is reused: later errors refresh its text through initData instead of opening
        // more dialogs.
        if (mHintDataDialog == null) {
            mHintDataDialog = HintDataDialog(requireContext(), builder, errStr, true, null, "", this)
            mHintDataDialog?.show()
        } else {
            mHintDataDialog?.initData(builder, errStr, true, null, "")
            mHintDataDialog?.show()
        }
    }

    override fun tvSucceedListener(v: View?) {
        // Confirming the dialog acts like pressing stop, which sends stopMeasuring to the device.
        requireView().findViewById<Button>(R.id.stop_btn)?.performClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log_i("TAG", "SphyTestFragment onActivityResult requestCode $requestCode ")
        // Only a return from the report closes the page, and the result code is not checked.
        if (requestCode == this@SphyTestFragment.requestCode) { //报告查看页面返回
            closePage()
        }
    }

    //关闭界面
    private fun closePage() {
        // Calls the parent's onActivityResult with SCAN_REQUEST_CODE and RESULT_OK so the
        // container replaces this page with a new scan page. Without a parent nothing happens.
        parentFragment?.onActivityResult(SCAN_REQUEST_CODE, Activity.RESULT_OK, null) ?: return
    }

    override fun onDestroyView() {
        // Dismissed and cleared with the view so a recreated view does not reuse a dialog that is
        // still showing.
        mHintDataDialog?.dismiss()
        mHintDataDialog = null
        super.onDestroyView()
        requireView().findViewById<ECGView>(R.id.ecgView)?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        sphyAddDataPresenter?.detachView()
        unbindListener()
        log_i("TAG", "SphyTestFragment onDestroy ")
    }
}
