/*
 * Shows the stored infrared temperature history for the current device and user as a list grouped
 * by day, or a no-data message when the list is empty. initData builds the adapter over a shared
 * list and calls getAllData. getAllData reads each day's title record and that day's records on a
 * worker thread, then swaps the results into the shared list on the UI thread. Both loading and
 * clearCache post the updata message, whose handler toggles the list and empty views and refreshes
 * the adapter. Tapping a record opens its detail screen, keyed by the record's start time.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Activity.RecordDetailActivity
import zalvotia.net.moduleinfraredtemp.Adapter.HistoryDataAdapter
import zalvotia.net.moduleinfraredtemp.Bean.HistoryDataBean
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP

import kotlinx.android.synthetic.main.fragment_infrared_temp_data.*

class InfraredDataContinueFragment : InfraredBaseFragment() {

    // Message code that the base handler routes back to uiHandlerMessage to refresh the list.
    val updata = 1
    var historyDataAdapter: HistoryDataAdapter? = null

    var historyDataBeans: MutableList<HistoryDataBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_data
    }

    override fun uiHandlerMessage(msg: Message?) {
        if (msg?.what == updata) {
            // The synthetic view references are null once the view is gone, so a late message does
            // nothing.
            if (rl_history == null || tv_no_data == null) {
                return
            }
            val size = historyDataBeans?.size
            if (size!! > 0) {
                // Visibility is switched only when it differs, but the adapter is refreshed on
                // every message.
                if (rl_history.visibility == View.GONE) {
                    rl_history.visibility = View.VISIBLE
                    tv_no_data.visibility = View.GONE
                }

            } else {

                if (rl_history.visibility == View.VISIBLE) {
                    rl_history.visibility = View.GONE
                    tv_no_data.visibility = View.VISIBLE
                }
            }
            historyDataAdapter?.notifyDataSetChanged()
        }
    }


    // Both ids stay at -1 until initData fills them in.
    var mDeviceId: Long = -1L
    var appUserId: Long = -1L

    override fun initData() {
        mDeviceId = SPInfraredTemp.getInstance().deviceId
        appUserId = SP.getInstance().appUserId

        historyDataBeans = ArrayList()
        // With no context the adapter stays null, and later refresh calls skip it.
        historyDataAdapter = context?.let {
            HistoryDataAdapter(it, historyDataBeans!!, object : HistoryDataAdapter.OnItemClickListener {
                override fun onItem(bean: HpInfraredTemp) {
                    var intent = Intent(context,RecordDetailActivity::class.java)
                    var starTime = bean.starTime
                    // The record's start time is passed as the detail screen's record id.
                    intent.putExtra("recordid",starTime!!.toLong())
                    startActivity(intent)
                }
            })
        }
        rl_history?.adapter = historyDataAdapter

        getAllData()
    }

    fun getAllData() {
        if (rl_history == null) {
            return
        }
        // The data is read off the main thread into a separate list; the shared list is replaced on
        // the main thread and the adapter is notified once the message arrives.
        Thread {
            Log.e("红外枪","更新数据")
            val loaded = ArrayList<HistoryDataBean>()
            val ttIds = DBHelper.getDbhpInfraredTempHelper().getAllDayData(mDeviceId, appUserId)
            // Each day's title row is followed by that day's records. For example, two days
            // holding three and one records give six rows.
            for (ttId in ttIds) {
                val ttData = HistoryDataBean(true, ttId)
                loaded.add(ttData)
                val bodyFatDatas = DBHelper.getDbhpInfraredTempHelper().getTheDayData(mDeviceId, appUserId, ttId.timeAllDate)
                for (bodyFatData in bodyFatDatas) {
                    val bodyFatData1 = HistoryDataBean(false, bodyFatData)
                    loaded.add(bodyFatData1)
                }
            }

            activity?.runOnUiThread {
                historyDataBeans?.clear()
                historyDataBeans?.addAll(loaded)
                mHandler?.sendEmptyMessage(updata)
            }
        }.start()
    }

    override fun initView(view: View) {
        rl_history?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    // Empties the list at once on the calling thread, and posts a refresh only while the view
    // exists.
    fun clearCache(){
        historyDataBeans?.clear()
        if (rl_history == null) {
            return
        }
        mHandler?.sendEmptyMessage(updata)
    }

    override fun initListener() {

    }
}
