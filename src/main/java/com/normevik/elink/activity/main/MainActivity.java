package com.normevik.elink.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.normevik.elink.activity.data.Dialog.StyleDialog;
import com.normevik.elink.activity.device.AddDeviceActivity;
import com.normevik.elink.activity.device.DevicesFragment;
import com.normevik.elink.activity.family.MeFamilyManagementActivity;
import com.normevik.elink.activity.friend.AddFriendDetailActivity;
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
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.config.ActivityConfig;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.utils.ZXingUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 设备 (添加设备, 当前家庭的设备列表 DevicesFragment), 数据 (主用户各类型的最新数据), 好友 (添加好友,
 * 好友列表), 我 (个人中心, 家庭成员, 家庭管理, 设置, 帮助, 消息) 四个页签。
 * 附带 device_id (快捷方式或提醒通知) 时直接进入该设备的模块; show_main_fragment=1 时显示数据页签。
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener, UserDataAdapter.OnItemClickListener,
        FriendListAdapter.OnItemClickListener, StyleDialog.OnItemClick {

    /**
     * 页签: 设备, 数据, 好友, 我
     */
    private static final int TAB_DEVICE = 0, TAB_DATA = 1, TAB_FRIEND = 2, TAB_ME = 3;
    /**
     * 扫好友的二维码 (ScanCodeActivity 返回二维码文字)
     */
    private static final int REQUEST_SCAN = 1;

    private View[] mTabs;
    private View[] mPages;
    private RecyclerView rv_main_data, rv_main_friend;
    private TextView tv_main_me_friend_message;

    private final List<UserMeasuringDataBean> mDataList = new ArrayList<>();
    private final List<FriendList> mFriendList = new ArrayList<>();
    private FriendListAdapter mFriendAdapter;
    private final AddfrienHttpUtils mAddfrienHttpUtils = new AddfrienHttpUtils();
    private final StyleDialog mStyleDialog = new StyleDialog(this);
    private MainReceiver mReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mTabs = new View[]{findViewById(R.id.tv_main_tab_device), findViewById(R.id.tv_main_tab_data),
                findViewById(R.id.tv_main_tab_friend), findViewById(R.id.tv_main_tab_me)};
        mPages = new View[]{findViewById(R.id.ll_main_device), findViewById(R.id.rv_main_data),
                findViewById(R.id.ll_main_friend), findViewById(R.id.ll_main_me)};
        rv_main_data = findViewById(R.id.rv_main_data);
        rv_main_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_main_friend = findViewById(R.id.rv_main_friend);
        rv_main_friend.setLayoutManager(new LinearLayoutManager(mContext));
        tv_main_me_friend_message = findViewById(R.id.tv_main_me_friend_message);
    }

    @Override
    protected void initData() {
        showDevices();
        rv_main_data.setAdapter(new UserDataAdapter(mContext, mDataList, 1, this));
        showData();
        User user = DBHelper.getInstance().findUserMain();
        if (user != null) {
            //主用户的历史数据 (换手机登录后), 到达后广播 REFRESH_DEVICE_DATA
            UserDataHelper.getInstance().getUserAllData(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), user.getSubUserId(), 1, 500, BroadcastConfig.LAZY_LOADING_REFRESH);
        }
        mFriendAdapter = new FriendListAdapter(mContext, mFriendList, this);
        rv_main_friend.setAdapter(mFriendAdapter);
        mReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter(BroadcastConfig.REFRESH_DEVICE_LIST);
        filter.addAction(BroadcastConfig.REFRESH_DEVICE_DATA);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        onIntent(getIntent());
    }

    @Override
    protected void initListener() {
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        int[] entries = {R.id.tv_main_me_data, R.id.tv_main_me_family_people, R.id.tv_main_me_family,
                R.id.tv_main_me_setting, R.id.tv_main_me_help, R.id.tv_main_me_message, R.id.tv_main_me_friend_message,
                R.id.tv_main_add_device, R.id.tv_main_add_friend};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyMessageActivity.getNoreadMessage(this::showRedCount);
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
        }
    }

    /**
     * 数据页签: 各类型一行 (UserDataConfig 的顺序), 主用户有数据的类型显示最新数据 (与好友数据页同样取自本地数据库)
     */
    private void showData() {
        User user = DBHelper.getInstance().findUserMain();
        List<UserMeasuringDataBean> latest = user == null ? new ArrayList<>()
                : FriendAllDataActivity.getListData(mContext, SP.getInstance().getAppUserId(), user.getSubUserId());
        mDataList.clear();
        for (UserMeasuringDataBean type : UserDataConfig.getUserDataList(mContext)) {
            UserMeasuringDataBean data = latest.stream().filter(d -> d.getType() == type.getType()).findFirst().orElse(type);
            latest.remove(data);
            mDataList.add(data);
        }
        mDataList.addAll(latest);
        rv_main_data.getAdapter().notifyDataSetChanged();
    }

    /**
     * 好友消息有未读时 (FriendConfig.SHOWREDCOUNT) 我的页签的好友消息显示红点
     */
    private void showRedCount() {
        tv_main_me_friend_message.setCompoundDrawablesWithIntrinsicBounds(0, 0, FriendConfig.SHOWREDCOUNT ? R.drawable.main_red_dot : 0, 0);
    }

    /**
     * 好友 (已通过的好友关系) 列表
     */
    private void getFriendList() {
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
        } else if (id == R.id.tv_main_add_device) {
            startActivity(new Intent(mContext, AddDeviceActivity.class));
        } else if (id == R.id.tv_main_add_friend) {
            mStyleDialog.setShowRedCount(FriendConfig.SHOWREDCOUNT);
            mStyleDialog.show(getSupportFragmentManager(), "StyleDialog");
        }
    }

    /**
     * 添加好友菜单: 0 扫好友的二维码, 1 按邮箱搜索, 3 我的二维码
     */
    @Override
    public void onItem(int position) {
        mStyleDialog.dismiss();
        if (position == 0) {
            startActivityForResult(new Intent(mContext, ScanCodeActivity.class), REQUEST_SCAN);
        } else if (position == 1) {
            searchFriend();
        } else if (position == 3) {
            showMyCode();
        }
    }

    /**
     * 输入邮箱, 查到该用户后进入添加好友页面
     */
    private void searchFriend() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.main_friend_search), null)
                .setContent("", getString(R.string.enter_email_txt), MoveDataDialogFragment.EMAIL)
                .setCancel("", 0)
                .setOk("", 0)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View dialogView, String email) {
                        mAddfrienHttpUtils.queryUserIsExist(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), email,
                                new AddfrienHttpUtils.OnQueryUserIsExistListener() {
                                    @Override
                                    public void onSuccess(HttpUserOtherBean bean) {
                                        if (bean.getCode() != 200 || bean.getData() == null) {
                                            HttpCodeIm.getInstance().onCode(bean.getCode());
                                            return;
                                        }
                                        startActivity(new Intent(mContext, AddFriendDetailActivity.class)
                                                .putExtra(FriendConfig.ACTIVITY_APPID, bean.getData().getAppUserId())
                                                .putExtra(FriendConfig.ACTIVITY_NICKNAME, bean.getData().getNickname())
                                                .putExtra(FriendConfig.ACTIVITY_PHOTO, bean.getData().getPhoto()));
                                    }

                                    @Override
                                    public void onFailed() {
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                });
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 我的二维码: 添加好友页面读取的字段 (Intent 的 URI 形式), 好友扫描后进入添加好友页面
     */
    private void showMyCode() {
        User user = DBHelper.getInstance().findUserMain();
        if (user == null) {
            return;
        }
        Intent code = new Intent().putExtra(FriendConfig.ACTIVITY_APPID, SP.getInstance().getAppUserId())
                .putExtra(FriendConfig.ACTIVITY_SUDID, user.getSubUserId())
                .putExtra(FriendConfig.ACTIVITY_NICKNAME, user.getNickname())
                .putExtra(FriendConfig.ACTIVITY_PHOTO, user.getPhoto())
                .putExtra(FriendConfig.ACTIVITY_SEX, user.getSex());
        try {
            code.putExtra(FriendConfig.ACTIVITY_AGE, TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int size = (int) getResources().getDimension(R.dimen.qr_code_width);
        ImageView image = new ImageView(mContext);
        image.setImageBitmap(ZXingUtils.createQRImage(code.toUri(0), size, size));
        new AlertDialog.Builder(mContext).setView(image).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FriendConfig.ACTIVITY_REFRESH && resultCode == FriendConfig.ACTIVITY_REFRESH) {
            //好友改了备注或被删除
            getFriendList();
        } else if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            try {
                Intent code = Intent.parseUri(data.getStringExtra(ScanCodeActivity.SCAN_RESULT), 0);
                if (code.getLongExtra(FriendConfig.ACTIVITY_APPID, 0) != 0) {
                    startActivity(new Intent(mContext, AddFriendDetailActivity.class).putExtras(code));
                    return;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            MyToast.makeText(mContext, R.string.main_friend_code_invalid, Toast.LENGTH_SHORT);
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
        startActivityForResult(intent, FriendConfig.ACTIVITY_REFRESH);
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
     * 模块里删除设备后重新加载设备列表; 有新数据 (测量, 同步, 下载) 时重新加载数据页签
     */
    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastConfig.REFRESH_DEVICE_DATA.equals(intent.getAction())) {
                showData();
            } else {
                showDevices();
            }
        }
    }
}
