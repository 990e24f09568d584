/*
 * A RecyclerView adapter that draws each toothbrush record as a horizontal bar whose width grows
 * with the record's grade, and passes row taps to a listener. onBindViewHolder asks GradeUtil for
 * the grade from the record's default, total, left and right brushing times, then sets the bar
 * width in dp. The score and time views are looked up but not filled in by this adapter.
 */
package zalvotia.net.toothbrush.Adapter;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.GradeUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ToothBrushRecord;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list reference directly, so changes made to that list by the caller show
     * up here after a notify.
     */
    private List<ToothBrushRecord> list;
    private HistoryAdapter.OnItemClickListener onItemClickListener;

    public HistoryAdapter(Context context, List<ToothBrushRecord> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new HistoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_toothbrush_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {
        ToothBrushRecord record = list.get(position);
        // The grade is computed on every bind; nothing is cached per record.
        int grade = GradeUtil.getGrade(0, record.getBrushdefaultTime(), record.getBrushTime(), record.getBrushTimeLeft(), record.getBrushTimeRight());
        // The cast requires the bar's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvHistoryItem.getLayoutParams();
        // The width is 1.5 dp per grade point, so a grade of 80 gives 120 dp, converted to pixels
        // for the current screen.
        layoutParams.width = dp2px(grade * 1.5F);
        holder.tvHistoryItem.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the reference without notifying; the caller must call a notify method for the
     * change to show.
     */
    public void setList(List<ToothBrushRecord> list) {
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvHistoryItem;
        TextView tvHistoryScore;
        TextView tvHistoryTime;
        RelativeLayout rl;

        public ViewHolder(View view) {
            super(view);
            tvHistoryItem = view.findViewById(R.id.tv_history_item);
            tvHistoryScore = view.findViewById(R.id.tv_history_score);
            tvHistoryTime = view.findViewById(R.id.tv_history_time);
            rl = view.findViewById(R.id.rl);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the record at the row's position at click time. The listener must
                    // not be null, because it is called without a check.
                    onItemClickListener.onItemClick(list.get(getLayoutPosition()));
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(ToothBrushRecord bean);
    }

    private int dp2px(float dp) {
        // The cast to int truncates, so a result of 179.9 px becomes 179.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
