/*
 * Binds two-person comparison rows from ShareBean items. Each row shows a measurement name, then a
 * value and a colored standard label for each person. The two sides are checked apart with isValid
 * and isValidTwo, so one person's data can be shown while the other side reads "--". setList
 * replaces the items and refreshes the whole list.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import zalvotia.net.modulebroadcastscale.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 双人数据
 */

public class ShareVsAdapter extends RecyclerView.Adapter<ShareVsAdapter.ViewHolder> {

    private Context context;

    private List<ShareBean> list;

    public ShareVsAdapter(Context context, List<ShareBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_bodyfat_broad_share_vs, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareBean shareBean = list.get(position);
        holder.tv_name.setText(shareBean.getName());
        if (shareBean.isValid()) {
            // The text color is changed only on the valid path; on the invalid path the label is
            // emptied, so any color left over from reuse cannot show.
            holder.tv_standard_one.setTextColor(shareBean.getColor());
            holder.tv_standard_one.setText(shareBean.getStandard());
            holder.tv_value_one.setText(shareBean.getValue());
        } else {
            holder.tv_standard_one.setText("");
            // A dash pair marks a missing value for the first person.
            holder.tv_value_one.setText("--");
        }
        // The second person's column is checked on its own and follows the same rules as the
        // first.
        if (shareBean.isValidTwo()) {
            holder.tv_standard_two.setTextColor(shareBean.getColorTwo());
            holder.tv_standard_two.setText(shareBean.getStandardTwo());
            holder.tv_value_two.setText(shareBean.getValueTwo());
        } else {
            holder.tv_standard_two.setText("");
            holder.tv_value_two.setText("--");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The first and second views hold the first and second person's data.
         */
        private TextView tv_standard_one, tv_standard_two, tv_name, tv_value_one, tv_value_two;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_value_one = itemView.findViewById(R.id.tv_value_one);
            tv_value_two = itemView.findViewById(R.id.tv_value_two);
            tv_standard_one = itemView.findViewById(R.id.tv_standard_one);
            tv_standard_two = itemView.findViewById(R.id.tv_standard_two);
        }
    }

    /**
     * Replaces the list and rebinds every row, so no position-level change is reported.
     */
    public void setList(List<ShareBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
