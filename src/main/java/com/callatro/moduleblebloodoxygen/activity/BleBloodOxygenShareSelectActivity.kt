/*
 * Shows one day's blood-oxygen readings for the current sub-user, newest first, and returns the id
 * of the row the user taps. The day's midnight stamp comes in through the intent. Rows are built
 * once from the database helper's descending day query into mList, and that same list backs the
 * adapter. A tap sets RESULT_OK with the id in "dataId" and closes the page.
 */
package com.callatro.moduleblebloodoxygen.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.adapter.BleBloodOxygenDataAdapter
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenDataBean
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.callatro.moduleblebloodoxygen.util.ScreenUtil
import com.normevik.greendaolib.db.DBHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 选择要分享的记录: 列出 "stamp"(那天零点)那一天的读数,选中的记录 id 作为 "dataId" 返回
 */
class BleBloodOxygenShareSelectActivity : BaseActivity() {

    private val mList = ArrayList<BleBloodOxygenDataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ble_bloodoxygen_share_select)
        ScreenUtil.setBlackStateBar(window)
        ScreenUtil.setViewTopMargin(findViewById(R.id.cons_top), mContext)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // A missing extra gives 0. The header then shows the local date that contains the epoch,
        // and the query runs for that day.
        val stamp = intent.getLongExtra("stamp", 0L)
        findViewById<TextView>(R.id.tv_date).text = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(stamp)
        val black = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlack)
        val format = SimpleDateFormat("HH:mm:ss", Locale.US)
        // The adapter shows rows in the order of the descending query, so positions in mList match
        // what the user sees.
        for (record in DBHelper.getBleBloodOxygenHelper().getListInDayDesc(SPBleBloodOxygen.getSubUserId(), stamp)) {
            // All four colours are black, so no value is highlighted here. Only HH:mm:ss is shown
            // because the header already carries the date.
            mList.add(BleBloodOxygenDataBean(record.id, format.format(record.stamp), record.spo2.toString(),
                record.pr.toString(), record.pi.toString(), black, black, black, black))
        }
        val adapter = BleBloodOxygenDataAdapter(mContext, mList)
        adapter.setOnSelectListener(object : BleBloodOxygenDataAdapter.OnSelectListener {
            override fun onSelect(pos: Int) {
                // The position indexes mList, the same list the adapter was given, so the returned
                // id is the tapped row's record.
                setResult(Activity.RESULT_OK, Intent().putExtra("dataId", mList[pos].id))
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = LinearLayoutManager(mContext)
            this.adapter = adapter
        }
    }
}
