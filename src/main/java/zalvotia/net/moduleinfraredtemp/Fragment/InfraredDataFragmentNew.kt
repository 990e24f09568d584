/*
 * Hosts two child history screens in one container and exports the manual history as an .xls file
 * for sharing. showFragment swaps children inside R.id.frame_layout and records the visible one in
 * currentShowFragment, which onHiddenChanged uses to hide or restore it along with this fragment.
 * shareDialog works only while the manual child is shown (showShare) and takes that child's list.
 * The share type picked in the popup leads through the storage-permission check to initShareXls,
 * which writes the file on a worker thread. Its CREATESUCCESS message then runs the chosen share
 * action in uiHandlerMessage.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.R

import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.solretro.excellib.ExcelUtil
import com.solretro.excellib.ProjectBean
import com.solretro.modulepermission.permission.CheckStorageWritePermissionUtils
import com.solretro.modulepermission.permission.OnPermissionListener
import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.HelpAppConfig
import com.normevik.modulebase.dialog.MyToast
import com.normevik.modulebase.dialog.SharePopDialog
import com.normevik.modulebase.utils.TimeUtils
import com.normevik.modulethird.ThirdLoginShare

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class InfraredDataFragmentNew : InfraredBaseFragment(), View.OnClickListener {

    var infraredDataContinueFragment: InfraredDataContinueFragment? = null
    var infraredDataManualFragment: InfraredDataManualFragment? = null
    /**
     * The child currently shown, or null before initData; each showFragment call replaces it.
     */
    var currentShowFragment: InfraredBaseFragment? = null
    override fun getLayoutId(): Int {
        return R.layout.ftagment_infrared_temp_history_data
    }

    override fun initView(v: View) {}

    override fun initData() {
        infraredDataManualFragment = InfraredDataManualFragment()
        // Manual history is the first child shown, matching showShare's starting value of true.
        showFragment(infraredDataManualFragment!!)
    }

    private fun showFragment(fragment: InfraredBaseFragment) {
        // The previous child is hidden in its own transaction before the new one is shown or
        // added, so only the new child stays visible.
        hideFragment()
        // A child that is already added is only shown again, because the fragment manager rejects
        // adding the same fragment instance twice.
        if (fragment.isAdded) {
            fragmentManager?.beginTransaction()?.show(fragment)?.commit()
        } else {
            fragmentManager?.beginTransaction()?.add(R.id.frame_layout, fragment)?.commit()
        }
        currentShowFragment = fragment
    }

    fun hideFragment() {
        if (currentShowFragment != null) {
            fragmentManager?.beginTransaction()?.hide(currentShowFragment!!)?.commit()
        }
    }

    /**
     * Keeps the child in step with this fragment: when this one is hidden its child is hidden too,
     * and when it returns the last child shown is shown again through showFragment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideFragment()
        } else {
            if (currentShowFragment != null) {
                showFragment(currentShowFragment!!)
            }
        }
    }

    override fun initListener() {}
    override fun onClick(v: View) {}
    fun addContinueFragment() {
        if (infraredDataContinueFragment == null) {
            infraredDataContinueFragment = InfraredDataContinueFragment()
        }
        if (infraredDataContinueFragment != null) {
            showFragment(infraredDataContinueFragment!!)
        }
        // Sharing is turned off while the continuous list is displayed, so shareDialog then only
        // shows a toast.
        showShare = false
    }

    fun addManualFragment() {
        if (infraredDataManualFragment == null) {
            infraredDataManualFragment = InfraredDataManualFragment()
        }
        if (infraredDataManualFragment != null) {
            showFragment(infraredDataManualFragment!!)
        }
        showShare = true
    }

    var sharePopDialog: SharePopDialog? = null

    /**
     * 页面数据分享
     */
    fun shareDialog() {
        //历史数据不为空，才显示数据分享
        if (showShare) {
            // The list is read from the manual child at the moment of sharing; when it is null or
            // empty no popup opens and no toast appears.
            hpInfraredTempList = infraredDataManualFragment?.hpInfraredTempList
            if (hpInfraredTempList != null && hpInfraredTempList!!.size > 0) {
                // The dialog is built once and reused; its callback stores the chosen share type,
                // which uiHandlerMessage reads after the export, and then starts the permission
                // check.
                if (sharePopDialog == null) {
                    sharePopDialog = SharePopDialog(context, HelpAppConfig.SUPPORT_WECHAT, false, true) {
                        shareType = it
                        initPermissions()
                    }
                }
                // The window is dimmed while the popup is open, and the dismiss listener restores
                // it.
                isShowPop(true)
                sharePopDialog?.setOnDismissListener { isShowPop(false) }
                sharePopDialog?.showAtLocation(requireView().findViewById<View>(R.id.frame_layout), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        } else {
            MyToast.makeText(context, getString(R.string.hp_infrared_temp_no_history_share), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Sets the host activity window's alpha to 0.6 while a popup is open and back to 1, fully
     * opaque, when it closes.
     */
    private fun isShowPop(show: Boolean) {
        val lp = activity?.window?.attributes!!
        lp.alpha = if (show) 0.6f else 1f
        activity?.window?.attributes = lp

    }

    /**
     * Column headers, built once from string resources and reused by later exports.
     */
    private var xlstitle: Array<String>? = null
    private lateinit var filePath: String
    private lateinit var excelFileName: String
    private lateinit var xlsname: String

    var no = 0
    var shareType = 0
    var hpInfraredTempList: List<HpInfraredTemp>? = null
    /**
     * Message code sent by the export thread once the file is written; uiHandlerMessage acts on no
     * other code.
     */
    var CREATESUCCESS = 200

    /**
     * Text written in place of a missing value in an exported cell.
     */
    var nodata = "--"

    override fun uiHandlerMessage(msg: Message?) {
        if (msg?.what == CREATESUCCESS) {
            // Share type 1 sends the file through WeChat when that app is installed and otherwise
            // shows a tip; type 3 shows the file's full path in a toast; any other type does
            // nothing.
            when (shareType) {
                1 -> {
                    if (ThirdLoginShare.getInstance().isWXAppInstalled) {
                        ThirdLoginShare.getInstance().ShareFileToWeiXin(excelFileName, xlsname)
                    } else {
                        MyToast.makeText(context, getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT)
                    }
                }
                3 -> {
                    MyToast.makeText(context, excelFileName, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * 初始化excel表格数据
     */
    private fun initShareXls() {
        //存储路径放在Android/data/包名/files/Ailink
        filePath = context?.getExternalFilesDir(null).toString() + "/" + "Ailink"
        // Row numbering restarts at 0 on each export, so three records are numbered 0, 1 and 2.
        no = 0
        val file = File(filePath)
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs()
        }
        // The eighth header is an empty string.
        if (xlstitle == null) {
            xlstitle = arrayOf(resources.getString(R.string.hp_infrared_temp_no)
                    , resources.getString(R.string.hp_infrared_temp_time)
                    , resources.getString(R.string.hp_infrared_temp_status)
                    , resources.getString(R.string.hp_infrared_temp_temp)
                    , resources.getString(R.string.hp_infrared_temp_dpt)
                    , resources.getString(R.string.hp_infrared_temp_ta)
                    , resources.getString(R.string.hp_infrared_temp_humidity)
                    , "")
        }
        // The rows and the file are built off the UI thread, and the handler message brings the
        // result back for sharing. The list is copied first, so the UI thread may still change it.
        val exportList: List<HpInfraredTemp> = ArrayList(hpInfraredTempList!!)
        Thread {
            val mProject: MutableList<ProjectBean> = ArrayList()
            exportList.forEach {
                // The unit text comes from each record's tempUnit and is appended to every
                // temperature cell in that row.
                val unit = BleDataCmdUtils.UnitStr(it.tempUnit)

                val instance = ProjectBean()
                instance.value = (no++).toString()
                instance.value1 = TimeUtils.getTimeSecondAll(it.createTime)
                // Nullable fields fall back to "--", while the measured temperature is always
                // written.
                instance.value2 = it.tempStatus ?: nodata
                instance.value3 = "" + it.temp.toFloat() + unit
                instance.value4 = if (it.dewTemp == null) nodata else "" + it.dewTemp.toFloat() + unit
                instance.value5 = if (it.envTemp == null) nodata else "" + it.envTemp.toFloat() + unit
                // toInt drops any fractional part before the percent sign is added.
                instance.value6 = if (it.humidity == null) nodata else "${it.humidity.toInt()}%"
                instance.value7 = ""
                instance.value8 = ""
                mProject.add(instance)
            }
            // Locale.US keeps the digits in the file name ASCII whatever the device locale; the
            // name changes once per second.
            val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
            xlsname = String.format("%1\$s.xls", mSimpleDateFormat.format(Date()))
            excelFileName = filePath + "/" + xlsname
            // initExcel creates the file with the header row in a sheet named "sheet1", and the
            // rows are then written into that same file.
            ExcelUtil.initExcel(excelFileName, xlstitle, "sheet1")
            ExcelUtil.writeObjListToExcel(mProject, excelFileName)
            // Posts the success code so that the share step in uiHandlerMessage runs with
            // excelFileName and xlsname already set.
            mHandler?.sendEmptyMessage(CREATESUCCESS)
        }.start()
    }

    var showShare = true


    private fun initPermissions() {
        // If write permission is already granted the export starts at once; otherwise only the
        // request's success callback starts it.
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(context)) {
            CheckStorageWritePermissionUtils(this).checkPermissions(object : OnPermissionListener {
                override fun onPermissionsSuccess(permissions: Array<out String>?) {
                    onPermissionsOk()
                }
            })
        } else {
            onPermissionsOk()
        }
    }

    private fun onPermissionsOk() {
        initShareXls()
    }


    /**
     * Reloads the continuous list, and does nothing if that child has never been created.
     */
    fun upAutoData() {
        infraredDataContinueFragment?.getAllData()
    }

    /**
     * 手动模式新数据：添加到列表并存入数据库
     */
    fun upManualData(hpInfraredTemp: HpInfraredTemp) {
        // The record goes to the top of the on-screen manual list and is then stored in the
        // database.
        infraredDataManualFragment?.addData(hpInfraredTemp)
        DBHelper.getDbhpInfraredTempHelper().addRecord(hpInfraredTemp)
    }

    /**
     * Clears both child lists; a child that was never created is skipped by the safe call.
     */
    fun clearCache() {
        infraredDataContinueFragment?.clearCache()
        infraredDataManualFragment?.clearCache()
    }
}
