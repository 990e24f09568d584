/*
 * Shows anemometer history for one start time, taken from the intent, in two tabs: a data list and
 * a chart. From either tab the user can share or save the content. The share button opens a popup,
 * and the option picked is stored in currentShareWay. The data tab then writes an .xls file on a
 * worker thread, while the chart tab captures a bitmap on a worker thread. Each worker posts a
 * message code to MHandler, which runs on the main looper and routes the result to WeChat,
 * Facebook or saving, based on currentShareWay.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.BaseViewPagerAdapter
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryChartFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryDataFragment

import com.solretro.excellib.ExcelUtil
import com.solretro.excellib.ProjectBean
import com.solretro.modulepermission.permission.CheckStorageWritePermissionUtils
import com.normevik.modulebase.HelpAppConfig
import com.normevik.modulebase.dialog.MyToast
import com.normevik.modulebase.dialog.SharePopDialog
import com.normevik.modulebase.utils.BitmapScreenUtils
import com.normevik.modulebase.utils.ShareSaveUtils
import com.normevik.modulethird.ThirdLoginShare

import kotlinx.android.synthetic.main.activity_ane_history.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AneHistoryActivity : BaseActivity(), View.OnClickListener {
    /**
     * Both fragments are built in onCreate from startTime. Later, createXls reads mListData from
     * the data fragment, and initPic and createPic read testTime and the chart view from the chart
     * fragment.
     */
    private lateinit var mAneHistoryDataFragment: AneHistoryDataFragment
    private lateinit var mAneHistoryChartFragment: AneHistoryChartFragment
    private lateinit var mAdapter: BaseViewPagerAdapter
    /**
     * 当前分享方式 1 微信 2 Facebook 3 保存
     */
    var currentShareWay: Int = 0
    /**
     * These two lists run in parallel: mTitles[i] is the tab title of mFragments[i]. Adding data
     * before chart makes page 0 the data tab and page 1 the chart tab.
     */
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()
    val xls: Int = 0
    /**
     * Holds the selected ViewPager position, so 0 equals xls (data tab) and 1 equals charLine
     * (chart tab).
     */
    var currentType = xls // 当前页签
    val charLine: Int = 1
    /**
     * Chart screenshot. initPic recycles and clears it before each new capture, and the handler
     * later shares or saves it.
     */
    var picbitMap: Bitmap? = null
    /**
     * The no-argument Handler binds to the looper of the thread that creates it. The activity is
     * built on the main thread, so handleMessage runs there.
     */
    val handler: MHandler = MHandler()
    var sharePopDialog: SharePopDialog? = null
    /**
     * Filled once, lazily, in initPic with the public Pictures directory path.
     */
    var mSavePath: String? = null
    /**
     * -1 means the "startTime" extra was missing, and onCreate finishes the activity in that case.
     */
    private var startTime: Long = -1
    /**
     * Built in createXls as filePath + "/" + xlsname, a file inside the Ailink folder.
     */
    var excelFileName: String? = null
    var xlstitle: Array<String>? = null
    var projectBeanList: ArrayList<ProjectBean>? = null
    var filePath: String? = null
    var xlsname: String? = null
    /**
     * Message codes the worker threads post: 101 when the spreadsheet is written and 102 when the
     * chart bitmap is ready.
     */
    val CREATEXLXRSUCCESS = 101
    val CREATECharLineRSUCCESS = 102
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_history)
        setBlackStateBar()
        // Pushes the top bar down by the status bar height so it sits below the status bar.
        var constraintSet: ConstraintLayout.LayoutParams =
            cons_top.layoutParams as ConstraintLayout.LayoutParams
        constraintSet.topMargin = getStatusHeight(mContext)
        cons_top.layoutParams = constraintSet
        iv_back.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        startTime = intent.getLongExtra("startTime", -1)
        // Returning here skips fragment creation, so the lateinit fragment fields are set only
        // when a valid start time exists.
        if (startTime==-1.toLong()){
            finish()
            return
        }
        mAneHistoryDataFragment = AneHistoryDataFragment(startTime)
        mAneHistoryChartFragment = AneHistoryChartFragment(startTime)
        mFragments.add(mAneHistoryDataFragment)
        mFragments.add(mAneHistoryChartFragment)
        mTitles.add(getString(R.string.anemometer_data))
        mTitles.add(getString(R.string.anemometer_chart))
        mAdapter = BaseViewPagerAdapter(supportFragmentManager, mFragments, mTitles)
        view_pager.adapter = mAdapter
        tab_layout.setupWithViewPager(view_pager)
        // Keeping currentType in step with the visible page decides which export the share button
        // runs.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentType=position
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_share -> {
                // On the data tab, the option picked is stored before initXls, so the handler
                // later knows where to send the file.
                if (currentType == xls) {
                    sharePopDialog = SharePopDialog(
                        this,
                        HelpAppConfig.SUPPORT_WECHAT,
                        false,
                        true,
                        object : SharePopDialog.OnItemListener {
                            override fun onItem(item: Int) {
                                currentShareWay = item
                                initXls()
                            }
                        })
                } else {
                    // On the chart tab, the option picked is stored before initPic captures the
                    // chart image.
                    sharePopDialog = SharePopDialog(
                        this,
                        HelpAppConfig.SUPPORT_WECHAT,
                        HelpAppConfig.SUPPORT_FACE_BOOK,
                        true,
                        object : SharePopDialog.OnItemListener {
                            override fun onItem(item: Int) {
                                currentShareWay = item
                                initPic()
                            }
                        })
                }
                // The window is dimmed before the popup shows, and the dismiss listener restores
                // full opacity however the popup closes.
                isShowPop(true)
                sharePopDialog!!.setOnDismissListener { isShowPop(false) }
                sharePopDialog!!.showAtLocation(view_pager, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        }
    }

    /**
     * Sets the window alpha to 0.6 while the popup is open and back to 1 when it closes.
     */
    private fun isShowPop(status: Boolean) {
        if (status) {
            val lp = window.attributes
            lp.alpha = 0.6f
            window.attributes = lp
        } else {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
    }

    /**
     * 初始化excel表格
     */
    private fun initXls() {
        // Writes to an Ailink folder inside the app-specific external files directory and creates
        // it first if missing.
        filePath = getExternalFilesDir(null).toString() + "/Ailink"
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The nine column titles line up with value through value8 that createXls fills. The
        // titles and the list are built once and reused on later shares.
        if (xlstitle == null) {
            xlstitle = arrayOf(
                "序号",
                "时间",
                "风速(km/h)",
                "温度(℃)",
                "气压(inHg)",
                "湿度(%)",
                "露点温度(℃)",
                "风寒值(℃)",
                "海拔高度(m)"
            )
        }
        if (projectBeanList == null) {
            projectBeanList = ArrayList()
        }
        createXls()
    }

    /**
     * 生成excel表格
     */
    private fun createXls() {
        // The list reference is taken on the main thread, before the worker starts reading it.
        val mListData = mAneHistoryDataFragment.mListData
        Thread(Runnable {
            @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
            val date = Date()
            val strDate = simpleDateFormat.format(date)
            // The escaped $ keeps Kotlin from reading %1$s as a string template, so the name
            // becomes the formatted timestamp followed by ".xls".
            xlsname = String.format("%1\$s.xls", strDate)
            excelFileName = "$filePath/$xlsname"
            ExcelUtil.initExcel(
                excelFileName, xlstitle,
                "sheet1"
            )
            // Cleared so that repeated exports don't pile rows from earlier runs into the same
            // list.
            projectBeanList?.clear()
            for (i in mListData.indices) {
                var projectBean = ProjectBean()
                // Row numbers start at 1: index 0 gives "1" and index 4 gives "5".
                projectBean.value = "" + (i + 1)
                projectBean.value1 = getTimeSDF(mListData[i].stamp)
                projectBean.value2 = "" + mListData[i].wind + ""
                projectBean.value3 = "" + mListData[i].temp
                projectBean.value4 = "" + mListData[i].pressure
                projectBean.value5 = "" + mListData[i].humidity
                projectBean.value6 = "" + mListData[i].dewTemp
                projectBean.value7 = "" + mListData[i].chill
                projectBean.value8 = "" + mListData[i].altitude
                projectBeanList?.add(projectBean)
            }
            ExcelUtil.writeObjListToExcel(
                projectBeanList,
                excelFileName
            )
            // The file is fully written before this message, so the handler can share or report it
            // right away.
            handler.sendEmptyMessage(CREATEXLXRSUCCESS)
        }).start()
    }

    /**
     * DateFormat.format accepts a Long as epoch milliseconds and renders it in the device's
     * default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    fun getTimeSDF(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return simpleDateFormat.format(time)
    }

    private fun initPic() {
        // The measured duration goes into the title view first, so the screenshot taken in
        // createPic includes it.
        ane_history_tv_title.text =
            resources.getString(R.string.anemoneter_measure_the_length, mAneHistoryChartFragment.testTime)
        // Frees the previous capture before it is replaced.
        picbitMap?.recycle()
        picbitMap = null
        if (mSavePath == null) {
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .path
        }
        createPic()
    }

    private fun createPic() {
        Thread(Runnable {
            // The !! throws if the chart fragment's view has not been created yet.
            val view =
                mAneHistoryChartFragment.getView()!!.findViewById<View>(R.id.ane_scrollView) as ConstraintLayout
            // Joins the title view, the chart content and the end view into one bitmap. A null
            // result posts no message, so nothing is shared or saved.
            picbitMap = BitmapScreenUtils.getScreenBitmap(
                ane_history_ll_title,
                view,
                ane_history_ll_end
            )
            if (picbitMap != null) {
                handler.sendEmptyMessage(CREATECharLineRSUCCESS)
            }
        }).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending worker results so no share or toast runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Saving to the gallery waits for storage write permission. If permission is missing it is
     * requested, and onPermissionsOk runs from the callback once granted.
     */
    fun initPermissions() {
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            CheckStorageWritePermissionUtils(this).checkPermissions {
                onPermissionsOk()
            }
        } else {
            onPermissionsOk()
        }
    }

    private fun onPermissionsOk() {
        // Saves picbitMap to the gallery and shows a success or failure toast from the listener.
        ShareSaveUtils.saveImageToGallery(
            this,
            picbitMap,
            object : ShareSaveUtils.OnSaveListener {
                override fun onSuccess() {
                    Toast.makeText(
                        this@AneHistoryActivity,
                        resources.getString(R.string.save_success),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onFailure() {
                    Toast.makeText(
                        this@AneHistoryActivity,
                        resources.getString(R.string.save_failer),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Messages are matched by code and then by currentShareWay. The spreadsheet code handles
     * options 1 and 3, and the bitmap code handles options 1, 2 and 3.
     */
    inner class MHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                CREATEXLXRSUCCESS -> {
                    when (currentShareWay) {
                        // Sends the xls file, with xlsname as its title, only when WeChat is
                        // installed; otherwise a tip is shown.
                        1 -> if (ThirdLoginShare.getInstance()
                                .isWXAppInstalled
                        ) {
                            ThirdLoginShare.getInstance()
                                .ShareFileToWeiXin(excelFileName, xlsname)
                        } else {
                            MyToast.makeText(
                                this@AneHistoryActivity,
                                resources.getString(R.string.not_install_wechat_tips),
                                Toast.LENGTH_SHORT
                            )
                        }
                        3 -> {
                            // createXls has already written the file, so saving only reports the
                            // success text followed by the file path.
                            MyToast.makeText(
                                this@AneHistoryActivity,
                                resources.getString(R.string.save_success) + excelFileName,
                                Toast.LENGTH_SHORT
                            )
                        }
                    }
                }
                CREATECharLineRSUCCESS -> {
                    when (currentShareWay) {
                        // Shares the chart bitmap to WeChat with 0 as the second argument, or
                        // shows the not-installed tip.
                        1 -> if (ThirdLoginShare.getInstance()
                                .isWXAppInstalled
                        ) {
                            ThirdLoginShare.getInstance()
                                .wxBitmapShare(
                                    picbitMap,
                                    0
                                )
                        } else {
                            MyToast.makeText(
                                this@AneHistoryActivity,
                                resources.getString(R.string.not_install_wechat_tips),
                                Toast.LENGTH_SHORT
                            )
                        }
                        // Facebook sharing needs the app to be installed; otherwise a matching tip
                        // is shown.
                        2 -> if (ThirdLoginShare.getInstance()
                                .isFacebookInstalled(this@AneHistoryActivity)
                        ) {
                            ThirdLoginShare.getInstance()
                                .fbBitmapShare(picbitMap, this@AneHistoryActivity)
                        } else {
                            MyToast.makeText(
                                this@AneHistoryActivity,
                                resources.getString(R.string.not_install_facebook_tips),
                                Toast.LENGTH_SHORT
                            )
                        }
                        // Saving an image goes through the permission check before writing to the
                        // gallery.
                        3 -> {
                            initPermissions()
                        }
                    }
                }
            }
        }
    }
}
