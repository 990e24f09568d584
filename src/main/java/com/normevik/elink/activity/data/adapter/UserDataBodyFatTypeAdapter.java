/*
 * Shows a single-selection row of body-fat data categories, each with an icon from the
 * Userdata_bodyfat_type array and a label from namelist at the same position. The whoshow field
 * holds the selected position and starts at 0. A tap stores the tapped position, reports it to the
 * listener and rebinds every row, so only the new selection is drawn with the theme colour, the
 * arrow and the tinted background.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;

import com.normevik.elink.R;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

public class UserDataBodyFatTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    /**
     * Icon resource IDs are read by adapter position, so this array and namelist must line up
     * index for index.
     */
    private TypedArray typedArray;
    /**
     * Position of the selected item, 0 until the first tap.
     */
    private int whoshow=0;
    private String[] namelist;
    private int textColor;
    private OnItemClickListener onItemClickListener;

    public UserDataBodyFatTypeAdapter(Context context, String[] namelist) {
        this.context = context;
        // Theme green, used for the selected label, the arrow and the tinted circle.
        textColor=context.getResources().getColor(R.color.theme_green);
        typedArray=context.getResources().obtainTypedArray(R.array.Userdata_bodyfat_type);
        this.namelist=namelist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout
                .adapter_history_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Icon and label colour are reset on every bind, so a recycled row that was selected
        // earlier loses its white tinted icon and green text before the branch below.
        holder.getImageView(R.id.adapter_history_iv).setImageResource(typedArray.getResourceId(position, -1));
        holder.getTextView(R.id.adapter_history_tv).setTextColor(context.getResources().getColor(R.color.font_2));
        holder.setText(R.id.adapter_history_tv, namelist[position]);
        if (namelist[position].trim().length() > 15) {
            holder.getTextView(R.id.adapter_history_tv).setTextSize(11);
        } else {
            holder.getTextView(R.id.adapter_history_tv).setTextSize(11);
        }
        // Position is captured at bind time, and the listener is called without a null check, so
        // setOnItemClickListener has to run before any row can be tapped.
        holder.getView(R.id.adapter_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whoshow = position;
                onItemClickListener.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        // The selected row drops the grey circle behind its icon and shows the icon tinted white
        // on a green-tinted background.
        if (position ==whoshow){
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.adapter_history_instruction).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.history_arrow_down_ic,textColor));
            holder.getView(R.id.adapter_history_ll).setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.cir_green,textColor));
            holder.getTextView(R.id.adapter_history_tv).setTextColor(textColor);
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(0);
            holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, typedArray.getResourceId(position, -1), ContextCompat.getColor(context, R.color.white)));
        }else {
            // The arrow is INVISIBLE rather than GONE, so unselected rows keep its space and the
            // row heights stay the same.
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.INVISIBLE);
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(R.drawable.cir_gray);//设置圆圈填充色
            holder.getView(R.id.adapter_history_ll).setBackgroundResource(0);
        }
    }


    @Override
    public int getItemCount() {
        // A null namelist yields an empty list instead of throwing.
        if (namelist == null) {
            return 0;
        } else {
            return namelist.length;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
