/*
 * Binds ShareBean items into comparison rows: a shared name, then two independent columns, each
 * with a value and a colored standard label. Each column is filled only when its own validity flag
 * is set; otherwise it shows "--" and an empty label. setList swaps the whole list and redraws
 * every row, so the adapter shows whatever list it was given last.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import cn.net.zalvotia.modulebodyfatscale.R;

import java.util.List;

public class ShareVsAdapter extends RecyclerView.Adapter<ShareVsAdapter.ViewHolder> {

    private Context context;
    private List<ShareBean> list;

    public ShareVsAdapter(Context context, List<ShareBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_body_fat_share_vs, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ShareBean shareBean = list.get(i);
        viewHolder.tv_name.setText(shareBean.getName());
        // Column one reads the primary fields: isValid, getColor, getStandard and getValue.
        if (shareBean.isValid()) {
            // The color is set only in the valid branch. The invalid branch empties the label, so
            // a color left from an earlier bind has no visible text to apply to.
            viewHolder.tv_standard_one.setTextColor(shareBean.getColor());
            viewHolder.tv_standard_one.setText(shareBean.getStandard());
            viewHolder.tv_value_one.setText(shareBean.getValue());
        } else {
            viewHolder.tv_standard_one.setText("");
            // "--" marks a missing value in place of a number.
            viewHolder.tv_value_one.setText("--");
        }
        // Column two reads the "Two" fields and is decided separately, so one column can be filled
        // while the other shows "--".
        if (shareBean.isValidTwo()) {
            viewHolder.tv_standard_two.setTextColor(shareBean.getColorTwo());
            viewHolder.tv_standard_two.setText(shareBean.getStandardTwo());
            viewHolder.tv_value_two.setText(shareBean.getValueTwo());
        } else {
            viewHolder.tv_standard_two.setText("");
            viewHolder.tv_value_two.setText("--");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_value_one;
        private TextView tv_value_two;
        private TextView tv_standard_one;
        private TextView tv_standard_two;

        public ViewHolder(View view) {
            super(view);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_value_one = (TextView) view.findViewById(R.id.tv_value_one);
            this.tv_value_two = (TextView) view.findViewById(R.id.tv_value_two);
            this.tv_standard_one = (TextView) view.findViewById(R.id.tv_standard_one);
            this.tv_standard_two = (TextView) view.findViewById(R.id.tv_standard_two);
        }
    }

    /**
     * Replaces the reference rather than copying it, then refreshes every row.
     */
    public void setList(List<ShareBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
