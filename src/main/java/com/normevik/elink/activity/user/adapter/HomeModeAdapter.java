/*
 * Lists the home modes from the mode_array strings with icons from mode_ic_array, and highlights
 * the entry at selectId in the main color with the checked image. Titles and icons are matched by
 * index, and the count comes from the titles, so the icon list must be at least as long. Row taps
 * only report the layout position. The owner calls setSelectId and then notifies the adapter to
 * move the highlight.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.modulebase.utils.ArraysUtils;

import java.util.List;

public class HomeModeAdapter extends RecyclerView.Adapter<HomeModeAdapter.HomeModeViewHolder> {
    private String[] mList;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Index of the highlighted row. A value outside 0 to count - 1 highlights no row.
     */
    private int selectId;
    private List<Integer> mListIc;
    public int getSelectId() {
        return selectId;
    }

    /**
     * Only stores the index; rows are not redrawn until the caller notifies the adapter.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public HomeModeAdapter(OnItemClickListener listener, Context mContext, int selectId) {
        this.listener = listener;
        this.mContext = mContext;
        this.selectId = selectId;
        mList = mContext.getResources().getStringArray(R.array.mode_array);
        // Icon ids are read by position alongside mList in onBindViewHolder.
        mListIc = ArraysUtils.getArray(mContext,R.array.mode_ic_array);

    }

    @NonNull
    @Override
    public HomeModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mode, parent, false);
        return new HomeModeViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeModeViewHolder holder, int position) {
        // Both branches set the text color and the status image, so a recycled row never keeps a
        // stale highlight.
        if (selectId == position){
            holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.colorMain));
            holder.mImgStatus.setImageResource(R.drawable.choose_room_on);
        }else {
            holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            holder.mImgStatus.setImageResource(R.drawable.choose_room);
        }
        holder.mTvTitle.setText(mList[position]);
        holder.mImgIc.setImageResource(mListIc.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.length;
    }


    static class HomeModeViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgIc;
        private ImageView mImgStatus;
        private TextView mTvTitle;
        HomeModeViewHolder(@NonNull View view, OnItemClickListener listener) {
            super(view);
            mImgIc = view.findViewById(R.id.img_item_mode_ic);
            mImgStatus = view.findViewById(R.id.img_item_mode_status);
            mTvTitle = view.findViewById(R.id.tv_item_mode_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
