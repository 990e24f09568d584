/*
 * Shows one summary row per measured quantity. Each row gives its type name, its unit after a
 * slash, and its maximum and minimum values. Values are rounded to one decimal, and each extreme
 * is followed by the time it occurred as HH:mm in parentheses.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryChartBean
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

class AneHistoryChartAdapter(
        private val mContext: Context,
        private val mList: List<AneHistoryChartBean>
) : RecyclerView.Adapter<AneHistoryChartAdapter.ViewHolder>() {

    /**
     * Only hours and minutes are shown; Locale.US fixes the digits and the default time zone
     * applies.
     */
    private val mSDF: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ane_history_chart, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        val tv_max: TextView = itemView.findViewById(R.id.tv_max)
        val tv_max_time: TextView = itemView.findViewById(R.id.tv_max_time)
        val tv_min: TextView = itemView.findViewById(R.id.tv_min)
        val tv_min_time: TextView = itemView.findViewById(R.id.tv_min_time)

        fun bind(pos: Int) {
            val bean: AneHistoryChartBean = mList[pos]
            tv_type.text = bean.type

            // A unit of "m/s" is displayed as "/m/s".
            tv_unit.text = "/${bean.unit}"

            tv_max.text = getPreFloat(bean.max).toString()
            tv_max_time.text = "(${mSDF.format(bean.maxTime)})"

            tv_min.text = getPreFloat(bean.min).toString()
            tv_min_time.text = "(${mSDF.format(bean.minTime)})"
        }

    }

    /**
     * Rounds half up to one decimal through BigDecimal built from the float's double value, then
     * back to Float. For example 3.96f becomes 4.0 and 12.34f becomes 12.3. toString then always
     * shows at least one decimal digit.
     */
    fun getPreFloat(f: Float): Float {
        return BigDecimal(f.toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }
}
