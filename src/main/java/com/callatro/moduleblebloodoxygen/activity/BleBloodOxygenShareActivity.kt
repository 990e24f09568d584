/*
 * Shows one blood-oxygen record of the current sub-user as a share card and turns that card into a
 * bitmap for sharing or saving. onCreate looks up the user and the record list and closes the
 * screen when either is missing, then refreshData fills the card from the record whose id is held
 * in mDataId. The other-data button opens a picker with the start of the shown record's day, and
 * the id the picker returns replaces mDataId and runs refreshData again. Each share or save action
 * first renders the scroll view through getShareBitmap, then passes the bitmap to the third-party
 * sharer or writes it to a file.
 */
package com.callatro.moduleblebloodoxygen.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.callatro.moduleblebloodoxygen.util.ScreenUtil
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.MyToast
import com.normevik.modulebase.utils.AvatarUtils
import com.normevik.modulebase.utils.TimeUtils
import com.normevik.modulebase.widget.RoundBgTextView
import com.normevik.modulethird.ThirdLoginShare

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * mDataId is the only state that changes after creation, and it decides which record both the card
 * and the picker request use.
 */
class BleBloodOxygenShareActivity : BaseActivity(), View.OnClickListener {

    /**
     * 数据id
     */
    private var mDataId :Long = 0

    /**
     * 设备对象
     */
    private var mDevice: Device? = null

