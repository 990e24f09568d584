/*
 * Backs a RecyclerView list where each item_image_dialog_list row pairs a name with an icon from a
 * DialogStringImageBean, and reports taps by position. The caller's list is held by reference and
 * rows are bound by index. The listener given to the constructor is handed to every holder, so a
 * tap yields the row's layout position.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

import java.util.List;

public class DialogStringImageAdapter extends RecyclerView.Adapter<DialogStringImageAdapter.KeyViewHolder> {
    private List<DialogStringImageBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    public DialogStringImageAdapter(Context context, List<DialogStringImageBean> mList, OnItemClickListener listener) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = context;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_dialog_list, parent, false);
        return new KeyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        DialogStringImageBean bean = mList.get(position);
        holder.mTvTitle.setText(bean.getName());
        // The drawable resource id is read from the field directly. Beans built without an image
        // id leave it at 0.
        holder.mImgTitle.setImageResource(bean.mImageId);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private ImageView mImgTitle;

        KeyViewHolder(View view, OnItemClickListener listener) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_dialog_list_data);
            mImgTitle = view.findViewById(R.id.img_dialog_list_data);
            // Taps are dropped when no listener was given. The position comes from
            // getLayoutPosition at tap time, so it tracks the row as currently laid out.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Holds one row's name, icon resource and caller-defined type. The adapter reads only the name
     * and icon; the type travels with the bean for the click handler to inspect.
     */
    public static class DialogStringImageBean {

        String mName;

        int mType;

        int mImageId;

        /**
         * Leaves the name null and both ints at 0, so the row shows no text until setName is
         * called.
         */
        public DialogStringImageBean() {
        }

        public DialogStringImageBean(String mName) {
            this.mName = mName;
        }

        public DialogStringImageBean(String mName, int mType) {
            this.mName = mName;
            this.mType = mType;
        }

        public DialogStringImageBean(String mName, int mImageId, int mType) {
            this.mName = mName;
            this.mImageId = mImageId;
            this.mType = mType;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public int getImageId() {
            return mImageId;
        }

        public void setImageId(int imageId) {
            mImageId = imageId;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

    }

}
