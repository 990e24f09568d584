/*
 * Shows stored infrared temperature records as numbered table rows in a RecyclerView. Each row is
 * inflated from one layout, and its ViewHolder looks up seven text views once. onBindViewHolder
 * then fills those views from the record at that position. The rows read straight from the list
 * passed to the constructor, so that list's size and order decide what the table shows.
 */
package zalvotia.net.moduleinfraredtemp.Adapter;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;

public class XlsAdapter extends RecyclerView.Adapter<XlsAdapter.ViewHolder> {

    private List<HpInfraredTemp> list;
    private Context mContext;
    /**
     * Placeholder text shown when the status, dew point, environment temperature or humidity field
     * is null.
     */
    private String nodata = "--";

    public XlsAdapter(Context mContext, List<HpInfraredTemp> list) {
        this.list = list;
        this.mContext = mContext;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_infrared_temp_xls, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HpInfraredTemp infraredTemp = list.get(position);
        // Row numbers start at one, so position 0 shows "1".
        holder.tv_no.setText((position + 1) + "");
        holder.tv_time.setText(TimeUtils.getTimeSecondAll(infraredTemp.getCreateTime()));
        holder.tv_status.setText(infraredTemp.getTempStatus() == null ? nodata : infraredTemp.getTempStatus());
        // The unit string is worked out once per row and added after all three temperature values;
        // humidity ends with "%" instead.
        String unitStr = BleDataCmdUtils.UnitStr(infraredTemp.getTempUnit());
        holder.tv_temp.setText(infraredTemp.getTemp() + unitStr);
        holder.tv_dpt.setText(infraredTemp.getDewTemp() == null ? nodata : infraredTemp.getDewTemp() + unitStr);
        holder.tv_ta.setText(infraredTemp.getEnvTemp() == null ? nodata : infraredTemp.getEnvTemp() + unitStr);
        holder.tv_humidity.setText(infraredTemp.getHumidity() == null ? nodata : infraredTemp.getHumidity()+ "%");

    }

    @Override
    public int getItemCount() {
        // The row count comes from the list's current size.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_no;
        private TextView tv_time;
        private TextView tv_temp;
        private TextView tv_status;
        private TextView tv_ta;
        private TextView tv_humidity;
        private TextView tv_dpt;

        public ViewHolder(View view) {
            super(view);
            tv_no = (TextView) view.findViewById(R.id.tv_no);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_temp = (TextView) view.findViewById(R.id.tv_temp);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_ta = (TextView) view.findViewById(R.id.tv_ta);
            tv_humidity = (TextView) view.findViewById(R.id.tv_humidity);
            tv_dpt = (TextView) view.findViewById(R.id.tv_dpt);
        }
    }
}
