/*
 * Fills a grid of sport totals. Each AllSportBean becomes a label naming its sport and unit, plus
 * its value divided by 1000 and shown to two decimals. Type codes 1 to 5 follow the same numbering
 * as SelectTypeDialog's WALK to BASKETBALL constants.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.AllSportBean;

import java.util.List;
import java.util.Locale;

public class SportAllAdapter extends RecyclerView.Adapter<SportAllAdapter.ViewHolder>{

    private Context context;
    private List<AllSportBean> list;
    public SportAllAdapter(Context context,List<AllSportBean> list) {
        this.context = context;
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sport_all, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Divides by 1000 as a float and formats with Locale.US, so the decimal mark is always a
        // dot; a value of 2500 shows as 2.50.
        String value=String.format(Locale.US,"%.2f",list.get(position).getValue()/1000f);
        String typeName;
        int type=list.get(position).getType();
        // Walk and run are labelled in Km; climbing, cycling and basketball in Kcal. Any other
        // code gets an empty label, but its value is still shown.
        switch (type){
            default:
                typeName="";
                break;
            case 1:
                typeName=context.getResources().getString(R.string.user_data_sport_walk)+"(Km)";
                break;
            case 2:
                typeName=context.getResources().getString(R.string.user_data_sport_run)+"(Km)";
                break;
            case 3:
                typeName=context.getResources().getString(R.string.user_data_sport_mountain_climbing)+"(Kcal)";
                break;
            case 4:
                typeName=context.getResources().getString(R.string.user_data_sport_cycling)+"(Kcal)";
                break;
            case 5:
                typeName=context.getResources().getString(R.string.user_data_sport_basketball)+"(Kcal)";
                break;
        }
        holder.tv_type_name.setText(typeName);
        holder.tv_type_value.setText(value);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type_name;
        private TextView tv_type_value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type_name=itemView.findViewById(R.id.tv_type_name);
            tv_type_value=itemView.findViewById(R.id.tv_type_value);
        }
    }
}
