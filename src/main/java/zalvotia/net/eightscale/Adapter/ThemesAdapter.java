/*
 * Shows one swatch per colour in R.array.theme_color and marks the selected index stored by
 * SPEightbodyfat. A tap on a swatch marks it, redraws every swatch, saves the index and sends the
 * ChageTheme broadcast, so listeners can apply the new theme.
 */
package zalvotia.net.eightscale.Adapter;

import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ViewHolder> {

    private Context context;
    private int selectposition;
    private int[] color;

    public ThemesAdapter(Context context) {
        super();
        this.context = context;
        color = context.getResources().getIntArray(R.array.theme_color);
        // The saved value is used as a list index; if it lies outside the colour array, no swatch
        // is marked.
        selectposition = SPEightbodyfat.getInstance().getThemeColor();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_themes, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.adapter_theme.setBackgroundColor(color[position]);
        // Clears the check mark first, because a recycled swatch may still show the one from its
        // previous position.
        holder.adapter_theme.setImageResource(0);
        if (selectposition==position){
            holder.adapter_theme.setImageResource(R.mipmap.bodyfat_scale_themes_choose_bt);
        }
    }

    @Override
    public int getItemCount() {
        // The colour array alone sets the count, so index n of selectposition always refers to
        // colour n.
        return color.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView adapter_theme;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            adapter_theme = itemView.findViewById(R.id.adapter_theme);
            adapter_theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full refresh is needed because the old selection's mark must be removed as
                    // well as the new one drawn.
                    selectposition = getLayoutPosition();
                    notifyDataSetChanged();//刷新list
                    SPEightbodyfat.getInstance().saveTHemeColor(getLayoutPosition());
                    context.sendBroadcast(new Intent("zalvotia.net.eightscale.BroadcastReceiver.ChageTheme"));
                }
            });
        }
    }
}
