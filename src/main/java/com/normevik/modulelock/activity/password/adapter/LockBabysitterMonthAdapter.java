/*
 * Binds day entries to RecyclerView cells. Each cell is full width, and its height is one seventh
 * of 80% of the screen width. A selected entry is drawn as white text on the primary color, and an
 * unselected one as dark text on white. A tap is reported to the listener as the holder's layout
 * position. The adapter never changes the list, so the caller must update the bean and refresh the
 * adapter.
 */
package com.normevik.modulelock.activity.password.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.R;

import java.util.List;

public class LockBabysitterMonthAdapter extends RecyclerView.Adapter<LockBabysitterMonthAdapter.WeekViewHolder> {

    /**
     * 80% of the screen width in pixels. It is cast to a whole number of pixels before being
     * stored as a float.
     */
    private float mWidth;

    /**
     * The number of parts the 80% width is split into to get the cell height.
     */
    public static final int mItemSize = 7;
    private List<LockBabysitterDayBean> mList;
    private Context mContext;

    private OnBabysitterMonthListener mListener;

    /**
     * Cell height in pixels. It starts as the public_item_height dimension and is replaced by
     * mWidth / 7 whenever the window service is available.
     */
    private float mItemWH;

    public interface OnBabysitterMonthListener {
        void onItemClick(int position);
    }

    public LockBabysitterMonthAdapter(Context context, List<LockBabysitterDayBean> list, OnBabysitterMonthListener listener) {
        mList = list;
        mContext = context;
        mListener = listener;
        mItemWH = context.getResources().getDimension(R.dimen.public_item_height);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;//得到屏幕宽度像素数
            // For example, a 1080 px wide screen gives 864 here. Each cell is then 864 / 7 ≈ 123.4
            // px, which becomes 123 when the cast is applied in onBindViewHolder.
            mWidth = (int) (width * 0.8);
            mItemWH = mWidth / mItemSize;
        }

    }

    @Override
    public LockBabysitterMonthAdapter.WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_babysitter_month, parent, false);
        return new LockBabysitterMonthAdapter.WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LockBabysitterMonthAdapter.WeekViewHolder holder, int position) {
        // New LayoutParams are set on every bind, so every cell gets the computed height whatever
        // size the item layout declares.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) mItemWH);
        holder.itemView.setLayoutParams(params);
        LockBabysitterDayBean item = mList.get(position);
        holder.tv_lock_babysitter_month.setText(item.getName());
        // Both branches set the text and background colors, so a recycled view never keeps the
        // colors of an item it showed before.
        if (item.isStatus()) {
            holder.tv_lock_babysitter_month.setTextColor(mContext.getResources().getColor(R.color.public_white));
            holder.tv_lock_babysitter_month.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tv_lock_babysitter_month.setBackgroundColor(mContext.getResources().getColor(R.color.public_white));
            holder.tv_lock_babysitter_month.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView tv_lock_babysitter_month;

        public WeekViewHolder(View itemView) {
            super(itemView);
            tv_lock_babysitter_month = (TextView) itemView.findViewById(R.id.tv_lock_babysitter_month);
            // The click listener is attached once per holder. getLayoutPosition is read at tap
            // time, so the reported index follows the holder through rebinds.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }


}
