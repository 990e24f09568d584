/*
 * Settings screen for an infrared thermometer. It shows and edits values kept in SPInfraredTemp
 * and in the Device record loaded from DBHelper. initData depends on mDevice, which only initView
 * assigns, and returns early when it is missing. Otherwise it fills the views and wires the click
 * and seek bar listeners. Emissivity and shutdown changes are saved locally and sent over BLE
 * through HpInfraredTempBleDeviceData. Sampling changes and cache clearing are reported to the
 * host through activityCallback. Delete and rename requests go through DeviceHttpUtils, and
 * DeleteDeviceListener and RenameDeviceListener receive the replies.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Activity.AlarmActivity
import zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity
import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.ShutDownDialog
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.SeekBar

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils

import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.dialog.MoveDataDialogFragment
import com.normevik.modulebase.dialog.MyToast
import com.normevik.modulebase.utils.AppStart
import com.normevik.modulebase.utils.GlideShowImgUtil
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.utils.TextUtils

import kotlinx.android.synthetic.main.fragment_infrared_temp_set.*

class InfraredSetFragment : InfraredBaseFragment() {
    // Sampling duration; sb_sampling progress is stored as is, with no offset.
    var mSampling = 0
    // Emissivity as a fraction; the emissivity seek bar holds it times 100, minus 10.
    var mEms = 0f
    // Auto shutdown value; 0 is shown as the not-set text.
    var mShutdown = 0
    var activityCallback: ActivityCallback? = null
    // Whether device-dependent controls are usable; setEventEnAble sets it and the shut_down click
    // handler checks it.
    var enable = false
    // Counts taps on the version row.
    private var showpidvie = 0
    // Assigned only in initView, and only when DBHelper finds a device for the stored id.
    lateinit var mDevice: Device
    // Created on the first delete or rename, then reused.
    var mDeviceHttpUtils: DeviceHttpUtils? = null
    override fun initListener() {}
    override fun uiHandlerMessage(msg: Message?) {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_set
    }

    override fun initData() {
        // mDevice is lateinit, and initView returns before assigning it when no device is found
        // for the stored id, so this returns early in that case.
        if (!::mDevice.isInitialized) {
            return
        }
        mSampling =
            SPInfraredTemp.getInstance().sampling

        //检测时长
        tv_sampling.text = resources.getString(R.string.hp_infrared_temp_time_min, mSampling.toString())
        // Set before viewSetOnClick installs the sb_sampling listener, so this sync neither saves
        // nor notifies the activity.
        sb_sampling.progress = mSampling

        //版本
        tv_version.text = mDevice.version
        //mac地址
        tv_mac.text = TextUtils.setTitleText(context, mDevice.deviceName, context!!.resources.getColor(R.color.blackTextColor), 14, mDevice.mac)

        //更新界面
        updataView()
        //界面点击事件
        viewSetOnClick()
    }

    //更新显示数据
    fun updataView() {

        //自动关机
        mShutdown = SPInfraredTemp.getInstance().shutDown
        // The emissivity bar is offset by 10: a stored 0.5 gives progress 0.5 * 100 - 10 = 40
        // below, and onProgressChanged maps 40 back to (40 + 10) / 100 = 0.5.
        mEms = SPInfraredTemp.getInstance().ems
        //发射率
        tv_emissivity?.text = mEms.toString()
        //发射率seekBar
        sb_emissivity?.progress = (mEms * 100).toInt() - 10
        //自动关机
        tv_auto_shutdown?.text = if (mShutdown == 0) {
            // A stored shutdown of 0 shows the not-set string instead of the number.
            resources.getText(R.string.hp_infrared_temp_no_set)
        } else {
            mShutdown.toString()
        }
    }

    //界面点击事件
    fun viewSetOnClick() {
        //删除设备
        tv_remove_device.setOnClickListener {
            // Only opens a confirmation dialog; the request is sent from that dialog's handler.
            delDevice()
        }

        //桌面快捷方式
        tv_hss.setOnClickListener {
            //桌面快捷方式
            showShorCutDialog()
        }

        //点击重命名
        tv_mac.setOnClickListener {
            reName()
        }

        //关机
        shut_down.setOnClickListener {
            // True only after setEventEnAble(true); otherwise a not-connected toast is shown.
            if (enable) {
                setShutDown()
            } else {
                MyToast.makeText(context, R.string.hp_infrared_temp_dont_connected_device_tip, 0)
            }
        }
        //点击报警
        tv_alarm.setOnClickListener {
            startActivity(Intent(context, AlarmActivity::class.java))
        }

        //点击版本号  显示pid
        version.setOnClickListener {
            // The counter is checked after incrementing, so the sixth tap is the first to show the
            // pid and vid, and every later tap shows them again.
            showpidvie++;
            if (showpidvie > 5) {
                MyToast.makeText(context, "pid=" + mDevice.pid + " vid=" + mDevice.vid, 0)
            }
        }

        //发射率调节
        sb_emissivity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While dragging only the text changes; for example, progress 40 gives (40 + 10) /
                // 100 = 0.5.
                mEms = (progress + 10) / 100f
                tv_emissivity.text = mEms.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Saving and the BLE command wait for the drag to end, so one command goes out per
                // gesture; the ?. call skips the send when no BLE instance exists.
                SPInfraredTemp.getInstance().saveEMS(mEms)
                HpInfraredTempBleDeviceData.getInstance()?.sendData(BleDataCmdUtils.setEmissivity((mEms * 100).toInt()))
            }
        })
        //数据更新时间
        sb_sampling.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mSampling = progress
                tv_sampling.text = resources.getString(R.string.hp_infrared_temp_time_min, mSampling.toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Persisted on release, then code 4 is passed to the host through activityCallback
                // if one is set.
                SPInfraredTemp.getInstance().saveSampling(mSampling)
                if (activityCallback != null) {
                    activityCallback!!.onToActivity(4, null)
                }
            }
        })

        //测温蓝牙数据回调
        if (HpInfraredTempBleDeviceData.getInstance() != null) {
            // Replaces the BLE result callback only when a BLE instance exists.
            HpInfraredTempBleDeviceData.getInstance().setBleResultCallBack(IgnoreBleResultCallBack())
        }
    }

    //设置是否可以点击
    fun setEventEnAble(enable: Boolean) {
        // Only the emissivity seek bar is toggled; the shutdown button stays clickable and checks
        // enable itself.
        this.enable = enable
        sb_emissivity?.isEnabled = this.enable
        sb_emissivity?.isClickable = this.enable
        sb_emissivity?.isSelected = this.enable
        sb_emissivity?.isFocusable = this.enable
    }

    override fun initView(view: View) {
        //设置是否隐藏点击事件
        setEventEnAble(enable)
        // When no record matches the stored id, this returns before the logo and cache button are
        // set up, and mDevice stays uninitialized.
        val device = DBHelper.getInstance().findDevice(SPInfraredTemp.getInstance().deviceId)
                ?: return
        mDevice = device

        //自定义LOGO
        CustomizeLayoutUtils().init(view, iv_temp, SP.getInstance().getAppUserId(),
            SP.getInstance().getToken(),
            mDevice.type.toInt(),
            mDevice.vid.toInt(),
            mDevice.pid.toInt()
        )
        //clear cache
        tv_clear_cache.setOnClickListener(View.OnClickListener {
            // Opens a confirmation dialog before any records are cleared.
            delAllData()
        })
    }


    /**
     * 关机
     */
    fun setShutDown() {
        // The dialog shows the current shutdown value as its hint.
        val dialog = ShutDownDialog.newInstance().setOk("", 0).setCancel("", resources.getColor(R.color.public_can_press)).setEditContentHint(mShutdown.toString()).setOnDialogListener(object : ShutDownDialog.OnDialogListener {
            override fun tvSucceedListener(v: View?, data: String?) {
                // The dialog text is parsed with toInt, so it has to be a whole number.
                mShutdown = data?.toInt()!!


                //自动关机
                tv_auto_shutdown.text = if (mShutdown == 0) {
                    resources.getText(R.string.hp_infrared_temp_no_set)
                } else {
                    mShutdown.toString()
                }

                //设置指定持续时间后自动关机
                HpInfraredTempBleDeviceData.getInstance().sendData(BleDataCmdUtils.setShutDown(mShutdown))
                // Saved after the BLE command; updataView reads this value back.
                SPInfraredTemp.getInstance().saveShutDown(mShutdown)
            }


            override fun tvCancelListener(v: View?) {}
            override fun etModifyName(v: EditText?) {}
        })
        dialog.show(fragmentManager!!)
    }


    fun delAllData() {
        val dialog = HintDataDialogFragment.newInstance()
                .setContent(getString(R.string.hp_infrared_setting_clear_cache_tip_str), true)
                .setTitle(null)
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                    override fun onCancelListener(v: View?) {
                    }

                    override fun onSucceedListener(v: View?) {
                        // Clears all records through the temperature database helper, then passes
                        // code 6 to the host if activityCallback is set.
                        DBHelper.getDbhpInfraredTempHelper().DelALLRecord()
                        if (activityCallback != null) {
                            activityCallback!!.onToActivity(6, null)
                        }
                    }
                })
        dialog.show(fragmentManager!!)
    }


    /**
     * 删除设备
     */
    fun delDevice() {
        // The button roles are swapped: setOk carries the cancel text and setCancel carries the ok
        // text in warning red, so the delete request runs from onCancelListener.
        val builder = HintDataDialogFragment.newInstance().setTitle(" ")
                .setContent(mContext!!.getString(R.string.delete_device_tips_title), true, 0)
                .setOk(resources.getString(R.string.cancel_bt), resources.getColor(R.color.public_white))
                .setCancel(resources.getString(R.string.ok_bt), resources.getColor(R.color.publicWarningRed))
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                                         override fun onSucceedListener(v: View) {
                                         }

                                         override fun onCancelListener(v: View) {
                                             if (mDeviceHttpUtils == null) {
                                                 mDeviceHttpUtils = DeviceHttpUtils()
                                             }
                                             // DeleteDeviceListener keeps this fragment so it can
                                             // read mDevice and context when the reply arrives.
                                             mDeviceHttpUtils!!.postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getDeviceId(), DeleteDeviceListener(this@InfraredSetFragment))
                                         }
                                     })
        // Shown on childFragmentManager; the other dialogs here use fragmentManager.
        builder.show(childFragmentManager)
    }

    //快捷方式
    fun showShorCutDialog() {
        // The shortcut is requested before the info dialog opens, but with an icon URL it is
        // created only when the image download calls back.
        createShortCut()
        val desktopShortcutDialogFragment = DesktopShortcutDialogFragment
                .newInstance()
        desktopShortcutDialogFragment.show(fragmentManager!!)
    }

    /**
     * 创建快捷方式
     */
    private fun createShortCut() {
        if (mDevice == null) {
            return
        }
        // Without an icon URL, or when the download returns no bitmap, the bundled thermometer
        // drawable is used.
        if (null != mDevice.iconUrl) {
            GlideShowImgUtil.downloadImg(context, mDevice.iconUrl, object : GlideShowImgUtil.onDownImgCallback<Bitmap?> {
                override fun success(bitmap: Bitmap?) {
                    if (null != bitmap) {
                        AppStart.createShortCut(activity, InfraredMainActivity::class.java, mDevice.deviceId, mDevice.type.toInt(), bitmap, mDevice.deviceName)
                    } else {
                        AppStart.createShortCut(activity, InfraredMainActivity::class.java, mDevice.deviceId, mDevice.type.toInt(), R.drawable.thermometer_add_equipment_icon, mDevice.deviceName)
                    }
                }
            })
        } else {
            AppStart.createShortCut(activity, InfraredMainActivity::class.java, mDevice.deviceId, mDevice.type.toInt(), R.drawable.thermometer_add_equipment_icon, mDevice.deviceName)
        }
    }

    /**
     * 重命名
     */
    fun reName() {
        // Created before the dialog so the confirm handler can use it.
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = DeviceHttpUtils()
        }

        val builder = MoveDataDialogFragment.newInstance().setTitle(getString(R.string.rename_input), "").setOk("", 0).setContent(mDevice.getDeviceName(), "", 1).setCancel("", resources.getColor(R.color.public_can_press)).setOnDialogListener(object : MoveDataDialogFragment.OnDialogListener {
            override fun tvSucceedListener(v: View, data: String) {
                // Empty input is ignored and no request is sent.
                if (data.equals("")) {
                    return
                }
                // Only the name changes; room, mac, type, vid and pid are sent from the current
                // mDevice, and RenameDeviceListener receives the new name.
                mDeviceHttpUtils!!.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getDeviceId(), mDevice.getRoomId(), data, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), RenameDeviceListener(this@InfraredSetFragment, data))
            }

            override fun tvCancelListener(v: View) {}
        })
        builder.show(fragmentManager!!)
    }
}
