/*
 * Shows offline records awaiting confirmation as swipeable rows, each with the owner's avatar,
 * weight and time. A leftward drag on a row slides it by the width of its delete icon to expose
 * that icon, and a rightward drag slides it back. Tapping the icon tells the host, calls
 * deleteBabyData with the record's time and delHistoryRecord with its body id, then drops the
 * record from the list and redraws. The drag start point lives in fields shared by every row.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Bean.AffirmOfflineRecordBean;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;

public class AffirmAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Touch-down coordinates from whichever row was last pressed; the move handler measures each
     * drag from here.
     */
    float downX=0,downY=0;
    private Context context;
    private List<AffirmOfflineRecordBean> list;
    private OnClickItem onClickItem;

    public  AffirmAdapter (Context context, List<AffirmOfflineRecordBean> list){
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_offline_wifi_affirm_data,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        try {
            // The owner comes back as an Object and is cast here; a null or non-User value throws
            // and is caught below, so only the avatar is left unset while the rest of the row
            // still binds.
            Object ob = list.get(position).getUser();
            User user = (User) ob;
            AvatarUtils.showAvatar(context, holder.getroundBgTextView(R.id.offline_iv), 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setText(R.id.adapter_weight, context.getString(R.string.body_fat_wifi_offlinerecord_noaffirm_data_1,list.get(position).getWeight(),list.get(position).getWeightUnit()));
        holder.setText(R.id.adapter_time, Tools.longtostr(list.get(position).getTime()));

        holder.getImageView(R.id.offline_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // setOnClickItem must have been called first, as the listener is used without a
                // check. The local and server deletes read the record before it is removed from
                // the list further down.
                onClickItem.onItem(position);
                DBHelper.getBodyFat().deleteBabyData(list.get(position).getTime());
                HttpUtil.getHttpUtil().delHistoryRecord(list.get(position).getBodyid(),new HttpUtil.ResultCallback(){

                    @Override
                    public void onSuccess(Object object) {
                        // Runs when the server call returns, possibly after the list has changed,
                        // and slides this holder's row container back into place.
                        holder.getView(R.id.offline_cl).setTranslationX(0);
                    }

                    @Override
                    public void onFailed() {

                    }
                });


                list.remove(list.get(position));
                notifyDataSetChanged();
            }
        });

        holder.getView(R.id.offline_cl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // Returning true on touch-down lets this view receive the move events that follow.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                { //DOWN
                    downX = event.getX();
                    downY = event.getY();
                    return true;}

                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Positive when the finger moved left. With a 120 px delete icon, a drag from
                    // x 300 to 200 gives 100, past the 90 threshold and within 120, so the row
                    // shifts left by 120. A drag to 150 gives 150, beyond the icon width, and
                    // nothing moves. A drag from 200 to 300 gives -100 and returns the row to 0.
                    final int downXint = (int) (downX - x);
                    if (Math.abs(downXint)>=90){
                        if (downX-x>50&&downX-x<=(holder.getImageView(R.id.offline_del).getWidth()))   {
                            if ((int) (downX-x)-50<=(holder.getImageView(R.id.offline_del).getWidth())-50){
                                v.setTranslationX(-holder.getImageView(R.id.offline_del).getWidth());
                            }
                        }else if (downX-x<-50&&downX-x>=-(holder.getImageView(R.id.offline_del).getWidth())){
                            v.setTranslationX(0);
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

    public void setList(List<AffirmOfflineRecordBean> list){
        this.list=list;
    }
    public void setOnClickItem(OnClickItem onClickItem){
        this.onClickItem=onClickItem;
    }
    public interface OnClickItem {
        void onItem(int index);
    }
}
