/*
 * A RecyclerView adapter that lists brushing mode ids. The row whose id equals currentId is shown
 * as the default, and every other row offers a select button. ModeUtil supplies each row's name,
 * description and icon from the mode id. Taps on the default/select button and on the try button
 * go to OnItemClickListener with the mode id, not the position. Id -1 gets a "change" label on its
 * try button instead of "try".
 */
package zalvotia.net.toothbrush.Adapter;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ModeUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> list;
    /**
     * The mode id shown as the default. It is compared with each list entry on bind and on click.
     */
    private int currentId;
    private ModeAdapter.OnItemClickListener onItemClickListener;

    public ModeAdapter(Context context, List<Integer> modelist, int id, ModeAdapter.OnItemClickListener onItemClickListener) {
        mContext = context;
        this.list = modelist;
        this.currentId = id;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ModeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_toothbrush_mode, parent, false));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // currentId is an int, so the Integer from the list is unboxed and compared by value, not
        // by reference.
        if (currentId == list.get(position)) {
            holder.tv_default.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
            holder.tv_default.setBackgroundResource(R.drawable.tooth_brush_bg_btn);
            holder.tv_default.setText(mContext.getResources().getString(R.string.booth_brush_default));
        } else {
            holder.tv_default.setTextColor(mContext.getResources().getColor(R.color.public_white));
            holder.tv_default.setBackgroundResource(R.drawable.tooth_brush_bg_btn_green);
            holder.tv_default.setText(mContext.getResources().getString(R.string.booth_brush_select));
        }
        // The Integer is also unboxed here, so only the value -1 switches the label.
        if (list.get(position) == -1) {
            holder.tv_try.setText(mContext.getResources().getString(R.string.booth_brush_change));
        } else {
            holder.tv_try.setText(mContext.getResources().getString(R.string.booth_brush_try));
        }
        // ModeUtil returns string resource ids, which are resolved through the context.
        holder.tv_mode_name.setText(mContext.getResources().getString(ModeUtil.getModeName(list.get(position))));
        holder.tv_mode_stated.setText(mContext.getResources().getString(ModeUtil.getModeNameDescription(list.get(position))));

        holder.iv_mode_icon.setImageResource(ModeUtil.getModeIcon(list.get(position)));
    }

    /**
     * Does not notify the adapter. The caller must refresh the list for the default badge to move.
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
        private ImageView iv_mode_icon;


        public ViewHolder(View view) {
            super(view);
            tv_default = view.findViewById(R.id.tv_default);
            tv_try = view.findViewById(R.id.tv_try);
            tv_mode_name = view.findViewById(R.id.tv_mode_name);
            tv_mode_stated = view.findViewById(R.id.tv_mode_stated);
            iv_mode_icon = view.findViewById(R.id.iv_mode_icon);
            tv_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current default's button does nothing. Only other modes send
                    // onSelect.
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
                    // Try is sent for every mode, including the current default.
                    if (list.size() > getLayoutPosition()) {

                        if (onItemClickListener != null)
                            onItemClickListener.onTry(list.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the mode id from the list, not the adapter position.
     */
    public interface OnItemClickListener {
        void onSelect(int mode);

        void onTry(int mode);
    }
}
