/*
 * Renders the unit-selection list as a mix of section title rows and selectable unit rows,
 * choosing the layout from each HeightUnitBean's type. Unit rows show the check image and dark
 * text when the bean's status is set, and report taps by position through OnItemClickListener.
 * This class never changes the selection itself, so the listener is expected to rebuild the list
 * and refresh the adapter.
 */
package com.normevik.moduleheightmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.bean.HeightUnitBean;

import java.util.List;

public class HeightUnitAdapter extends RecyclerView.Adapter<HeightUnitAdapter.ViewHolder> {

    private List<HeightUnitBean> mList;
    private Context mContext;


    /**
     * Row type values matched against HeightUnitBean.getType. TITLE selects the title layout and
     * every other type selects the unit layout.
     */
    public static final int TITLE = 1;
    public static final int DATA = 0;


    public HeightUnitAdapter(Context context, List<HeightUnitBean> units, OnItemClickListener listener) {
        this.mList = units;
        this.listener = listener;
        this.mContext = context;
    }


    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


    @Override
    public int getItemViewType(int position) {
        HeightUnitBean heightUnitBean = mList.get(position);
        // Type 1 maps to TITLE and any other type is returned unchanged, so view types equal bean
        // types.
        if (heightUnitBean.getType() == 1) {
            return TITLE;
        } else {
            return heightUnitBean.getType();
        }
    }

    @NonNull
    @Override
    public HeightUnitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == TITLE ? LayoutInflater.from(mContext).inflate(R.layout.item_height_unit_title, parent, false) : LayoutInflater.from(mContext).inflate(R.layout.item_height_unit, parent, false);

        return new HeightUnitAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeightUnitAdapter.ViewHolder holder, int position) {
        HeightUnitBean heightUnitBean = mList.get(position);
        if (heightUnitBean.getType() == TITLE) {
            // findViewById leaves a holder field null when its layout lacks that id, hence the
            // null checks.
            if (holder.mTvTitle != null) {
                String title = heightUnitBean.getTitle();
                // A missing title is shown as empty text.
                if (title == null) {
                    title = "";
                }
                holder.mTvTitle.setText(title);
            }
        } else {
            if (holder.mTvUnitName != null) {
                holder.mTvUnitName.setText(heightUnitBean.getTitle());
            }
            //点击监听
            holder.itemView.setOnClickListener(v -> {
                // Title rows never get this listener, so reported positions always point at unit
                // rows.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });

            //选中状态
            if (heightUnitBean.isStatus()) {
                holder.mImgUnitStatus.setVisibility(View.VISIBLE);
                holder.mImgUnitStatus.setImageResource(R.drawable.baby_scale_choose_unit);
                holder.mTvUnitName.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
            } else {
                // INVISIBLE keeps the image's space so the unit name stays aligned. The colour is
                // reset as well because holders are reused for rows in either state.
                holder.mImgUnitStatus.setVisibility(View.INVISIBLE);
                holder.mTvUnitName.setTextColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        //单位名称
        private TextView mTvUnitName;
        //选中状态
        private ImageView mImgUnitStatus;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_height_unit_title);
            mTvUnitName = itemView.findViewById(R.id.tv_height_unit_name);
            mImgUnitStatus = itemView.findViewById(R.id.img_height_unit_status);
        }
    }
}
