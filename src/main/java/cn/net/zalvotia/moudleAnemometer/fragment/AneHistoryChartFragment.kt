/*
 * Shows a summary of one stored anemometer measurement session. It loads the records for a start
 * time and the current device from the database and finds the maximum and minimum, each with its
 * timestamp, for seven quantities in fixed units. It fills a list adapter with those rows, hands
 * the raw records to a line chart view and shows how long the session lasted. The start time
 * travels in the fragment arguments, and refresh runs once from onViewCreated, after the adapter
 * exists, because it ends by notifying that adapter.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryChartAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryChartBean
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneLineView

import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.TimeUtils

/**
 * The empty primary constructor is what Android uses when it re-creates a fragment, so all real
 * input must come from arguments rather than constructor fields.
 */
class AneHistoryChartFragment() : BaseFragment() {
    /**
     * This is read from the arguments on every access, and requireArguments throws if the fragment
     * was built with the empty constructor and no arguments were ever set.
     */
    private val mStartTime: Long get() = requireArguments().getLong("startTime")

    constructor(startTime: Long) : this() {
        arguments = Bundle().apply { putLong("startTime", startTime) }
    }

    /**
     * This is 0 until onViewCreated loads the stored device id, so a query made before then would
     * use the wrong device.
     */
    var deviceId = 0L
    private lateinit var mAdapter: AneHistoryChartAdapter
    /**
     * This holds the formatted session length set by refresh, and it stays empty when no records
     * are found.
     */
    var testTime = ""
    /**
     * The same list object is given to the adapter, and refresh clears and refills it in place
     * instead of replacing it.
     */
    private val mList = ArrayList<AneHistoryChartBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_history_chart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceId = SPAne.getDeviceId()
        mAdapter = AneHistoryChartAdapter(mContext, mList)
        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = mAdapter
        refresh()
    }

    private fun refresh() {
        mList.clear()
        // The query is filtered by both the session start time and the device. The code treats the
        // result as ordered, taking the first element as the start and the last as the end.
        val listByStartTimeAsc: List<AnemometerRecord>? = DBHelper.getAnemometer().getListByStartTimeAsc(mStartTime, deviceId)
        // If the result is null or empty, no rows are built and the chart and time text are left
        // untouched, but the cleared list is still reported to the adapter below.
        if (listByStartTimeAsc != null && listByStartTimeAsc.size > 0) {
            var wind: Float
            var temperature: Float
            var pressure: Float
            var humidity: Float
            var dew_temperature: Float
            var windChill: Float
            var altitude: Float
            // These sentinels mean the first record always replaces both max and min. For example,
            // a wind of 3.2 is greater than about -2.147e9 and less than about 2.147e9, so no
            // sentinel time survives a non-empty list.
            var maxWind = Int.MIN_VALUE.toFloat()
            var minWind = Int.MAX_VALUE.toFloat()
            var maxWindTime = Long.MIN_VALUE
            var minWindTime = Long.MAX_VALUE
            var maxTemp = Int.MIN_VALUE.toFloat()
            var minTemp = Int.MAX_VALUE.toFloat()
            var maxTempTime = Long.MIN_VALUE
            var minTempTime = Long.MAX_VALUE
            var maxPressure = Int.MIN_VALUE.toFloat()
            var minPressure = Int.MAX_VALUE.toFloat()
            var maxPressureTime = Long.MIN_VALUE
            var minPressureTime = Long.MAX_VALUE
            var maxHumi = Int.MIN_VALUE.toFloat()
            var minHumi = Int.MAX_VALUE.toFloat()
            var maxHumiTime = Long.MIN_VALUE
            var minHumiTime = Long.MAX_VALUE
            var maxDew = Int.MIN_VALUE.toFloat()
            var minDew = Int.MAX_VALUE.toFloat()
            var maxDewTime = Long.MIN_VALUE
            var minDewTime = Long.MAX_VALUE
            var maxWindchill = Int.MIN_VALUE.toFloat()
            var minWindchill = Int.MAX_VALUE.toFloat()
            var maxWindchillTime = Long.MIN_VALUE
            var minWindchillTime = Long.MAX_VALUE
            var maxAltitude = Int.MIN_VALUE.toFloat()
            var minAltitude = Int.MAX_VALUE.toFloat()
            var maxAltitudeTime = Long.MIN_VALUE
            var minAltitudeTime = Long.MAX_VALUE
            val size = listByStartTimeAsc.size
            for (i in 0 until size) {
                val aneRecord = listByStartTimeAsc[i]
                // Each extreme is stamped with the record's endTime, not its startTime.
                val timeStamp = aneRecord.endTime
                // Units are fixed here and do not follow any user setting. The unit labels added
                // below are hard-coded to match, so changing one constant means changing its label
                // too.
                wind = AneDataUtil.getWind(aneRecord, AneConfig.UNIT_KMH)
                temperature = AneDataUtil.getTemp(aneRecord, AneConfig.UNIT_C)
                pressure = AneDataUtil.getPressure(aneRecord, AneConfig.UNIT_INHG)
                humidity = AneDataUtil.getHumidity(aneRecord)
                dew_temperature = AneDataUtil.getDewTemp(aneRecord, AneConfig.UNIT_C)
                windChill = AneDataUtil.getChill(aneRecord, AneConfig.UNIT_C)
                altitude = AneDataUtil.getAltitude(aneRecord, AneConfig.UNIT_M)
                // The comparisons are strict, so on a tie the earliest record in the list keeps
                // the timestamp.
                if (wind > maxWind) {
                    maxWind = wind
                    maxWindTime = timeStamp
                }
                if (wind < minWind) {
                    minWind = wind
                    minWindTime = timeStamp
                }
                if (temperature > maxTemp) {
                    maxTemp = temperature
                    maxTempTime = timeStamp
                }
                if (temperature < minTemp) {
                    minTemp = temperature
                    minTempTime = timeStamp
                }
                if (pressure > maxPressure) {
                    maxPressure = pressure
                    maxPressureTime = timeStamp
                }
                if (pressure < minPressure) {
                    minPressure = pressure
                    minPressureTime = timeStamp
                }
                if (humidity > maxHumi) {
                    maxHumi = humidity
                    maxHumiTime = timeStamp
                }
                if (humidity < minHumi) {
                    minHumi = humidity
                    minHumiTime = timeStamp
                }
                if (dew_temperature > maxDew) {
                    maxDew = dew_temperature
                    maxDewTime = timeStamp
                }
                if (dew_temperature < minDew) {
                    minDew = dew_temperature
                    minDewTime = timeStamp
                }
                if (windChill > maxWindchill) {
                    maxWindchill = windChill
                    maxWindchillTime = timeStamp
                }
                if (windChill < minWindchill) {
                    minWindchill = windChill
                    minWindchillTime = timeStamp
                }
                if (altitude > maxAltitude) {
                    maxAltitude = altitude
                    maxAltitudeTime = timeStamp
                }
                if (altitude < minAltitude) {
                    minAltitude = altitude
                    minAltitudeTime = timeStamp
                }
            }
            // The rows are added in a fixed order: wind, temperature, pressure, humidity, dew
            // point, wind chill, then altitude.
            var name = resources.getString(R.string.anemometer_wind_speed)
            mList.add(AneHistoryChartBean(name, "km/h", maxWind, maxWindTime, minWind, minWindTime))
            name = resources.getString(R.string.anemometer_temp)
            mList.add(AneHistoryChartBean(name, "℃", maxTemp, maxTempTime, minTemp, minTempTime))
            name = resources.getString(R.string.anemometer_air_pressure)
            mList.add(AneHistoryChartBean(name, "inHg", maxPressure, maxPressureTime, minPressure, minPressureTime))
            name = resources.getString(R.string.anemometer_humidity)
            mList.add(AneHistoryChartBean(name, "%", maxHumi, maxHumiTime, minHumi, minHumiTime))
            name = resources.getString(R.string.anemometer_dew_point_tem)
            mList.add(AneHistoryChartBean(name, "℃", maxDew, maxDewTime, minDew, minDewTime))
            name = resources.getString(R.string.anemometer_wind_chill)
            mList.add(AneHistoryChartBean(name, "℃", maxWindchill, maxWindchillTime, minWindchill, minWindchillTime))
            name = resources.getString(R.string.anemometer_altitude)
            mList.add(AneHistoryChartBean(name, "m", maxAltitude, maxAltitudeTime, minAltitude, minAltitudeTime))
            // The chart's start comes from the first record's startTime, while the duration below
            // is measured between endTime values.
            requireView().findViewById<AneLineView>(R.id.ane_line_view).setStartStamp(listByStartTimeAsc[0].startTime)
            requireView().findViewById<AneLineView>(R.id.ane_line_view).setDataList(listByStartTimeAsc)
            // The duration is the last endTime minus the first endTime. For example, ends at 1000
            // and 61000 give 60000, and a single record gives 0.
            val testTimeStamp: Long = listByStartTimeAsc[listByStartTimeAsc.size - 1].endTime - listByStartTimeAsc[0].endTime
            Log.e("AneHistory", testTimeStamp.toString())
            testTime = TimeUtils.getTimeM(testTimeStamp)
            // The formatted duration is passed as the argument to the string resource's format.
            requireView().findViewById<TextView>(R.id.tv_time).text = resources.getString(R.string.anemoneter_measure_the_length, testTime)
        }
        // This runs even when nothing was found, so rows from an earlier refresh are cleared from
        // the view.
        mAdapter.notifyDataSetChanged()
    }
}
