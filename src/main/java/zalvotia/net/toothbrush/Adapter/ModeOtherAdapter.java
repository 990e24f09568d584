/*
 * A RecyclerView adapter for a second list of mode ids, using a layout with no icon. As in the
 * main mode list, the row equal to currentId shows as the default, the others offer select, and
 * both buttons report the mode id to OnItemClickListener. Id 0xFF is handled specially: its try
 * button reads "adjust", and its name comes from the manual name stored in ToothConfig when that
 * name is not empty. Names and descriptions for all other ids come from ModeUtil.
 */
package zalvotia.net.toothbrush.Adapter;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ModeOtherAdapter extends RecyclerView.Adapter<ModeOtherAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> list;
    /**
     * The mode id shown as the default. setCurrentId changes it, but only a later rebind shows the
     * change.
     */
    private int currentId;
    private ModeOtherAdapter.OnItemClickListener onItemClickListener;

    public ModeOtherAdapter(Context context, List<Integer> modelist, int id, ModeOtherAdapter.OnItemClickListener onItemClickListener) {
        mContext = context;
        this.list = modelist;
        this.currentId = id;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ModeOtherAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_toothbrush_mode_other, parent, false));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list's Integer is unboxed and compared by value with currentId.
        if (currentId == list.get(position)) {
            holder.tv_default.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
            holder.tv_default.setBackgroundResource(R.drawable.tooth_brush_bg_btn);
            holder.tv_default.setText(mContext.getResources().getString(R.string.booth_brush_default));
        } else {
            holder.tv_default.setTextColor(mContext.getResources().getColor(R.color.public_white));
            holder.tv_default.setBackgroundResource(R.drawable.tooth_brush_bg_btn_green);
            holder.tv_default.setText(mContext.getResources().getString(R.string.booth_brush_select));
        }
        // 0xFF is 255. The Integer is unboxed, so any entry with value 255 takes this branch.
        if (list.get(position) == 0xFF) {
            holder.tv_try.setText(mContext.getResources().getString(R.string.tooth_brush_adjust));
            // The stored manual name must not be null, because isEmpty is called on it directly.
            String modeName= ToothConfig.getToothBrushConfigBean().getManualName();
            // If the manual name is empty, the row falls back to ModeUtil's name for 255.
            // Otherwise the user's text is shown as entered.
            holder.tv_mode_name.setText(modeName.isEmpty()?mContext.getResources().getString(ModeUtil.getModeName(list.get(position))):modeName);
        } else {
            holder.tv_try.setText(mContext.getResources().getString(R.string.booth_brush_try));
            holder.tv_mode_name.setText(mContext.getResources().getString(ModeUtil.getModeName(list.get(position))));

        }
        // The description always comes from ModeUtil, even when a custom manual name is shown
        // above it.
        holder.tv_mode_stated.setText(mContext.getResources().getString(ModeUtil.getModeNameDescription(list.get(position))));


    }

    /**
     * Does not notify the adapter. The caller must refresh the list so the default and select
     * buttons are redrawn.
     */
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_default;
        private TextView tv_try;
        private TextView tv_mode_name;
        private TextView tv_mode_stated;


        public ViewHolder(View view) {
            super(view);
            tv_default = view.findViewById(R.id.tv_default);
            tv_try = view.findViewById(R.id.tv_try);
            tv_mode_name = view.findViewById(R.id.tv_mode_name);
            tv_mode_stated = view.findViewById(R.id.tv_mode_stated);
            tv_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the button on the current default does nothing. Only other modes
                    // send onSelect with their id.
                    if (currentId != list.get(getLayoutPosition())) {
                        if (list.size() > getLayoutPosition()) {

                            if (onItemClickListener != null)
                                onItemClickListener.onSelect(list.get(getLayoutPosition()));
                        }
                    }
                }
            });

            tv_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Try, or adjust for 255, is sent for every row, including the current
                    // default.
                    if (list.size() > getLayoutPosition()) {
                        if (onItemClickListener != null)
                            onItemClickListener.onTry(list.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * The callbacks receive mode ids such as 255, not adapter positions.
     */
    public interface OnItemClickListener {
        void onSelect(int mode);

        void onTry(int mode);
    }
}
