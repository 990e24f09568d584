/*
 * Shows a temperature curve. addLineCharData turns one stored reading into a chart point and
 * refreshes the unit label; clearLineChar empties the chart. Both need the fragment's view to
 * exist.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.View.LineCharBean
import zalvotia.net.moduleinfraredtemp.View.LinecharView
import android.os.Message
import android.view.View
import com.normevik.greendaolib.bean.HpInfraredTemp

class InfraredHomeBottomLine : InfraredBaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_infrared_temp_line
    override fun initView(view: View) {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun uiHandlerMessage(msg: Message?) {
    }

    /**
     * 添加曲线数据
     */
    fun addLineCharData(hpInfraredTemp: HpInfraredTemp) {
        // The reading's creation time is the point's id.
        val id = hpInfraredTemp.createTime
        // The plotted value comes from getC with the reading's unit, while s keeps the raw reading
        // as text.
        val y = BleDataCmdUtils.getC(hpInfraredTemp.temp.toFloat(), hpInfraredTemp.tempUnit)
        val s = hpInfraredTemp.temp.toString()
        val lineCharBean = LineCharBean(id, y, s)
        // The label is reset on every point, so it follows the latest reading's unit.
        view!!.findViewById<LinecharView>(R.id.linecharView).setUnitStr(
            resources.getString(
                R.string.hp_infrared_temp_line_unit,
                BleDataCmdUtils.UnitStr(hpInfraredTemp.tempUnit)
            ),
            hpInfraredTemp.tempUnit
        )
        view!!.findViewById<LinecharView>(R.id.linecharView)
            .setLineCharBean(lineCharBean)
    }

    fun clearLineChar() {
        view!!.findViewById<LinecharView>(R.id.linecharView).clear()
    }
}
