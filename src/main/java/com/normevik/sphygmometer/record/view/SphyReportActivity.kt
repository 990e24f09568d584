/*
 * Shows one stored blood-pressure record as a report screen, lets the user mark medicine and mood,
 * shares a screenshot of the report, and uploads the record when leaving. onCreate finds the
 * record by the sub-user id and create time passed as intent extras, converts its readings to mmHg
 * to compute a status code, and fills the views. The toolbar menu stitches three views into a JPEG
 * in the external cache and offers it through a share chooser. onBackPressed reads the radio
 * groups back into the shared mSphyRecord, starts the upload, then finishes.
 */
package com.normevik.sphygmometer.record.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils

import com.normevik.greendaolib.bean.CustomizeInfo
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.utils.BitmapScreenUtils
import com.normevik.modulebase.utils.DeviceTypeUtils
import com.normevik.modulebase.utils.GlideShowImgUtil
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.db.SPSphy
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.test.presenter.SphyAddDataPresenter

import kotlinx.android.synthetic.main.activity_sphy_report.*

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Intent extra keys shared with the screens that start this activity; onCreate reads SUB_USER_ID,
 * CREATE_TIME and IS_NEW_TEST.
 */
const val SUB_USER_ID = "subUserID"

const val IS_NEW_TEST = "is_new_test"
const val CREATE_TIME = "create_time"
const val SPHY_SYS = "sys"
const val SPHY_DIA = "dia"
const val MEDICINE = "medicine"
const val HEART_RATE = "pul"
const val FEEL = "feel"

class SphyReportActivity : SphyBaseActivity() {

