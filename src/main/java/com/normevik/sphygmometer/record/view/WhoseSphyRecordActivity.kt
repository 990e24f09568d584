/*
 * Shows a blood pressure summary for one sub-user on one device. onCreate reads the device id,
 * sub-user id and name from the intent, looks up the device's unit and asks the presenter for the
 * record list. onGetSphyDataList converts each reading with SphyUnitUtil.getToMmhg, then counts,
 * takes maxima, averages and pulse pressure, and fills the NameNumberStatusView widgets and the
 * line chart. A RESULT_OK for reqCode clears the list and loads it again, and onDestroy detaches
 * the presenter.
 */
package com.normevik.sphygmometer.record.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.sphygmometer.widget.NameNumberStatusView
import com.normevik.sphygmometer.widget.SphyLineChartView

class WhoseSphyRecordActivity : SphyBaseActivity(), SphyRecordContract.View {
    /**
     * Holds the records. onGetSphyDataList only appends to it, so it must be cleared before any
     * reload, or records would be counted twice.
     */
    private lateinit var dateList: ArrayList<SphyRecord>
    private lateinit var sphyRecordPresenter: SphyRecordContract.Presenter
    /**
     * Set in onCreate from the intent, -1 when the extra is missing, and passed back to the
     * presenter on every reload.
     */
    private var subUserId: Long = 0
    private var deviceId: Long = 0
    /**
     * Display unit taken from the device. 0 shows values as converted and any other value goes
     * through getToKpa. It stays 0 when the device is not found or its unit1 is null.
     */
    private var mUnit: Int? = 0
    /**
     * onActivityResult reloads only for this request code together with RESULT_OK.
     */
    private val reqCode = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = intent.getLongExtra("device_id", -1)
        subUserId = intent.getLongExtra("subUserID", -1)
        val name = intent.getStringExtra("user_name")
        // The unit must be known before the presenter callback formats the values, so it is read
        // here before the list is requested.
        val device = DBHelper.getInstance().findDevice(deviceId)
        if (device != null) {
            mUnit = device.unit1
            if (mUnit == null) mUnit = 0
        }
        setContentView(R.layout.activity_whose_sphy_recored)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.record_blood_pressrue_txt, name)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> finish() }
        findViewById<AppCompatImageView>(R.id.pulse_mask).setOnClickListener {
            HintDataDialogFragment.newInstance()
                    .setTitle(null)
                    .setContent(getString(R.string.what_is_average_pulse_pressure_value_txt), false)
                    .setCancel(null, 0)
                    .setOk(getString(R.string.got_bt), resources.getColor(R.color.public_white))
                    .setCancelBlank(true)
                    .setBackground(true)
                    .show(supportFragmentManager)
        }
        // Both the list and the presenter must exist before the request, because the callback
        // appends to dateList.
        dateList = ArrayList()
        sphyRecordPresenter = SphyRecordPresenter(this)
        // The answer arrives in onGetSphyDataList on success or onGetSphyDataListFailure on error.
        sphyRecordPresenter.getSphyDataList(deviceId, subUserId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == reqCode && resultCode == Activity.RESULT_OK) {
            log_i("TAG", "WhoseSphyRecordActivity 数据发生改变，刷新数据")
            // Emptied first, because the callback appends the new list instead of replacing the
            // old one.
            dateList.clear()
            sphyRecordPresenter.getSphyDataList(deviceId, subUserId)
        }
    }

    /**
     * On failure nothing is updated, so the views keep what the layout or an earlier load put in
     * them.
     */
    override fun onGetSphyDataListFailure() {
    }

    override fun onGetSphyDataList(list: List<SphyRecord>) {
        // An empty list returns here, leaving the views untouched and avoiding division by a zero
        // list.size below.
        if (list.isEmpty()) return
        dateList.addAll(list)

        //统计计算最大值
        var pointTemp = 0
        var sysAvg = 0f
        var diaAvg = 0f
        var pulseAvg = 0
        var sysTotal = 0f
        var diaTotal = 0f
        var sysMax = 0f
        var diaMax = 0f
        var normalCount = 0
        var highCount = 0
        for (sphyRecord in dateList) {
            // Overwritten on every pass, so after the loop it holds the point value of the last
            // record, and that value is used for every kPa conversion below.
            pointTemp = sphyRecord.point
            //计算平均
            val sysMmhg = SphyUnitUtil.getToMmhg(sphyRecord.sys.toFloat(), pointTemp, sphyRecord.unit)

            val diaMmhg = SphyUnitUtil.getToMmhg(sphyRecord.dia.toFloat(), pointTemp, sphyRecord.unit)

            sysTotal += sysMmhg
            diaTotal += diaMmhg
            //最大
            if (sysMmhg > sysMax) {
                sysMax = sysMmhg
            }
            if (diaMmhg > diaMax) {
                diaMax = diaMmhg
            }

            //获取血压状态
            val status = CalcSphy.status(Math.round(sysMmhg), Math.round(diaMmhg))
            //统计
            if (status in 1..2) {
                normalCount++
            } else if (status in 3..6) {
                highCount++
            }
        }
        //计算平均
        sysAvg = sysTotal / list.size
        diaAvg = diaTotal / list.size
        //脉压差
        pulseAvg = Math.round(sysAvg - diaAvg)
        val normalColor = this.resources.getColor(R.color.normalSphyColor)
        val highColor = this.resources.getColor(R.color.severeHighSphyColor)

        //监测次数
        findViewById<NameNumberStatusView>(R.id.normal_sphy_count).setNumberText(normalCount.toString())
        findViewById<NameNumberStatusView>(R.id.normal_sphy_count).setNumberColor(normalColor)
        findViewById<NameNumberStatusView>(R.id.normal_sphy_count).invalidate()
        findViewById<NameNumberStatusView>(R.id.high_sphy_count).setNumberText(highCount.toString())
        findViewById<NameNumberStatusView>(R.id.high_sphy_count).setNumberColor(highColor)
        findViewById<NameNumberStatusView>(R.id.high_sphy_count).invalidate()

        //设置最值
        val bloodPressureUnitStr = SphyUnitUtil.getBloodPressureUnitStr(mUnit ?: 0)
        var sysMaxStr: String
        // In unit 0 the float is shown as is, such as "135.0". Otherwise it is converted with the
        // last record's point value.
        sysMaxStr = if (mUnit != null && mUnit == 0) {
            sysMax.toString()
        } else {
            SphyUnitUtil.getToKpa(sysMax, pointTemp).toString()
        }
        //最大值
        findViewById<NameNumberStatusView>(R.id.high_max_value).setNumberText(sysMaxStr)
        findViewById<NameNumberStatusView>(R.id.high_max_value).setNameText(getString(R.string.max_blood_pressure_value, bloodPressureUnitStr))

        //高压 血压状态
        val sysStatus = CalcSphy.sysStatus(Math.round(sysMax))
        val statusColorRee = CalcSphy.getSysOrDiaStatusColorRes(sysStatus)
        val color = this.resources.getColor(statusColorRee)
        //血压状态
        findViewById<NameNumberStatusView>(R.id.high_max_value).setStatusText(getString(CalcSphy.getSysOrDiaStatusTextRes(sysStatus)))
        //状态背景颜色
        findViewById<NameNumberStatusView>(R.id.high_max_value).setStatusBackgroundColor(color)
        //状态 数值颜色
        findViewById<NameNumberStatusView>(R.id.high_max_value).setNumberColor(color)
        findViewById<NameNumberStatusView>(R.id.high_max_value).invalidate()
        var diaMaxStr: String
        // Same unit choice as for the systolic maximum, again using pointTemp from the last
        // record.
        diaMaxStr = if (mUnit != null && mUnit == 0) {
            diaMax.toString()
        } else {
            SphyUnitUtil.getToKpa(diaMax, pointTemp).toString()
        }

        //最大值
        findViewById<NameNumberStatusView>(R.id.low_max_value).setNumberText(diaMaxStr)
        findViewById<NameNumberStatusView>(R.id.low_max_value).setNameText(getString(R.string.max_diastolic_blood_pressure_value, bloodPressureUnitStr))
        //低      压 血压状态
        val diaStatus = CalcSphy.diaStatus(Math.round(diaMax))
        val statusColorDiaRes = CalcSphy.getSysOrDiaStatusColorRes(diaStatus)
        val lowColor = this.resources.getColor(statusColorDiaRes)
        //血压状态
        findViewById<NameNumberStatusView>(R.id.low_max_value).setStatusText(getString(CalcSphy.getSysOrDiaStatusTextRes(diaStatus)))
        //状态背景颜色
        findViewById<NameNumberStatusView>(R.id.low_max_value).setStatusBackgroundColor(lowColor)
        //状态 数值颜色
        findViewById<NameNumberStatusView>(R.id.low_max_value).setNumberColor(lowColor)
        findViewById<NameNumberStatusView>(R.id.low_max_value).invalidate()
        //平均收缩压
        //平均值
        val sysAvgStr = Math.round(if (mUnit != null && mUnit == 0) sysAvg else SphyUnitUtil.getToKpa(sysAvg, pointTemp)).toString()
        val diaAvgStr = Math.round(if (mUnit != null && mUnit == 0) diaAvg else SphyUnitUtil.getToKpa(diaAvg, pointTemp)).toString()

        //平均值
        findViewById<NameNumberStatusView>(R.id.blood_pressure_avg).setNumberText(
                (sysAvgStr + "/" + diaAvgStr))
        findViewById<NameNumberStatusView>(R.id.blood_pressure_avg).setNameText(getString(R.string.average_blood_pressure_value, bloodPressureUnitStr))
        //平均 血压状态
        val status = CalcSphy.status(Math.round(sysAvg), Math.round(diaAvg))
        //获取 血压是否正常
        var level = 2
        if (status == 0) level = 0 else if (status in 1..2) level = 1
        val statusAvgColorRes = CalcSphy.getSysOrDiaStatusColorRes(level)
        val statusColorAvg = this.resources.getColor(statusAvgColorRes)
        //血压状态
        findViewById<NameNumberStatusView>(R.id.blood_pressure_avg).setStatusText(getString(CalcSphy.getSysOrDiaStatusTextRes(level)))
        //状态背景颜色
        findViewById<NameNumberStatusView>(R.id.blood_pressure_avg).setStatusBackgroundColor(statusColorAvg)
        //状态 数值颜色
        findViewById<NameNumberStatusView>(R.id.blood_pressure_avg).setNumberColor(statusColorAvg)
        findViewById<NameNumberStatusView>(R.id.blood_pressure_avg).invalidate()

        //脉压差  脉压差
        findViewById<NameNumberStatusView>(R.id.pulse_pressure_avg).setNumberText(
                if (mUnit != null && mUnit == 0) pulseAvg.toString() else SphyUnitUtil.getToKpa(pulseAvg.toFloat(), pointTemp).toString())
        findViewById<NameNumberStatusView>(R.id.pulse_pressure_avg).setNameText(
                getString(R.string.average_pulse_pressure_value, bloodPressureUnitStr))
        //脉压差  脉压差 状态
        val avgStatus = CalcSphy.pulseStatus(pulseAvg)
        val statusPulseColorRes = CalcSphy.getSysOrDiaStatusColorRes(avgStatus)
        val pulseColor = this.resources.getColor(statusPulseColorRes)
        //血压状态
        findViewById<NameNumberStatusView>(R.id.pulse_pressure_avg).setStatusText(
                getString(CalcSphy.getSysOrDiaStatusTextRes(avgStatus)))
        //状态背景颜色
        findViewById<NameNumberStatusView>(R.id.pulse_pressure_avg).setStatusBackgroundColor(
                pulseColor)
        //状态 数值颜色
        findViewById<NameNumberStatusView>(R.id.pulse_pressure_avg).setNumberColor(
                pulseColor)
        findViewById<NameNumberStatusView>(R.id.pulse_pressure_avg).invalidate()

        //设置报表
        val sphyLineChartView = findViewById<SphyLineChartView>(R.id.sphyLineChartView)
        // The chart gets every record in dateList, not only the list just received.
        sphyLineChartView.setValues(dateList)
        // kPa mode is on only when mUnit is exactly 1, while the text above converts for any mUnit
        // other than 0.
        findViewById<SphyLineChartView>(R.id.sphyLineChartView).setShowIsKpa(mUnit == 1)
        findViewById<SphyLineChartView>(R.id.sphyLineChartView).setUnitString(SphyUnitUtil.getBloodPressureUnitStr(mUnit ?: 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter created in onCreate before the list is emptied.
        sphyRecordPresenter.detachView()
        dateList.clear()
    }
}
