/*
 * Shows one swatch for each entry in the theme color array and marks the chosen one with a check
 * image. A tap updates the selection, saves the index through SPBroadCastBodyFat, sends a
 * theme-change broadcast and then calls the optional OnItemClick listener.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ThemesAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context = null;

    private int selectposition;

    private int[] color;
    private OnItemClick onItemClick;

    public ThemesAdapter(Context context, OnItemClick onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
        // The length of this array sets the item count, and each position indexes it directly.
        color = context.getResources().getIntArray(R.array.broad_body_fat_theme_color);
        // The starting selection is the stored value, which the click handler saves as an item
        // position.
        selectposition = SPBroadCastBodyFat.getInstance().getThemeColor();

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_bodyfat_broad_themes, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.getImageView(R.id.adapter_theme).setBackgroundColor(color[position]);
        // Clears any check image left on a recycled holder, so only the selected position shows it
        // after the check below.
        holder.getImageView(R.id.adapter_theme).setImageResource(0);
        holder.getImageView(R.id.adapter_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated and every swatch rebound before the index is saved, the
                // broadcast sent and the listener called.
                selectposition = position;
                notifyDataSetChanged();
                SPBroadCastBodyFat.getInstance().saveTHemeColor(position);
                context.sendBroadcast(new Intent("cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageTheme"));
                if (onItemClick != null) {
                    onItemClick.onItemClick();
                }
            }
        });
        if (selectposition == position) {
            holder.getImageView(R.id.adapter_theme).setImageResource(R.mipmap.bodyfat_scale_themes_choose_bt);
        }

    }

    @Override
    public int getItemCount() {
        return color.length;
    }

    public interface OnItemClick {
        void onItemClick();
    }
}
