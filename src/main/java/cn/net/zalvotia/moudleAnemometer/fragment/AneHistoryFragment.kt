/*
 * Lists the recording sessions of the current device, one row per session start time, each row
 * showing the session's time range, its highest wind value and its highest temperature.
 * onViewCreated registers a local broadcast receiver for AneBroadcastConfig.ANE_RESET, pushes the
 * top bar down, wires the back button and the list, and then calls refresh. refresh reads the
 * start times from DBHelper and then loads each session's records to build its summary. An
 * ANE_RESET broadcast runs the same refresh. Tapping a row opens AneHistoryActivity, passing that
 * row's dateStamp under the "startTime" key.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.activity.AneHistoryActivity
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryBean
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.normevik.greendaolib.db.DBHelper

import java.util.ArrayList

/**
 * Describe: 历史记录界面
 */
class AneHistoryFragment : BaseFragment(), View.OnClickListener {
    /**
     * 历史记录集合
     */
    private val mList: MutableList<AneHistoryBean> = ArrayList()
    private lateinit var mAdapter: AneHistoryAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_history
    }

    /**
     * 设备ID
     */
    var deviceId : Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            val intentFilter = IntentFilter()
        deviceId = SPAne.getDeviceId()
            intentFilter.addAction(AneBroadcastConfig.ANE_RESET)
            // The receiver is registered before the first refresh, so an ANE_RESET sent while the
            // view is being set up still triggers a reload.
            LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mAneBroadcastReceiver, intentFilter)

            /**
             * 顶部布局往下顶
             */
            val params = requireView().findViewById<ConstraintLayout>(R.id.cons_top).getLayoutParams()
                    as ConstraintLayout.LayoutParams
            // The top bar's top margin is set to the value getStatusHeight returns, which moves
            // the bar down by that many pixels.
            params.topMargin = getStatusHeight(mContext)
            requireView().findViewById<ConstraintLayout>(R.id.cons_top).setLayoutParams(params)
            /**
             * 返回
             */
            requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this@AneHistoryFragment)

            /**
             * 历史记录
             */
            mAdapter = AneHistoryAdapter(mContext, mList)
            requireView().findViewById<RecyclerView>(R.id.rv_data).setLayoutManager(
                LinearLayoutManager(
                    mContext,
                    RecyclerView.VERTICAL,
                    false
                )
            )
            requireView().findViewById<RecyclerView>(R.id.rv_data).setAdapter(mAdapter)
            // pos indexes mList directly, so it only matches the row shown while mList has not
            // changed since the last notifyDataSetChanged.
            mAdapter.setOnSelectListener(object  : AneHistoryAdapter.OnSelectListener {
                override fun onSelect(pos: Int) {
                    val intent = Intent(mContext, AneHistoryActivity::class.java)
                    intent.putExtra("startTime", mList[pos].dateStamp)
                    startActivity(intent)
                }
            })
            refresh()

    }

    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        super.aneBroadcastReceiver(context, intent)
        // The intent may be null; only the ANE_RESET action causes a reload, and every other
        // action is ignored here.
        if (intent?.action == AneBroadcastConfig.ANE_RESET) {
            refresh()
        }

    }

    override fun onClick(v: View) {
        when (v.getId()) {
            // The back arrow closes the whole host activity, not just this fragment.
            R.id.iv_back -> mActivity.finish()
        }
    }

    /**
     * 刷新信息
     */
    private fun refresh() {
        // The list is rebuilt from scratch on every call, so repeated resets never add the same
        // session twice.
        mList.clear()
        val list =
            DBHelper.getAnemometer().getStartTimeList(deviceId)
        if (list != null) {
            for (startTime in list) {
                val listByStartTimeAsc =
                    DBHelper.getAnemometer().getListByStartTimeAsc(startTime, deviceId)
                // Sessions with no records are skipped, so mList can hold fewer rows than there
                // are start times.
                if (listByStartTimeAsc != null && listByStartTimeAsc.size > 0) {
                    // The records come in ascending order, so the first and last entries give the
                    // earliest and latest endTime of the session.
                    val smallTime = listByStartTimeAsc[0].endTime
                    val bigTime = listByStartTimeAsc[listByStartTimeAsc.size - 1].endTime
                    // The maximum wind starts at 0f and the maximum temperature at -273f, so the
                    // first reading above each floor replaces it; for example, winds of 3.2, 5.1
                    // and 4.0 give 5.1.
                    var maxWind = 0f
                    var maxTemp = -273f
                    for (temporary in listByStartTimeAsc) {
                        val tempWind = getPreFloat(AneDataUtil.getWind(temporary, 1))
                        maxWind = if (tempWind > maxWind) {
                            tempWind
                        } else {
                            maxWind
                        }

                        val tempTemp = getPreFloat(AneDataUtil.getTemp(temporary, 0))
                        maxTemp = if (tempTemp > maxTemp) {
                            tempTemp
                        } else {
                            maxTemp
                        }
                    }
                    // The maxima are stored as text with the unit suffix appended, so 5.1 becomes
                    // "5.1km/h".
                    mList.add(
                        AneHistoryBean(
                            startTime,
                            smallTime,
                            bigTime,
                            maxWind.toString() + "km/h",
                            maxTemp.toString() + "℃"
                        )
                    )
                }
            }
        }
        // The adapter is notified even when the query returns null, so the list then shows empty.
        mAdapter.notifyDataSetChanged()
    }
}
