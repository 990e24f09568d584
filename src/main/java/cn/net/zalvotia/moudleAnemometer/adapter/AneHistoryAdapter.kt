/*
 * Builds a list of history records grouped by calendar day, each row showing a start–end time
 * range and a max wind and max temperature summary. A day header appears only on the first record
 * of each day. The connector line margins close the gap between rows of the same day and open it
 * at day boundaries. Taps on a row's data area reach the listener as a position.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryBean
import java.text.SimpleDateFormat
import java.util.Locale

class AneHistoryAdapter(
        private val mContext: Context,
        private val mList: List<AneHistoryBean>
) : RecyclerView.Adapter<AneHistoryAdapter.ViewHolder>() {

    /**
     * Locale.US keeps digits fixed whatever the device language; both formatters use the default
     * time zone and are shared by every holder.
     */
    private val mSDFDate: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val mSDFTime: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    private var mOnSelectListener: OnSelectListener? = null
    /**
     * The listener is read at tap time, so it may be set before or after rows are shown; until
     * then taps are ignored.
     */
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        this.mOnSelectListener = onSelectListener
    }

    interface OnSelectListener {
        fun onSelect(pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ane_history, parent, false)
        val holder = ViewHolder(inflate)
        // Set once per holder; the position is read when the tap happens, so a recycled holder
        // reports its current row, and taps during a pending layout (NO_POSITION) are dropped.
        holder.cons_data.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnSelectListener?.onSelect(adapterPosition)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cons_date: ConstraintLayout = itemView.findViewById(R.id.cons_date)
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        val cons_data: ConstraintLayout = itemView.findViewById(R.id.cons_data)
        val view_line_top: View = itemView.findViewById(R.id.view_line_top)
        val view_line_bottom: View = itemView.findViewById(R.id.view_line_bottom)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_data: TextView = itemView.findViewById(R.id.tv_data)
        val view_bottom: View = itemView.findViewById(R.id.view_bottom)

        /**
         * Labels are resolved once per holder instead of on every bind.
         */
        val maxWind: String = mContext.resources.getString(R.string.anemometer_max_wind)
        val maxTemp: String = mContext.resources.getString(R.string.anemometer_max_temperature)

        fun bind(pos: Int) {
            val bean: AneHistoryBean = mList[pos]
            val date: String = mSDFDate.format(bean.dateStamp)
            var isShowDate = true
            // The header shows only when no lower-index item formats to the same day, so with days
            // A, A, B items 0 and 2 get headers; each bind scans the whole list.
            mList.forEachIndexed { index, aneHistoryBean ->
                val itemDate = mSDFDate.format(aneHistoryBean.dateStamp)
                if (itemDate == date && index < pos) {
                    isShowDate = false
                    return@forEachIndexed
                }
            }

            if (isShowDate) {
                cons_date.visibility = View.VISIBLE
                tv_date.text = date
            } else {
                cons_date.visibility = View.GONE
            }
            //设定时间
            val startTime: String = mSDFTime.format(bean.startStamp)
            val endTime: String = mSDFTime.format(bean.endStamp)
            // Produces, for example, "08:00:00-09:30:00".
            tv_time.text = "$startTime-$endTime"
            //设定数据
            tv_data.text = "$maxWind${bean.maxWind}  $maxTemp${bean.maxTemp}..."
            //设定线的位置
            var lp: ConstraintLayout.LayoutParams = view_line_top.layoutParams as ConstraintLayout.LayoutParams
            // A row with a header gets a 5 dp gap above its top line; a row continuing a day joins
            // the row above.
            if (isShowDate) {
                lp.topMargin = dp2px(5f)
            } else {
                lp.topMargin = 0
            }
            lp = view_line_bottom.layoutParams as ConstraintLayout.LayoutParams
            // The last row overall and the last row of each day get a 5 dp bottom gap and hide
            // view_bottom; with days A, A, B only item 0 shows view_bottom.
            if (pos == mList.size - 1) {
                lp.bottomMargin = dp2px(5f)
                view_bottom.visibility = View.GONE
            } else {
                val nextDate: String = mSDFDate.format(mList[pos + 1].dateStamp)
                if (date == nextDate) {
                    lp.bottomMargin = 0
                    view_bottom.visibility = View.VISIBLE
                } else {
                    lp.bottomMargin = dp2px(5f)
                    view_bottom.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 5 dp gives 5 × 2.75 + 0.5 = 14.25, truncated
     * to 14.
     */
    private fun dp2px(dpValue: Float): Int {
        val scale: Float = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

}
