/*
 * Lists ShareBean entries in one shared layout, each as a name line with an icon and a badge
 * tinted in the entry's own colour. The list is kept by reference, and the item count always
 * follows its current size.
 */
package zalvotia.net.eightscale.Adapter;

import zalvotia.net.eightscale.Bean.ShareBean;
import zalvotia.net.eightscale.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    private Context mContext;
    private List<ShareBean> list;

    public ShareAdapter(Context mContext, List<ShareBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_eight_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareBean shareBean = list.get(position);
        // The icon resource goes at the start of the text; the other sides get no drawable.
        holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(shareBean.getIcon(), 0, 0, 0);
        // Name and value are joined with no separator.
        holder.tv_name.setText(shareBean.getName() + shareBean.getValue());
        // The bg_btn_green drawable is tinted with the bean's colour through
        // ChangeIconColorUtil.getTintDrawable, so each badge takes its own entry's colour.
        holder.tv_value.setBackground(ChangeIconColorUtil.getTintDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_green), shareBean.getColor()));
        holder.tv_value.setText(shareBean.getStandard());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_value;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_value = itemView.findViewById(R.id.tv_value);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
