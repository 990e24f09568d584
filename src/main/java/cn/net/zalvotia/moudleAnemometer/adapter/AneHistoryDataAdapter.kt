/*
 * Shows history readings as table rows, one per reading. Each row gives the reading's time as
 * HH:mm:ss and its wind, temperature, pressure, humidity, dew point, chill and altitude values. No
 * rounding or units are applied, so each value appears exactly as its toString prints it.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryDataBean
import java.text.SimpleDateFormat
import java.util.Locale

class AneHistoryDataAdapter(
        private val mContext: Context,
        private val mList: List<AneHistoryDataBean>
) : RecyclerView.Adapter<AneHistoryDataAdapter.ViewHolder>() {

    /**
     * Shared by every holder; Locale.US fixes the digits and the device's default time zone
     * applies.
     */
    val mSDF = SimpleDateFormat("HH:mm:ss", Locale.US)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ane_history_data, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Views are looked up once per holder and reused each time the holder is rebound to another
     * position.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_wind: TextView = itemView.findViewById(R.id.tv_wind)
        val tv_temp: TextView = itemView.findViewById(R.id.tv_temp)
        val tv_pressure: TextView = itemView.findViewById(R.id.tv_pressure)
        val tv_humidity: TextView = itemView.findViewById(R.id.tv_humidity)
        val tv_dew_temp: TextView = itemView.findViewById(R.id.tv_dew_temp)
        val tv_chill: TextView = itemView.findViewById(R.id.tv_chill)
        val tv_altitude: TextView = itemView.findViewById(R.id.tv_altitude)

        fun bind(pos: Int) {
            val bean: AneHistoryDataBean = mList[pos]
            val time = mSDF.format(bean.stamp)
            tv_time.text = time
            // Each value is printed with its default toString, so the number of decimals shown
            // depends on the stored value.
            tv_wind.text = bean.wind.toString()
            tv_temp.text = bean.temp.toString()
            tv_pressure.text = bean.pressure.toString()
            tv_humidity.text = bean.humidity.toString()
            tv_dew_temp.text = bean.dewTemp.toString()
            tv_chill.text = bean.chill.toString()
            tv_altitude.text = bean.altitude.toString()
        }
    }
}
