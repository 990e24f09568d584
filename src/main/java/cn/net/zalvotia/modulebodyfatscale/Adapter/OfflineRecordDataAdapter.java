/*
 * Shows one row per offline body-fat record, pairing users.get(i) with bodyFatRecords.get(i) by
 * index. Each row shows the user's avatar and nickname with the record's time, weight and body-fat
 * rate. Tapping the delete icon passes the row's position, user and record to the registered
 * listener. Swiping a row left slides it by the delete icon's width to reveal the icon, and
 * swiping right slides it back. All rows share one pair of touch-down coordinates.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;

public class OfflineRecordDataAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Parallel to bodyFatRecords: index i of both lists describes the same row, so this list must
     * be at least as long as bodyFatRecords.
     */
    private List<User> users;
    private List<BodyFatRecord> bodyFatRecords;
    private Context context;
    private float mywidth;
    /**
     * Shared by every row's touch listener; each ACTION_DOWN on any row overwrites them.
     */
    float downX = 0;
    float downY = 0;
    /**
     * Called without a null check, so it must be set through setOnItemOnClickListener before any
     * delete icon is tapped.
     */
    private OnItemOnClickListener onItemOnClickListener;

    public OfflineRecordDataAdapter(Context context, List<User> list, List<BodyFatRecord> bodyFatRecords) {
        users = list;
        this.bodyFatRecords = bodyFatRecords;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mywidth = viewGroup.getWidth();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_offline_data, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //set avatar
        try {
            // The age is derived from the stored birthday. Any exception is caught so that the
            // text fields below are still bound when the avatar fails.
            AvatarUtils.showAvatar(context, holder.getroundBgTextView(R.id.offline_iv),
                    30,
                    users.get(position).getPhoto(),
                    users.get(position).getSex(),
                    TimeUtils.getAge(users.get(position).getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setText(R.id.offline_name, users.get(position).getNickname());
        holder.setText(R.id.offline_time, Tools.longtotime(bodyFatRecords.get(position).getCreateTime()));
        holder.setText(R.id.offline_weight, bodyFatRecords.get(position).getWeight());
        // Users whose mode type is null or 3 always get the no-data placeholder, whatever the
        // record holds.
        if (users.get(position).getModeType() == null || users.get(position).getModeType() == 3) {
            holder.setText(R.id.offline_bfr, HealthStatusUtils.nodata);
        } else {
            // A null or zero rate also shows the placeholder; otherwise the Float is concatenated,
            // so 23.5 shows as "23.5".
            holder.setText(R.id.offline_bfr, bodyFatRecords.get(position).getBfr() == null ||
                    bodyFatRecords.get(position).getBfr() == 0 ? HealthStatusUtils.nodata : "" + bodyFatRecords.get(position).getBfr());
        }
        // The label is the weight title followed by the record's own unit in parentheses, so rows
        // in different units are labelled differently.
        holder.setText(R.id.offline_weight_unit, context.getString(R.string.body_fat_scale_weight) + "(" + UnitUtil.weightUnitToString(bodyFatRecords.get(position).getWeightUnit()) + ")");
        holder.setText(R.id.offline_bfr_unit, context.getString(R.string.body_fat_scale_bfr_title) + "(%)");
        ImageView delImage = holder.getImageView(R.id.offline_del);
        // The position captured at bind time selects both the user and the record passed to the
        // listener.
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemOnClickListener.onItemOnClick(position, users.get(position), bodyFatRecords.get(position));
            }
        });
        holder.getView(R.id.offline_cl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Returning true on ACTION_DOWN keeps the following MOVE events coming to this
                // listener.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//1、手指按下时获取坐标
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {//滑动状态 (得到X轴方向滑动的距离)
                    // dx is positive when the finger moves left.
                    float dx = downX - x;
                    // Movements shorter than 80 px in either direction are ignored.
                    if (Math.abs((int) (dx)) >= 80) {
                        // Example with a 150 px icon: a finger moving from x=300 to x=200 gives
                        // dx=100, which is at least 80, above 50 and at most 150, so the row
                        // shifts left by 150. A drag of more than 150 px leaves the row where it
                        // is.
                        if (downX - x > 50 && downX - x <= delImage.getWidth()) {
                            if ((int) (downX - x) - 50 <= delImage.getWidth() - 50) {
                                view.setTranslationX(-delImage.getWidth());
                            }
                        } else if (downX - x < -50 && downX - x >= -delImage.getWidth()) {
                            view.setTranslationX(0);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the records list, not the users list.
        return bodyFatRecords.size();
    }

    public interface OnItemOnClickListener {//回调的接口
        void onItemOnClick(int position, User user, BodyFatRecord bodyFatRecord);
    }

    public void setOnItemOnClickListener(OnItemOnClickListener monItemOnClickListener) {
        this.onItemOnClickListener = monItemOnClickListener;
    }
}
