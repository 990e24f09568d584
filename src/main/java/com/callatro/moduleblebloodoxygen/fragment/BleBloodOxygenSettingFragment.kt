/*
 * Builds the settings screen for one blood oxygen device, which is looked up in the local database
 * by the ID stored in SPBleBloodOxygen. onViewCreated fills the name, MAC, version and two
 * switches, and onClick routes every tap. Rename and delete each go through a dialog, then a
 * server request, then a local database change plus a REFRESH_DEVICE_DATA local broadcast so other
 * screens reload. Both requests share one lazily created DeviceHttpUtils. Repeated taps on the
 * version row ask the hosting activity for a version, which it can hand back through setBmVersion.
 */
package com.callatro.moduleblebloodoxygen.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity
import com.callatro.moduleblebloodoxygen.util.BleBloodOxygenDialogUtil
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.callatro.moduleblebloodoxygen.util.ScreenUtil
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.DeleteDeviceBean
import com.normevik.httplib.device.bean.UpdateDeviceBean
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.listener.HttpCodeIm
import com.normevik.modulebase.utils.SP

class BleBloodOxygenSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created on first use by httpRename or httpDelDevice and then reused by both.
     */
    var deviceHttpUtils: DeviceHttpUtils? = null
    /**
     * Loaded once in onViewCreated; several later calls use !!, so the stored device ID must match
     * a row in the database.
     */
    private var mDevice: Device? = null
    /**
     * Counts taps on the version row; it goes from 0 to 5 and is reset to 0 by the tap after that.
     */
    private var mVersionCount = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_ble_bloodoxygen_setting
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenUtil.setViewTopMargin(requireView().findViewById(R.id.cons_top), mContext)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this);
        requireView().findViewById<ConstraintLayout>(R.id.cons_device)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_remove_device)
            .setOnClickListener(this)
        requireView().findViewById<Switch>(R.id.sw_alert).setOnClickListener(this)
        requireView().findViewById<Switch>(R.id.sw_auto_shutdown).setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.cons_version).setOnClickListener(this)

        // The device comes from the local database, not from the server, so the screen shows
        // whatever was last saved there.
        val deviceId = SPBleBloodOxygen.getDeviceId()
        mDevice = DBHelper.getInstance().findDevice(deviceId)
        requireView().findViewById<TextView>(R.id.tv_name).text = mDevice?.deviceName
        requireView().findViewById<TextView>(R.id.tv_mac).text = "Mac: ${mDevice?.mac}"
        requireView().findViewById<TextView>(R.id.tv_version).text = mDevice?.version

        // The switches start from the saved preferences; onClick writes each change straight back.
        requireView().findViewById<Switch>(R.id.sw_alert).isChecked = SPBleBloodOxygen.getAlert()
        requireView().findViewById<Switch>(R.id.sw_auto_shutdown).isChecked =
            SPBleBloodOxygen.getAutoShutdown()

        //初始化定制化
        CustomizeLayoutUtils().init(
            view,
            requireView().findViewById(R.id.iv_device),
            SP.getInstance().appUserId, SP.getInstance().token,
            mDevice!!.type, mDevice!!.vid, mDevice!!.pid
        );
    }

    /**
     * Every clickable view registered in onViewCreated uses this one handler, and the view ID
     * picks the action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                mActivity!!.finish()
            }
            //修改设备名称
            R.id.cons_device -> {
                rename()
            }
            //删除设备
            R.id.cons_remove_device -> {
                delDevice()
            }
            //低氧报警
            R.id.sw_alert -> {
                // A Switch has already flipped its state when the click listener runs, so
                // isChecked here is the new value being saved.
                SPBleBloodOxygen.setAlert(requireView().findViewById<Switch>(R.id.sw_alert).isChecked)
            }
            //自动关机
            R.id.sw_auto_shutdown -> {
                SPBleBloodOxygen.setAutoShutdown(requireView().findViewById<Switch>(R.id.sw_auto_shutdown).isChecked)
            }

            R.id.cons_version -> {
                // Counter trace: taps one to five raise it from 0 to 5, and the sixth tap reaches
                // the else branch. So the IDs appear on every sixth tap.
                if (mVersionCount < 5) {
                    mVersionCount++
                } else {
                    mVersionCount = 0
                    Toast.makeText(mContext, "CID：${mDevice!!.type}\nVID：${mDevice!!.vid}\nPID：${mDevice!!.pid}", Toast.LENGTH_LONG).show()
                    // The version request only goes out when the host is
                    // BleBloodOxygenMainActivity; any other host just gets the toast.
                    if (mActivity is BleBloodOxygenMainActivity) {
                        (mActivity as BleBloodOxygenMainActivity).getBmVersion()
                    }
                }
            }
        }


    }

    /**
     * 重命名
     */
    private fun rename() {
        BleBloodOxygenDialogUtil.showRenameDialog(
            mActivity,
            mDevice!!.deviceName,
            object : BleBloodOxygenDialogUtil.DialogListener {
                override fun onString(string: String) {
                    // Dialogs are closed before the name is checked, so an empty entry closes the
                    // dialog without sending a request.
                    BleBloodOxygenDialogUtil.dismissAllDialog(mActivity)
                    if (!TextUtils.isEmpty(string)) {
                        httpRename(string)
                    }
                }

                override fun onInt(input: Int) {
                    super.onInt(input)
                }

                override fun onConfirm() {
                    super.onConfirm()
                }

                override fun onCancel() {
                    super.onCancel()
                }
            })
    }

    /**
     * The server gets the full current device record with only the name replaced. vid and pid are
     * converted to Int for the request.
     */
    fun httpRename(
        deviceName: String
    ) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = DeviceHttpUtils()
        }
        deviceHttpUtils?.apply {
            postUpdateDevice(
                SP.getInstance().appUserId,
                SP.getInstance().token,
                mDevice?.deviceId,
                mDevice?.roomId,
                deviceName,
                mDevice?.mac,
                mDevice?.type,
                mDevice?.vid?.toInt(),
                mDevice?.pid?.toInt(),
                object : DeviceHttpUtils.OnUpdateDeviceListener {
                    override fun onSuccess(data: UpdateDeviceBean?) {
                        // Only code 200 counts as success. The label, the in-memory device, the
                        // database row and the broadcast are then updated in that order.
                        if (data?.code == 200) {
                            this@BleBloodOxygenSettingFragment.view?.findViewById<TextView>(R.id.tv_name)
                                ?.text = deviceName
                            if (mDevice != null) {
                                mDevice!!.deviceName = deviceName;
                            }
                            DBHelper.getInstance().updateDevice(mDevice)
                            LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                        } else {
                            // Non-200 responses, including a null body (code null), are passed to
                            // HttpCodeIm for handling.
                            HttpCodeIm.getInstance().onCode(data?.code)
                        }

                    }

                    override fun onFailed(data: UpdateDeviceBean?) {
                        // A transport failure is reported with the fixed code 400, whatever the
                        // response held.
                        HttpCodeIm.getInstance().onCode(400)
                    }

                }
            )
        }

    }

    //删除设备
    private fun delDevice() {
        // If fragmentManager is null, no dialog is shown and nothing is deleted.
        fragmentManager?.let {
            // The ok slot is labelled with cancel_bt and the cancel slot with ok_bt. As a result,
            // the button showing ok_bt triggers onCancelListener, which runs the deletion.
            HintDataDialogFragment.newInstance()
                .setContent(resources.getString(R.string.delete_device_tips_title), true, 0)
                .setOk(resources.getString(R.string.cancel_bt), resources.getColor(R.color.public_white))
                .setCancel(resources.getString(R.string.ok_bt), resources.getColor(R.color.publicWarningRed))
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener{
                // The button labelled cancel_bt only closes the dialog.
                override fun onSucceedListener(view: View?) {
                    super.onSucceedListener(view)
                }

                override fun onCancelListener(view: View?) {
                    super.onCancelListener(view)
                    httpDelDevice()
                }
            }).show(it);
        }
    }

    fun httpDelDevice() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = DeviceHttpUtils()
        }
        deviceHttpUtils?.apply {
            postDeleteDevice(
                SP.getInstance().appUserId,
                SP.getInstance().token,
                mDevice?.deviceId,
                object : DeviceHttpUtils.OnDeleteDeviceListener {
                    override fun onSuccess(data: DeleteDeviceBean?) {
                        when (data?.code) {
                            200 -> {
                                // The local row is deleted even if the fragment is already
                                // detached. In that case context is null, and the broadcast and
                                // navigation below are skipped.
                                DBHelper.getInstance().deleteDevice(mDevice)
                                context?.let {
                                    LocalBroadcastManager.getInstance(it)
                                        .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))

                                    // After a successful delete the user is sent to the
                                    // /app/MainActivity route, because this device screen no
                                    // longer has a device.
                                    ARouter.getInstance().build("/app/MainActivity").navigation()
                                }
                            }
                            else -> {
                                HttpCodeIm.getInstance().onCode(data?.code)
                            }
                        }
                    }

                    override fun onFailed(data: DeleteDeviceBean?) {
                        HttpCodeIm.getInstance().onCode(400)

                    }
                }
            )
        }


    }

    /**
     * A null version is ignored. The view must still exist, because requireView throws once it is
     * destroyed.
     */
    fun setBmVersion(bmVersion: String?) {
        if (bmVersion != null) {
            requireView().findViewById<TextView>(R.id.tv_version).text = bmVersion
        }

    }
}
