/*
 * A RecyclerView adapter that shows a list of image paths as rounded thumbnails, followed by one
 * extra trailing slot that serves as an "add picture" button. Once the list holds four paths, that
 * slot is hidden and disabled. Each row click reports its layout position to the listener. The
 * listener tells the image rows (position below the list size) from the trailing slot (position
 * equal to the list size). The adapter keeps the caller's list reference, so the caller changes
 * that list and then notifies the adapter.
 */
package cn.net.zalvotia.modulecustomize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulecustomize.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CustomizeProblemImageAdapter extends RecyclerView.Adapter<CustomizeProblemImageAdapter.ProblemSuggestViewHolder> {
    private Context mContext;
    private List<String> mList;
    private OnItemClickListener listener;
    /**
     * Only governs the trailing slot: at four or more paths it is hidden, but nothing here stops
     * the list from growing past four.
     */
    private final int MAX_IMAGE = 4;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CustomizeProblemImageAdapter(List<String> mList, OnItemClickListener listener, Context context) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ProblemSuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_customize_problem_suggest, parent, false);
        return new ProblemSuggestViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemSuggestViewHolder holder, final int position) {
        // Example: with 4 paths getItemCount is 5, so position 4 is the trailing slot and is
        // blanked; with 3 paths position 3 falls through and shows the add icon.
        if (mList.size() >= MAX_IMAGE && position == mList.size()) {
            holder.mImgShow.setVisibility(View.GONE);
            holder.mImgDelete.setVisibility(View.GONE);
            holder.itemView.setEnabled(false);
            return;
        }
        // Holders are recycled, so a holder last used for the hidden slot would otherwise stay
        // disabled and invisible.
        holder.itemView.setEnabled(true);
        holder.mImgDelete.setVisibility(View.VISIBLE);
        // Trailing slot with room left: the delete view is reused to show the add-picture icon,
        // and the thumbnail is hidden.
        if (position == mList.size()) {
            holder.mImgShow.setVisibility(View.GONE);
            holder.mImgDelete.setImageResource(R.mipmap.feedback_add_pic_bt);
        } else {
            holder.mImgShow.setVisibility(View.VISIBLE);
            String path = mList.get(position);
            // The delete icon is the placeholder while Glide loads, and the corner radius is 5
            // pixels.
            showRoundImgNoCache(mContext, R.mipmap.question_and_suggest_delete_pic
                    , path, holder.mImgShow, 5);
            holder.mImgDelete.setImageResource(R.mipmap.question_and_suggest_delete_pic);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the path count, for the trailing add/hidden slot.
        return mList.size() + 1;
    }

    static class ProblemSuggestViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgShow;
        private ImageView mImgDelete;

        ProblemSuggestViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImgShow = itemView.findViewById(R.id.img_item_problem_suggest_show);
            mImgDelete = itemView.findViewById(R.id.img_item_problem_suggest_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }


    /**
     * Skipping both the memory and the disk cache makes each bind decode the path again, so a file
     * replaced at the same path shows its new content.
     */
    private void showRoundImgNoCache(Context context, @DrawableRes int drawableId, String path, ImageView imgView, int imgRound) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(imgRound))
                .placeholder(drawableId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).load(path).apply(requestOptions).into(imgView);
    }
}