    /**
     * Assigned in onCreate from the database and read again in onBackPressed, so it must be set
     * before back handling runs.
     */
    private lateinit var mSphyRecord: SphyRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphy_report)
        // Sent on every creation so local receivers of REFRESH_DEVICE_DATA in this process refresh
        // their device data.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        toolbar_title.text = getString(R.string.test_report_txt)
        toolbar.inflateMenu(R.menu.toolbar_menu)
        toolbar.menu.findItem(R.id.toolbar_right_menu).setIcon(R.drawable.report_share_bt)
        // Customize info is looked up only when the bound device exists and has a type, since
        // type, vid and pid form the lookup key.
        val device = DBHelper.getInstance().findDevice(SPSphy.getInstance().sphyDeviceId)
        var customizeInfo: CustomizeInfo? = null
        if (device != null && device.type != null) {
            customizeInfo = DBHelper.getCustomize().getCustomizeInfo(device.type, device.vid, device.pid)
        }
        // Falls back to the generic monitor name unless the customize info carries a non-empty
        // name, in which case the client-specific bind name is used.
        var deviceName: String = resources.getString(R.string.helth_blood_pressure_monitor)

        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.name)) {
            deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.cid, customizeInfo.name)
        }
        // Newlines are removed so the device name stays on one line in the title text.
        tv_device_name.text = com.normevik.modulebase.utils.TextUtils.setTitleText(this,
            deviceName.replace("\n", ""),
            resources.getColor(R.color.blackTextColor), 14,
            resources.getString(R.string.blood_presure_scan_donw_app, resources.getString(R.string.app_name)))
        if (device != null) {
            device.type?.let {
                GlideShowImgUtil.showDefaultImg(this@SphyReportActivity, DeviceTypeUtils.getDeviceImage(it), device.iconUrl, iv_device_icon)
            }
        }

        toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item ->
            if (item.itemId == R.id.toolbar_right_menu) {
                // A sum or title height of 0 means the views are not laid out yet, so the click is
                // consumed without sharing anything.
                val screenHeight = share_view.height + history_ll_end.height + ll_share_title.height
                val height = ll_share_title.height
                if (screenHeight == 0 || height == 0) {
                } else {
                    // When externalCacheDir is null the listener returns true at once and no image
                    // is written.
                    val share_cache = File(externalCacheDir?.absolutePath ?: return@OnMenuItemClickListener true, File.separator + "share")
                    log_i("TAG", "share_cache path $share_cache")
                    // Old images are deleted so the share folder only ever holds the latest
                    // screenshot; the folder is created on first use.
                    if (share_cache.exists()) {
                        for (file in share_cache.listFiles() ?: emptyArray()) {
                            file.delete()
                            log_i("TAG", "删除旧的文件------------------- ")
                        }
                    } else {
                        log_i("TAG", "创建目录---------------------")
                        share_cache.mkdirs()
                    }
                    val imgFile = File(share_cache, java.lang.Long.toString(System.currentTimeMillis()) + ".jpg")
                    val fos = FileOutputStream(imgFile)
                    val mListView = ArrayList<View>()
                    mListView.add(ll_share_title)
                    mListView.add(share_view)
                    mListView.add(history_ll_end)

                    // The title, body and footer views are drawn into one bitmap in list order,
                    // then written as JPEG at quality 50.
                    val bitmap = BitmapScreenUtils.getScreenBitmap(mListView)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/jpeg"
                    val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(applicationContext, packageName + ".fileProvider", imgFile)
                    } else {
                        Uri.fromFile(imgFile)
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    startActivity(Intent.createChooser(intent, "SPHYAPP"))
                }
            }
            true
        })

        val sDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        val intent = intent
        // Both keys default to 0 when the extra is missing.
        val createTime = intent.getLongExtra(CREATE_TIME, 0)
        val subUserId = intent.getLongExtra(SUB_USER_ID, 0)

        mSphyRecord = DBHelper.getSphy().getSphyData(subUserId, createTime)
        date.text = sDateFormat.format(createTime)
        // Readings are converted with the record's point and unit so the status is computed in
        // mmHg whatever unit was stored, then rounded to whole numbers.
        val sys = SphyUnitUtil.getToMmhg(mSphyRecord.sys, mSphyRecord.point, mSphyRecord.unit)
        val dia = SphyUnitUtil.getToMmhg(mSphyRecord.dia, mSphyRecord.point, mSphyRecord.unit)
        val pul = mSphyRecord!!.pul
        var medicine = mSphyRecord!!.medicine
        // A null medicine or feel becomes -1, the same not-chosen marker onBackPressed writes
        // back.
        medicine = medicine ?: -1
        var feel = mSphyRecord!!.feel
        feel = feel ?: -1

        // The status code also drives the colour of the pressure views below.
        val statusValue = CalcSphy.status(Math.round(sys), Math.round(dia))
        sphyReportStatusView.status = statusValue

        val country = this.resources.configuration.locale.country
        // The evaluation text is only set when the locale country ends with CN; codes 0 to 6 map
        // to hypotension through severe hypertension, and any other code gives null text.
        if (country.endsWith("CN")) {
            report_result_tip.text = when (statusValue) {
                0 -> getString(R.string.hypotension_evaluation)
                1 -> getString(R.string.ideal_blood_pressure_evaluation)
                2 -> getString(R.string.normal_blood_pressure_evaluation)
                3 -> getString(R.string.a_little_higher_blood_pressure_evaluation)
                4 -> getString(R.string.mild_hypertension_evaluation)
                5 -> getString(R.string.moderate_hypertension_evaluation)
                6 -> getString(R.string.severe_hypertension_evaluation)
                else -> null
            }
        }

        // A pulse of 0 or 255 hides the heart-rate view.
        if (pul == null || pul != 0 && pul != 255) {
            heart_rate.number = pul.toString()
        } else {
            heart_rate.visibility = View.GONE
        }

        high_pressure.status = statusValue
        // The pressure views show the raw stored numbers with the record's own unit label, while
        // the status above uses the converted mmHg values.
        high_pressure.number = mSphyRecord.sys
        high_pressure.unitString = SphyUnitUtil.getBloodPressureUnitStr(mSphyRecord!!.unit)
        low_pressure.status = statusValue
        low_pressure.number = mSphyRecord.dia
        low_pressure.unitString = SphyUnitUtil.getBloodPressureUnitStr(mSphyRecord!!.unit)

        // A stored answer is pre-checked (0 no, 1 had); -1 leaves both buttons unchecked and
        // clickable.
        when (medicine) {
            0 -> medicine_radioGroup.check(R.id.no)
            1 -> medicine_radioGroup.check(R.id.had)
            -1 -> {
                no.isClickable = true
                had.isClickable = true
            }
        }
        // Mood codes are 0 good, 1 general, 2 bad; -1 leaves all three unchecked and clickable.
        when (feel) {
            0 -> mood_radioGroup.check(R.id.good_mood)
            1 -> mood_radioGroup.check(R.id.general_mood)
            2 -> mood_radioGroup.check(R.id.bad_mood)
            -1 -> {
                good_mood.isClickable = true
                general_mood.isClickable = true
                bad_mood.isClickable = true
            }
        }

        // 判断是否为新的测量结果，false不为新结果
        val isNewTest = intent.getBooleanExtra(IS_NEW_TEST, false)
    }

    override fun onBackPressed() {

        // Reverses the onCreate mapping; a group with nothing checked returns -1 and so leaves the
        // value at -1.
        val medicineRadioButtonId = medicine_radioGroup.checkedRadioButtonId
        val moodRadioButtonId = mood_radioGroup.checkedRadioButtonId

        var medicine = -1

        if (medicineRadioButtonId == R.id.no) {
            medicine = 0
        } else if (medicineRadioButtonId == R.id.had) {
            medicine = 1
        }

        var feel = -1

        if (moodRadioButtonId == R.id.good_mood) {
            feel = 0
        } else if (moodRadioButtonId == R.id.general_mood) {
            feel = 1
        } else if (moodRadioButtonId == R.id.bad_mood) {
            feel = 2
        }

        // The user's choices overwrite the record before it is sent.
        mSphyRecord?.feel = feel
        mSphyRecord?.medicine = medicine

        L.i("SphyReportActivity", "测量完成,上传到服务器")
        // The upload uses the stored app user id and token and runs on every back press, before
        // the activity finishes.
        val sphyAddDataPresenter = SphyAddDataPresenter(null)
        sphyAddDataPresenter.uploadSphyData(SP.getInstance().appUserId,SP.getInstance().token,
                mSphyRecord)


        // Called last so the record is updated and the upload started before the screen closes.
        super.onBackPressed()

    }

}