    /**
     * 其它数据
     */
    private val REQUEST_OTHER_DATA = 100

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ble_bloodoxygen_share)

        ScreenUtil.setBlackStateBar(window)
        ScreenUtil.setViewTopMargin(findViewById(R.id.cons_top), mContext)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_other).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_facebook).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_download).setOnClickListener(this)

        // The same sub-user id keys both the user lookup and the record list, so the header and
        // the readings belong to one person.
        val subUserId: Long = SPBleBloodOxygen.getSubUserId()
        val user =
            DBHelper.getInstance().findUserId(subUserId)
        // Without a user there is no header to show, so the screen closes before any record is
        // loaded.
        if (user == null) {
            finish()
            return
        }

        refreshDevice()

        // Posting to the view defers the avatar call until after layout, so getMeasuredHeight
        // returns the laid-out size rather than zero. Any exception from the avatar helper is only
        // printed, which leaves the header picture unset.
        findViewById<RoundBgTextView>(com.callatro.moduleblebloodoxygen.R.id.head_pic).post {
            try {
                AvatarUtils.showAvatar(mContext,findViewById<RoundBgTextView>(R.id.head_pic), findViewById<RoundBgTextView>(R.id.head_pic).getMeasuredHeight(), user?.getPhoto(), user.getSex(), TimeUtils.getAge(user?.getBirthday()))
            } catch (e :Exception) {
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.tv_nick).text = user?.getNickname()

        val listDesc = DBHelper.getBleBloodOxygenHelper().getListDesc(subUserId)
        // An empty record list closes the screen; otherwise the first record returned by
        // getListDesc is the one shown initially.
        if (listDesc.size == 0) {
            finish()
            return
        }
        mDataId = listDesc[0].id
        refreshData()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_other -> {
                val intent = Intent(mContext, BleBloodOxygenShareSelectActivity::class.java)
                val recordById = DBHelper.getBleBloodOxygenHelper().getRecordById(mDataId)
                // The picker receives the midnight stamp of the shown record's day, computed by
                // getZeroStamp, not the exact record time.
                intent.putExtra("stamp", getZeroStamp(recordById.stamp))
                startActivityForResult(intent, REQUEST_OTHER_DATA)
            }
            R.id.iv_wechat -> {
                wechatShare()
            }
            R.id.iv_facebook -> {
                facebookShare()
            }
            R.id.iv_download -> {
                download()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OTHER_DATA && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra yields -1, and refreshData only updates the views when the lookup
            // for that id returns a record.
            mDataId = data.getLongExtra("dataId", -1)
            refreshData()
        }
    }

    /**
     * 刷新设备数据
     */
    private fun refreshDevice() {
        val deviceId: Long = SPBleBloodOxygen.getDeviceId()
        //通过设备id关联查询设备表数据
        mDevice =
            DBHelper.getInstance().findDevice(deviceId)
        findViewById<TextView>(R.id.tv_device_name).text = getString(R.string.oximeter_oximeter)
    }

    /**
     * 刷新数据
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun refreshData() {
        val recordById = DBHelper.getBleBloodOxygenHelper().getRecordById(mDataId)
        if (recordById != null) {
            // Locale.US keeps digits and separators the same whatever the device language is.
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
            findViewById<TextView>(R.id.tv_date).text = format.format(recordById.stamp)
            findViewById<TextView>(R.id.tv_oxygen_num).text = recordById.spo2.toString()
            // Bands use inclusive lower bounds: 95 and up is normal, 90 to 94 mild, 80 to 89
            // moderate, below 80 severe. For example, 93 fails the first test and passes the
            // second, so the number turns orange with the mild hypoxia text, while exactly 90 is
            // still mild rather than moderate.
            if (recordById.spo2 >= 95) {
                findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorBlack))
                findViewById<TextView>(R.id.tv_oxygen_eva).text = "SpO2≥ 95%：${getString(R.string.oximeter_normal)}"
                findViewById<TextView>(R.id.tv_oxygen_eva).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorGreen))
            } else if (recordById.spo2 >= 90) {
                findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorOrange))
                findViewById<TextView>(R.id.tv_oxygen_eva).text = "SpO2＜ 95%：${getString(R.string.oximeter_mild_hypoxia)}"
                findViewById<TextView>(R.id.tv_oxygen_eva).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorOrange))
            } else if (recordById.spo2 >= 80) {
                findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorRed))
                findViewById<TextView>(R.id.tv_oxygen_eva).text = "SpO2＜ 90%：${getString(R.string.oximeter_moderate_hypoxia)}"
                findViewById<TextView>(R.id.tv_oxygen_eva).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorRed))
            } else {
                findViewById<TextView>(R.id.tv_oxygen_num).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorRed))
                findViewById<TextView>(R.id.tv_oxygen_eva).text = "SpO2＜ 80%：${getString(R.string.oximeter_severe_hypoxia)}"
                findViewById<TextView>(R.id.tv_oxygen_eva).setTextColor(ContextCompat.getColor(mContext!!, R.color.bleBloodOxygenColorRed))
            }
            // Perfusion index, pulse rate and respiration rate are shown through toString with no
            // formatting or units.
            findViewById<TextView>(R.id.tv_perfusion_num).text = recordById.pi.toString()
            findViewById<TextView>(R.id.tv_heart_num).text = recordById.pr.toString()
            findViewById<TextView>(R.id.tv_breathe_num).text = recordById.rr.toString()
        }
    }

    /**
     * 微信分享
     */
    private fun wechatShare() {
        // The bitmap is rendered before the install check, so it is built even when sharing stops
        // at the toast.
        val shareBitmap = getShareBitmap()
        if (ThirdLoginShare.getInstance().isWXAppInstalled) {
            ThirdLoginShare.getInstance().wxBitmapShare(shareBitmap, 0)
        } else {
            //没有安装微信
            MyToast.makeText(
                mContext,
                mContext!!.getString(R.string.not_install_wechat_tips),
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * facebook分享
     */
    private fun facebookShare() {
        val shareBitmap = getShareBitmap()
        if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
            ThirdLoginShare.getInstance().fbBitmapShare(shareBitmap, mActivity)
        } else {
            //没有安装facebook
            MyToast.makeText(
                mContext,
                mContext!!.getString(R.string.not_install_facebook_tips),
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * 保存到相册
     */
    private fun download() {
        val shareBitmap = getShareBitmap()
        // The success toast appears as soon as the JPEG write completes, before the gallery insert
        // and scan run.
        saveImageToGallery(mContext!!, shareBitmap, object :
            OnSaveListener {
            override fun onSuccess() {
                MyToast.makeText(
                    mContext,
                    mContext!!.getString(R.string.oximeter_save_photo),
                    Toast.LENGTH_SHORT
                )
            }

            override fun onFailure() {
                MyToast.makeText(
                    mContext,
                    mContext!!.getString(R.string.oximeter_sharing_failed),
                    Toast.LENGTH_SHORT
                )
            }
        })
    }

    /**
     * 获得分享位图
     * @return 分享位图
     */
    private fun getShareBitmap(): Bitmap {
        // Showing cons_app and hiding tv_other only for the capture puts that block into the image
        // and keeps the button out, and both are restored right after. INVISIBLE rather than GONE
        // keeps their space, so the draw needs no new layout pass and the screen ends as it began.
        findViewById<ConstraintLayout>(R.id.cons_app).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_other).setVisibility(View.INVISIBLE)

        val scrollView: ScrollView = findViewById(R.id.scroll_view)
        val bitmap = shotScrollView(scrollView)

        findViewById<ConstraintLayout>(R.id.cons_app).setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.tv_other).setVisibility(View.VISIBLE)
        return bitmap
    }

    /**
     * 截取ScrollView的全部内容
     */
    private fun shotScrollView(scrollView: ScrollView) :Bitmap  {
        // The height is the sum of the children's laid-out heights, so content scrolled out of
        // view is included. For example, a 1080-pixel-wide view with a 3000-pixel child gives a
        // 1080 by 3000 bitmap, which takes about 6.5 MB at two bytes per pixel in RGB_565, a
        // format with no alpha channel.
        var h = 0
        var bitmap: Bitmap? = null
        for (i in 0 until scrollView.childCount) {
            h += scrollView.getChildAt(i).height
        }
        bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * 将bitmap保存至本地
     * @param context 上下文
     * @param bmp bitmap对象
     * @param listener 结果监听
     */
    private fun saveImageToGallery(context: Context, bmp: Bitmap, listener: OnSaveListener) {
        // The image goes into the app's external cache directory, which is created if absent;
        // externalCacheDir is asserted non-null.
        val appDir = File(context.externalCacheDir!!.path)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }

        // The name starts with a slash so it can be appended directly to appDir.path, and the same
        // string is passed as the gallery title below.
        val fileName = "/SharePic_" + System.currentTimeMillis() + ".jpg"
        val file = File(appDir.path + fileName)
        try {
            val fos = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting. Either caught exception reports failure
            // through the listener, and both outcomes continue on to the gallery steps below.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            listener.onSuccess()
        } catch (e: FileNotFoundException) {
            Log.e("Tag1", e.toString())
            listener.onFailure()
        } catch (e: IOException) {
            Log.e("Tag1", e.toString())
            listener.onFailure()
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds the saved file to the system image store; a FileNotFoundException
            // here is only printed.
            MediaStore.Images.Media.insertImage(
                context.contentResolver, file.absolutePath, fileName, null
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // 最后通知图库更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$appDir")
            )
        )
    }

    /**
     * 保存回调监听
     */
    private interface OnSaveListener {
        /**
         * onSuccess follows a completed file write; onFailure follows an exception while opening
         * or writing the file.
         */
        fun onSuccess()
        fun onFailure()
    }
}

/**
 * 获取所在日期零点的时间
 * @return 返回零点的时间戳
 */
internal fun getZeroStamp(stamp : Long) :Long {
    // Calendar.getInstance uses the default time zone, so the result is local midnight. For
    // example, a stamp at 14:37:12.500 local time becomes 00:00:00.000 of the same day; setting
    // HOUR_OF_DAY rather than HOUR clears afternoon hours as well.
    val instance = Calendar.getInstance()
    instance.timeInMillis = stamp
    instance[Calendar.HOUR_OF_DAY] = 0
    instance[Calendar.MINUTE] = 0
    instance[Calendar.SECOND] = 0
    instance[Calendar.MILLISECOND] = 0
    return instance.timeInMillis
}
