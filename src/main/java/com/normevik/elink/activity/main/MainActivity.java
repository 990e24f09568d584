package com.normevik.elink.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.UserDataConfig;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.UserBodyfatDataActivity;
import com.normevik.elink.activity.data.UserDataBloodOxygenDataActivity;
import com.normevik.elink.activity.data.UserGluDataActivity;
import com.normevik.elink.activity.data.UserHeartRateDataActivity;
import com.normevik.elink.activity.data.UserHeightDataActivity;
import com.normevik.elink.activity.data.UserSleepDataActivity;
import com.normevik.elink.activity.data.UserSphyDataActivity;
import com.normevik.elink.activity.data.UserSportDataActivity;
import com.normevik.elink.activity.data.UserStepCountDataActivity;
import com.normevik.elink.activity.data.UserWeightDataActivity;
import com.normevik.elink.activity.device.DevicesFragment;
import com.normevik.elink.activity.family.MeFamilyManagementActivity;
import com.normevik.elink.activity.friend.FriendAllDataActivity;
import com.normevik.elink.activity.friend.FriendConfig;
import com.normevik.elink.activity.friend.MyMessageActivity;
import com.normevik.elink.activity.friend.Adapter.FriendListAdapter;
import com.normevik.elink.activity.main.adapter.UserDataAdapter;
import com.normevik.elink.activity.user.MeDataActivity;
import com.normevik.elink.activity.user.MeHelpActivity;
import com.normevik.elink.activity.user.MeSettingActivity;
import com.normevik.elink.activity.user.MyFamilyPeopleActivity;
import com.normevik.elink.activity.user.UserMessageActivity;
import com.normevik.elink.bean.UserMeasuringDataBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.config.ActivityConfig;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 设备 (当前家庭的设备列表 DevicesFragment), 数据 (个人数据各类型), 好友, 我 (个人中心,
 * 家庭成员, 家庭管理, 设置, 帮助, 消息) 四个页签。
 * 附带 device_id (快捷方式或提醒通知) 时直接进入该设备的模块; show_main_fragment=1 时显示数据页签。
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener, UserDataAdapter.OnItemClickListener, FriendListAdapter.OnItemClickListener {

    /**
     * 页签: 设备, 数据, 好友, 我
     */
    private static final int TAB_DEVICE = 0, TAB_DATA = 1, TAB_FRIEND = 2, TAB_ME = 3;

    private View[] mTabs;
    private View[] mPages;
    private RecyclerView rv_main_data, rv_main_friend;
    private TextView tv_main_me_friend_message;

    private List<UserMeasuringDataBean> mDataList;
    private final List<FriendList> mFriendList = new ArrayList<>();
    private FriendListAdapter mFriendAdapter;
    private AddfrienHttpUtils mAddfrienHttpUtils;
    private MainReceiver mReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mTabs = new View[]{findViewById(R.id.tv_main_tab_device), findViewById(R.id.tv_main_tab_data),
                findViewById(R.id.tv_main_tab_friend), findViewById(R.id.tv_main_tab_me)};
        mPages = new View[]{findViewById(R.id.fl_main_device), findViewById(R.id.rv_main_data),
                findViewById(R.id.rv_main_friend), findViewById(R.id.ll_main_me)};
        rv_main_data = findViewById(R.id.rv_main_data);
        rv_main_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_main_friend = findViewById(R.id.rv_main_friend);
        rv_main_friend.setLayoutManager(new LinearLayoutManager(mContext));
        tv_main_me_friend_message = findViewById(R.id.tv_main_me_friend_message);
    }

    @Override
    protected void initData() {
        showDevices();
        mDataList = UserDataConfig.getUserDataList(mContext);
        rv_main_data.setAdapter(new UserDataAdapter(mContext, mDataList, 1, this));
        mFriendAdapter = new FriendListAdapter(mContext, mFriendList, this);
        rv_main_friend.setAdapter(mFriendAdapter);
        mReceiver = new MainReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(BroadcastConfig.REFRESH_DEVICE_LIST));
        onIntent(getIntent());
    }

    @Override
    protected void initListener() {
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        int[] entries = {R.id.tv_main_me_data, R.id.tv_main_me_family_people, R.id.tv_main_me_family,
                R.id.tv_main_me_setting, R.id.tv_main_me_help, R.id.tv_main_me_message, R.id.tv_main_me_friend_message};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onIntent(intent);
    }

    /**
     * 快捷方式/提醒通知带 device_id (快捷方式还带 deviceType) 时进入该设备的模块;
     * show_main_fragment=1 时显示数据页签
     */
    private void onIntent(Intent intent) {
        if (intent.getIntExtra(ActivityConfig.SHOW_MAIN_FRAGMENT, 0) == 1) {
            showTab(TAB_DATA);
        } else {
            showTab(TAB_DEVICE);
        }
        long deviceId = intent.getLongExtra(ActivityConfig.DEVICE_ID, 0);
        Device device = deviceId == 0 ? null : DBHelper.getInstance().findDevice(deviceId);
        if (device != null) {
            int type = intent.getIntExtra(ActivityConfig.DEVICE_TYPE, device.getType() == null ? 0 : device.getType());
            AppStart.startModuleActivity(mContext, type, deviceId, device.getDeviceName());
        }
    }

    /**
     * 当前家庭的设备列表; 设备增删后重新加载
     */
    private void showDevices() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_device, DevicesFragment.newInstance(SP.getInstance().getSelectedHomeId(), 0))
                .commitAllowingStateLoss();
    }

    private void showTab(int tab) {
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            mTabs[i].setSelected(i == tab);
        }
        if (tab == TAB_FRIEND) {
            getFriendList();
        } else if (tab == TAB_ME) {
            int noRead = SP.getInstance().getNoReadMessage();
            tv_main_me_friend_message.setText(noRead > 0 ? getString(R.string.friend_message) + " (" + noRead + ")"
                    : getString(R.string.friend_message));
        }
    }

    /**
     * 好友 (已通过的好友关系) 列表
     */
    private void getFriendList() {
        if (mAddfrienHttpUtils == null) {
            mAddfrienHttpUtils = new AddfrienHttpUtils();
        }
        mAddfrienHttpUtils.friendList(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), 1, 100,
                new AddfrienHttpUtils.OnFriendListListener() {
                    @Override
                    public void onSuccess(FriendListBean info) {
                        if (info.getCode() != 200) {
                            HttpCodeIm.getInstance().onCode(info.getCode());
                            return;
                        }
                        mFriendList.clear();
                        if (info.getData() != null && info.getData().getList() != null) {
                            mFriendList.addAll(info.getData().getList());
                        }
                        mFriendAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_main_tab_device) {
            showTab(TAB_DEVICE);
        } else if (id == R.id.tv_main_tab_data) {
            showTab(TAB_DATA);
        } else if (id == R.id.tv_main_tab_friend) {
            showTab(TAB_FRIEND);
        } else if (id == R.id.tv_main_tab_me) {
            showTab(TAB_ME);
        } else if (id == R.id.tv_main_me_data) {
            startActivity(new Intent(mContext, MeDataActivity.class));
        } else if (id == R.id.tv_main_me_family_people) {
            startActivity(new Intent(mContext, MyFamilyPeopleActivity.class));
        } else if (id == R.id.tv_main_me_family) {
            startActivity(new Intent(mContext, MeFamilyManagementActivity.class));
        } else if (id == R.id.tv_main_me_setting) {
            startActivity(new Intent(mContext, MeSettingActivity.class));
        } else if (id == R.id.tv_main_me_help) {
            startActivity(new Intent(mContext, MeHelpActivity.class));
        } else if (id == R.id.tv_main_me_message) {
            startActivity(new Intent(mContext, UserMessageActivity.class));
        } else if (id == R.id.tv_main_me_friend_message) {
            startActivity(new Intent(mContext, MyMessageActivity.class));
        }
    }

    /**
     * 数据页签: 打开主用户该类型的历史数据; 体温 (3) 没有历史页面
     */
    @Override
    public void onItemClick(int position) {
        Class<?> cls = null;
        switch (mDataList.get(position).getType()) {
            case 1:
                cls = UserSphyDataActivity.class;
                break;
            case 2:
                cls = UserHeartRateDataActivity.class;
                break;
            case 4:
                cls = UserGluDataActivity.class;
                break;
            case 5:
                cls = UserSleepDataActivity.class;
                break;
            case 6:
                cls = UserHeightDataActivity.class;
                break;
            case 7:
                cls = UserWeightDataActivity.class;
                break;
            case 8:
                cls = UserStepCountDataActivity.class;
                break;
            case 9:
                cls = UserBodyfatDataActivity.class;
                break;
            case 10:
                cls = UserSportDataActivity.class;
                break;
            case 11:
                cls = UserDataBloodOxygenDataActivity.class;
                break;
        }
        User user = DBHelper.getInstance().findUserMain();
        if (cls != null && user != null) {
            Intent intent = new Intent(mContext, cls);
            intent.putExtra(ActivityConfig.APP_USER_ID, SP.getInstance().getAppUserId());
            intent.putExtra(ActivityConfig.SUB_USER_ID, user.getSubUserId());
            intent.putExtra(ActivityConfig.SUB_USER_NAME, user.getNickname());
            startActivity(intent);
        }
    }

    /**
     * 好友页签: 打开好友分享的成员的数据
     */
    @Override
    public void onItemClick(FriendList friend) {
        Intent intent = new Intent(mContext, FriendAllDataActivity.class);
        intent.putExtra(FriendConfig.ACTIVITY_APPID, friend.getAppUserId());
        intent.putExtra(FriendConfig.ACTIVITY_SUDID, friend.getSubUserId());
        intent.putExtra(FriendConfig.ACTIVITY_FRIENDID, friend.getId());
        intent.putExtra(FriendConfig.ACTIVITY_MAINUSER, friend.getUserFlag());
        intent.putExtra(FriendConfig.ACTIVITY_PHOTO, friend.getSubUserPhoto());
        intent.putExtra(FriendConfig.ACTIVITY_NICKNAME, TextUtils.isEmpty(friend.getRemarkName()) ? friend.getSubUserNickname() : friend.getRemarkName());
        intent.putExtra(FriendConfig.ACTIVITY_SEX, friend.getSubUserSex());
        startActivity(intent);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * 模块里删除设备后重新加载设备列表
     */
    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDevices();
        }
    }
}
