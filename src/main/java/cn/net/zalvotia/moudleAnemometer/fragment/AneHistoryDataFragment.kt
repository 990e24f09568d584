/*
 * Shows every record of one recording session, newest first, as a two-part table: a narrow list of
 * row numbers and a wide list of measurements. The session is chosen by the start time kept in the
 * fragment arguments, and the device by the id read from SPAne. onViewCreated first wires both
 * RecyclerViews and their scroll syncing, then calls refresh, which queries DBHelper and fills the
 * two lists in step so row n of each belongs to the same record. The header scroll view and the
 * data scroll view are linked to each other so they move together sideways.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryDataAdapter
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryDataNoAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryDataBean
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneScrollView

import com.normevik.greendaolib.db.DBHelper

import java.util.ArrayList

class AneHistoryDataFragment() : BaseFragment() {
    /**
     * Read from the arguments on every access, so it is only valid once arguments are set;
     * requireArguments throws IllegalStateException if the fragment was built with no arguments at
     * all.
     */
    private val mStartTime: Long get() = requireArguments().getLong("startTime")

    /**
     * Keeping the start time in the arguments Bundle rather than in a field lets it survive when
     * Android recreates the fragment through the no-arg constructor.
     */
    constructor(startTime: Long) : this() {
        arguments = Bundle().apply { putLong("startTime", startTime) }
    }

    /**
     * 左侧序号
     */
    private val mListNo: MutableList<Int> = ArrayList()
    /**
     * Set in onViewCreated before refresh runs; refresh calls notifyDataSetChanged on it, so
     * calling refresh earlier would fail on the uninitialized lateinit.
     */
    private lateinit var mAdapterNo: AneHistoryDataNoAdapter

    /**
     * 历史记录数据
     */
    val  mListData: ArrayList<AneHistoryDataBean> = ArrayList()
    private lateinit var mAdapterData: AneHistoryDataAdapter

    /**
     * 设备ID
     */
    var deviceId : Long = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_history_data
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before refresh, because the database query filters by this id; left unread
        // it would stay at its default of 0.
        deviceId = SPAne.getDeviceId()
        /**
         * 左侧序号
         */
        mAdapterNo = AneHistoryDataNoAdapter(mContext, mListNo)
        requireView().findViewById<RecyclerView>(R.id.rv_left).setLayoutManager(
            LinearLayoutManager(
                mContext,
                RecyclerView.VERTICAL,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_left).setAdapter(mAdapterNo)
        /**
         * 历史记录数据
         */
        mAdapterData = AneHistoryDataAdapter(mContext, mListData)
        requireView().findViewById<RecyclerView>(R.id.rv_center).setLayoutManager(
            LinearLayoutManager(
                mContext,
                RecyclerView.VERTICAL,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_center).setAdapter(mAdapterData)
        /**
         * 顶部标题需要跟右侧同步滚动
         */
        requireView().findViewById<AneScrollView>(R.id.scroll_top)
            .setScrollView(requireView().findViewById<AneScrollView>(R.id.scroll_center))
        // The link is set in both directions so the header and the data area each follow the
        // other.
        requireView().findViewById<AneScrollView>(R.id.scroll_center)
            .setScrollView(requireView().findViewById<AneScrollView>(R.id.scroll_top))
        /**
         * 记录左右两侧滚动的监听
         */
        var scrollListeners = arrayOfNulls<RecyclerView.OnScrollListener>(2)
        // Held in an array so each listener can refer to the other, which does not exist yet when
        // this one is built. Scrolling the left list passes the same dx and dy to the center list;
        // the center list's own listener is removed for that scrollBy, otherwise its onScrolled
        // would scroll the left list back and the two would keep triggering each other.
        scrollListeners[0] = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //两个列表滚动时先取消滚动监听，避免重复调用
                requireView().findViewById<RecyclerView>(R.id.rv_center).removeOnScrollListener(
                    scrollListeners[1]!!
                )

                //该方法可以指定滚动多少px
                requireView().findViewById<RecyclerView>(R.id.rv_center).scrollBy(dx, dy)

                //滚动完成后再将滚动监听添加回行报表列表
                requireView().findViewById<RecyclerView>(R.id.rv_center).addOnScrollListener(
                    scrollListeners[1]!!
                )
            }
        }
        // Mirror of the first listener: the center list drives the left list, with the left list's
        // listener removed around the scrollBy for the same reason.
        scrollListeners[1] = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //两个列表滚动时先取消滚动监听，避免重复调用
                requireView().findViewById<RecyclerView>(R.id.rv_left).removeOnScrollListener(
                    scrollListeners[0]!!
                )

                //该方法可以指定滚动多少px
                requireView().findViewById<RecyclerView>(R.id.rv_left).scrollBy(dx, dy)

                //滚动完成后再将滚动监听添加回行报表列表
                requireView().findViewById<RecyclerView>(R.id.rv_left).addOnScrollListener(
                    scrollListeners[0]!!
                )
            }
        }

        /**
         * 添加左右两侧滚动的监听
         */
        requireView().findViewById<RecyclerView>(R.id.rv_left).addOnScrollListener(scrollListeners[0]!!)
        // Both array slots are filled before either listener is attached, so the !! reads inside
        // the callbacks always find a listener.
        requireView().findViewById<RecyclerView>(R.id.rv_center).addOnScrollListener(scrollListeners[1]!!)

        refresh()
    }

    /**
     * 刷新历史记录
     */
    private fun refresh() {
        // Both lists are cleared together so that a reload never leaves old numbers or rows beside
        // the new ones.
        mListNo.clear()
        mListData.clear()
        val list =
            DBHelper.getAnemometer().getListByStartTimeDesc(mStartTime, deviceId)
                    // If the query returns null, both lists stay empty but the adapters are still
                    // notified below, so the table shows as blank.
                    if (list != null) {
            var i = 0
            val size = list.size
            while (i < size) {
                // Row numbers start at 1: three records give the left column 1, 2, 3.
                mListNo.add(i + 1)
                val anemometerRecord = list[i]
                // The row's time is the record's endTime, not the session start time.
                val dateStamp = anemometerRecord.endTime
                // Each measurement is converted by AneDataUtil into the fixed unit named by the
                // AneConfig constant and then passed through getPreFloat before it is stored.
                val wind = getPreFloat(
                    AneDataUtil.getWind(
                        anemometerRecord,
                        AneConfig.UNIT_KMH
                    )
                )
                val temp = getPreFloat(
                    AneDataUtil.getTemp(
                        anemometerRecord,
                        AneConfig.UNIT_C
                    )
                )
                val pressure = getPreFloat(
                    AneDataUtil.getPressure(
                        anemometerRecord,
                        AneConfig.UNIT_INHG
                    )
                )
                val humidity = getPreFloat(AneDataUtil.getHumidity(anemometerRecord))
                val dweTemp = getPreFloat(
                    AneDataUtil.getDewTemp(
                        anemometerRecord,
                        AneConfig.UNIT_C
                    )
                )
                val chill = getPreFloat(
                    AneDataUtil.getChill(
                        anemometerRecord,
                        AneConfig.UNIT_C
                    )
                )
                val altitude = getPreFloat(
                    AneDataUtil.getAltitude(
                        anemometerRecord,
                        AneConfig.UNIT_M
                    )
                )
                // AneHistoryDataBean takes its values by position, so this order must match its
                // constructor.
                mListData.add(
                    AneHistoryDataBean(
                        dateStamp,
                        wind,
                        temp,
                        pressure,
                        humidity,
                        dweTemp,
                        chill,
                        altitude
                    )
                )
                i++
            }
        }
        // Both adapters are notified after the lists are rebuilt, which keeps the number column
        // and the data column the same length on screen.
        mAdapterNo.notifyDataSetChanged()
        mAdapterData.notifyDataSetChanged()
    }

}
