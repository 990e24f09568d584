/*
 * Shows a strip of history-type tabs, with icons from a typed-array resource and names from a
 * parallel string array, and highlights the tab at index whoshow. Tapping a tab stores its index,
 * passes position and name to the listener, then rebinds every row so the previous highlight is
 * cleared. setTheme_bg supplies the highlight color, and setWhoshow sets the chosen tab without a
 * refresh. The item count comes from the icon array, so the name array needs at least as many
 * entries.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import zalvotia.net.modulebroadcastscale.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

public class HistoryTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    private TypedArray typedArray;//图标
    private String[] namelist;//名称
    private int textColor;//字体颜色
    /**
     * Index of the highlighted tab; 0 selects the first tab until changed.
     */
    private int whoshow = 0;
    private OnItemClickListener onItemClickListener;

    public HistoryTypeAdapter(Context context) {
        this.context = context;
        // The typed array is held for the adapter's whole life because both getItemCount and each
        // bind read from it.
        typedArray = context.getResources().obtainTypedArray(R.array.broad_body_fat_history_type);
        namelist = context.getResources().getStringArray(R.array.broad_body_fat_history_type_name);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_bodyfat_broad_history_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Returns -1 when the entry has no resource id.
        holder.getImageView(R.id.adapter_history_iv).setImageResource(typedArray.getResourceId(position, -1));
        // The text color is reset on every bind, and only the highlighted tab overrides it below.
        holder.getTextView(R.id.adapter_history_tv).setTextColor(context.getResources().getColor(R.color.font_2));
        holder.setText(R.id.adapter_history_tv, namelist[position]);
        holder.getView(R.id.adapter_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is stored before the full refresh so the rebind highlights the tapped
                // tab.
                whoshow = position;
                onItemClickListener.onItemClick(position, namelist[position]);

                notifyDataSetChanged();
            }
        });
        if (position == whoshow) {
            //显示箭头
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.adapter_history_instruction).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.history_arrow_down_ic, textColor));
            //设置背景
            holder.getView(R.id.adapter_history_ll).setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_cir, textColor));
            //设置字体颜色
            holder.getTextView(R.id.adapter_history_tv).setTextColor(textColor);

            // The gray circle is removed because the highlighted tab's background is drawn on its
            // container instead.
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(0);
            // On the tinted background the icon is drawn in white.
            holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, typedArray.getResourceId(position, -1), ContextCompat.getColor(context, R.color.white)));
        } else {
            // INVISIBLE keeps the arrow's space, so highlighted and plain tabs stay the same size.
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.INVISIBLE);
            //恢复背景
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

    /**
     * Color for the arrow, background and text of the highlighted tab; it stays 0 until this is
     * called.
     */
    public void setTheme_bg(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Only stores the index; a refresh is needed for it to show.
     */
    public void setWhoshow(int whoshow) {
        this.whoshow = whoshow;
    }

    /**
     * Treats the value as sp and returns it in pixels, cut down to an int.
     */
    private int dp2sp(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dpVal, context.getResources().getDisplayMetrics());
    }

}
