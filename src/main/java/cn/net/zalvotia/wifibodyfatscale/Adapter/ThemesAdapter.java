/*
 * Shows a list of theme colours from a resource array and marks the saved selection with a check
 * image. Tapping a colour saves its index, redraws to move the mark, broadcasts a theme-change
 * intent and then calls the optional callback.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

public class ThemesAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private int color[];
    private int selectposition;
    private ThemesAdapter.OnItemClick onItemClick;

    public ThemesAdapter(Context context,OnItemClick onItemClick) {
        this.context = context;
        this.onItemClick=onItemClick;
        color=context.getResources().getIntArray(R.array.theme_color);
        // The stored index is compared with adapter positions, so it is assumed to fall within the
        // colour array.
        selectposition= WifiSPbodyfat.getInstance().getThemeColor();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_themes,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.getImageView(R.id.adapter_theme).setBackgroundColor(color[position]);
        // Clears any check a recycled view may still show; the selected position sets it again
        // below.
        holder.getImageView(R.id.adapter_theme).setImageResource(0);

        holder.getImageView(R.id.adapter_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectposition=position;
                notifyDataSetChanged();
                // The index is saved before the broadcast, so it is already stored when the
                // theme-change intent goes out.
                WifiSPbodyfat.getInstance().saveTHemeColor(position);
                context.sendBroadcast(new Intent("cn.net.zalvotia.wifibodyfatscale.Broadcast.ChageTheme"));
                if (onItemClick!=null)onItemClick.onItemClick();
            }
        });
        if (selectposition == position) {
            holder.getImageView(R.id.adapter_theme).setImageResource(R.mipmap.bodyfat_scale_themes_choose_bt);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per entry in the colour array.
        return color.length;
    }

    public interface OnItemClick{
        void onItemClick();
    }
}
