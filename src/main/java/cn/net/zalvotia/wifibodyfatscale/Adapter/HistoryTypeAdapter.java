/*
 * Shows the history sidebar of record types: one entry per icon in the history_type array, named
 * by the string at the same index in history_type_name. The entry at index whoshow is highlighted
 * in the theme colour. A tap moves the highlight, tells the listener the index and name, and
 * redraws every entry so the old highlight clears. setTheme_bg should be called before binding,
 * since the highlight tint reads that colour.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

/**
 * 历史记录侧边栏类型的适配器
 */
public class HistoryTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private TypedArray typedArray;
    private String[] namelist;
    private OnItemClickListener onItemClickListener;
    private int whoshow = 0;
    private int textColor;


    public HistoryTypeAdapter(Context context) {
        this.context = context;
        // The item count comes from this icon array, so the name array needs at least as many
        // entries.
        typedArray = context.getResources().obtainTypedArray(R.array.history_type);
        namelist = context.getResources().getStringArray(R.array.history_type_name);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_history_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Setting the plain icon on each bind replaces any white-tinted copy left from an earlier
        // highlight. The default -1 is used when the entry holds no resource.
        holder.getImageView(R.id.adapter_history_iv).setImageResource(typedArray.getResourceId(position, -1));
        // The text colour is reset to the default on each bind, and only the highlighted entry
        // overrides it.
        holder.getTextView(R.id.adapter_history_tv).setTextColor(context.getResources().getColor(R.color.font_2));

        holder.setText(R.id.adapter_history_tv, namelist[position]);
        // Names longer than 15 characters after trimming drop from 11 to 9 sp; for example, a
        // 16-character name is shown at 9.
        if (namelist[position].trim().length() > 15) {
            holder.getTextView(R.id.adapter_history_tv).setTextSize(9);
        } else {
            holder.getTextView(R.id.adapter_history_tv).setTextSize(11);
        }
        holder.getView(R.id.adapter_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whoshow = position;
                onItemClickListener.onItemClick(position, namelist[position]);
                notifyDataSetChanged();
            }
        });
        if (position == whoshow) {
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.adapter_history_instruction).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.history_arrow_down_ic, textColor));
            holder.getView(R.id.adapter_history_ll).setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_cir, textColor));
            holder.getTextView(R.id.adapter_history_tv).setTextColor(textColor);
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(0);
            holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context
                    , typedArray.getResourceId(position, -1), ContextCompat.getColor(context, R.color.white)));
        } else {
            // INVISIBLE keeps the arrow's space, so rows have the same layout whether highlighted
            // or not.
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.INVISIBLE);
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(R.drawable.cir_gray);
            holder.getView(R.id.adapter_history_ll).setBackgroundResource(0);

        }
    }

    @Override
    public int getItemCount() {
        return typedArray.length();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTheme_bg(int theme_bg) {
        textColor = theme_bg;
    }

    /**
     * Nothing is redrawn here; the new highlight appears once the rows are rebound.
     */
    public void setWhoshow(int whoshow) {
        this.whoshow = whoshow;
    }
}
