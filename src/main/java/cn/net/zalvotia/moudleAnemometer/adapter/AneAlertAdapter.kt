/*
 * Lists AneAlertBean alert settings as collapsible rows, each with a switch and two SeekBars for a
 * max and a min threshold. Edits are written straight into the beans in mList and reported by
 * position through OnChangeListener. All holders share mShowMap: a key means that row is expanded,
 * and its value caches the expanded height once measured, with 0 meaning not measured yet. While
 * isclick is false, switches are shown off, and binding clears the map whenever any bean is
 * checked.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneAlertBean
import java.util.HashMap

class AneAlertAdapter(
    private val mContext: Context,
    val mList: List<AneAlertBean>,
    var isclick: Boolean
) : RecyclerView.Adapter<AneAlertAdapter.ViewHolder>() {

    /**
     * Only the field changes; rows already bound keep their switch and height until they are bound
     * again.
     */
    fun setClick(click: Boolean) {
        isclick = click
    }

    //收缩栏对应的view状态,key——pos  value——height
    private val mShowMap = HashMap<Int, Int?>()
    private var mOnChangeListener: OnChangeListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_ane_alert, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_content = itemView.findViewById<ConstraintLayout>(R.id.cons_content)
        val cons_simple = itemView.findViewById<ConstraintLayout>(R.id.cons_simple)
        val cons_detail = itemView.findViewById<ConstraintLayout>(R.id.cons_detail)
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val sw_alert = itemView.findViewById<Switch>(R.id.sw_alert)
        val tv_max = itemView.findViewById<TextView>(R.id.tv_max)
        val sb_max = itemView.findViewById<SeekBar>(R.id.sb_max)
        val tv_min = itemView.findViewById<TextView>(R.id.tv_min)
        val sb_min = itemView.findViewById<SeekBar>(R.id.sb_min)
        /**
         * Each holder owns its own pair of animators running from 0 to 1 and back; the value is
         * the share of the detail section's height added to the simple section.
         */
        var mEvaShowAni = ValueAnimator.ofFloat(0f, 1f)
        var mEvaHideAni = ValueAnimator.ofFloat(1f, 0f)

        init {
            mEvaShowAni.duration = 200
            mEvaHideAni.duration = 200
        }

        fun bind(pos: Int) {
            val bean = mList[pos]
            tv_title.text = bean.title
            // With isclick false the switch is forced off, but bean.isChecked keeps its value.
            if (isclick)
                sw_alert.isChecked = bean.isChecked
            else sw_alert.isChecked = false
            // Listeners from an earlier bind are removed first, so a recycled holder's animators
            // call updateHeight only for the position bound now.
            mEvaShowAni.removeAllUpdateListeners()
            mEvaHideAni.removeAllUpdateListeners()
            mEvaShowAni.addUpdateListener { valueAnimator ->
                val percent = valueAnimator.animatedValue as Float
                this@ViewHolder.updateHeight(percent, pos)
            }
            mEvaHideAni.addUpdateListener { valueAnimator ->
                val percent = valueAnimator.animatedValue as Float
                this@ViewHolder.updateHeight(percent, pos)
            }

            //操作完count变化，map错位，要先更新
            for (i in mList.indices) {
                // Each checked bean gets the value 0, which also drops any cached height so
                // updateHeight measures again; with isclick false a single checked bean is enough
                // to clear the whole map.
                if (mList[i].isChecked) {
                    if (isclick)
                        mShowMap[i] = 0
                    else mShowMap.clear()
                }
            }

            // Posted so both sections are measured first; a row with no map entry collapses to the
            // simple height, and a row with an entry gets the full height.
            cons_content.post {
                if (mShowMap[pos] == null) {
                    updateHeight(0f, pos)
                } else {
                    updateHeight(1f, pos)
                }
            }
            // Detaching the listener while max and progress are set stops the restored value from
            // being written back. Progress is an offset from maxBottom: with maxBottom 10, maxTop
            // 50 and max 30 the bar runs 0 to 40 and sits at 20.
            sb_max.post {
                sb_max.setOnSeekBarChangeListener(null)
                sb_max.max = bean.maxTop - bean.maxBottom
                sb_max.progress = bean.max - bean.maxBottom
                tv_max.text = bean.max.toString()
                sb_max.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Fires for programmatic changes too, so the bean is rewritten and onChange is
                    // called whenever progress is set while attached.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Converts back from the offset, e.g. progress 20 + maxBottom 10 = max 30,
                        // using the pos captured at bind time.
                        mList[pos].max = sb_max.progress + mList[pos].maxBottom
                        tv_max.text = mList[pos].max.toString()
                        mOnChangeListener?.onChange(pos)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }
                })
            }
            // Same offset scheme as the max bar, using minBottom and minTop.
            sb_min.post {
                sb_min.setOnSeekBarChangeListener(null)
                sb_min.max = bean.minTop - bean.minBottom
                sb_min.progress = bean.min - bean.minBottom
                tv_min.text = bean.min.toString()
                sb_min.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        mList[pos].min = sb_min.progress + mList[pos].minBottom
                        tv_min.text = mList[pos].min.toString()
                        mOnChangeListener?.onChange(pos)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }
                })
            }
            // The toggle follows mShowMap rather than the switch's checked state: an entry means
            // collapse and set isChecked false, no entry means expand and set it true; onChange
            // fires in both cases.
            sw_alert.setOnClickListener { view ->
                if (mShowMap[pos] != null) {
                    mShowMap.remove(pos)
                    mEvaHideAni.start()
                    mList[pos].isChecked = false
                } else {
                    mShowMap[pos] = 0
                    mEvaShowAni.start()
                    mList[pos].isChecked = true
                }
                mOnChangeListener?.onChange(pos)
            }
        }

        /**
         * Height is the simple section plus perent times the detail section: with 60 and 120 it is
         * 60 at 0, 120 at 0.5 and 180 at 1.
         */
        private fun updateHeight(perent: Float, pos: Int) {
            val simpleHeight = cons_simple.measuredHeight
            val detailHeight = cons_detail.measuredHeight
            var height = simpleHeight + (detailHeight * perent).toInt()
            // An entry of 0 means not yet measured, so the full height is stored now; any other
            // entry replaces the computed height.
            if (perent == 1f && mShowMap[pos] != null && mShowMap[pos] == 0) {
                mShowMap[pos] = height
            } else if (perent == 1f && mShowMap[pos] != null) {
                height = mShowMap[pos]!!
            }
            // Both sections measure 0 before layout, and in that case the layout params are left
            // as they are.
            if (height > 0) {
                val layoutParams = cons_content.layoutParams
                layoutParams.height = height
                cons_content.layoutParams = layoutParams
            }
        }
    }

    fun setOnChangeListener(onChangeListener: OnChangeListener) {
        mOnChangeListener = onChangeListener
    }

    interface OnChangeListener {
        /**
         * Receives the row position after every switch click and every SeekBar progress change
         * made while the listener is attached.
         */
        fun onChange(pos: Int)
    }
}
