/*
 * Shows one row per offline body-fat record, pairing each record with the user at the same index
 * in a parallel list, and lets a row be swiped left to reveal a delete button. Binding fills in
 * the avatar, name, time, weight with its unit, and body-fat rate. A tap on the delete button
 * hands the position, user and record to the registered listener. Touch start coordinates live in
 * adapter fields shared by every row.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;

public class OfflineRecordDataAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Read by the same index as bodyFatRecords, so it must hold at least as many entries as there
     * are records.
     */
    private List<User> users;
    private List<BodyFatRecord> bodyFatRecords;
    private Context context;
    private OnItemOnClickListener onItemOnClickListener;


    public OfflineRecordDataAdapter(Context context, List<User> users, List<BodyFatRecord> bodyFatRecords) {
        this.users = users;
        this.bodyFatRecords = bodyFatRecords;
        this.context = context;
    }

    private float mywidth;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mywidth = parent.getWidth();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_offline_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception raised while showing the avatar is printed, and the rest of the row still
        // binds.
        try {
            User user = users.get(position);
            AvatarUtils.showAvatar(context, holder.getroundBgTextView(R.id.offline_iv), 30,
                    user.getPhoto(), user.getSex(),
                    TimeUtils.getAge(user.getBirthday()));
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.setText(R.id.offline_name, users.get(position).getNickname());
        holder.setText(R.id.offline_time, Tools.longtotime(bodyFatRecords.get(position).getCreateTime()));
        holder.setText(R.id.offline_weight, bodyFatRecords.get(position).getWeight());
        // Body-fat rate shows only when the user's mode type is set and is not 3, and the record's
        // value is present and non-zero; every other case shows the placeholder.
        if (users.get(position).getModeType() != null &&users.get(position).getModeType()!= 3) {

            String str;
            if (bodyFatRecords.get(position).getBfr()!=null&&bodyFatRecords.get(position).getBfr() != 0)
                str = "" + bodyFatRecords.get(position).getBfr();
            else
                str = HealthStatusUtils.nodata;


            holder.setText(R.id.offline_bfr, str);
        } else {
            holder.setText(R.id.offline_bfr, HealthStatusUtils.nodata);
        }

        holder.setText(R.id.offline_weight_unit, context.getString(R.string.body_fat_scale_wifi_weight)
                + "(" + UnitUtil.weightUnitToString(bodyFatRecords.get(position).getWeightUnit()) + ")");
        holder.setText(R.id.offline_bfr_unit, context.getString(R.string.body_fat_scale_wifi_bfr_title) + "(%)");

        // Expects setOnItemOnClickListener to have been called before any delete tap, because the
        // listener is invoked directly.
        holder.getImageView(R.id.offline_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemOnClickListener.onItemOnClick(position, users.get(position), bodyFatRecords.get(position));

            }
        });

        // Resets a recycled row that was left swiped open.
        holder.getView(R.id.offline_cl).setTranslationX(0);

        holder.getView(R.id.offline_cl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent movevent) {
                float moveX = movevent.getX();
                float moveY = movevent.getY();
                // minimum horizontal travel before a swipe is handled
                int wight=80;
                // Consuming ACTION_DOWN is what lets the later ACTION_MOVE events reach this
                // listener.
                if (movevent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = movevent.getX();
                    downY = movevent.getY();
                    return true;
                }

                if (movevent.getAction() == MotionEvent.ACTION_MOVE) {

                    // Positive when the finger moved left. With a delete button 150 px wide, a 100
                    // px left drag passes the 80 px threshold and lies in (50, 150], so the row
                    // shifts by -150 to expose the button. A 100 px right drag gives -100, within
                    // [-150, -50), and slides the row back to 0. Drags longer than the button
                    // width change nothing.
                    int differX = (int) (downX - moveX);

                    if (Math.abs(differX) >= wight) {
                        if (downX - moveX > 50 && downX - moveX <= holder.getImageView(R.id.offline_del).getWidth()) {
                            if ((int) (downX - moveX) - 50 > holder.getImageView(R.id.offline_del).getWidth() - 50) {
                                return false;
                            }
                            view.setTranslationX(-holder.getImageView(R.id.offline_del).getWidth());
                        } else if (downX - moveX < -50 && (downX - moveX) >= -holder.getImageView(R.id.offline_del).getWidth()) {
                            view.setTranslationX(0);
                        }
                        return false;
                    }
                }
                return false;


            }
        });
    }

    @Override
    public int getItemCount() {
        // The record list, not the user list, sets the row count.
        return bodyFatRecords.size();
    }
    /**
     * Start point of the current gesture, shared by all rows because the fields belong to the
     * adapter.
     */
    float downX=0;
    float downY=0;
    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemOnClick(int position, User user, BodyFatRecord bodyFatRecord);
    }

}
