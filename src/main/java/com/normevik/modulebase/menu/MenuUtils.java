/*
 * Wires a user menu list into a screen and keeps a header avatar and name in step with the
 * selected user. init finds the header views and the list inside a view or an activity, builds a
 * MenuAdapter with itself as the click listener and applies the initial selection. Clicks then
 * update the header before reaching the caller's listener. When the chosen user cannot be found,
 * setSelectedUserId falls back to the main account, using a retry counter that is kept between
 * calls.
 */
package com.normevik.modulebase.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulebase.widget.RoundBgTextView;

public class MenuUtils implements MenuAdapter.OnItemClickListener{
    private String TAG = MenuUtils.class.getName();
    private RoundBgTextView mImgMenuIc;
    private TextView mTvMenuName;
    private RecyclerView recyclerView;
    private Context mContext;
    private MenuAdapter mMenuAdapter;
    private MenuAdapter.OnItemClickListener mListener;

    /**
     * Counts consecutive lookups that found no user while a main account exists. Above 2,
     * setSelectedUserId reads the main account directly; any lookup that finds a user resets it to
     * 0.
     */
    private int setSelected = 0;

    public MenuUtils(Context context) {
        mContext = context;
    }

    public void init(boolean isBaby, long selectedUserId, MenuAdapter.OnItemClickListener listener, View view) {
        // The header views may be missing and are null-checked where they are used. Without the
        // list, the method stops before creating an adapter, and later calls that need the adapter
        // do nothing.
        if (view == null)
            return;
        mImgMenuIc = view.findViewById(R.id.img_baby_home_top_ic);
        mTvMenuName = view.findViewById(R.id.tv_baby_home_top_name);
        recyclerView = view.findViewById(R.id.rv_public_menu);
        if (recyclerView == null) {
            return;
        }
        mListener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new MyItemDecoration(mContext, RecyclerView.VERTICAL, 1, mContext.getResources().getColor(R.color.btnDisenableColor)));
        // The selection is applied only after the adapter exists, since setSelectedUserId does
        // nothing while mMenuAdapter is null.
        mMenuAdapter = new MenuAdapter(mContext, isBaby, selectedUserId, this);
        //设置选中人员
        setSelectedUserId(selectedUserId);
        recyclerView.setAdapter(mMenuAdapter);
    }

    public void init(boolean isBaby, long selectedUserId, MenuAdapter.OnItemClickListener listener, Activity activity) {
        if (activity == null)
            return;
        // Same setup as the view overload, except the views are looked up through the activity.
        mImgMenuIc = activity.findViewById(R.id.img_baby_home_top_ic);
        mTvMenuName = activity.findViewById(R.id.tv_baby_home_top_name);
        recyclerView = activity.findViewById(R.id.rv_public_menu);
        if (recyclerView == null) {
            return;
        }
        mListener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new MyItemDecoration(mContext, RecyclerView.VERTICAL, 1, mContext.getResources().getColor(R.color.btnDisenableColor)));
        mMenuAdapter = new MenuAdapter(mContext, isBaby, selectedUserId, this);
        //设置选中人员
        setSelectedUserId(selectedUserId);
        recyclerView.setAdapter(mMenuAdapter);
    }

    @Override
    public void onItemClick(int position, User user) {
        // The header is updated first, even for the add row, where the null user is only logged.
        refreshAvatarName(user);
         if(mListener != null){
             mListener.onItemClick(position, user);
         }
    }

    public void refreshData() {
        if (mMenuAdapter != null) {
            mMenuAdapter.refreshData();
            L.i(TAG, "强制刷新菜单内容");
        }
    }

    public void setSelectedUserId(long selectedUserId) {
        if (mMenuAdapter != null) {
            mMenuAdapter.setSelectedUserId(selectedUserId);
            User user = null;
            // Trace with an empty list and an existing main account. The first call finds no user,
            // raises the counter to 1 and retries with the main id. The retry raises it to 2 and
            // retries again, and the third call raises it to 3 and stops. The next outside call
            // skips the adapter, shows the main account and resets the counter.
            if (setSelected > 2) {
                user = DBHelper.getInstance().findUserMain();
            } else {
                user = mMenuAdapter.getSelectedUser();
            }
            //有用户
            if (user != null) {
                setSelected = 0;
                refreshAvatarName(user);
            } else {
                // The list is reloaded before the retry, so the retry searches the users stored
                // now rather than the ones loaded when the adapter was built.
                refreshData();
                //查询是否有主账号
                User userMain = DBHelper.getInstance().findUserMain();
                //有主账号
                if (userMain != null) {
                    setSelected++;
                    if (setSelected <= 2) {
                        setSelectedUserId(userMain.getSubUserId());
                    }
                    L.e(TAG, "菜单中设置选中的用户不存在");
                }
            }
            L.i(TAG, "强制选中某个用户ID");
        }
    }

    public void refreshAvatarName(User user) {
        if (user != null) {
            if (mImgMenuIc != null) {
                try {
                    AvatarUtils.showAvatar(mContext, mImgMenuIc, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mTvMenuName != null) {
                // A null nickname is shown as empty text rather than passed to setText.
                mTvMenuName.setText(user.getNickname() != null ? user.getNickname() : "");
            }
        } else {
            L.e(TAG, "refreshAvatarName:user=null");
        }
    }


    public RoundBgTextView getImgMenuIc() {
        return mImgMenuIc;
    }

    public void setImgMenuIc(RoundBgTextView imgMenuIc) {
        mImgMenuIc = imgMenuIc;
    }

    public TextView getTvMenuName() {
        return mTvMenuName;
    }

    public void setTvMenuName(TextView tvMenuName) {
        mTvMenuName = tvMenuName;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
