/*
 * Binds share-card rows from ShareBean items. Each row shows the bean's icon beside its name and
 * value, plus a standard label on a green background tinted with the bean's color. Beans that are
 * not valid show "(--)" after the name, with an empty label and no background. The list is given
 * once in the constructor and cannot be replaced later.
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

import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.List;

/**
 * 广播分享数据
 */

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    private Context mContext;

    private List<ShareBean> list;

    public ShareAdapter(Context mContext, List<ShareBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_bodyfat_broad_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareBean shareBean = list.get(position);
        // The icon is drawn at the left of the name whether or not the bean is valid.
        holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(shareBean.getIcon(), 0, 0, 0);
        if (shareBean.isValid()) {
            holder.tv_name.setText(shareBean.getName() + shareBean.getValue());
            holder.tv_value.setText(shareBean.getStandard());
            // The green button drawable is tinted with the bean's color, so the label background
            // follows its rating.
            holder.tv_value.setBackground(ChangeIconColorUtil.getTintDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_green), shareBean.getColor()));
        } else {
            holder.tv_name.setText(shareBean.getName() + "(--)");
            holder.tv_value.setText("");
            // Clearing the background keeps a reused row from showing the tint of an earlier valid
            // bean.
            holder.tv_value.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {

        return list.size();

    }

    /**
     * Looks up the two text views once per inflated row so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_value;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_value = itemView.findViewById(R.id.tv_value);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }
}
