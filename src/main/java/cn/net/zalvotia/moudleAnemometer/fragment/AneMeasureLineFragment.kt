/*
 * Plots anemometer readings on a line chart and raises threshold alarms as each reading arrives.
 * Local broadcasts drive it. A refresh action loads the device's last valid record from the
 * database, checks it against the alarm settings and appends it to the chart view. Reset and start
 * actions clear the chart and re-arm the alarms, and a modify action reloads the settings. The
 * settings are cached in fields by updataAlarm, and each high or low alarm fires once until
 * re-armed. Messages from one reading are joined into one text, shown in a single reused dialog,
 * optionally with a sound.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.utils.WarmSoundUnit

import kotlinx.android.synthetic.main.fragment_ane_measure_line.*

class AneMeasureLineFragment : BaseFragment() {

    //是否开启报警
    var isAlarm = false

    //报警声音
    var isSoundAlarm = false

    //风速报警是否启用
    var isWindAlarm = false
    // Compared against wind speed converted to km/h. These are loaded from preferences only while
    // the wind alarm is enabled, so a disabled alarm keeps whatever values it had before.
    var windMax = 0
    var windMin = 0
    //温度报警是否启用
    var isTempAlarm = false
    // Compared against temperature converted to degrees Celsius.
    var tempMax = 0
    var tempMin = 0
    //气压报警是否启用
    var isBarAlarm = false
    // Compared against pressure converted with the UNIT_INHG unit.
    var barMax = 0
    var barMin = 0
    //湿度报警是否启用
    var isHumidityAlarm = false
    // Compared against humidity exactly as AneDataUtil.getHumidity returns it, with no unit
    // argument.
    var humidityMax = 0
    var humidityMin = 0
    //露点报警是否启用
    var isDewTempAlarm = false
    // Compared against dew point converted to degrees Celsius.
    var dewTempMax = 0
    var dewTempMin = 0
    //体感报警是否启用
    var isChillAlarm = false
    // Compared against the chill value converted to degrees Celsius.
    var chillMax = 0
    var chillMin = 0
    //海拔报警是否启用
    var isAltitudeAlarm = false
    // Compared against altitude converted to metres.
    var altitudeMax = 0
    var altitudeMin = 0


    //风速高于/低于是否还可提示
    var isShowWindAlarmH = true
    // Each flag is cleared once its alarm fires, so a value that stays out of range is not
    // reported again on later readings. Only resetAlarm sets the flags back to true, and
    // updataAlarm leaves them alone.
    var isShowWindAlarmL = true
    //温度高于/低于是否还可提示
    var isShowTempAlarmH = true
    var isShowTempAlarmL = true
    //气压高于/低于是否还可提示
    var isShowBarAlarmH = true
    var isShowBarAlarmL = true
    //湿度高于/低于是否还可提示
    var isShowHumidityAlarmH = true
    var isShowHumidityAlarmL = true
    //露点高于/低于是否还可提示
    var isShowDewTempAlarmH = true
    var isShowDewTempAlarmL = true
    //体感高于/低于是否还可提示
    var isShowChillAlarmH = true
    var isShowChillAlarmL = true
    //海拔高于/低于是否还可提示
    var isShowAltitudeAlarmH = true
    var isShowAltitudeAlarmL = true

    // Holds the alarm messages for the record being checked. It is cleared at the start of every
    // enabled alarmEvent pass.
    var showText = ""

    // Read once when the view is created. A device change in preferences is not seen until the
    // view is created again.
    var deviceId: Long = 0

    // Built on the first alarm and then reused, with only its content replaced on each later
    // alarm.
    var mHintDataDialogFragment : HintDataDialogFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_measure_line
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceId = SPAne.getDeviceId()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AneBroadcastConfig.ANE_REFRESH_DATA_LINE)
        intentFilter.addAction(AneBroadcastConfig.ANE_RESET)
        intentFilter.addAction(AneBroadcastConfig.ANE_START)
        intentFilter.addAction(AneBroadcastConfig.ANE_MODIFY_ALARM)
        // Once registered, all four actions reach aneBroadcastReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, intentFilter)
        // Loads the alarm settings before any refresh broadcast can be handled, so the first
        // record is checked with current settings.
        updataAlarm()
        WarmSoundUnit.getInstance().init(context)
    }

    // Start and reset are handled the same way: both clear the chart and re-arm the alarms. A null
    // intent is ignored.
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action == AneBroadcastConfig.ANE_REFRESH_DATA_LINE) {
                refreshData()
            } else if (action == AneBroadcastConfig.ANE_RESET) {
                reset()
            } else if (action == AneBroadcastConfig.ANE_START) {
                reset()
            } else if (action == AneBroadcastConfig.ANE_MODIFY_ALARM) {
                updataAlarm()
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Only the latest valid record is read, so each refresh adds at most one point. If it
        // returns null, the chart and alarms are left untouched.
        val data = DBHelper.getAnemometer().getLastValid(deviceId)
        if (data != null) {
            // On the first point after an empty chart, the chart's start time is set to now, so
            // the time axis begins at the first data rather than at an earlier reset.
            if (ane_line_view.mList.size == 0) {
                ane_line_view.setStartStamp(System.currentTimeMillis())
            }
            // The alarm check runs before the point is added to the chart.
            alarmEvent(data!!)
            ane_line_view.addData(data)
        }
    }

    /**
     * 重置数据
     */
    private fun reset() {
        ane_line_view.setStartStamp(System.currentTimeMillis())
        ane_line_view.setDataList(ArrayList())
        // The alarms are re-armed here, so a new run can report the same limits again.
        resetAlarm()
    }


    /**
     * 修改报警
     */
    private fun updataAlarm() {
        // When the master switch is off, the per-measure fields keep their old values. This has no
        // effect because alarmEvent returns early while isAlarm is false.
        isAlarm = SPAne.isAlertEnable()
        if (isAlarm) {
            isSoundAlarm = SPAne.isAlertSoundEnable()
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

    /**
     * 重置报警，在重新开启
     */
    private fun resetAlarm() {
        isShowWindAlarmH = true
        isShowWindAlarmL = true
        isShowTempAlarmH = true
        isShowTempAlarmL = true
        isShowBarAlarmH = true
        isShowBarAlarmL = true
        isShowHumidityAlarmH = true
        isShowHumidityAlarmL = true
        isShowDewTempAlarmH = true
        isShowDewTempAlarmL = true
        isShowChillAlarmH = true
        isShowChillAlarmL = true
        isShowAltitudeAlarmH = true
        isShowAltitudeAlarmL = true
    }

    /**
     * 报警事件
     */
    private fun alarmEvent(anemometerRecord: AnemometerRecord) {
        Log.e("huang", "" + isAlarm)
        if (!isAlarm) {
            return
        }
        // Starts empty, so the dialog shows only messages triggered by this record.
        showText = ""
        if (isWindAlarm) {
            Log.e("huang", "风速开关$isWindAlarm")
            val wind = AneDataUtil.getWind(anemometerRecord, AneConfig.UNIT_KMH)
            // For example, with windMin 5 and windMax 40, a reading of 3 km/h adds the low message
            // and disarms it. A later reading of 2 then adds nothing until a reset. A reading
            // equal to a bound triggers nothing, because both checks are strict.
            if (wind < windMin && isShowWindAlarmL) {
                // Each message is wrapped by the ane_alarm_huanhang format string. Messages are
                // appended in a fixed order: wind, temperature, pressure, humidity, dew point,
                // chill, altitude.
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_1)))

                Log.e("huang", "风速低于")
                isShowWindAlarmL = false
            }
            if (wind > windMax && isShowWindAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_2)))

                isShowWindAlarmH = false
            }
        }

        if (isTempAlarm) {
            val temp = AneDataUtil.getTemp(anemometerRecord, AneConfig.UNIT_C)
            if (temp < tempMin && isShowTempAlarmL) {
                showText = showText + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_3))

                isShowTempAlarmL = false
            }
            if (temp > tempMax && isShowTempAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_4)))

                isShowTempAlarmH = false
            }
        }

        if (isBarAlarm) {
            val pressure = AneDataUtil.getPressure(anemometerRecord, AneConfig.UNIT_INHG)
            if (pressure < barMin && isShowBarAlarmL) {
                showText = showText + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_5))

                isShowBarAlarmL = false
            }
            if (pressure > barMax && isShowBarAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_6)))

                isShowBarAlarmH = false
            }
        }

        if (isHumidityAlarm) {
            val humidity = AneDataUtil.getHumidity(anemometerRecord)
            if (humidity < humidityMin && isShowHumidityAlarmL) {
                showText = showText + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_7))

                isShowHumidityAlarmL = false
            }
            if (humidity > humidityMax && isShowHumidityAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_8)))

                isShowHumidityAlarmH = false
            }
        }

        if (isDewTempAlarm) {
            val dewTemp = AneDataUtil.getDewTemp(anemometerRecord, AneConfig.UNIT_C)
            if (dewTemp < dewTempMin && isShowDewTempAlarmL) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_9)))

                isShowDewTempAlarmL = false
            }
            if (dewTemp > dewTempMax && isShowDewTempAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_10)))

                isShowDewTempAlarmH = false
            }
        }
        if (isChillAlarm) {
            val chill = AneDataUtil.getChill(anemometerRecord, AneConfig.UNIT_C)
            if (chill < chillMin && isShowChillAlarmL) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_11)))

                isShowChillAlarmL = false
            }
            if (chill > chillMax && isShowChillAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_12)))

                isShowChillAlarmH = false
            }
        }
        if (isAltitudeAlarm) {
            val altitude = AneDataUtil.getAltitude(anemometerRecord, AneConfig.UNIT_M)
            if (altitude < altitudeMin && isShowAltitudeAlarmL) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_13)))

                isShowAltitudeAlarmL = false
            }
            if (altitude > altitudeMax && isShowAltitudeAlarmH) {
                showText = (showText
                        + resources.getString(R.string.ane_alarm_huanhang, resources.getString(R.string.anemometer_alarm_14)))

                isShowAltitudeAlarmH = false
            }
        }

        // If no alarm fired on this record, there is no sound and no dialog.
        if (showText.isEmpty()) {
            return
        }

        if (isSoundAlarm) {
            // The sound is started before the dialog is shown.
            WarmSoundUnit.getInstance().speaktext()
        }

        if (mHintDataDialogFragment == null) {
            // The listeners only call the default implementations, so the dialog closing triggers
            // no extra work here.
            mHintDataDialogFragment =HintDataDialogFragment.newInstance()
                .setTitle(resources.getString(R.string.anemometer_alert))
                .setTitleHint(resources.getString(R.string.anemometer_alert_show_data))
                .setOk(resources.getString(R.string.anemometer_got_it), resources.getColor(R.color.publicWarningRed), resources.getDrawable(R.drawable.ane_bg_cir))
                .setCancel(null, 0)
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                    override fun onCancelListener(v: View?) {
                        super.onCancelListener(v)
                    }

                    override fun onSucceedListener(v: View?) {
                        super.onSucceedListener(v)
                    }
                })
        }
        // The content is replaced, not appended, so messages from earlier records are not kept in
        // the dialog.
        mHintDataDialogFragment?.setContent(showText,false,resources.getColor(R.color.blackTextColor))
        val fm = fragmentManager
        // fragmentManager is null when the fragment is not attached. In that case the dialog is
        // not shown, but the alarm flags were already cleared above, so those alarms stay silent
        // until the next reset.
        if (fm != null) {
            mHintDataDialogFragment?.show(fm)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the sound unit initialised in onViewCreated.
        WarmSoundUnit.getInstance().clear()
    }
}
