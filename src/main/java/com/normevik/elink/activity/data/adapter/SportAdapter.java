/*
 * Lists per-period sport records. Each row shows a time header and two nested lists: a vertical
 * list of records for the sport key chosen by whoShow, and a 3-column grid of totals from
 * getAllSports. Tapping the header expands or collapses a row, but only the row at mPositon is
 * expanded when bound. The header arrow shows the state, icon when open and icon3 when closed.
 * setWhoShow and setUserSportBeanList rebind all rows, which builds fresh nested adapters.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.UserSportBean;

import java.util.ArrayList;
import java.util.List;

public class SportAdapter extends RecyclerView.Adapter<SportAdapter.ViewHolder> {
    private Context context;
    private String[] type;
    /**
     * Passed unchanged, along with type, to every nested SportTypeAdapter.
     */
    private SportTypeAdapter.OnItemClickListener onItemClickListener;
    /**
     * Index of the row drawn expanded on bind; it defaults to 0, so the first row opens.
     */
    private int mPositon;
    /**
     * Key looked up in each bean's getTypeWatchRecordMap; it is 0 after construction.
     */
    private int whoShow;
    private List<UserSportBean> userSportBeanList;

    public SportAdapter(Context context, List<UserSportBean> userSportBeanList, String[] type, SportTypeAdapter.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.userSportBeanList = userSportBeanList;
        this.onItemClickListener = onItemClickListener;
        this.type = type;
        whoShow = 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_sport, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Expansion is recomputed from mPositon on every bind, so state set by a header tap is
        // lost when the row is recycled or the list is refreshed.
        if (mPositon==position){
            holder.tv_time.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.watch_activity_motion_arrow_icon,0);
            holder.rl_sport_type.setVisibility(View.VISIBLE);
            holder.rl_sport_type_all.setVisibility(View.VISIBLE);
        }else {
            holder.rl_sport_type.setVisibility(View.GONE);
            holder.rl_sport_type_all.setVisibility(View.GONE);
            holder.tv_time.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.watch_activity_motion_arrow_icon3,0);
        }
        UserSportBean userSportBean = userSportBeanList.get(position);
        holder.tv_time.setText(userSportBean.getTime());

        // A missing entry for whoShow becomes an empty list, so the nested adapter never receives
        // null; the map is looked up twice for this.
        SportTypeAdapter sportTypeAdapter = new SportTypeAdapter(context, userSportBean.getTypeWatchRecordMap().get(whoShow)==null?new ArrayList<>():userSportBean.getTypeWatchRecordMap().get(whoShow), type, onItemClickListener);
        // New child adapters are built on each bind, so the nested lists reflect the current bean
        // and the current whoShow.
        SportAllAdapter sportAllAdapter=new SportAllAdapter(context,userSportBean.getAllSports());
        holder.rl_sport_type.setAdapter(sportTypeAdapter);
        holder.rl_sport_type_all.setAdapter(sportAllAdapter);
        holder.tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by reading rl_sport_type's visibility, and changes both nested lists and
                // the arrow together so they stay in step.
                if (holder.rl_sport_type.getVisibility()==View.GONE){
                    holder.rl_sport_type_all.setVisibility(View.VISIBLE);
                    holder.rl_sport_type.setVisibility(View.VISIBLE);
                    holder.tv_time.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.watch_activity_motion_arrow_icon,0);
                }else {
                    holder.tv_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.watch_activity_motion_arrow_icon3,0);
                    holder.rl_sport_type.setVisibility(View.GONE);
                    holder.rl_sport_type_all.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userSportBeanList.size();
    }

    public void setUserSportBeanList(List<UserSportBean> userSportBeanList) {
        this.userSportBeanList = userSportBeanList;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the newly expanded row appears only after the next rebind, for example
     * from setWhoShow or setUserSportBeanList.
     */
    public void setmPositon(int mPositon) {
        this.mPositon = mPositon;
    }

    public void setWhoShow(int whoShow) {
        this.whoShow = whoShow;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private RecyclerView rl_sport_type;
        private RecyclerView rl_sport_type_all;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            rl_sport_type = itemView.findViewById(R.id.rl_sport_type);
            // Layout managers are set once per holder, because every RecyclerView needs one before
            // it can lay out and the holder is reused across binds.
            rl_sport_type.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            rl_sport_type_all=itemView.findViewById(R.id.rl_sport_type_all);
            rl_sport_type_all.setLayoutManager(new GridLayoutManager(context,3));
        }
    }
}
