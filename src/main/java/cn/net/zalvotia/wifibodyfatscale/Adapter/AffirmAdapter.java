/*
 * Lists offline records awaiting confirmation. Each row shows the assigned user's avatar, the
 * weight with its unit and the time, and a left swipe reveals a delete icon. setList and
 * setTextView must both be called before any row is bound or deleted, because getItemCount and
 * each delete read them. A delete tells the OnClickItem listener the position, removes the record
 * locally and on the server, drops it from the list, rewrites the count label and redraws all
 * rows.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Bean.AffirmOfflineRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class AffirmAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private List<AffirmOfflineRecordBean> list;
    private TextView textView;// 被分配用户数
    private OnClickItem onClickItem;

    public AffirmAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_offline_wifi_affirm_data, parent, false));
    }

    //滑动事件
    float downX = 0;
    float downY = 0;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Avatar errors, such as a record without a user, are caught here so the weight and time
        // below are still bound.
        try {
            User user = list.get(position).getUser();
            AvatarUtils.showAvatar(context,
                    holder.getroundBgTextView(R.id.offline_iv),
                    30,
                    user.getPhoto(),
                    user.getSex(),
                    TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setText(R.id.adapter_weight, context.getString(R.string.body_fat_scale_wifi_wifi_offlinerecord_noaffirm_data_1, list.get(position).getWeight(), list.get(position).getWeightUnit()));
        holder.setText(R.id.adapter_time, Tools.longtostr(list.get(position).getTime()));

        holder.getImageView(R.id.offline_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, while the record still sits at this position. The
                // database delete uses the record's time and the server delete uses its body id.
                onClickItem.onItem(position);
                DBHelper.getBodyFat().deleteBabyData(list.get(position).getTime());
                HttpUtil.getHttpUtil().delHistoryRecord(list.get(position).getBodyid(), new HttpUtil.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        holder.getView(R.id.offline_cl).setTranslationX(0);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                list.remove(list.get(position));
                textView.setText(context.getString(R.string.body_fat_scale_wifi_auto_match_data_title, "" + list.size()));
                // A full redraw rebinds every row, so the positions captured by new click
                // listeners match the shortened list.
                notifyDataSetChanged();
            }
        });

        // A recycled row may still be slid open from an earlier swipe, so every bind starts
        // closed.
        holder.getView(R.id.offline_cl).setTranslationX(0);
        holder.getView(R.id.offline_cl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Returning true on ACTION_DOWN keeps this view receiving the move events that
                // follow; every other path returns false.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getX();//获取初始的ｘ坐标
                    downY = motionEvent.getY();//获取初始的ｙ坐标
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // A swipe counts only from 90 px of horizontal travel. Example with a 120 px
                    // delete icon and touch-down at x=300: moving to x=190 gives 110, within the
                    // icon width, so the row slides left by 120. Moving to x=150 gives 150, past
                    // the icon width, so nothing changes.
                    if (Math.abs((int) (downX - x)) >= 90) {//判断左右滑动的事件
                        if (downX - x > 50 && (downX - x <= holder.getImageView(R.id.offline_del).getWidth())) {
                            if ((int) (downX - x) - 50 <= holder.getImageView(R.id.offline_del).getWidth() - 50) {
                                //以自己的ＩｍａｇｅＶｉｅｗ的宽度为准，能滑动的最大的范围
                                view.setTranslationX(-holder.getImageView(R.id.offline_del).getWidth());
                            }
                        } else if (downX - x < -50 && (downX - x >= -holder.getImageView(R.id.offline_del).getWidth())) {
                            // A rightward drag no longer than the icon width closes the row again.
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
        return list.size();
    }

    public void setList(List<AffirmOfflineRecordBean> list) {
        this.list = list;
    }

    /**
     * Supplies the label that is rewritten with the remaining record count after each delete.
     */
    public void setTextView(TextView textView) {
        WeakReference<TextView> weakReference = new WeakReference<>(textView);
        this.textView = weakReference.get();
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;

    }

    public interface OnClickItem {
        void onItem(int position);
    }
}
