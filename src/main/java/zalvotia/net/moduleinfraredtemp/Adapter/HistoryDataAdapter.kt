/*
 * RecyclerView adapter for a history list that mixes header rows and entry rows. A HistoryDataBean
 * with isTitle shows its record's timeAllDate; any other row shows the start and end times
 * formatted by TimeUtils.longtotime. getItemViewType maps each row to a view type, and
 * onCreateViewHolder picks the matching layout. Tapping an entry's text passes its HpInfraredTemp
 * to onItemClickListener.
 */
package zalvotia.net.moduleinfraredtemp.Adapter

import zalvotia.net.moduleinfraredtemp.Bean.HistoryDataBean
import zalvotia.net.moduleinfraredtemp.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.modulebase.utils.TimeUtils

class HistoryDataAdapter(
    var context: Context,
    var list: List<HistoryDataBean>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<HistoryDataAdapter.ViewHolder>() {
    /**
     * 1 means header and 2 means entry; onCreateViewHolder must check the same values.
     */
    override fun getItemViewType(position: Int): Int {
        if (list[position].isTitle) {
            return 1
        }
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 1) {
            return ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.adapter_infrared_temp_history_title, parent, false)
            )
        }
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.adapter_infrared_temp_history_content, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        var tvTitle: TextView? = null
        var tvContent: TextView? = null

        constructor(itemView: View) : super(itemView) {
            tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            // The listener is attached only when the layout has tv_content. It looks up the row by
            // layoutPosition at tap time, and rows without a record are ignored.
            tvContent = itemView.findViewById<TextView>(R.id.tv_content)?.apply {
                setOnClickListener {
                    val hpInfraredTemp = list[layoutPosition].hpInfraredTemp
                    if (null != hpInfraredTemp) {
                        onItemClickListener.onItem(hpInfraredTemp)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hpInfraredTemp = list[position].hpInfraredTemp
        if (list[position].isTitle) {
            holder.tvTitle!!.text = if(null != hpInfraredTemp) hpInfraredTemp.timeAllDate else null
        } else {
            // A missing start or end time makes the let yield null, and string concatenation then
            // shows it as the text null, e.g. "null-" followed by the end time.
            holder.tvContent!!.text = hpInfraredTemp?.starTime?.let { TimeUtils.longtotime(it) } + "-" + hpInfraredTemp?.endTime?.let { TimeUtils.longtotime(it) }
        }
    }

    /**
     * Receives the tapped entry's record; it is never called for a null record.
     */
    interface OnItemClickListener {
        fun onItem(hpInfraredTemp: HpInfraredTemp)
    }
}
