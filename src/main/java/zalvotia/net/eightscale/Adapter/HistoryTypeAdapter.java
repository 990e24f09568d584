/*
 * Shows a row of history categories, each built from an icon in one resource array and a label in
 * a parallel string array, with one position highlighted. Tapping an item makes it the highlighted
 * position, reports its index and name to the listener, and redraws all items so the previous
 * highlight is cleared. The highlight color comes from setTheme_bg and the starting highlight from
 * setWhoshow. Neither method redraws, so set them before the list is bound or refresh afterwards.
 */
package zalvotia.net.eightscale.Adapter;

import zalvotia.net.eightscale.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

public class HistoryTypeAdapter extends RecyclerView.Adapter<HistoryTypeAdapter.ViewHolder> {
    private Context context;
    /**
     * Icon resource ids; its length sets the item count, so the name array needs at least as many
     * entries.
     */
    private TypedArray typedArray;
    private OnItemClickListener onItemClickListener;
    private String[] namelist;
    private int whoshow = 0;//当前高亮显示的位置
    /**
     * Highlight tint for the arrow, background and label; it stays 0 until setTheme_bg is called.
     */
    private int textColor;//通用颜色

    public HistoryTypeAdapter(Context context) {
        this.context = context;
        typedArray = context.getResources().obtainTypedArray(R.array.eight_history_type);
        namelist = context.getResources().getStringArray(R.array.eight_history_type_name);

    }

    @Override
    public HistoryTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HistoryTypeAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_history_type, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryTypeAdapter.ViewHolder holder, final int position) {
        // The untinted icon and the gray label are set on every bind, so a recycled holder drops
        // the white tint and theme color of an earlier highlight.
        holder.adapter_history_iv.setImageResource(typedArray.getResourceId(position, -1));
        holder.adapter_history_tv.setTextColor(context.getResources().getColor(R.color.grayTextColor));
        holder.adapter_history_tv.setText(namelist[position]);

        // Long labels shrink: a name of 16 or more characters after trimming uses 9sp, and one of
        // 15 or fewer uses 11sp.
        if (namelist[position].trim().length() > 15) {
            holder.adapter_history_tv.setTextSize(9f);
        } else {
            holder.adapter_history_tv.setTextSize(11f);
        }

        holder.adapter_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap. The full refresh is needed because the
                // previously highlighted item must also be rebound to lose its highlight.
                whoshow = position;
                onItemClickListener.onItemClick(position, namelist[position]);
                notifyDataSetChanged();
            }
        });
        //现在哪个是高亮显示
        if (position == whoshow) {
            holder.adapter_history_instruction.setVisibility(View.VISIBLE);
            holder.adapter_history_instruction.setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.history_arrow_down_ic, textColor));
            holder.adapter_history_ll.setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_cir, textColor));
            holder.adapter_history_tv.setTextColor(textColor);
             // Clears the gray circle set by the unhighlighted branch, so the white-tinted icon
             // sits directly on the tinted background.
             holder.adapter_history_iv.setBackgroundResource(0);
            holder.adapter_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, typedArray.getResourceId(position, -1), ContextCompat.getColor(context, R.color.public_white)));
        } else {
            holder.adapter_history_instruction.setVisibility(View.INVISIBLE);
            holder.adapter_history_iv.setBackgroundResource(R.drawable.cir_gray);
            holder.adapter_history_ll.setBackgroundResource(0);
        }


    }

    @Override
    public int getItemCount() {
        return typedArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView adapter_history_instruction;
        private ImageView adapter_history_iv;
        private TextView adapter_history_tv;
        private LinearLayout adapter_history_ll;
        private LinearLayout adapter_history;

        public ViewHolder(View itemView) {
            super(itemView);
            adapter_history_instruction = itemView.findViewById(R.id.adapter_history_instruction);
            adapter_history_iv = itemView.findViewById(R.id.adapter_history_iv);
            adapter_history_tv = itemView.findViewById(R.id.adapter_history_tv);
            adapter_history_ll = itemView.findViewById(R.id.adapter_history_ll);
            adapter_history = itemView.findViewById(R.id.adapter_history);

        }
    }

    /**
     * 主题背景
     *
     * @param color
     */
    public void setTheme_bg(int color) {
        // Only stores the color; items already bound keep their old colors until they are redrawn.
        this.textColor = color;
    }

    /**
     * 设置高亮显示的元素
     *
     * @param who
     */
    public void setWhoshow(int who) {
        // Only stores the position; if the list is already shown, call notifyDataSetChanged
        // afterwards.
        this.whoshow = who;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
