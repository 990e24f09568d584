/*
 * Shows one color swatch per entry in the theme_color resource array, with a check image on the
 * saved theme index. Tapping a swatch marks it as selected, redraws the list and saves the index
 * through SPbodyfat. It then sends the ChageTheme broadcast and calls the optional callback, so
 * other screens can react to the change.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

public class ThemesAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    /**
     * Read once in the constructor; its length sets the item count, and its values fill the
     * swatches.
     */
    private int[] color;
    private int selectposition;
    private OnItemClick onItemClick;

    public ThemesAdapter(Context context, OnItemClick onItemClick) {
        this.context = context;
        color = context.getResources().getIntArray(R.array.theme_color);
        // The saved index is compared with adapter positions, so it refers to the order of
        // theme_color.
        selectposition = SPbodyfat.getInstance().getThemeColor();
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_themes, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.getImageView(R.id.adapter_theme).setBackgroundColor(color[position]);
        // Clears any check image left on a recycled holder before deciding whether this swatch is
        // selected.
        holder.getImageView(R.id.adapter_theme).setImageResource(0);
        holder.getImageView(R.id.adapter_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes and the list redraws before the choice is saved, broadcast
                // and reported.
                selectposition = position;
                ThemesAdapter.this.notifyDataSetChanged();
                SPbodyfat.getInstance().saveTHemeColor(position);
                // there is things need to do when change theme , just listen the broadcast : ChageTheme
                context.sendBroadcast(new Intent("cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageTheme"));
                if (onItemClick != null) {
                    onItemClick.onItemClick();
                }

            }
        });
        // Only the swatch whose position equals the selected index gets the check image.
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
