/*
 * Shows room choices in a RecyclerView, one row per CreateFamilyRoomBean, with its title and an
 * image that shows whether isSelectOk is set. A tap sends the row's layout position to the
 * listener given at construction. The adapter never changes a selection itself, so the caller must
 * update the bean and notify the adapter before the image changes.
 */
package com.normevik.elink.activity.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.CreateFamilyRoomBean;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.List;

/**
 * 家庭房间适配器
 */

public class CreateFamilyAdapter extends RecyclerView.Adapter<CreateFamilyAdapter.CreateFamilyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so getItemCount and bind read the caller's list as it is at that moment.
     */
    private List<CreateFamilyRoomBean> mList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CreateFamilyAdapter(List<CreateFamilyRoomBean> mList, OnItemClickListener listener, Context context) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public CreateFamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_first_login_data, parent, false);
        return new CreateFamilyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(CreateFamilyViewHolder holder, int position) {
        CreateFamilyRoomBean createFamilyRoomBean = mList.get(position);
        holder.mTvTitle.setTextTitle(createFamilyRoomBean.getTitle());
        // Both branches set an image because holders are recycled; setting only the selected one
        // would leave a reused row showing the last row's mark.
        if (createFamilyRoomBean.isSelectOk()) {
            holder.mTvTitle.setImageResource(R.drawable.choose_room_on);
        } else {
            holder.mTvTitle.setImageResource(R.drawable.choose_room);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class CreateFamilyViewHolder extends RecyclerView.ViewHolder {
        private MyTextHintImage mTvTitle;

        CreateFamilyViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            mTvTitle = view.findViewById(R.id.ll_title);
            // The hint line of the title widget is switched off once per holder, since these rows
            // show only a title and an image.
            if (mTvTitle != null) {
                mTvTitle.setShowHint(false);
            }
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so the index stays right after the
                    // holder has been rebound to another row.
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
