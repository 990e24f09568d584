/*
 * Shows one recorded series of infrared temperature readings as a summary and a line chart.
 * initData reads the list handed in through the setter once. It fills the date, time-range and
 * duration labels, scans every reading for the highest and lowest, and feeds the chart. initData
 * uses the views that initView looks up, so it relies on initView having run first.
 */
package zalvotia.net.moduleinfraredtemp.Fragment;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.View.LineCharBean;
import zalvotia.net.moduleinfraredtemp.View.LinecharView;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class InFraredDataPicFragment extends InfraredBaseFragment {
    /**
     * Readings to show; the code treats element 0 as the newest and the last element as the
     * oldest. If this is null or empty, initData changes nothing on screen.
     */
    private List<HpInfraredTemp> hpInfraredTempList;

    private TextView tv_day, tv_time, tv_duration;
    private LinecharView linecharView;

    //line char
    private TextView max_temp, tv_max_value, tv_max_time;
    private TextView min_temp, tv_min_value, tv_min_time;

    // temperatures converted to Celsius, used for comparison
    private float maxTempC = 0, minTempC = 0;
    // temperatures as recorded, in their own unit
    private float maxTemp = 0, minTemp = 0;
    /**
     * Unit code of the reading that became the max or min, so each value is labelled with its own
     * unit.
     */
    private int maxTempUnit = 0, minTempUnit = 0;
    /**
     * Creation times of the max and min readings, shown as clock time beside each value.
     */
    private Long maxTime = 0L, minTime = 0L;


    public void setHpInfraredTempList(List<HpInfraredTemp> hpInfraredTempList) {
        this.hpInfraredTempList = hpInfraredTempList;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_infrared_temp_pic;
    }

    @Override
    protected void initData() {
        if (hpInfraredTempList != null && hpInfraredTempList.size() > 0) {
            HpInfraredTemp start = hpInfraredTempList.get(0);

            HpInfraredTemp end = hpInfraredTempList.get(hpInfraredTempList.size() - 1);

            // Both extremes start from the first reading's Celsius value rather than 0; a 0 seed
            // would leave min at 0 when every reading is above zero.
            maxTempC = BleDataCmdUtils.getC(start.getTemp(), start.getTempUnit());
            minTempC = maxTempC;

            tv_day.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(getContext(), getContext().getResources().getString(R.string.hp_infrared_temp_date_day), getContext().getResources().getColor(R.color.blackTextColor), 18, "  " + TimeUtils.getTimeDayAll(start.getCreateTime()), false, false));
            // The range prints the last entry's time first and the duration is first minus last,
            // so both read forward only when the list runs from newest to oldest.
            tv_time.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(getContext(), getContext().getResources().getString(R.string.hp_infrared_temp_date_time), getContext().getResources().getColor(R.color.blackTextColor), 18, "  " + TimeUtils.getTimeSecond(end.getCreateTime(), ":") + "-" + TimeUtils.getTimeSecond(start.getCreateTime(), ":"), false, false));
            tv_duration.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(getContext(), getContext().getResources().getString(R.string.hp_infrared_temp_date_duration), getContext().getResources().getColor(R.color.blackTextColor), 18, "  " + getResources().getString(R.string.hp_infrared_temp_time_min_1, TimeUtils.getTimeM(start.getCreateTime() - end.getCreateTime())), false, false));
            linecharView.setAxisColor(getResources().getColor(R.color.blackTextColor));
            linecharView.setBackColor(getResources().getColor(R.color.public_white));

            // The axis unit label and unit code come from the first reading only.
            String unitStr=BleDataCmdUtils.UnitStr(start.getTempUnit());
            linecharView.setUnitStr(getResources().getString(R.string.hp_infrared_temp_line_unit,unitStr),start.getTempUnit());

            List<LineCharBean> listLine = new ArrayList<>();
            for (HpInfraredTemp hp : hpInfraredTempList) {
                // Converting to Celsius lets readings stored in different units be compared
                // directly.
                float temp = BleDataCmdUtils.getC(hp.getTemp(), hp.getTempUnit());
                // Using <= and >= moves ties to the later entry: for Celsius values 36.5, 37.0 and
                // 37.0 the max is the third reading. The first element passes both tests, which
                // sets the raw value, time and unit for it.
                if (maxTempC <= temp) {
                    maxTemp = hp.getTemp();
                    maxTime = hp.getCreateTime();
                    maxTempUnit = hp.getTempUnit();
                    maxTempC = temp;
                }

                if (minTempC >= temp) {
                    minTemp = hp.getTemp();
                    minTime = hp.getCreateTime();
                    minTempUnit = hp.getTempUnit();
                    minTempC = temp;
                }
                // Each point plots time against the Celsius value but carries the reading as
                // recorded, in its own unit, as its text.
                listLine.add(new LineCharBean(hp.getCreateTime(), BleDataCmdUtils.getC(hp.getTemp(), hp.getTempUnit()), hp.getTemp() + ""));
            }
            // Each heading names the unit of its own extreme, which may differ between max and
            // min.
            max_temp.setText(getResources().getString(R.string.hp_infrared_temp_max_temp, BleDataCmdUtils.UnitStr(maxTempUnit)));
            min_temp.setText(getResources().getString(R.string.hp_infrared_temp_min_temp, BleDataCmdUtils.UnitStr(minTempUnit)));

            tv_max_value.setText(maxTemp + "");
            tv_min_value.setText(minTemp + "");

            tv_max_time.setText(TimeUtils.getTimeSecond(maxTime, ":"));
            tv_min_time.setText(TimeUtils.getTimeSecond(minTime, ":"));
            linecharView.setClick(true);
            linecharView.setLineCharBeans(listLine);

        }
    }

    @Override
    protected void initView(View view) {
        tv_day = view.findViewById(R.id.tv_day);
        tv_time = view.findViewById(R.id.tv_time);
        tv_duration = view.findViewById(R.id.tv_duration);
        linecharView = view.findViewById(R.id.linecharView);

        max_temp = view.findViewById(R.id.max_temp);
        tv_max_value = view.findViewById(R.id.tv_max_value);
        tv_max_time = view.findViewById(R.id.tv_max_time);
        min_temp = view.findViewById(R.id.min_temp);
        tv_min_value = view.findViewById(R.id.tv_min_value);
        tv_min_time = view.findViewById(R.id.tv_min_time);


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
