/*
 * Shows a column of numbers, one row per list entry. Each row displays its Int from the given list
 * as text in list order.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R

class AneHistoryDataNoAdapter(
        private val mContext: Context,
        private val mList: List<Int>
) : RecyclerView.Adapter<AneHistoryDataNoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ane_history_data_no, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_no: TextView = itemView.findViewById(R.id.tv_no)

        /**
         * The row shows the stored number, not its position, so a list of 5, 6, 7 displays 5, 6
         * and 7.
         */
        fun bind(pos: Int) {
            val no: Int = mList[pos]
            tv_no.text = no.toString()
        }

    }
}
