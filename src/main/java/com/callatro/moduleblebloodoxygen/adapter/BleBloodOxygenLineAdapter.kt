/*
 * Binds each line bean to a card with a title, an optional title icon, a numeric label and a line
 * chart view. The label first shows the last value in the bean's point list, and it is then
 * updated to whichever point the chart reports as selected. The chart is given its range, points
 * and color in a posted runnable and only then refreshed, so these setters must run before
 * refresh.
 */
package com.callatro.moduleblebloodoxygen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenLineBean
import com.callatro.moduleblebloodoxygen.view.BleBloodOxygenLineView

class BleBloodOxygenLineAdapter(
    private val mContext: Context,
    private val mList: MutableList<BleBloodOxygenLineBean>
) :
    RecyclerView.Adapter<BleBloodOxygenLineAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_ble_bloodoxygen_line,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val iv_title: ImageView = itemView.findViewById(R.id.iv_title)
        val tv_num: TextView = itemView.findViewById(R.id.tv_num)
        val line_view: BleBloodOxygenLineView = itemView.findViewById(R.id.line_view)
        fun bind(pos: Int) {
            val bean = mList[pos]
            if (bean.title != null) {
                tv_title.text = bean.title
            } else {
                tv_title.text = ""
            }
            if (bean.titleDrawable != null) {
                iv_title.visibility = View.VISIBLE
                iv_title.setImageDrawable(bean.titleDrawable)
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
                // whether or not a row has an icon.
                iv_title.visibility = View.INVISIBLE
            }
            tv_num.setTextColor(bean.viewColor)
            // Show the latest value by default
            if (bean.viewBeanList.size > 0) {
                tv_num.visibility = View.VISIBLE
                tv_num.text =
                    bean.viewBeanList.get(bean.viewBeanList.size - 1).num
                        .toString()
            } else {
                tv_num.visibility = View.INVISIBLE
            }
            // Set again on every bind so a recycled chart updates this row's label with values
            // from this row's bean; the reported pos is used directly as an index into
            // viewBeanList.
            line_view.setOnSelectListener(object :
                BleBloodOxygenLineView.OnSelectListener {
                override fun onSelect(pos: Int) {
                    tv_num.setText(bean.viewBeanList.get(pos).num.toString())
                }
            })
            // Posting defers the chart setup to the view's message queue instead of running it
            // during the bind call.
            line_view.post(Runnable {
                line_view.setMaxAndMin(bean.viewMaxNum, bean.viewMinNum)
                line_view.setList(bean.viewBeanList)
                line_view.setColor(bean.viewColor)
                line_view.refresh()
            })
        }
    }
}
