/*
 * A single-choice RecyclerView list of problem types, where only the selected row shows its status
 * image. The selection index starts at 0, so the first row shows as selected before any click. A
 * click stores the holder's adapter position, reports it to the listener and rebinds every row, so
 * the previous mark disappears. The holder is an inner, non-static class because it writes the
 * adapter's selection field and calls notifyDataSetChanged.
 */
package cn.net.zalvotia.modulecustomize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulecustomize.R;

import java.util.List;

public class CustomizeProblemTypeAdapter extends RecyclerView.Adapter<CustomizeProblemTypeAdapter.ProblemTypeViewHolder> {
    private Context mContext;
    private List<ProblemTypeBean> mList;
    private OnItemClickListener listener;
    /**
     * Index of the marked row, shared by binding and click handling; it changes only through a
     * click while a listener is set.
     */
    private int mSelectPosition = 0;

    public CustomizeProblemTypeAdapter(List<ProblemTypeBean> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    /**
     * Row data: onBindViewHolder displays only the name, and the type is carried for whoever reads
     * the bean back.
     */
    public static class ProblemTypeBean {
        String mName;
        int mType;

        public ProblemTypeBean(String mName, int mType) {
            this.mName = mName;
            this.mType = mType;
        }

        public ProblemTypeBean() {
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public int getType() {
            return mType;
        }

        public void setType(int mType) {
            this.mType = mType;
        }
    }

    @NonNull
    @Override
    public ProblemTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_customize_problem_type, parent, false);
        return new ProblemTypeViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemTypeViewHolder holder, final int position) {
        ProblemTypeBean bean = mList.get(position);
        holder.tv_item_problem_title.setText(bean.getName());
        // Both branches set the visibility because recycled holders keep the state of their last
        // row.
        if (position == mSelectPosition) {
            holder.img_item_problem_status.setVisibility(View.VISIBLE);
        } else {
            holder.img_item_problem_status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ProblemTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_problem_title;
        private ImageView img_item_problem_status;

        ProblemTypeViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            tv_item_problem_title = itemView.findViewById(R.id.tv_item_problem_title);
            img_item_problem_status = itemView.findViewById(R.id.img_item_problem_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a click neither changes the selection nor redraws
                    // anything.
                    if (null != listener) {
                        mSelectPosition = getAdapterPosition();
                        listener.onItemClick(mSelectPosition);
                        // A full rebind is needed because both the old and the new selected rows
                        // change appearance.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
