/*
 * Shows and edits the settings of the device whose id is stored in SPAne, loading that Device from
 * DBHelper in onViewCreated and filling the header, sampling slider and auto-shutdown label from
 * it and from SPAne. Each click goes through onClick to a private handler. Renaming and deleting
 * go to the server through one DeviceHttpUtils instance, and the local DB is changed and
 * REFRESH_DEVICE_DATA broadcast only when the reply code is 200. Sampling rate and auto-shutdown
 * minutes are kept only in SPAne. mDevice must be loaded in onViewCreated before any handler or
 * callback reads it.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.activity.AneAlertActivity
import cn.net.zalvotia.moudleAnemometer.util.AneDialogUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.alibaba.android.arouter.launcher.ARouter
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.DeleteDeviceBean
import com.normevik.httplib.device.bean.UpdateDeviceBean
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.listener.HttpCodeIm
import com.normevik.modulebase.utils.SP

/**
 * 风速设备设置
 */
class AneSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onViewCreated. The click handlers and both HTTP callbacks read it, so none of them
     * may run before the view is created.
     */
    lateinit var mDevice: Device

    override fun getLayoutId() = R.layout.fragment_ane_setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if findDevice returns null for the stored id.
        mDevice = DBHelper.getInstance().findDevice(SPAne.getDeviceId())!!
        if (mDevice == null){
            return
        }
        // Moves the top bar down by pushing its top margin to the status bar height taken from
        // BaseFragment.
        var layoutParams = view.findViewById<ConstraintLayout>(R.id.cons_top).layoutParams
        var layoutParams1 = layoutParams as ConstraintLayout.LayoutParams
        layoutParams1.topMargin = getStatusHeight(mContext)
        view.findViewById<ConstraintLayout>(R.id.cons_top).layoutParams = layoutParams1
        view.findViewById<TextView>(R.id.tv_name).text = mDevice.deviceName
        view.findViewById<TextView>(R.id.tv_mac).text = mDevice.mac
        view.findViewById<TextView>(R.id.tv_version).text = mDevice.version
        var sampling = SPAne.getSampling()
        val minUnit = resources.getString(R.string.anemometer_time_min)
        // Shown as the stored value, a slash and the minute unit string, for example "5/" followed
        // by that unit for a stored value of 5.
        view.findViewById<TextView>(R.id.tv_sampling).text = "${sampling}/${minUnit}"
        view.findViewById<SeekBar>(R.id.sb_sampling).progress = sampling
        // Passes the root view, the device image view, the user id, the token and the device type,
        // vid and pid to CustomizeLayoutUtils.
        CustomizeLayoutUtils().init(
            view,
            view.findViewById(R.id.iv_device),
            SP.getInstance().appUserId,
            SP.getInstance().token,
            mDevice.type, mDevice.vid, mDevice.pid
        )

        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.cons_device).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.cons_shutdown).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.cons_alert).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.cons_remove_device).setOnClickListener(this)
        view.findViewById<SeekBar>(R.id.sb_sampling)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                    // fromUser is not checked, so every progress change is written to SPAne at
                    // once, including changes made from code.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        view.findViewById<TextView>(R.id.tv_sampling).text = "${progress}/${minUnit}"
                        SPAne.setSampling(progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }
                })

        view.findViewById<SeekBar>(R.id.sb_sampling).progress = SPAne.getSampling()

        // A stored value of 0 means no auto-shutdown and shows the "not set" string. Any other
        // value is shown as minutes with the 分 suffix.
        if (SPAne.getAutoShutdown() == 0){
            view.findViewById<TextView>(R.id.tv_shutdown).text = resources.getString(R.string.anemometer_no_set)
        }else{
            view.findViewById<TextView>(R.id.tv_shutdown).text = SPAne.getAutoShutdown().toString() + "分"
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back -> {
                mActivity.finish()
            }
            R.id.cons_device -> {
                rename()
            }
            R.id.cons_shutdown -> {
                autoShutdown()
            }
            R.id.cons_alert -> {
                alertSetting()
            }
            R.id.cons_remove_device -> {
                delDevice()
            }
        }
    }

    /**
     * Closes every dialog before acting on the name. An empty string only closes them and sends no
     * request.
     */
    private fun rename(){
        AneDialogUtil.showRenameDialog(mActivity, mDevice.deviceName, object :
            AneDialogUtil.DialogListener {
            override fun onString(str: String) {
                AneDialogUtil.dismissAllDialog(mActivity)
                if (str.isNotEmpty()){
                    httpRename(str)
                }
            }
        })
    }

    private fun autoShutdown(){
        AneDialogUtil.showAutoShutdownDialog(mActivity, SPAne.getAutoShutdown(), object :
            AneDialogUtil.DialogListener {
            // Saves the chosen minutes before updating the label. As at start-up, 0 shows the
            // unset text.
            override fun onInt(int: Int) {
                AneDialogUtil.dismissAllDialog(mActivity)
                SPAne.setAutoShutdown(int)
                if (int == 0){
                    requireView().findViewById<TextView>(R.id.tv_shutdown).text = "未设置"
                }else{
                    requireView().findViewById<TextView>(R.id.tv_shutdown).text = int.toString() + "分"
                }
            }
        })
    }

    private fun alertSetting(){
        var intent = Intent(mContext, AneAlertActivity::class.java)
        startActivity(intent)
    }

    /**
     * No dialog is shown when getFragmentManager returns null.
     */
    private fun delDevice(){
        var fragmentManager: FragmentManager? = getFragmentManager()
        if (fragmentManager != null) {
            // The button set through setCancel carries the confirm label in warning red. Its
            // listener, onCancelListener, starts the delete. The other button only closes the
            // dialog.
            HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(resources.getString(R.string.delete_device_tips_title), true, 0)
                .setOk(resources.getString(R.string.cancel_bt), resources.getColor(R.color.public_white))
                .setCancel(resources.getString(R.string.ok_bt), resources.getColor(R.color.publicWarningRed))
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                    override fun onCancelListener(v: View?) {
                        super.onCancelListener(v)
                        httpDelDevice()
                    }

                    override fun onSucceedListener(v: View?) {
                        super.onSucceedListener(v)
                    }
                }).show(fragmentManager)
        }
    }

    /**
     * Created on first use by httpRename or httpDelDevice and then reused by both. The setter can
     * supply an instance in advance.
     */
    private var medeviceHttpUtils: DeviceHttpUtils? = null

    fun getDeviceHttpUtils(): DeviceHttpUtils? {
        return medeviceHttpUtils
    }

    fun setDeviceHttpUtils(deviceHttpUtils: DeviceHttpUtils?) {
        medeviceHttpUtils = deviceHttpUtils
    }

    fun httpRename(deviceName: String) {
        if (medeviceHttpUtils == null) {
            //更新设备信息
            medeviceHttpUtils = DeviceHttpUtils()
        }
        medeviceHttpUtils?.postUpdateDevice(
            SP.getInstance().appUserId, SP.getInstance().token, mDevice.deviceId, mDevice.roomId,
            deviceName, mDevice.mac, mDevice.type, mDevice.vid, mDevice.pid,
            object : DeviceHttpUtils.OnUpdateDeviceListener {
                override fun onSuccess(updateDeviceBean: UpdateDeviceBean?) {
                    // A null bean or any code other than 200 goes to HttpCodeIm with that code,
                    // which may be null. On 200, the label, the cached Device, the DB row and
                    // other screens are all updated.
                    if (updateDeviceBean != null && updateDeviceBean.code == 200) {
                        //修改成功
                        view?.findViewById<TextView>(R.id.tv_name)?.text = deviceName
                        mDevice?.setDeviceName(deviceName)
                        DBHelper.getInstance().updateDevice(mDevice)
                        //刷新界面
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                    } else {
                        HttpCodeIm.getInstance().onCode(updateDeviceBean?.code)
                    }
                }

                // Transport failures are always reported as code 400, whatever the bean holds.
                override fun onFailed(updateDeviceBean: UpdateDeviceBean?) {
                    HttpCodeIm.getInstance().onCode(400)
                }
            })
    }

    fun httpDelDevice() {
        if (medeviceHttpUtils == null) {
            medeviceHttpUtils = DeviceHttpUtils()
        }
        medeviceHttpUtils?.postDeleteDevice(
            SP.getInstance().appUserId, SP.getInstance().token, mDevice.deviceId,
            object : DeviceHttpUtils.OnDeleteDeviceListener {
                override fun onSuccess(deleteDeviceBean: DeleteDeviceBean?) {
                    // A null bean also fails this check, so it is reported and nothing is deleted.
                    if (deleteDeviceBean?.code != 200) {
                        HttpCodeIm.getInstance().onCode(deleteDeviceBean?.code)
                        return
                    }
                    //删除数据
                    DBHelper.getInstance().deleteDevice(mDevice)
                    //刷新界面
                    LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                    // After the local row is removed, the app goes to the route
                    // "/app/MainActivity" instead of staying on the settings for a deleted device.
                    ARouter.getInstance().build("/app/MainActivity").navigation()
                }

                override fun onFailed(deleteDeviceBean: DeleteDeviceBean?) {
                    HttpCodeIm.getInstance().onCode(400)
                }
            })
    }
}
