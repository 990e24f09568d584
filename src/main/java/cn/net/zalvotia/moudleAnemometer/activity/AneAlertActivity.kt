/*
 * Displays and saves the anemometer alarm settings: a master alarm switch, a sound switch and
 * seven rows, each with an enable flag and max and min bounds. onCreate reads the two switch flags
 * from SPAne, builds the adapter over mList and then calls refresh to load every row from SPAne.
 * Row edits come back through the adapter's OnChangeListener, which writes that row's values to
 * SPAne by list position, while onClick saves the two switches. Each call to finish sends a local
 * ANE_MODIFY_ALARM broadcast.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneAlertAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneAlertBean
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.SPAne

/**
 * 报警设置
 */
class AneAlertActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mAdapter: AneAlertAdapter
    /**
     * The activity passes this list to the adapter, then clears and refills it in place in
     * refresh, so its row order is the position order that onChange relies on.
     */
    private val mList: ArrayList<AneAlertBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_alert)
        setBlackStateBar()
        // Pushes the top bar down by getStatusHeight(mContext), written back through layoutParams
        // so the change is applied.
        val params = findViewById<ConstraintLayout>(R.id.cons_top).layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = getStatusHeight(mContext)
        findViewById<ConstraintLayout>(R.id.cons_top).layoutParams = params

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Switch>(R.id.sw_alert_all).setOnClickListener(this)
        findViewById<Switch>(R.id.sw_alert_sound).setOnClickListener(this)
        // When alerts are off, the sound switch is disabled and shown unchecked without reading
        // its stored value, and the row list is hidden.
        val enable = SPAne.isAlertEnable()
        findViewById<Switch>(R.id.sw_alert_all).isChecked = enable
        if (enable) {
            findViewById<Switch>(R.id.sw_alert_sound).isChecked = SPAne.isAlertSoundEnable()
        } else {
            findViewById<Switch>(R.id.sw_alert_sound).isEnabled = false
            findViewById<Switch>(R.id.sw_alert_sound).isChecked = false
            findViewById<RecyclerView>(R.id.rv_alert).visibility = View.GONE
        }

        // mList is still empty here; refresh at the end of onCreate fills it. The enable flag is
        // passed in, and setClick later updates it when the master switch changes.
        mAdapter = AneAlertAdapter(mContext, mList, enable)
        findViewById<RecyclerView>(R.id.rv_alert).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_alert).adapter = mAdapter
        mAdapter.setOnChangeListener(object : AneAlertAdapter.OnChangeListener {
            // pos picks which SPAne group receives the row, so index 0 is wind and index 6 is
            // altitude, matching the add order in refresh. A position outside 0..6 matches no
            // branch and nothing is saved.
            override fun onChange(pos: Int) {
                val aneAlert: AneAlertBean = mList[pos]
                when (pos) {
                    0 -> {
                        SPAne.setAlertWindEnable(aneAlert.isChecked)
                        SPAne.setAlertWindMax(aneAlert.max)
                        SPAne.setAlertWindMin(aneAlert.min)
                    }
                    1 -> {
                        SPAne.setAlertTempEnable(aneAlert.isChecked)
                        SPAne.setAlertTempMax(aneAlert.max)
                        SPAne.setAlertTempMin(aneAlert.min)
                    }
                    2 -> {
                        SPAne.setAlertPressureEnable(aneAlert.isChecked)
                        SPAne.setAlertPressureMax(aneAlert.max)
                        SPAne.setAlertPressureMin(aneAlert.min)
                    }
                    3 -> {
                        SPAne.setAlertHumidityEnable(aneAlert.isChecked)
                        SPAne.setAlertHumidityMax(aneAlert.max)
                        SPAne.setAlertHumidityMin(aneAlert.min)
                    }
                    4 -> {
                        SPAne.setAlertDewTempEnable(aneAlert.isChecked)
                        SPAne.setAlertDewTempMax(aneAlert.max)
                        SPAne.setAlertDewTempMin(aneAlert.min)
                    }
                    5 -> {
                        SPAne.setAlertChillEnable(aneAlert.isChecked)
                        SPAne.setAlertChillMax(aneAlert.max)
                        SPAne.setAlertChillMin(aneAlert.min)
                    }
                    6 -> {
                        SPAne.setAlertAltitudeEnable(aneAlert.isChecked)
                        SPAne.setAlertAltitudeMax(aneAlert.max)
                        SPAne.setAlertAltitudeMin(aneAlert.min)
                    }
                }
            }
        })
        // This must run after mAdapter is assigned, because refresh ends by calling
        // mAdapter.notifyDataSetChanged().
        refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            // The switch has already toggled when the click arrives, so isChecked is the new
            // state.
            R.id.sw_alert_all -> {
                if (findViewById<Switch>(R.id.sw_alert_all).isChecked) {
                    findViewById<RecyclerView>(R.id.rv_alert).visibility = View.VISIBLE
                    findViewById<Switch>(R.id.sw_alert_sound).isEnabled = true
                    // Turning alerts back on restores the saved sound choice rather than leaving
                    // it unchecked.
                    findViewById<Switch>(R.id.sw_alert_sound).isChecked = SPAne.isAlertSoundEnable()
                } else {
                    findViewById<RecyclerView>(R.id.rv_alert).visibility = View.GONE
                    findViewById<Switch>(R.id.sw_alert_sound).isEnabled = false
                    // Unchecking the sound switch here does not write to SPAne, so the stored
                    // sound choice survives turning alerts off and on again.
                    findViewById<Switch>(R.id.sw_alert_sound).isChecked = false
                }
                SPAne.setAlertEnable(findViewById<Switch>(R.id.sw_alert_all).isChecked)
                // The adapter gets the new master state, and the full redraw applies it to every
                // visible row.
                mAdapter.setClick(findViewById<Switch>(R.id.sw_alert_all).isChecked)
                mAdapter.notifyDataSetChanged()
            }
            R.id.sw_alert_sound -> {
                SPAne.setAlertSoundEnable(findViewById<Switch>(R.id.sw_alert_sound).isChecked)
            }
        }
    }

    override fun finish() {
        super.finish()
        // The broadcast is sent on every finish, including when the back icon is tapped, even if
        // no setting changed.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_MODIFY_ALARM))
    }

    private fun refresh() {
        // Rows are rebuilt from SPAne on each call. Each row takes its name from a string
        // resource, its enable flag and stored max and min from SPAne, and fixed numeric
        // arguments.
        mList.clear()
        var name: String = resources.getString(R.string.anemometer_alarm_wind)
        var enable: Boolean = SPAne.isAlertWindEnable()
        var max: Int = SPAne.getAlertWindMax()
        var min: Int = SPAne.getAlertWindMin()
        mList.add(AneAlertBean(name, enable, 60, 30, max, 20, 0, min))

        name = resources.getString(R.string.anemometer_alarm_temp)
        enable = SPAne.isAlertTempEnable()
        max = SPAne.getAlertTempMax()
        min = SPAne.getAlertTempMin()
        // The temperature row passes 21 as its fourth argument, where every other row passes 30.
        mList.add(AneAlertBean(name, enable, 60, 21, max, 20, 0, min))

        name = resources.getString(R.string.anemometer_alarm_pressure)
        enable = SPAne.isAlertPressureEnable()
        max = SPAne.getAlertPressureMax()
        min = SPAne.getAlertPressureMin()
        mList.add(AneAlertBean(name, enable, 60, 30, max, 20, 0, min))

        name = resources.getString(R.string.anemometer_alarm_humidity)
        enable = SPAne.isAlertHumidityEnable()
        max = SPAne.getAlertHumidityMax()
        min = SPAne.getAlertHumidityMin()
        mList.add(AneAlertBean(name, enable, 60, 30, max, 20, 0, min))

        name = resources.getString(R.string.anemometer_alarm_dewTemp)
        enable = SPAne.isAlertDewTempEnable()
        max = SPAne.getAlertDewTempMax()
        min = SPAne.getAlertDewTempMin()
        mList.add(AneAlertBean(name, enable, 60, 30, max, 20, 0, min))

        name = resources.getString(R.string.anemometer_alarm_chill)
        enable = SPAne.isAlertChillEnable()
        max = SPAne.getAlertChillMax()
        min = SPAne.getAlertChillMin()
        mList.add(AneAlertBean(name, enable, 60, 30, max, 20, 0, min))

        name = resources.getString(R.string.anemometer_alarm_altitude)
        enable = SPAne.isAlertAltitudeEnable()
        max = SPAne.getAlertAltitudeMax()
        min = SPAne.getAlertAltitudeMin()
        mList.add(AneAlertBean(name, enable, 60, 30, max, 20, 0, min))

        // The list was changed in place, so the adapter must be told in order to redraw with the
        // stored values.
        mAdapter.notifyDataSetChanged()
    }
}
