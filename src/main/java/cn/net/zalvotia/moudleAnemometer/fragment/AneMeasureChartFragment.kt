/*
 * Shows the latest valid anemometer reading for the saved device as a three-column grid of five
 * rows (pressure, humidity, wind chill, dew point and altitude), each with a unit label and an
 * alarm state. Setup in onViewCreated loads the device id and the alarm thresholds, then listens
 * for two local broadcasts: a data refresh rebuilds the rows from the database, and an alarm
 * change reloads the thresholds. The threshold fields are the state shared between updataAlarm,
 * which writes them, and the get…Eva methods, which read them on the next refresh.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneMeasureTableAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneMeasureTableBean
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneGridItemDecoration

import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.db.DBHelper

import kotlinx.android.synthetic.main.fragment_ane_measure_chart.*

class AneMeasureChartFragment : BaseFragment() {
    private lateinit var mAdapter: AneMeasureTableAdapter
    // Backing list owned by the adapter; refreshData clears and refills it in place, so the
    // adapter keeps the same list reference.
    private val mList = ArrayList<AneMeasureTableBean>()

    // 报警开关
    var isAlarm = false

    // Set from SPAne in onViewCreated and used as the key for the last-valid-record query.
    var deviceId: Long = 0

    // 风速
    var isWindAlarm = false
    // Bounds are written only while the master switch and this channel's switch are both on;
    // otherwise they keep their previous values.
    var windMax = 0
    var windMin = 0

    // 温度
    var isTempAlarm = false
    var tempMax = 0
    var tempMin = 0

    // 气压
    var isBarAlarm = false
    var barMax = 0
    var barMin = 0

    // 湿度
    var isHumidityAlarm = false
    var humidityMax = 0
    var humidityMin = 0

    // 露点温度
    var isDewTempAlarm = false
    var dewTempMax = 0
    var dewTempMin = 0

    // 风寒值
    var isChillAlarm = false
    var chillMax = 0
    var chillMin = 0

    // 海拔高度
    var isAltitudeAlarm = false
    var altitudeMax = 0
    var altitudeMin = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_measure_chart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceId = SPAne.getDeviceId()
        // The list is empty here, and no refresh runs during setup, so the grid stays blank until
        // the first refresh broadcast arrives.
        mAdapter = AneMeasureTableAdapter(mContext, mList)
        rv_chart.layoutManager = GridLayoutManager(mContext, 3)
        rv_chart.addItemDecoration(AneGridItemDecoration(mContext, 3))
        rv_chart.adapter = mAdapter
        //注册广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(AneBroadcastConfig.ANE_REFRESH_DATA_LINE)
        intentFilter.addAction(AneBroadcastConfig.ANE_MODIFY_ALARM)
        // Receives the two actions routed through aneBroadcastReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, intentFilter)
        // Loads thresholds before any refresh, so the first rows are evaluated against the stored
        // settings rather than the zero defaults.
        updataAlarm()
    }

    // A null intent or any other action is ignored.
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action == AneBroadcastConfig.ANE_REFRESH_DATA_LINE) {
                refreshData()
            } else if (action == AneBroadcastConfig.ANE_MODIFY_ALARM) {
                // Only reloads thresholds; the rows on screen keep their old alarm states until
                // the next data refresh.
                updataAlarm()
            }
        }
    }

    // If the device has no valid record, the list stays empty and notifyDataSetChanged clears the
    // grid.
    private fun refreshData() {
        mList.clear()
        val dataLast = DBHelper.getAnemometer().getLastValid(deviceId)
        if (dataLast != null) {
            // Displayed values use the record's own units, but each get…Eva method converts to a
            // fixed unit, so alarm limits are always compared in inHg, percent, ℃ and metres.
            val pressure = getPreFloat(AneDataUtil.getPressure(dataLast, dataLast.unitPressure))
            val humidity = getPreFloat(AneDataUtil.getHumidity(dataLast))
            val dewTemp = getPreFloat(AneDataUtil.getDewTemp(dataLast, dataLast.unitTemp))
            val chill = getPreFloat(AneDataUtil.getChill(dataLast, dataLast.unitTemp))
            val altitude = getPreFloat(AneDataUtil.getAltitude(dataLast, dataLast.unitAltitude))
            val pressureEva = getBarEva(dataLast)
            val humidityEva = getHumidityEva(dataLast)
            val dewTempEva = getDewTempEva(dataLast)
            val chillEva = getChillEva(dataLast)
            val altitudeEva = getAltitudeEva(dataLast)
            // A null or different pressure unit falls back to the "hpa/mba" label, a temperature
            // unit to "℉", and an altitude unit to "ft".
            val pressureUnit = if (dataLast.unitPressure != null && dataLast.unitPressure == AneConfig.UNIT_INHG) "inHg" else "hpa/mba"
            val tempUnit = if (dataLast.unitTemp != null && dataLast.unitTemp == AneConfig.UNIT_C) "℃" else "℉"
            val altitudeUnit = if (dataLast.unitAltitude != null && dataLast.unitAltitude == AneConfig.UNIT_M) "m" else "ft"
            // Rows are added in the order pressure, humidity, wind chill, dew point and altitude;
            // with three columns, these fill the first row and two cells of the second.
            mList.add(AneMeasureTableBean("气压", pressure.toString(), pressureUnit, pressureEva))
            mList.add(AneMeasureTableBean("湿度", humidity.toString(), "%", humidityEva))
            mList.add(AneMeasureTableBean("风寒值", chill.toString(), tempUnit, chillEva))
            mList.add(AneMeasureTableBean("露点温度", dewTemp.toString(), tempUnit, dewTempEva))
            mList.add(AneMeasureTableBean("海拔高度", altitude.toString(), altitudeUnit, altitudeEva))
        }
        mAdapter.notifyDataSetChanged()
    }

    // Returns 0 for normal or unchecked, 1 below the minimum and 2 above the maximum; the
    // comparisons are strict, so a value equal to a bound counts as normal. For example, with
    // limits 28 and 31 inHg, 27.5 gives 1, 31.2 gives 2 and 31 gives 0.
    private fun getBarEva(data: AnemometerRecord): Int {
        if (!isAlarm)
            return 0
        if (!isBarAlarm)
            return 0
        val value = AneDataUtil.getPressure(data, AneConfig.UNIT_INHG)

        return when {
            // The minimum is tested first, so if the stored minimum is greater than the maximum, a
            // value that breaks both still yields 1.
            value < barMin -> 1
            value > barMax -> 2
            else -> {
                0
            }
        }

    }

    private fun getHumidityEva(data: AnemometerRecord): Int {
        if (!isAlarm)
            return 0
        if (!isHumidityAlarm)
            return 0
        val value = AneDataUtil.getHumidity(data)

        return when {
            value < humidityMin -> 1
            value > humidityMax -> 2
            else -> {
                0
            }
        }

    }

    private fun getDewTempEva(data: AnemometerRecord): Int {
        if (!isAlarm)
            return 0
        if (!isDewTempAlarm)
            return 0
        // Compared in ℃ even when the row shows ℉; a 10 ℃ minimum means a 41 ℉ reading (5 ℃)
        // evaluates to 1.
        val value = AneDataUtil.getDewTemp(data, AneConfig.UNIT_C)

        return when {
            value < dewTempMin -> 1
            value > dewTempMax -> 2
            else -> {
                0
            }
        }

    }

    private fun getChillEva(data: AnemometerRecord): Int {
        if (!isAlarm)
            return 0

        if (!isChillAlarm)
            return 0
        val value = AneDataUtil.getChill(data, AneConfig.UNIT_C)

        return when {
            value < chillMin -> 1
            value > chillMax -> 2
            else -> {
                0
            }
        }

    }

    private fun getAltitudeEva(data: AnemometerRecord): Int {
        if (!isAlarm)
            return 0

        if (!isAltitudeAlarm)
            return 0
        // Compared in metres even when the row shows feet.
        val value = AneDataUtil.getAltitude(data, AneConfig.UNIT_M)

        return when {
            value < altitudeMin -> 1
            value > altitudeMax -> 2
            else -> {
                0
            }
        }

    }

    // When the master switch is off, only isAlarm is updated and the channel flags keep stale
    // values; each get…Eva method checks isAlarm first, so those values are never consulted.
    private fun updataAlarm() {
        isAlarm = SPAne.isAlertEnable()
        if (isAlarm) {
            isWindAlarm = SPAne.isAlertWindEnable()
            if (isWindAlarm) {
                windMax = SPAne.getAlertWindMax()
                windMin = SPAne.getAlertWindMin()
            }
            isTempAlarm = SPAne.isAlertTempEnable()
            if (isTempAlarm) {
                tempMax = SPAne.getAlertTempMax()
                tempMin = SPAne.getAlertTempMin()
            }
            isBarAlarm = SPAne.isAlertPressureEnable()
            if (isBarAlarm) {
                barMax = SPAne.getAlertPressureMax()
                barMin = SPAne.getAlertPressureMin()
            }
            isHumidityAlarm = SPAne.isAlertHumidityEnable()
            if (isHumidityAlarm) {
                humidityMax = SPAne.getAlertHumidityMax()
                humidityMin = SPAne.getAlertHumidityMin()
            }
            isDewTempAlarm = SPAne.isAlertDewTempEnable()
            if (isDewTempAlarm) {
                dewTempMax = SPAne.getAlertDewTempMax()
                dewTempMin = SPAne.getAlertDewTempMin()
            }
            isChillAlarm = SPAne.isAlertChillEnable()
            if (isChillAlarm) {
                chillMax = SPAne.getAlertChillMax()
                chillMin = SPAne.getAlertChillMin()
            }
            isAltitudeAlarm = SPAne.isAlertAltitudeEnable()
            if (isAltitudeAlarm) {
                altitudeMax = SPAne.getAlertAltitudeMax()
                altitudeMin = SPAne.getAlertAltitudeMin()
            }
        }
    }

}
