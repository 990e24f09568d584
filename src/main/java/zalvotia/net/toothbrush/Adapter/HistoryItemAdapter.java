/*
 * A BaseAdapter for a Gallery that draws each toothbrush record as a vertical bar scaled by its
 * grade, with the score above the bar and the date below it. getView inflates a view only when
 * none is recycled and keeps a ViewHolder in its tag. setValue builds fresh layout params for all
 * three text views on every bind, so the bar height always fits the pixel height given to the
 * constructor.
 */
package zalvotia.net.toothbrush.Adapter;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.GradeUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;

/**
 * @describe 历史记录
 */
public class HistoryItemAdapter extends BaseAdapter {
    private List<ToothBrushRecord> dataList;
    private Context context;
    /**
     * The pixel height of an item. After subtracting the score and date rows, what is left is the
     * full range for a grade of 100.
     */
    private int height;

    public HistoryItemAdapter(Context context, int height, List<ToothBrushRecord> recordList) {
        this.context = context;
        this.height = height;
        this.dataList = recordList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Gallery layout params make each item wrap its width and fill the Gallery's height.
            Gallery.LayoutParams params = new Gallery.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT);
            // The view is inflated with no parent, so the layout params are set explicitly on the
            // next line.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_toothbrush_history, null);
            convertView.setLayoutParams(params);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Recycled views also come through here. setValue overwrites the text and params of all
        // three views, so no values are left over from an earlier record.
        setValue((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void setValue(ViewHolder holder, int position) {
        ToothBrushRecord record = dataList.get(position);
        int grade = GradeUtil.getGrade(0, record.getBrushdefaultTime(), record.getBrushTime(), record.getBrushTimeLeft(), record.getBrushTimeRight());
        // The name says text size, but the value is used as the 25 dp height of the date row and
        // in the bar height calculation.
        int textSize = dp2px(context, 25);
        RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, textSize);
        paramsDate.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsDate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.tvHistoryTime.setLayoutParams(paramsDate);
        holder.tvHistoryTime.setText(TimeUtils.getTimeMD(record.getCreateTime()));

        // 20 dp is used both as the score row's height and as its top margin.
        int margin = dp2px(context, 20);
        RelativeLayout.LayoutParams paramsScore = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, margin);
        paramsScore.topMargin = margin;
        paramsScore.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsScore.addRule(RelativeLayout.ABOVE, R.id.tv_history_item);
        holder.tvHistoryScore.setLayoutParams(paramsScore);
        holder.tvHistoryScore.setText(String.valueOf(grade));

        // Scales the space left after two margins and the date row by grade/100. For example, with
        // height 500 px at density 2, margin is 40 and textSize is 50, giving (500 - 80 - 50) /
        // 100 = 3.7 px per point, so a grade of 60 gives 222 px.
        int itemHeight = (int) (((height - 2 * margin - textSize) / 100F) * grade);
        // The bar is 5 dp wide, centred, and sits 2 dp above the date row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(context, 5), itemHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, R.id.tv_history_time);
        params.bottomMargin = dp2px(context, 2);
        holder.tvHistoryItem.setLayoutParams(params);
    }

    //UI适配工具
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Caches the bar, score and date views so that getView does not call findViewById again on
     * recycled items.
     */
    static class ViewHolder {
        RelativeLayout rl;
        TextView tvHistoryItem;
        TextView tvHistoryScore;
        TextView tvHistoryTime;

        ViewHolder(View view) {
            tvHistoryItem = view.findViewById(R.id.tv_history_item);
            tvHistoryScore = view.findViewById(R.id.tv_history_score);
            tvHistoryTime = view.findViewById(R.id.tv_history_time);
        }
    }

}
