/*
 * Shows one day of oximeter records for the current sub-user: three trend charts (SpO2, PR, PI) in
 * time order and a list of readings, newest first. mDayStamp holds the midnight of the shown day.
 * refresh turns the starting -1 into the newest record's day, then rebuilds mLineList and
 * mDataList from the database helper and notifies both adapters. The previous and next buttons
 * move mDayStamp by one calendar day and call refresh again.
 */
package com.callatro.moduleblebloodoxygen.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenShareActivity
import com.callatro.moduleblebloodoxygen.activity.getZeroStamp
import com.callatro.moduleblebloodoxygen.adapter.BleBloodOxygenDataAdapter
import com.callatro.moduleblebloodoxygen.adapter.BleBloodOxygenLineAdapter
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenDataBean
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenLineBean
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenLineViewBean
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.callatro.moduleblebloodoxygen.util.ScreenUtil
import com.normevik.greendaolib.db.DBHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * describe : 血氧仪记录页: 一天的趋势线(SpO2, PR, PI)和读数列表,可翻到前后一天,可分享
 */
class BleBloodOxygenRecordFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both adapters receive these lists once. refresh clears and refills them in place, so the
     * adapters never need to be recreated.
     */
    private val mLineList = ArrayList<BleBloodOxygenLineBean>()
    private val mDataList = ArrayList<BleBloodOxygenDataBean>()
    private var mLineAdapter: BleBloodOxygenLineAdapter? = null
    private var mDataAdapter: BleBloodOxygenDataAdapter? = null

    //显示的那一天的零点,-1 为最新记录所在的那天
    private var mDayStamp = -1L

    override fun getLayoutId(): Int = R.layout.fragment_ble_bloodoxygen_record

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenUtil.setViewTopMargin(view.findViewById(R.id.cons_top), mContext)
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_last).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)

        mLineAdapter = BleBloodOxygenLineAdapter(mContext, mLineList)
        view.findViewById<RecyclerView>(R.id.rv_line).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mLineAdapter
        }
        mDataAdapter = BleBloodOxygenDataAdapter(mContext, mDataList)
        view.findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mDataAdapter
        }
        // This is the first load. mDayStamp is still -1 here, so refresh picks the day of the
        // newest record.
        refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> mActivity.finish()
            // No day is passed in this intent, so the share page gets no stamp from here.
            R.id.iv_share -> startActivity(Intent(mContext, BleBloodOxygenShareActivity::class.java))
            R.id.iv_last -> {
                // Moves back one calendar day from the shown midnight. There is no lower or upper
                // limit on the day that can be reached.
                mDayStamp = shiftDay(mDayStamp, -1)
                refresh()
            }
            R.id.iv_next -> {
                mDayStamp = shiftDay(mDayStamp, 1)
                refresh()
            }
        }
    }

    /**
     * 重新读当前用户在显示那天的记录
     */
    fun refresh() {
        // Returns without doing anything when the fragment has no view, because every step below
        // writes into it.
        val root = view ?: return
        val subUserId = SPBleBloodOxygen.getSubUserId()
        if (mDayStamp == -1L) {
            val all = DBHelper.getBleBloodOxygenHelper().getListDesc(subUserId)
            // With no records at all, the day containing now is shown. Otherwise it is the day of
            // all[0], the newest record given the descending query.
            mDayStamp = getZeroStamp(if (all.isEmpty()) System.currentTimeMillis() else all[0].stamp)
        }
        root.findViewById<TextView>(R.id.tv_date).text =
            SimpleDateFormat("yyyy/MM/dd", Locale.US).format(mDayStamp)

        //趋势线,时间从早到晚
        val spo2 = ArrayList<BleBloodOxygenLineViewBean>()
        val pr = ArrayList<BleBloodOxygenLineViewBean>()
        val pi = ArrayList<BleBloodOxygenLineViewBean>()
        // Ascending order lets each chart run from early to late. The same day is read again
        // further down in descending order for the list.
        for (record in DBHelper.getBleBloodOxygenHelper().getListInDayAsc(subUserId, mDayStamp)) {
            spo2.add(BleBloodOxygenLineViewBean(record.spo2.toString(), record.stamp))
            pr.add(BleBloodOxygenLineViewBean(record.pr.toString(), record.stamp))
            pi.add(BleBloodOxygenLineViewBean(record.pi.toString(), record.stamp))
        }
        mLineList.clear()
        // Each chart bean gets a label, an icon, its points, two fixed integers (100/70, 180/40,
        // 20/0) and a colour. The list is rebuilt in the same order every time, so the chart order
        // never changes.
        mLineList.add(BleBloodOxygenLineBean("SpO₂(%)", ContextCompat.getDrawable(mContext, R.drawable.data_oximeter_spo2_icon),
            spo2, 100, 70, ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlue)))
        mLineList.add(BleBloodOxygenLineBean("PR(bpm)", ContextCompat.getDrawable(mContext, R.drawable.data_oximeter_prbpm_icon),
            pr, 180, 40, ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorRed)))
        mLineList.add(BleBloodOxygenLineBean("PI(%)", ContextCompat.getDrawable(mContext, R.drawable.data_oximeter_pi_icon),
            pi, 20, 0, ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorGreen)))
        mLineAdapter?.notifyDataSetChanged()

        //读数列表,最新的在前
        val black = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlack)
        val format = SimpleDateFormat("HH:mm:ss", Locale.US)
        // The list rows show only the time because the date is in the header. All colours are
        // black, so no reading is highlighted.
        mDataList.clear()
        for (record in DBHelper.getBleBloodOxygenHelper().getListInDayDesc(subUserId, mDayStamp)) {
            mDataList.add(BleBloodOxygenDataBean(record.id, format.format(record.stamp), record.spo2.toString(),
                record.pr.toString(), record.pi.toString(), black, black, black, black))
        }
        mDataAdapter?.notifyDataSetChanged()
    }

    private fun shiftDay(stamp: Long, days: Int): Long {
        val c = Calendar.getInstance()
        c.timeInMillis = stamp
        // Calendar handles month and year boundaries; for example, 1 March minus one day gives the
        // last day of February.
        c.add(Calendar.DAY_OF_MONTH, days)
        // The result goes through getZeroStamp, the same function refresh uses to pick the first
        // day.
        return getZeroStamp(c.timeInMillis)
    }
}
