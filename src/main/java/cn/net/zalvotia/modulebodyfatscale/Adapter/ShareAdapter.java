/*
 * Binds a list of ShareBean items into rows that each show an icon and a name. A valid bean adds
 * its value to the name and shows its standard label on a green background tinted with the bean's
 * color. An invalid bean shows "(--)" and no label. Each bind sets every field explicitly, so a
 * recycled row keeps nothing from its previous bean.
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

import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    private Context mContext;
    private List<ShareBean> list;

    public ShareAdapter(Context context, List<ShareBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShareAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_body_fat_share, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ShareBean shareBean = list.get(i);
        // The icon resource goes in the left compound-drawable slot; the other slots are cleared.
        viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(shareBean.getIcon(), 0, 0, 0);
        if (shareBean.isValid()) {
            // The name and value are joined with no separator.
            viewHolder.tv_name.setText(shareBean.getName() + shareBean.getValue());
            viewHolder.tv_value.setText(shareBean.getStandard());
            // The green button drawable is tinted with the bean's color, so the label's background
            // reflects that color.
            viewHolder.tv_value.setBackground(ChangeIconColorUtil.getTintDrawable(this.mContext.getResources()
                    .getDrawable(R.drawable.bg_btn_green), shareBean.getColor()));
        } else {
            viewHolder.tv_name.setText(shareBean.getName() + "(--)");
            viewHolder.tv_value.setText("");
            // Removes any tinted background left over from a valid bean that was bound to this
            // recycled holder before.
            viewHolder.tv_value.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_value, tv_name;

        public ViewHolder(View view) {
            super(view);
            this.tv_value = (TextView) view.findViewById(R.id.tv_value);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
