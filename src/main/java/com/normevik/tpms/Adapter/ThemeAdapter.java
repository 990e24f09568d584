/*
 * Binds a list of TpmsThemeData entries into rows that show a title, a preview image and a
 * selection mark. The last entry is the customize slot: it gets a fixed label and never shows the
 * mark. Tapping a row's image stores that row's position in select, hands the entry to the
 * listener and rebinds every row so the mark moves to the new row.
 */
package com.normevik.tpms.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.tpms.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.THemeViewHolder> {

    private Context mContext;
    private List<TpmsThemeData> themeBeanList;
    /**
     * Index of the highlighted row. It is public so the caller can preset or read it, and clicks
     * overwrite it.
     */
    public int select;

    public ThemeAdapter(Context mContext, List<TpmsThemeData> themeBeanList, int select, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.themeBeanList = themeBeanList;
        this.select = select;
        onItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public THemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        WeakReference<View> view = new WeakReference<>(LayoutInflater.from(mContext).inflate(R.layout.adapter_theme, parent, false));
        return new THemeViewHolder(view.get());
    }

    @Override
    public void onBindViewHolder(@NonNull THemeViewHolder holder, int position) {
        TpmsThemeData bean = themeBeanList.get(position);

        // The last position is the customize entry. With 5 entries, position 4 shows the customize
        // string and positions 0 to 3 show the title formatted with the entry's id.
        if (position == themeBeanList.size() - 1) {
            holder.theme_tv.setText(mContext.getString(R.string.smart_tpms_theme_customize));
        } else {
            holder.theme_tv.setText(mContext.getString(R.string.smart_tpms_theme_title, bean.getId() + ""));
        }
        GlideShowImgUtil.showDefaultImgDevice(mContext, R.drawable.tpms_edit_done_bt, "", holder.theme_select_iv);
        // An entry with an image id loads by id and URL. Without one, imgUrl is read as a local
        // file path, with smart_tpms_car as the default image.
        if (bean.getImgId() != null) {
            GlideShowImgUtil.showDefaultImgDevice(mContext, bean.getImgId(), bean.getImgUrl(), holder.theme_iv);
        } else {
            GlideShowImgUtil.showDefaultImglocal(mContext, R.drawable.smart_tpms_car, new File(bean.getImgUrl()), holder.theme_iv);
        }

        // With select at 4 of 5 entries, no mark shows, because the last row is excluded.
        if (select == position && position != themeBeanList.size() - 1) {
            holder.theme_select_iv.setVisibility(View.VISIBLE);

        } else {
            holder.theme_select_iv.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return themeBeanList.size();
    }

    class THemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView theme_iv;
        private TextView theme_tv;
        private ImageView theme_select_iv;

        public THemeViewHolder(View itemView) {
            super(itemView);
            theme_iv = itemView.findViewById(R.id.theme_iv);
            theme_select_iv = itemView.findViewById(R.id.theme_select_iv);
            theme_tv = itemView.findViewById(R.id.theme_tv);
            theme_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap changes nothing. notifyDataSetChanged rebinds all
                    // rows so the previous row hides its mark.
                    if (onItemClickListener != null) {
                        select = getLayoutPosition();
                        onItemClickListener.onIthem(themeBeanList.get(select));
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Set only through the constructor.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * 点击事件回调
         *
         * @param Bean
         */
        void onIthem(TpmsThemeData Bean);

    }

}
