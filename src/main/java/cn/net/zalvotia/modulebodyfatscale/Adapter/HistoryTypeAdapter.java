/*
 * Draws a row of history categories, taking icons from one resource array and labels from another,
 * and highlights the one at index whoshow. Tapping a category makes it current, reports its index
 * and label, and redraws every row so only the new choice stays highlighted. setTheme_bg sets the
 * highlight color and should come before binding.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

public class HistoryTypeAdapter extends RecyclerView.Adapter<ViewHolder> {


    private Context context;
    private TypedArray typedArray;
    private OnItemClickListener onItemClickListener;
    private String[] namelist;
    private int whoshow=0;
    private int textColor;


    public HistoryTypeAdapter(Context context) {
        this.context = context;
        // The item count comes from this array while labels are read from namelist by the same
        // index, so the label array needs at least as many entries as this one.
        typedArray=context.getResources().obtainTypedArray(R.array.history_type);
        namelist=context.getResources().getStringArray(R.array.history_type_name);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_history_type,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Icon and text color are reset first because a recycled row may still carry the
        // highlighted look.
        holder.getImageView(R.id.adapter_history_iv).setImageResource(typedArray.getResourceId(position,-1));
        holder.getTextView(R.id.adapter_history_tv).setTextColor(context.getResources().getColor(R.color.font_2));
        holder.setText(R.id.adapter_history_tv,namelist[position]);

        // Long labels get a smaller font: a name of 16 characters after trimming is drawn at 9,
        // one of 15 or fewer at 11.
        if (namelist[position].trim().length()>15){
            holder.getTextView(R.id.adapter_history_tv).setTextSize(9);
        }else {
            holder.getTextView(R.id.adapter_history_tv).setTextSize(11);
        }

        holder.getView(R.id.adapter_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClickListener must run before any tap; redrawing all rows is what
                // clears the old highlight.
                whoshow=position;
                onItemClickListener.onItemClick(position,namelist[position]);
                notifyDataSetChanged();
            }
        });

        if (position==whoshow){
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.adapter_history_instruction).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.history_arrow_down_ic, textColor));
            holder.getView(R.id.adapter_history_ll).setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_cir, textColor));
            holder.getTextView(R.id.adapter_history_tv).setTextColor(textColor);





            // The highlighted icon drops its gray circle and is tinted white to stand out on the
            // tinted background.
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(0);
            holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, typedArray.getResourceId(position,-1), ContextCompat.getColor(context, R.color.white)));

        }else {
            // INVISIBLE rather than GONE keeps the arrow's space, so rows stay the same size
            // either way.
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.INVISIBLE);
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(R.drawable.cir_gray);
            holder.getView(R.id.adapter_history_ll).setBackgroundResource(0);
        }

    }

    @Override
    public int getItemCount() {
        return typedArray.length();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public void setTheme_bg(int color01){
        this.textColor=color01;
    }

    /**
     * Only stores the index; call notifyDataSetChanged to show it.
     */
    public void setWhoshow(int whoshow){
        this.whoshow=whoshow;
    }

}
