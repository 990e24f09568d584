/*
 * Lists users in a RecyclerView for picking one, using two separate ids. currentsubid, given at
 * construction, marks the row that gets the formatted "selected" label. selectposition and
 * selectsubid are set by taps and decide which row shows the tinted "on" arrow. A tap reports the
 * tapped user's sub-user id through the optional OnItemClickListener.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.List;

/**
 * 功能描述：下位机选择用户的适配器<br/>
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    private List<User> userList;
    private Context context;
    private  int color;
    private long selectsubid;
    /**
     * Starts at 0, so the first row shows the "on" arrow before any tap.
     */
    private  int selectposition = 0;
    private long currentsubid;
    private OnItemClickListener onItemClickListener;

    public SelectAdapter(Context mcontext,List<User> users,long subusrid,int mcolor,OnItemClickListener mOnItemClickListener){
        context= mcontext;
        color = mcolor;
        // The list is stored by reference, and binding and getItemCount read it each time.
        userList=users;
        currentsubid = subusrid;
        onItemClickListener=mOnItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_select_user, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the user whose sub-user id equals the constructor's id gets the "selected" string
        // with the nickname. Every other row shows the bare nickname.
        if (userList.get(position).getSubUserId()==currentsubid){
           holder.textView.setText(context.getResources().
                   getString(R.string.body_fat_wifi_offline_record_selected_user,userList.get(position).getNickname()));
        }else {
            holder.textView.setText(userList.get(position).getNickname());
        }
        // The row at selectposition gets the "on" arrow tinted with the constructor's colour. All
        // other rows get the untinted "off" arrow.
        if (selectposition==position){
            holder. textView.setCompoundDrawablesWithIntrinsicBounds(null,null,
                    ChangeIconColorUtil.getTintDrawable(context.getResources().getDrawable(R.mipmap.wifi_data_arrow_select_user_on),color),null);
        }else {
            holder. textView.setCompoundDrawablesWithIntrinsicBounds(null,null,
                context.getResources().getDrawable(R.mipmap.wifi_data_arrow_select_user_off),null);
        }
    }
    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
       private TextView textView;
       public ViewHolder(View itemView) {
           super(itemView);
           textView = itemView.findViewById(R.id.adapter_select);
           textView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The position is read at tap time. selectposition changes without any notify
                   // call here, so the arrows redraw only when rows are rebound.
                   selectsubid = userList.get(getLayoutPosition()).getSubUserId();
                   selectposition = getLayoutPosition();
                   if (onItemClickListener!=null)
                   onItemClickListener.onItem(selectsubid);
               }
           });
       }
   }

    public interface OnItemClickListener{
        void onItem(long id);
    }
}
