/*
 * Shows blood-oxygen readings as a table with one fixed header row followed by one row per bean in
 * the supplied list. Adapter position 0 is always the header, so every data position is shifted by
 * one: getItemCount adds one, onBindViewHolder subtracts one before indexing the list, and the
 * click handler subtracts one before reporting. A single view holder type serves both the header
 * and data rows, so each bind path sets every text, color and icon visibility itself. Taps on data
 * rows go to an optional OnSelectListener as zero-based list indices.
 */
package com.callatro.moduleblebloodoxygen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenDataBean

class BleBloodOxygenDataAdapter(
    private val mContext: Context,
    private val mList: MutableList<BleBloodOxygenDataBean>
) :
    RecyclerView.Adapter<BleBloodOxygenDataAdapter.ViewHolder>() {
    /**
     * Stays null until setOnSelectListener is called, and until then taps on data rows are
     * ignored.
     */
    private var mOnSelectListener: OnSelectListener? = null

    interface OnSelectListener {
        /**
         * Receives a zero-based index into the bean list, not an adapter position.
         */
        fun onSelect(pos: Int)
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_ble_bloodoxygen_data,
            parent, false
        )
        val holder = ViewHolder(view)
        holder.itemView.setOnClickListener(View.OnClickListener {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is not
            // bound to a row, and the check below drops that case as well as the header.
            var pos: Int = holder.getAdapterPosition()
            // Position 0 is the title row and is not selectable
            if (pos <= 0) {
                return@OnClickListener
            }
            if (mOnSelectListener != null) {
                // Converts the adapter position to a list index, so a tap on adapter row 3 reports
                // index 2, matching bind(position - 1).
                pos--
                mOnSelectListener!!.onSelect(pos)
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still shows a table with only its title
        // row.
        return mList.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            holder.bindTitle()
        } else {
            holder.bind(position - 1)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_text_1: TextView = itemView.findViewById(R.id.tv_text_1)
        val tv_text_2: TextView = itemView.findViewById(R.id.tv_text_2)
        val tv_text_3: TextView = itemView.findViewById(R.id.tv_text_3)
        val tv_text_4: TextView = itemView.findViewById(R.id.tv_text_4)
        val iv_point: ImageView = itemView.findViewById(R.id.iv_point)
        /**
         * Header and data rows can reuse the same holder, so the header resets the colors and
         * hides the point icon that a data row may have set.
         */
        fun bindTitle() {
            tv_text_1.text = mContext.resources.getString(R.string.oximeter_time)
            tv_text_2.text = "SpO₂(%)"
            tv_text_3.text = "PR(bpm)"
            tv_text_4.text = "PI(%)"
            tv_text_1.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.bleBloodOxygenColorBlue
                )
            )
            tv_text_2.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.bleBloodOxygenColorBlue
                )
            )
            tv_text_3.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.bleBloodOxygenColorBlue
                )
            )
            tv_text_4.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.bleBloodOxygenColorBlue
                )
            )
            iv_point.visibility = View.GONE
        }

        fun bind(pos: Int) {
            val bean = mList[pos]
            // A null text clears the cell, so a recycled view does not keep a value from another
            // row or the header.
            if (bean.text1 != null) {
                tv_text_1.text = bean.text1
            } else {
                tv_text_1.text = ""
            }
            if (bean.text2 != null) {
                tv_text_2.text = bean.text2
            } else {
                tv_text_2.text = ""
            }
            if (bean.text3 != null) {
                tv_text_3.text = bean.text3
            } else {
                tv_text_3.text = ""
            }
            if (bean.text4 != null) {
                tv_text_4.text = bean.text4
            } else {
                tv_text_4.text = ""
            }
            // Each bean color is passed straight to setTextColor as a color value, while the
            // header resolves its color from a resource through ContextCompat.
            tv_text_1.setTextColor(bean.textColor1)
            tv_text_2.setTextColor(bean.textColor2)
            tv_text_3.setTextColor(bean.textColor3)
            tv_text_4.setTextColor(bean.textColor4)
            // Both branches set visibility so that a holder reused from the header or from another
            // row does not keep the wrong icon state.
            if (bean.pointDrawable != null) {
                iv_point.visibility = View.VISIBLE
                iv_point.setImageDrawable(bean.pointDrawable)
            } else {
                iv_point.visibility = View.GONE
            }
        }
    }
}
