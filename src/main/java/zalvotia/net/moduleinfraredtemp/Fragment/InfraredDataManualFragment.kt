/*
 * Shows the manual temperature records for the current device and user in a RecyclerView, with a
 * no-data view when the list is empty. initData reads the device and user ids, creates the list
 * and hands that same list instance to XlsAdapter. Later changes to hpInfraredTempList therefore
 * appear after notifyDataSetChanged. getAllData and clearCache change the list directly and post
 * the updata message, whose handler switches between the list and tv_no_data; addData makes the
 * same switch inline.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Adapter.XlsAdapter
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP

import java.util.ArrayList

class InfraredDataManualFragment : InfraredBaseFragment() {

    private var xlsAdapter: XlsAdapter? = null
    /**
     * Shared with the adapter and read by the parent fragment for export; null until initData
     * runs.
     */
    var hpInfraredTempList: MutableList<HpInfraredTemp>? = null
    /**
     * Both ids stay -1 until initData reads the saved values.
     */
    var mDeviceId: Long = -1
    var appUserId: Long = -1

    /**
     * Message code that triggers the visibility switch and the adapter refresh.
     */
    val updata = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_data_manual
    }


    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rl_history)?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun initData() {
        mDeviceId = SPInfraredTemp.getInstance().deviceId
        appUserId = SP.getInstance().appUserId
        hpInfraredTempList = ArrayList<HpInfraredTemp>()
        xlsAdapter = XlsAdapter(context, hpInfraredTempList)
        requireView().findViewById<RecyclerView>(R.id.rl_history).adapter = xlsAdapter
        getAllData()
    }

    fun getAllData() {
        if (requireView().findViewById<RecyclerView>(R.id.rl_history) == null) {
            return
        }
        // Database records are appended to whatever the list already holds; a null result leaves
        // it unchanged.
        DBHelper.getDbhpInfraredTempHelper().getAllManualDayData(mDeviceId, appUserId)?.let {
            hpInfraredTempList?.addAll(it)
        }
        mHandler?.sendEmptyMessage(updata)
    }

    fun addData(hpInfraredTemp: HpInfraredTemp) {
        // Inserting at index 0 puts the newest record first.
        hpInfraredTempList?.add(0, hpInfraredTemp)
        if (hpInfraredTempList!!.size > 0) {
            if (requireView().findViewById<View>(R.id.rl_history).visibility == View.GONE) {
                requireView().findViewById<View>(R.id.rl_history).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.tv_no_data).visibility = View.GONE
            }
        } else {
            if (requireView().findViewById<View>(R.id.rl_history).visibility == View.VISIBLE) {
                requireView().findViewById<View>(R.id.rl_history).visibility = View.GONE
                requireView().findViewById<View>(R.id.tv_no_data).visibility = View.VISIBLE
            }
        }
        xlsAdapter?.notifyDataSetChanged()
    }

    override fun initListener() {

    }

    override fun uiHandlerMessage(msg: Message?) {
        when (msg?.what) {
            updata -> {
                // With records the list is shown and the placeholder hidden, and the reverse when
                // the list is empty; each switch is made only when the list's visibility is not
                // already the target.
                if (hpInfraredTempList!!.size > 0) {
                    if (requireView().findViewById<View>(R.id.rl_history).visibility == View.GONE) {
                        requireView().findViewById<View>(R.id.rl_history).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.tv_no_data).visibility = View.GONE
                    }
                } else {
                    if (requireView().findViewById<View>(R.id.rl_history).visibility == View.VISIBLE) {
                        requireView().findViewById<View>(R.id.rl_history).visibility = View.GONE
                        requireView().findViewById<View>(R.id.tv_no_data).visibility = View.VISIBLE
                    }
                }
                xlsAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun clearCache() {
        // The list is emptied before the refresh is posted, so the handler then shows the no-data
        // view.
        hpInfraredTempList?.clear()
        if (requireView().findViewById<RecyclerView>(R.id.rl_history) == null) {
            return
        }
        mHandler?.sendEmptyMessage(updata)
    }

}
