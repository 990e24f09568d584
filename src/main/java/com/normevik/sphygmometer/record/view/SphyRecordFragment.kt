/*
 * Shows, for one device, a list with one blood-pressure chart per user, and each row opens that
 * user's record screens when tapped. The device id arrives through the newInstance arguments.
 * onCreate looks up the device and its unit and asks the presenter for every user's records; the
 * result fills dataList, which the inner adapter reads directly. dataList outlives the view, so
 * onViewCreated replays it into a fresh RecyclerView after the view is recreated. onResume checks
 * change flags held on SphyMainNewActivity to reload the data or just redraw with a new unit, and
 * onDestroy detaches the presenter.
 */
package com.normevik.sphygmometer.record.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.sphygmometer.widget.RvItemGapDecoration
import com.normevik.sphygmometer.widget.SphyLineChartView

class SphyRecordFragment : Fragment(), SphyRecordContract.View {

    companion object {
        /**
         * The device id goes into the arguments bundle, which Android restores when it recreates
         * the fragment. onCreate reads it back under the same key.
         */
        fun newInstance(deviceId: Long): SphyRecordFragment {
            val fragment = SphyRecordFragment()
            val bundle = Bundle().apply {
                putLong("device_id", deviceId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var adapter: SRAdapter? = null

    private var deviceId: Long = 0
    private var appUserId: Long = 0
    private var emptyLayoutView: View? = null
    /**
     * Holds one entry per user who has records: the user and that user's records. The adapter
     * indexes this list directly, so every change must be followed by a notify call or a new
     * adapter.
     */
    private var dataList = ArrayList<Pair<User, List<SphyRecord>>>()
    private var mUnit: Int? = 0
    private var mDevice: Device? = null
    private  var mBluetoothService:ELinkBleServer?=null


    private val sphyDeviceDataPresenter: SphyRecordContract.Presenter by lazy {
        SphyRecordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUserId = SP.getInstance().getAppUserId()
        // getLong yields 0 when the key is absent but the bundle exists. With no bundle at all,
        // this block is skipped and deviceId stays 0.
        arguments?.getLong("device_id")?.apply {
            this@SphyRecordFragment.deviceId = this
            mDevice = DBHelper.getInstance().findDevice(deviceId)
            mUnit = mDevice?.getUnit1() ?: 0
            if (dataList.isEmpty()) {
                log_i("TAG", "SphyRecordFragment onCreate 加载本地数据 ---------------")
                sphyDeviceDataPresenter.getAllUserSphyDataByDevice(appUserId, deviceId)
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sphy_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After the view is destroyed and recreated, adapter is null but dataList still holds the
        // last result. The list is copied and cleared first because the handler's first-setup
        // branch appends to dataList, and replaying without clearing would double every row.
        if (adapter == null && dataList.isNotEmpty()) {
            val cached = ArrayList(dataList)
            dataList.clear()
            onGetAllUserSphyDataByDevice(cached)
        }
    }


    override fun onResume() {
        super.onResume()
        log_i("TAG", "SphyRecordFragment onResume ")
        // The two flags are static on the activity and shared with it. Each branch clears only the
        // flags it has handled, and reloadData clears the data flag.
        if (SphyMainNewActivity.sphyDataIsChanged || SphyMainNewActivity.sphyUnitIsChanged) {
            // When both flags are set, the unit is re-read before the full reload, so the new rows
            // are drawn with it.
            if (SphyMainNewActivity.sphyUnitIsChanged && SphyMainNewActivity.sphyDataIsChanged) {
                mDevice = DBHelper.getInstance().findDevice(deviceId)
                mUnit = mDevice?.getUnit1() ?: 0
                SphyMainNewActivity.sphyUnitIsChanged = false
                reloadData(appUserId)
            } else if (SphyMainNewActivity.sphyUnitIsChanged) {
                mDevice = DBHelper.getInstance().findDevice(deviceId)
                mUnit = mDevice?.getUnit1() ?: 0
                adapter?.notifyDataSetChanged()
                SphyMainNewActivity.sphyUnitIsChanged = false
            } else if (SphyMainNewActivity.sphyDataIsChanged) {
                reloadData(appUserId)
            }
        }
    }

    fun reloadData(appUserId: Long) {
        log_i("TAG", "SphyRecordFragment 数据发生改变，加载新的数据")
        SphyMainNewActivity.sphyDataIsChanged = false
        // Clearing and notifying first empties the list on screen until the presenter's new result
        // replaces it.
        dataList.clear()
        adapter?.notifyDataSetChanged()
        sphyDeviceDataPresenter.getAllUserSphyDataByDevice(appUserId, deviceId)

    }

    override fun onPause() {
        super.onPause()
        log_i("TAG", "SphyRecordFragment onPause  ")
    }

    override fun onStop() {
        super.onStop()
        log_i("TAG", "SphyRecordFragment onStop  ")
    }

    override fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {
        log_i("TAG", "SphyRecordFragment onGetAllUserSphyDataByDevice list size : ${list.size}")

        if (list.isEmpty()) {
            // A ViewStub can be inflated only once, so the inflated layout is kept and later just
            // made visible again.
            if (emptyLayoutView == null) {
                emptyLayoutView = requireView().findViewById<ViewStub>(R.id.emptyView).inflate()
                emptyLayoutView?.findViewById<Button>(R.id.go_to_test)?.setOnClickListener {
                    activity?.apply {
                        if (this is com.normevik.sphygmometer.SphyMainNewActivity) {
                            goToTest()
                        }
                    }
                }
            } else {
                emptyLayoutView?.visibility = View.VISIBLE
            }

        } else {
            emptyLayoutView?.visibility = View.GONE
            // The presenter adds users in the order their queries finish, so the rows are ordered
            // here by comparing subUserId values.
            list.sortWith { o1, o2 -> (o1.first.subUserId - o2.first.subUserId).toInt() }
            // The RecyclerView is set up once per view, on the first non-empty result. Later results
            // replace the contents of dataList in place.
            if (adapter == null) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RvItemGapDecoration())
                dataList.addAll(list)
                adapter = SRAdapter()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            } else {
                dataList.clear()
                dataList.addAll(list)
                adapter?.notifyDataSetChanged()
            }
        }


    }

    /**
     * Only logs; the current list and the empty view are left as they are.
     */
    override fun onGetAllUserSphyDataByDeviceFailure() {
        log_i("TAG", "SphyRecordFragment onGetAllUserSphyDataByDeviceFailure")
    }

    override fun onGetSphyDataList(list: List<SphyRecord>) {
        super.onGetSphyDataList(list)


    }

    override fun onGetSphyDataListFailure() {
        super.onGetSphyDataListFailure()

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // These refer to views of the destroyed layout. dataList is kept so that onViewCreated can
        // rebuild from it.
        adapter = null
        emptyLayoutView = null
        log_i("TAG", "SphyRecordFragment onDestroyView ------------------------- ")
    }

    override fun onDetach() {
        super.onDetach()
        log_i("TAG", "SphyRecordFragment onDetach ---------------- ")
    }

    override fun onDestroy() {
        super.onDestroy()
        // detachView nulls the presenter's view and disposes its stored subscriptions, so results
        // arriving later reach no view.
        sphyDeviceDataPresenter.detachView()
        dataList.clear()
        log_i("TAG", "SphyRecordFragment onDestroy")
    }



    fun bindServer(bleServer: ELinkBleServer) {
        mBluetoothService=bleServer
    }

    inner class SRAdapter : RecyclerView.Adapter<SRHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SRHolder {
            return SRHolder(LayoutInflater.from(parent.context).inflate(R.layout.rv_sphy_record_item, parent, false))
        }

        override fun onBindViewHolder(holder: SRHolder, position: Int) {
            // Each row is one user: the chart gets that user's records, and the title gets the
            // user's nickname.
            val user = dataList[position]
            holder.itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView).setValues(user.second)
            // mUnit is read at bind time, which is why notifyDataSetChanged alone applies a unit
            // change. A unit value of 1 turns on the chart's kPa mode.
            val unit = SphyUnitUtil.getBloodPressureUnitStr(mUnit ?: 0)
            holder.itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView).setShowIsKpa(mUnit == 1)
            holder.itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView).setUnitString(unit)
            holder.itemView.findViewById<TextView>(R.id.whose).text = getString(R.string.record_blood_pressrue_txt, user.first.nickname)


        }

        override fun getItemCount(): Int {
            return dataList.size
        }

    }

    inner class SRHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are set once per holder, so adapterPosition is read at click time to find the
         * row's current user.
         */
        init {
            itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView).setOnClickListener {
                context?.apply {
                    // Inside context?.apply, this is the Context, so the device id needs the
                    // qualified fragment reference.
                    startActivity(Intent(this, WhoseSphyListActivity::class.java).apply {
                        putExtra("user_name", dataList[adapterPosition].first.nickname)
                        putExtra("subUserID", dataList[adapterPosition].first.subUserId)
                        putExtra("device_id", this@SphyRecordFragment.deviceId)
                    })
                }

            }


            // Passes the same extras as the chart tap but opens WhoseSphyRecordActivity instead of
            // WhoseSphyListActivity.
            itemView.findViewById<TextView>(R.id.view_more).setOnClickListener {
                context?.apply {
                    startActivity(Intent(this, WhoseSphyRecordActivity::class.java).apply {
                        putExtra("user_name", dataList[adapterPosition].first.nickname)
                        putExtra("subUserID", dataList[adapterPosition].first.subUserId)
                        putExtra("device_id", this@SphyRecordFragment.deviceId)
                    })
                }

            }
        }
    }
}
