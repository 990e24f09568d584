/*
 * Lists shared measurement items, each drawn as an icon plus a name. A valid item also gets a
 * tinted standard label, while an invalid one shows a dash marker instead.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import cn.net.zalvotia.wifibodyfatscale.R;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {
    private List<ShareBean> list;
    private Context mContext;

    public ShareAdapter(Context context, List<ShareBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_wifi_bodyfat_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareBean shareBean = list.get(position);

        // The icon is set on every row, valid or not, to the left of the name.
        holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(shareBean.getIcon(), 0, 0, 0);
        if (shareBean.isValid()) {
            // The value is appended directly to the name with no separator.
            holder.tv_name.setText(shareBean.getName() + shareBean.getValue());
            holder.tv_value.setText(shareBean.getStandard());
            // The green button shape is recoloured with the item's colour to form the badge behind
            // the standard label.
            Drawable drawable = ChangeIconColorUtil.getTintDrawable(mContext.getResources()
                    .getDrawable(R.drawable.bg_btn_green), shareBean.getColor());
            holder.tv_value.setBackground(drawable);

        } else {
            holder.tv_name.setText(shareBean.getName()+"(--)");
            holder.tv_value.setText("");
            // Clearing the text and background keeps a recycled row from showing the badge of an
            // earlier valid item.
            holder.tv_value.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_value, tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_value = itemView.findViewById(R.id.tv_value);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
