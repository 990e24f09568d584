/*
 * Shows a fixed list of AneMeasureTableBean rows in a RecyclerView, one item per bean, each
 * inflated from item_ane_measure_table. onBindViewHolder hands the position to the holder's bind,
 * which reads the bean from the adapter's own list. Because of this, the list's size must match
 * what getItemCount last reported to the RecyclerView.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneMeasureTableBean

class AneMeasureTableAdapter(private val mContext: Context,
                             private val mList: List<AneMeasureTableBean>)
    : RecyclerView.Adapter<AneMeasureTableAdapter.ViewHolder>() {

    /**
     * Passing false for attachToRoot lets the RecyclerView attach the view itself, while parent
     * still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_ane_measure_table, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    /**
     * The holder is inner so that bind can reach mList and mContext. The four views are looked up
     * once per holder, not on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_num: TextView = itemView.findViewById(R.id.tv_num)
        val tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        val tv_eva: TextView = itemView.findViewById(R.id.tv_eva)

        fun bind(pos: Int) {
            val bean: AneMeasureTableBean = mList[pos]
            // Each text field is written on every bind, and an empty value writes "". This keeps a
            // recycled view from showing text left over from an earlier row.
            if (!TextUtils.isEmpty(bean.title)) {
                tv_title.text = bean.title
            } else {
                tv_title.text = ""
            }
            if (!TextUtils.isEmpty(bean.unit)) {
                tv_unit.text = bean.unit
            } else {
                tv_unit.text = ""
            }
            if (!TextUtils.isEmpty(bean.num)) {
                tv_num.text = bean.num
            } else {
                tv_num.text = ""
            }
            // An eva of 0 clears the evaluation text, 1 shows the below-lower-limit string and 2
            // shows the above-upper-limit string. Any other value leaves tv_eva's current text
            // unchanged.
            when (bean.eva) {
                0 -> {
                    tv_eva.text = ""
                }
                1 -> {
                    tv_eva.text = mContext.getString(R.string.anemometer_below_lower_limit)
                }
                2 -> {
                    tv_eva.text = mContext.getString(R.string.anemometer_above_upper_limit)
                }
                else -> {
                }
            }
            // The colour is worked out from eva separately from the text. Only 0 gives blue, and
            // 1, 2 or any other value gives red, for both the number and the evaluation.
            val color: Int =
                if (bean.eva == 0) {
                    ContextCompat.getColor(mContext, R.color.colorBlue)
                } else {
                    ContextCompat.getColor(mContext, R.color.colorRed)
                }
            tv_num.setTextColor(color)
            tv_eva.setTextColor(color)
        }
    }
}
