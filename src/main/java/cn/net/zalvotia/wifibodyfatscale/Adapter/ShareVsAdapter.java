/*
 * Lists shared measurement items so that two measurements can be compared side by side. Each row
 * shows a name and, for each side, a value with a coloured standard label. The two sides are
 * checked independently, so one can show data while the other shows "--". setList swaps in a new
 * list and redraws every row.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import cn.net.zalvotia.wifibodyfatscale.R;

import java.util.List;

public class ShareVsAdapter extends RecyclerView.Adapter<ShareVsAdapter.ViewHolder> {


    private List<ShareBean> list;
    private Context context;

    public ShareVsAdapter(Context context, List<ShareBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_share_vs, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareBean shareBean = list.get(position);

        holder.tv_name.setText(shareBean.getName());
        // First side: the standard label takes the item's colour; without valid data the label is
        // blanked and the value reads "--".
        if (shareBean.isValid()){
            holder.tv_standard_one.setTextColor(shareBean.getColor());
            holder.tv_standard_one.setText(shareBean.getStandard());
            holder.tv_value_one.setText(shareBean.getValue());

        }else {
            holder.tv_standard_one.setText("");
            holder.tv_value_one.setText("--");

        }
        // The second side uses the *Two getters and its own validity flag, independent of the
        // first.
        if (shareBean.isValidTwo()){
            holder.tv_standard_two.setTextColor(shareBean.getColorTwo());
            holder.tv_standard_two.setText(shareBean.getStandardTwo());
            holder.tv_value_two.setText(shareBean.getValueTwo());

        }else {
            holder.tv_standard_two.setText("");
            holder.tv_value_two.setText("--");

        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the whole list and rebinds all rows, since no finer change notification is sent.
     */
    public void setList(List<ShareBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_value_one, tv_value_two,tv_standard_one,tv_standard_two;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_value_one = itemView.findViewById(R.id.tv_value_one);
            tv_value_two = itemView.findViewById(R.id.tv_value_two);
            tv_standard_one = itemView.findViewById(R.id.tv_standard_one);
            tv_standard_two = itemView.findViewById(R.id.tv_standard_two);
        }
    }
}
